// 替身的一部分：驾车、步行、公交路线检索结果共同的样子 —— 起点和方案；替身的结果只有一个方案。
package com.baidu.mapapi.search;

/**
 * There is no getNumPlan or getEnd here, which the Baidu SDK route results have.
 */
class RouteResult<P> {
	private final MKPlanNode mStart;
	private final P mPlan;

	RouteResult(MKPlanNode start, P plan) {
		mStart = start;
		mPlan = plan;
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	/** @return 替身唯一的方案（应用只取第 0 个） */
	public P getPlan(int index) {
		return mPlan;
	}
}
