// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MyLocationOverlay —— 标出一个位置的覆盖物，持有位置与标记图，在地图上画出标记。
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData mData;
	private Drawable mMarker;

	/**
	 * The mapView argument is ignored in this stub.
	 */
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/** 标记图的下边中点落在位置上 */
	@Override
	void draw(Canvas canvas, MapView mapView) {
		// Unlike the Baidu SDK, there is no default marker or accuracy circle here, so setData and
		// setMarker must come first.
		Point p = mapView.toPixels(new GeoPoint((int) (mData.latitude * 1E6), (int) (mData.longitude * 1E6)));
		int w = mMarker.getIntrinsicWidth(), h = mMarker.getIntrinsicHeight();
		mMarker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
		mMarker.draw(canvas);
	}

	public LocationData getMyLocation() {
		return mData;
	}
}
