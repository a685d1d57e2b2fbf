// 替身：Google Maps API v1 的 com.google.android.maps.MapActivity —— 放 MapView 的 Activity 基类。
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** 当前是否显示着路线 */
	protected abstract boolean isRouteDisplayed();
}
