// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.RouteOverlay —— 驾车/步行路线覆盖物，持有路线，算出它的经纬跨度，在地图上画出它。
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mRoute != null) {
			drawLine(canvas, mapView, mRoute.getStart(), mRoute.getEnd(), 0xFF3377DD);
		}
	}

	public int getLatSpanE6() {
		return mRoute == null ? 0 : Math.abs(mRoute.getEnd().getLatitudeE6() - mRoute.getStart().getLatitudeE6());
	}

	public int getLonSpanE6() {
		return mRoute == null ? 0 : Math.abs(mRoute.getEnd().getLongitudeE6() - mRoute.getStart().getLongitudeE6());
	}
}
