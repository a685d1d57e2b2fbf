/*
 * Places each child at a computed column and top in two equal-width columns, with no scrolling or
 * view recycling of its own. onMeasure sets the column width, measures every child, picks its
 * column and records its top in mItemColumn and mItemTop. onLayout only reads those arrays, so it
 * depends on a measure pass having run with the same children. setAdapter creates one view per
 * adapter item up front.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 瀑布流网格：适配器的条目分成两列，每个条目放进当前较短的一列，条目高度各不相同。
 * 显示全部条目、高度随内容（放在首页的 ScrollView 里滚动）。
 */
public class StaggeredGridView extends ViewGroup {

	/** 每个条目在哪一列、离顶部多远（onMeasure 算好，onLayout 使用） */
	private int[] mItemColumn = new int[0];
	private int[] mItemTop = new int[0];
	private int mColWidth;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 放入适配器的全部条目 */
	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer halving drops an odd pixel, so 721 px of content gives two 360 px columns.
		// max(0, ...) stops padding wider than the view from giving a negative width.
		mColWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / 2);

		int count = getChildCount();
		mItemColumn = new int[count];
		mItemTop = new int[count];
		int[] colBottom = new int[2];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(mColWidth, MeasureSpec.EXACTLY), heightSpec);
			// Column 1 is chosen only when it is strictly shorter, so ties go to column 0. If item
			// 0 is 0 px high, item 1 also lands in column 0 at top 0.
			int col = colBottom[1] < colBottom[0] ? 1 : 0;
			mItemColumn[i] = col;
			mItemTop[i] = colBottom[col];
			colBottom[col] += child.getMeasuredHeight();
		}
		int contentHeight = Math.max(colBottom[0], colBottom[1]);
		// resolveSize lets an EXACTLY spec override the content height and an AT_MOST spec cap it.
		// Under a ScrollView the spec is UNSPECIFIED, so the full column height plus padding is
		// used.
		setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + mItemColumn[i] * mColWidth;
			int top = getPaddingTop() + mItemTop[i];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
