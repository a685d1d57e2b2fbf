/*
 * Stand-in for CircleFlowIndicator of android-viewflow (org.taptwo.android.widget, Patrik Åkerfeldt).
 * A small working view: one dot per page of the ViewFlow it is bound to (ViewFlow.setFlowIndicator), the dot
 * of the shown page in the active colour. Attributes read from layouts (R.styleable.CircleFlowIndicator):
 * activeColor, inactiveColor, radius, centered.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class CircleFlowIndicator extends View {

	private float mRadius = 4;
	private boolean mCentered = false;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrent;
	private int mCount;

	public CircleFlowIndicator(Context context) {
		super(context);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mPaintActive.setColor(0xFFFFFFFF);
		mPaintInactive.setColor(0x44FFFFFF);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * context.getResources().getDisplayMetrics().density);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
	}

	/** called by ViewFlow.setFlowIndicator */
	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		mCurrent = Math.max(0, viewFlow.getSelectedItemPosition());
		updateCount();
	}

	/** called by ViewFlow when the shown page (or the number of pages) changes */
	void onSwitched(View view, int position) {
		mCurrent = position;
		updateCount();
		invalidate();
	}

	private void updateCount() {
		int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = 3 * mRadius;
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2.0f;
		}
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrent ? mPaintActive : mPaintInactive);
		}
	}

	private int dotsWidth() {
		return mCount == 0 ? 0 : (int) (mCount * 2 * mRadius + (mCount - 1) * mRadius) + 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = dotsWidth() + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + 1 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
