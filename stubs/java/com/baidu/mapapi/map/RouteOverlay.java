// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.RouteOverlay —— 驾车/步行路线覆盖物（见 LineOverlay）。
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends LineOverlay {

	/**
	 * The activity and mapView arguments are ignored in this stub.
	 */
	public RouteOverlay(Activity activity, MapView mapView) {
		super(0xFF3377DD);
	}

	public void setData(MKRoute route) {
		setLine(route.getStart(), route.getEnd());
	}
}
