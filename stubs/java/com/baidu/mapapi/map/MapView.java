// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MapView —— 不画瓦片的地图视图：一个普通的 FrameLayout，
// 持有覆盖物列表和控制器状态（中心点、缩放级别），可把它们存进/取回 Bundle；挂到窗口后向监听报 onMapLoadFinish。
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController();
	private MKMapViewListener mListener;
	private boolean mBuiltInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mController.center;
	}

	public int getZoomLevel() {
		return mController.zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	/** 覆盖物变了：重画（替身没有瓦片，只让视图失效） */
	public void refresh() {
		invalidate();
	}

	/** 替身没有渲染线程可停 */
	public void onPause() {
	}

	/** 替身没有渲染线程可续 */
	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("baidu.mapview.zoom", mController.zoom);
		if (mController.center != null) {
			outState.putInt("baidu.mapview.lat", mController.center.getLatitudeE6());
			outState.putInt("baidu.mapview.lng", mController.center.getLongitudeE6());
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		mController.zoom = savedInstanceState.getInt("baidu.mapview.zoom", mController.zoom);
		if (savedInstanceState.containsKey("baidu.mapview.lat")) {
			mController.center = new GeoPoint(savedInstanceState.getInt("baidu.mapview.lat"),
					savedInstanceState.getInt("baidu.mapview.lng"));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mListener != null) {
			mListener.onMapLoadFinish();
		}
	}
}
