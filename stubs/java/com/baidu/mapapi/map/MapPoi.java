// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MapPoi —— 地图上被点到的兴趣点（名称与位置）。
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
