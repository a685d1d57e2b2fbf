// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKAddrInfo —— 地理编码结果（坐标与地址成分）。
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
