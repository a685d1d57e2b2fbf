// 替身：百度定位 SDK（3.x/4.x）的 com.baidu.location.BDLocation —— 一次定位结果。
// 由 LocationClient 替身按设置生成；定位失败时与真 SDK 一样：类型 62，经纬度 4.9E-324，无城市、无地址。
package com.baidu.location;

public class BDLocation {
	/** 网络定位成功 */
	public static final int TypeNetWorkLocation = 161;
	/** 无法定位（没有定位依据） */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
