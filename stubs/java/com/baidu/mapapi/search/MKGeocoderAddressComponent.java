// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKGeocoderAddressComponent —— MKAddrInfo 的地址成分（这里只有城市）。
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}
