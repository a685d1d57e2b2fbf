/*
 * Stand-in for CircleFlowIndicator of android-viewflow (org.taptwo.android.widget, Patrik Åkerfeldt).
 * A small working view: one dot per page of the ViewFlow it is bound to (ViewFlow.setFlowIndicator), the dot
 * of the shown page in white, the others faint. The app's layouts set none of the library's attributes.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private final float mRadius;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrent;
	private int mCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mPaintActive.setColor(0xFFFFFFFF);
		mPaintInactive.setColor(0x44FFFFFF);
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
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrent ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dotsWidth = mCount == 0 ? 0 : (int) (mCount * 2 * mRadius + (mCount - 1) * mRadius) + 1;
		int width = dotsWidth + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + 1 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
