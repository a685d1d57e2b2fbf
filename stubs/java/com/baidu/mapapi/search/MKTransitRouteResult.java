// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKTransitRouteResult —— 公交路线检索结果（见 RouteResult）。
package com.baidu.mapapi.search;

public class MKTransitRouteResult extends RouteResult<MKTransitRoutePlan> {

	MKTransitRouteResult(MKPlanNode start, MKTransitRoutePlan plan) {
		super(start, plan);
	}
}
