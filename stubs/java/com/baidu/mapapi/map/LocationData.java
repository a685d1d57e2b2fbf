// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.LocationData —— 交给 MyLocationOverlay 的位置（度）。
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
