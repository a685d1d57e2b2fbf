// 替身的一部分：百度地图 SDK 地理编码（MKSearch.geocode）背后的地址库。真服务查全国地址库；替身只有一张小表：
// 本应用数据里出现的城市和区县 → 坐标（度）。地址里含有的最具体的地名（区县优先于城市）给出坐标。
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

class Gazetteer {
	/** 城市，区县（null = 城市本身），纬度，经度 */
	private static final Object[][] PLACES = {
		{"北京市", null, 39.9042, 116.4074},
		{"北京市", "东城区", 39.9288, 116.4163},
		{"北京市", "西城区", 39.9123, 116.3659},
		{"北京市", "朝阳区", 39.9215, 116.4431},
		{"北京市", "海淀区", 39.9593, 116.2981},
		{"上海市", null, 31.2304, 121.4737},
		{"上海市", "黄浦区", 31.2317, 121.4846},
		{"上海市", "徐汇区", 31.1885, 121.4365},
		{"上海市", "浦东新区", 31.2215, 121.5447},
		{"广州市", null, 23.1291, 113.2644},
		{"广州市", "荔湾区", 23.1259, 113.2442},
		{"广州市", "越秀区", 23.1290, 113.2668},
		{"广州市", "海珠区", 23.0839, 113.3172},
		{"广州市", "天河区", 23.1247, 113.3612},
		{"深圳市", null, 22.5431, 114.0579},
		{"深圳市", "罗湖区", 22.5482, 114.1315},
		{"深圳市", "福田区", 22.5214, 114.0550},
		{"深圳市", "南山区", 22.5333, 113.9304},
		{"杭州市", null, 30.2741, 120.1551},
		{"杭州市", "上城区", 30.2424, 120.1692},
		{"杭州市", "西湖区", 30.2595, 120.1300},
		{"杭州市", "滨江区", 30.2084, 120.2119},
		{"南京市", null, 32.0603, 118.7969},
		{"南京市", "玄武区", 32.0485, 118.7978},
		{"南京市", "秦淮区", 32.0339, 118.7946},
		{"南京市", "鼓楼区", 32.0664, 118.7697},
	};

	/**
	 * 地址的坐标：在给定城市（null 或空 = 不限）里，取地址所含的最具体的地名。区县名在各城市可能重名，
	 * 不限城市时只有地址也写了它的城市才算。没有地名相符时为 null。
	 */
	static GeoPoint locate(String addr, String city) {
		if (addr == null) {
			return null;
		}
		String inCity = shortName(city);
		Object[] best = null;
		for (Object[] place : PLACES) {
			String placeCity = (String) place[0];
			String district = (String) place[1];
			if (!inCity.isEmpty() && !shortName(placeCity).equals(inCity)) {
				continue;
			}
			boolean found = district == null ? addr.contains(placeCity)
					: addr.contains(district) && (!inCity.isEmpty() || addr.contains(shortName(placeCity)));
			if (found && (best == null || (best[1] == null && district != null))) {
				best = place;
			}
		}
		if (best == null) {
			return null;
		}
		return new GeoPoint((int) ((Double) best[2] * 1E6), (int) ((Double) best[3] * 1E6));
	}

	/** "深圳市" → "深圳" */
	private static String shortName(String city) {
		if (city == null) {
			return "";
		}
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
