// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKTransitRoutePlan —— 公交方案；MKSearch 替身的方案只有一段从起点到终点的直线。
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Only start and end are given here, while the Baidu SDK plan also lists its lines and routes.
 */
public class MKTransitRoutePlan {
	private final MKRoute mRoute;

	MKTransitRoutePlan(MKRoute route) {
		mRoute = route;
	}

	public GeoPoint getStart() {
		return mRoute.getStart();
	}

	public GeoPoint getEnd() {
		return mRoute.getEnd();
	}
}
