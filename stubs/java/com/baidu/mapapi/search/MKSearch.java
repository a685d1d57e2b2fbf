// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKSearch —— 检索服务。没有检索服务器：
// 驾车/公交/步行路线检索在主线程经 MKSearchListener 答一个方案，方案里只有一段从起点直达终点的直线（error 0）；
// 起点或终点没有坐标时答空结果与 100（MKEvent.ERROR_RESULT_NOT_FOUND）。地理编码查替身自己的小地址库（Gazetteer：
// 数据里的城市和区县），答地址所含最具体地名的坐标（error 0）；查不到时答没有坐标的 MKAddrInfo 与 100。
// 各检索方法返回 0（已发起）。
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
	/** MKEvent.ERROR_RESULT_NOT_FOUND */
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	/**
	 * The city arguments are ignored in this stub and only start.pt and end.pt count, while the
	 * Baidu SDK can also resolve a plan node by its name within the given city.
	 */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		final MKRoute route = straightRoute(start, end);
		return answer(new Runnable() {
			public void run() {
				if (route == null) {
					mListener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					mListener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, new MKRoutePlan(route)), 0);
				}
			}
		});
	}

	public int walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		final MKRoute route = straightRoute(start, end);
		return answer(new Runnable() {
			public void run() {
				if (route == null) {
					mListener.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					mListener.onGetWalkingRouteResult(new MKWalkingRouteResult(start, new MKRoutePlan(route)), 0);
				}
			}
		});
	}

	/**
	 * city is ignored here as well.
	 */
	public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		final MKRoute route = straightRoute(start, end);
		return answer(new Runnable() {
			public void run() {
				if (route == null) {
					mListener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					mListener.onGetTransitRouteResult(new MKTransitRouteResult(start, new MKTransitRoutePlan(route)), 0);
				}
			}
		});
	}

	public int geocode(String strAddr, String city) {
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = Gazetteer.locate(strAddr, city);
		return answer(new Runnable() {
			public void run() {
				mListener.onGetAddrResult(info, info.geoPt == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	/** 起点、终点都有坐标时，给出从起点到终点的一段直线路线 */
	private static MKRoute straightRoute(MKPlanNode start, MKPlanNode end) {
		if (start.pt == null || end.pt == null) {
			return null;
		}
		return new MKRoute(start.pt, end.pt);
	}

	private int answer(Runnable callback) {
		mHandler.post(callback);
		return 0;
	}
}
