package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

/**
 * 流式布局：子 View 按顺序排成一行，放不下时换到下一行（vertical 时按列排）。
 * 属性（R.styleable.FlowLayout）：horizontalSpacing、verticalSpacing、orientation；
 * 子 View 的属性（R.styleable.FlowLayout_LayoutParams）：layout_newLine、layout_horizontalSpacing、layout_verticalSpacing。
 */
public class FlowLayout extends ViewGroup {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int horizontalSpacing;
	private int verticalSpacing;
	private int orientation = HORIZONTAL;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		boolean horizontal = orientation == HORIZONTAL;
		int spec = horizontal ? widthMeasureSpec : heightMeasureSpec;
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec) - (horizontal ? padH : padV);

		int lineLength = 0;
		int lineThickness = 0;
		int lineSpacing = 0;
		int linePosition = 0;
		int maxLength = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
					getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
			int hSpacing = lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing;
			int vSpacing = lp.verticalSpacing >= 0 ? lp.verticalSpacing : verticalSpacing;
			int childLength = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
			int childThickness = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
			int spacingLength = horizontal ? hSpacing : vSpacing;
			int spacingThickness = horizontal ? vSpacing : hSpacing;

			boolean newLine = lp.newLine
					|| (mode != MeasureSpec.UNSPECIFIED && lineLength + childLength > size);
			if (newLine && lineLength > 0) {
				linePosition += lineThickness + lineSpacing;
				lineLength = 0;
				lineThickness = 0;
				lineSpacing = 0;
			}
			if (horizontal) {
				lp.x = lineLength;
				lp.y = linePosition;
			} else {
				lp.x = linePosition;
				lp.y = lineLength;
			}
			maxLength = Math.max(maxLength, lineLength + childLength);
			lineLength += childLength + spacingLength;
			lineThickness = Math.max(lineThickness, childThickness);
			lineSpacing = Math.max(lineSpacing, spacingThickness);
		}
		int totalThickness = linePosition + lineThickness;

		int width = horizontal ? maxLength : totalThickness;
		int height = horizontal ? totalThickness : maxLength;
		setMeasuredDimension(resolveSize(width + padH, widthMeasureSpec),
				resolveSize(height + padV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.x;
			int top = getPaddingTop() + lp.y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** 从这个子 View 开始另起一行 */
		public boolean newLine = false;
		/** 小于 0 时用 FlowLayout 的间距 */
		public int horizontalSpacing = -1;
		public int verticalSpacing = -1;
		int x;
		int y;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			horizontalSpacing = a.getDimensionPixelSize(
					R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
			verticalSpacing = a.getDimensionPixelSize(
					R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, -1);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}
	}
}
