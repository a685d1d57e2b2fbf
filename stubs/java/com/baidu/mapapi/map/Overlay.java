// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.Overlay —— MapView.getOverlays() 中覆盖物的共同父类。
// 替身的 MapView 在自己画面上逐个画出覆盖物（draw）。
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);

	/** 两点间的一段路线：线和两端的圆点（起点绿、终点红） */
	static void drawLine(Canvas canvas, MapView mapView, GeoPoint from, GeoPoint to, int color) {
		Point a = mapView.toPixels(from);
		Point b = mapView.toPixels(to);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(6);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		paint.setColor(0xFF2E9E3E);
		canvas.drawCircle(a.x, a.y, 9, paint);
		paint.setColor(0xFFD83A3A);
		canvas.drawCircle(b.x, b.y, 9, paint);
	}
}
