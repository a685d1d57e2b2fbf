// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MyLocationOverlay —— 标出一个位置的覆盖物，持有位置与标记图。
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	private LocationData mData;
	private Drawable mMarker;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public LocationData getMyLocation() {
		return mData;
	}
}
