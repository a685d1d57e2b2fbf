// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.map.MapView —— 不画瓦片的地图视图：一个普通的 FrameLayout，
// 持有覆盖物列表和控制器状态（中心点、缩放级别）并在空白底上画出覆盖物，可把它们存进/取回 Bundle；挂到窗口后向监听报 onMapLoadFinish。
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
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

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** 坐标在视图里的位置：中心点在视图正中，第 z 级横向约显示 360° / 2^(z-1)（替身不做投影） */
	Point toPixels(GeoPoint point) {
		GeoPoint center = mController.center;
		// The mapping is linear, without the SDK's Mercator projection. At zoom 12, a view 360 px
		// wide spans 175781 microdegrees, about 0.002 px each.
		double pxPerE6 = getWidth() / (360000000.0 / (1 << (mController.zoom - 1)));
		return new Point((int) (getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) * pxPerE6),
				(int) (getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) * pxPerE6));
	}

	/** 没有瓦片：在空白地图上按中心点和缩放级别画出覆盖物（有覆盖物时已有中心点） */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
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

	/** 替身没有缩放按钮 */
	public void setBuiltInZoomControls(boolean on) {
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
		mController.zoom = savedInstanceState.getInt("baidu.mapview.zoom", mController.zoom);
		if (savedInstanceState.containsKey("baidu.mapview.lat")) {
			mController.center = new GeoPoint(savedInstanceState.getInt("baidu.mapview.lat"),
					savedInstanceState.getInt("baidu.mapview.lng"));
		}
	}

	/**
	 * Fires on every attach, with no tiles to wait for, so a view that is attached again reports
	 * load finish again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mListener != null) {
			mListener.onMapLoadFinish();
		}
	}
}
