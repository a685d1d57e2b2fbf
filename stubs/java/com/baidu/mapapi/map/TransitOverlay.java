// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.TransitOverlay —— 公交方案覆盖物，持有方案，算出它的经纬跨度，在地图上画出它。
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan mPlan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mPlan != null) {
			drawLine(canvas, mapView, mPlan.getStart(), mPlan.getEnd(), 0xFF8A44C8);
		}
	}

	public int getLatSpanE6() {
		return mPlan == null ? 0 : Math.abs(mPlan.getEnd().getLatitudeE6() - mPlan.getStart().getLatitudeE6());
	}

	public int getLonSpanE6() {
		return mPlan == null ? 0 : Math.abs(mPlan.getEnd().getLongitudeE6() - mPlan.getStart().getLongitudeE6());
	}
}
