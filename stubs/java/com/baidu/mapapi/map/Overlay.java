// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.Overlay —— MapView.getOverlays() 中覆盖物的共同父类。
package com.baidu.mapapi.map;

public abstract class Overlay {
}
