// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKWalkingRouteResult —— 步行路线检索结果（见 RouteResult）。
package com.baidu.mapapi.search;

public class MKWalkingRouteResult extends RouteResult<MKRoutePlan> {

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
