// 替身：百度定位 SDK 的 com.baidu.location.LocationClientOption —— 定位参数。
// 替身只用到地址类型：与真 SDK 一样，只有 setAddrType("all") 时定位结果才带城市和地址。
package com.baidu.location;

public class LocationClientOption {
	public static final int GpsFirst = 1;
	public static final int NetWorkFirst = 2;

	int priority = GpsFirst;
	String addrType = "";
	String coorType = "gcj02";
	int scanSpan;
	boolean disableCache;
	boolean poiExtraInfo;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
