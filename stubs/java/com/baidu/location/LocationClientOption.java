// 替身：百度定位 SDK 的 com.baidu.location.LocationClientOption —— 定位参数。
// 替身只用到地址类型：与真 SDK 一样，只有 setAddrType("all") 时定位结果才带城市；其余设置替身不用。
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	String addrType = "";

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
