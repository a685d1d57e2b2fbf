// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKPlanNode —— 路线检索的起点/终点（这里只用坐标 pt）。
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
