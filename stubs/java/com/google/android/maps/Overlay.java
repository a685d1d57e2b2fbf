// 替身：Google Maps API v1 的 com.google.android.maps.Overlay —— 覆盖物基类；MapView 替身每次绘制时先后以
// shadow=true、shadow=false 调它的 draw。
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/** 默认什么也不画，子类覆写 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
