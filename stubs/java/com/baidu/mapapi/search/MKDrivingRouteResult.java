// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKDrivingRouteResult —— 驾车路线检索结果（见 RouteResult）。
package com.baidu.mapapi.search;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
