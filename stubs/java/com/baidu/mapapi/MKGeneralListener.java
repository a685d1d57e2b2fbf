// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.MKGeneralListener —— 引擎的网络状态 / key 鉴权回调（替身不发出）。
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
