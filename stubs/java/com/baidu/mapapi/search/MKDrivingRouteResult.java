// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKDrivingRouteResult —— 驾车路线检索结果（起点和方案；替身只给一个方案）。
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode mStart;
	private final MKRoutePlan mPlan;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		mStart = start;
		mPlan = plan;
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	/** @return 第 index 个方案；替身的结果只有第 0 个 */
	public MKRoutePlan getPlan(int index) {
		return index == 0 ? mPlan : null;
	}
}
