// 替身：Google Maps API v1 的 com.google.android.maps.MapController —— 地图控制器，只持有中心点和缩放级别。
package com.google.android.maps;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController() {
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
	}
}
