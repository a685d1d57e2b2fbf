// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.TransitOverlay —— 公交方案覆盖物（见 LineOverlay）。
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends LineOverlay {

	/**
	 * The activity and mapView arguments are ignored in this stub.
	 */
	public TransitOverlay(Activity activity, MapView mapView) {
		super(0xFF8A44C8);
	}

	public void setData(MKTransitRoutePlan plan) {
		setLine(plan.getStart(), plan.getEnd());
	}
}
