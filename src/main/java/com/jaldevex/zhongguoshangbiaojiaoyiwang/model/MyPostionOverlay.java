/*
 * Draws a bitmap marker on a Google Maps view at one geographic point, with the image's bottom
 * centre on that point. On each draw pass the stored point is projected to screen pixels, so the
 * marker follows panning and zooming.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class MyPostionOverlay extends Overlay {
    private Bitmap mBitmap;
    private GeoPoint mPoint;

    public MyPostionOverlay(Bitmap bitmap, GeoPoint point) {
        this.mBitmap = bitmap;
        this.mPoint = point;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Skipping the shadow pass draws the marker once per frame, not twice.
        if(!shadow) {
            Projection projection = mapView.getProjection();
            Point point = new Point();
            projection.toPixels(mPoint, point);
            Bitmap bitmap = mBitmap;
            // For example, a 20×30 bitmap at pixel (100, 200) is drawn from (90, 170).
            int left = point.x - (mBitmap.getWidth() / 2);
            int top = point.y - (mBitmap.getHeight());

            canvas.drawBitmap(bitmap, (float) left, (float) top, null);
        }

    }

}
