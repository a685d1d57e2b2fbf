// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKRoutePlan —— 驾车/步行方案；MKSearch 替身的方案只含一条路线。
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute mRoute;

	MKRoutePlan(MKRoute route) {
		mRoute = route;
	}

	/** @return 替身的方案唯一的路线（应用只取第 0 条） */
	public MKRoute getRoute(int index) {
		return mRoute;
	}
}
