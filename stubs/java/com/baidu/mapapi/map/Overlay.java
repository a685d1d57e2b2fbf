// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.Overlay —— MapView.getOverlays() 中覆盖物的共同父类。
// 替身的 MapView 在自己画面上逐个画出覆盖物（draw）。
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);
}
