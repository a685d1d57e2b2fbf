/*
 * A RadioGroup that lays its visible children out left to right and wraps them into new rows when
 * the width is used up. onMeasure and onLayout run the same running-width and row-count walk, so
 * the height onMeasure reports matches the rows onLayout places. Children marked GONE are skipped
 * in both.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// lengthX is the right edge, margins included, of the latest child in the current row.
		final int count = getChildCount();
		int row = 0;

		int lengthX = 0;

		int width = r - l;

		for (int i = 0; i < count; i++) {

			final View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			if (child.getVisibility() == View.GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			lengthX += childWidth + lp.rightMargin + lp.leftMargin;

			// A row's bottom is the current child's height plus vertical margins, times row + 1,
			// so rows line up only when children share one height.
			int childbottom = childHeight * (row + 1) + (row + 1) * (lp.topMargin + lp.bottomMargin);

			// wrap to the next row when the child no longer fits
			if (lengthX > width) {
				lengthX = childWidth + lp.rightMargin + lp.leftMargin;
				row++;

				childbottom = childHeight * (row + 1) + (row + 1) * (lp.topMargin + lp.bottomMargin);
			}

			child.layout(lengthX - childWidth - lp.rightMargin, childbottom - childHeight - lp.bottomMargin, lengthX - lp.rightMargin, childbottom - lp.bottomMargin);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iw = MeasureSpec.getSize(widthMeasureSpec);

		int count = getChildCount();

		int itemx = 0;
		int itemy = 0;

		int lengthX = 0;
		int lengthY = 0;

		int row = 0;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			if (child.getVisibility() == View.GONE) {
				continue;
			}

			// Spec 0 is UNSPECIFIED, so each child measures at its natural size and ignores the
			// group's limits.
			child.measure(0, 0);
			itemx = child.getMeasuredWidth();
			itemy = child.getMeasuredHeight();

			lengthX += itemx + lp.leftMargin + lp.rightMargin;
			lengthY = itemy * (row + 1) + (lp.topMargin + lp.bottomMargin) * (row + 1);

			if (lengthX > iw) {
				lengthX = itemx + lp.leftMargin + lp.rightMargin;
				row++;
				lengthY = itemy * (row + 1) + (lp.topMargin + lp.bottomMargin) * (row + 1);
			}

		}

		// Width is always the spec's size; height is the bottom of the last row reached, or 0 when
		// no child is visible.
		setMeasuredDimension(iw, lengthY);

	}
}
