// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.search.MKShareUrlResult —— 短串分享检索结果（应用只当回调参数类型；MKSearch 替身不发这类检索）。
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
