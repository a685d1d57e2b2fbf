// 替身：Google Maps API v1 的 com.google.android.maps.MapView —— 不画瓦片的地图视图：一个普通的 FrameLayout，
// 持有覆盖物列表和控制器状态（中心点、缩放级别），绘制时只画覆盖物；投影为 256 像素瓦片的墨卡托投影，中心点在视图正中。
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return new Projection() {
			// out must not be null here, whereas the Google Maps toPixels allocates a new Point
			// when out is null.
			public Point toPixels(GeoPoint in, Point out) {
				double scale = 256 * Math.pow(2, mController.zoom);
				out.x = (int) Math.round((x(in) - x(mController.center)) * scale) + getWidth() / 2;
				out.y = (int) Math.round((y(in) - y(mController.center)) * scale) + getHeight() / 2;
				return out;
			}
		};
	}

	/** 墨卡托横坐标（0~1） */
	private static double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	/** 墨卡托纵坐标（0~1，北在上） */
	private static double y(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	// 替身只画覆盖物：没有缩放按钮，也没有卫星、街景、路况图层
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}
}
