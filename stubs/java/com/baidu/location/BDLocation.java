// 替身：百度定位 SDK（3.x/4.x）的 com.baidu.location.BDLocation —— 一次定位结果。
// 由 LocationClient 替身按设置生成；定位失败时与真 SDK 一样：经纬度 4.9E-324，无城市。
package com.baidu.location;

/**
 * Unlike the SDK's class, this stub holds no fix type, radius or address.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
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
}
