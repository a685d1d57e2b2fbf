// 替身：百度定位 SDK 的 com.baidu.location.BDLocationListener —— 定位结果回调（由 LocationClient 替身在主线程调用）。
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
