// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MapController —— 地图控制器，只持有中心点和缩放级别，不做动画。
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;

	GeoPoint center;
	int zoom = 12;

	MapController() {
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
	}

	/** 取能容下该经纬跨度（微度）的最大缩放级别：第 z 级大约显示 360° / 2^(z-1) */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		long span = Math.max(Math.abs((long) latSpanE6), Math.abs((long) lonSpanE6));
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && span > (360000000L >> (level - 1))) {
			level--;
		}
		zoom = level;
	}

	/** 替身的地图不接受点击 */
	public void enableClick(boolean enable) {
	}
}
