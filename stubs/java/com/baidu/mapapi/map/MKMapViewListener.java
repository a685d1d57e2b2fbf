// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MKMapViewListener —— 地图事件回调。
// MapView 替身只在显示（挂到窗口）后发出 onMapLoadFinish。
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoiInfo);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
