// 替身的一部分：RouteOverlay 与 TransitOverlay 共同的样子 —— 替身的路线是从起点到终点的一段直线：
// 算出它的经纬跨度，在地图上画出线和两端的圆点（起点绿、终点红）。
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

abstract class LineOverlay extends Overlay {
	private final int mColor;
	private GeoPoint mStart;
	private GeoPoint mEnd;

	LineOverlay(int color) {
		mColor = color;
	}

	void setLine(GeoPoint start, GeoPoint end) {
		mStart = start;
		mEnd = end;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Point a = mapView.toPixels(mStart);
		Point b = mapView.toPixels(mEnd);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(mColor);
		paint.setStrokeWidth(6);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		paint.setColor(0xFF2E9E3E);
		canvas.drawCircle(a.x, a.y, 9, paint);
		paint.setColor(0xFFD83A3A);
		canvas.drawCircle(b.x, b.y, 9, paint);
	}

	public int getLatSpanE6() {
		return Math.abs(mEnd.getLatitudeE6() - mStart.getLatitudeE6());
	}

	public int getLonSpanE6() {
		return Math.abs(mEnd.getLongitudeE6() - mStart.getLongitudeE6());
	}
}
