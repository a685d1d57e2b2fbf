// 替身：Google Maps API v1 的 com.google.android.maps.Projection —— 经纬度到屏幕像素的换算（由 MapView.getProjection() 给出）。
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
