/*
 * An image button that paints its background drawable and, while setIsLogin(true) is in effect, a
 * login badge from R.drawable.weibo_logined in the top-right corner.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class MyImageButton extends ImageButton {

    private boolean isLogin = false;

    private Drawable mDrawable;

    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.draw(canvas);
        if (isLogin) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.weibo_logined);
            // The badge x is the drawable's intrinsic width minus the badge width, e.g. 120 and 30
            // give 90, so it aligns to the drawable rather than to the view.
            canvas.drawBitmap(b, mDrawable.getIntrinsicWidth() - b.getWidth(), 0, null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onDraw depends on this drawable, which is captured here when the view is inflated from
        // layout XML.
        mDrawable = getBackground();
    }

    public void setIsLogin(boolean isLogin) {
        // This does not request a redraw; the badge changes on the next draw pass.
        this.isLogin = isLogin;
    }
}
