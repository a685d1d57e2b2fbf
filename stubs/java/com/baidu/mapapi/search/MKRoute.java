// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKRoute —— 一条路线；MKSearch 替身给出的路线只有一段从起点到终点的直线。
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Only the two end points are held here, while the Baidu SDK route also carries steps, distance
 * and a point array.
 */
public class MKRoute {
	private final GeoPoint mStart;
	private final GeoPoint mEnd;

	MKRoute(GeoPoint start, GeoPoint end) {
		mStart = start;
		mEnd = end;
	}

	public GeoPoint getStart() {
		return mStart;
	}

	public GeoPoint getEnd() {
		return mEnd;
	}
}
