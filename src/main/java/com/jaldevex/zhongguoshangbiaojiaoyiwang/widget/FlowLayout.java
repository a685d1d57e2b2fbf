/*
 * ViewGroup that places visible children from left to right and starts a new row when the next
 * child would overflow the width. onMeasure and onLayout share arrange, which walks the children
 * in order. Measuring only computes the widest row and the total height. Layout also positions
 * each child using the same wrap decisions, so the two passes agree.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 按顺序排成一行，放不下时换到下一行。
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int padH = getPaddingLeft() + getPaddingRight();
		// With an UNSPECIFIED width nothing wraps, so all children share one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - padH;
		int[] size = arrange(maxWidth, false);
		setMeasuredDimension(resolveSize(size[0] + padH, widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** 把子 View 排进宽 maxWidth 的各行，返回 {最宽一行的宽, 总高}；layout 为 true 时同时放好子 View */
	private int[] arrange(int maxWidth, boolean layout) {
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The x > 0 check puts a child wider than the row on its own row instead of opening an
			// empty row. For example, with width 300 and children of 200 and 150, the second child
			// starts row 2 at y = the first row's height.
			if (x > 0 && x + childWidth > maxWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x;
				int top = getPaddingTop() + y;
				child.layout(left, top, left + childWidth, top + childHeight);
			}
			x += childWidth;
			width = Math.max(width, x);
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The loop never adds the last row's height, so it is added here. With no visible children
		// the result is {0, 0}.
		return new int[] { width, y + lineHeight };
	}
}
