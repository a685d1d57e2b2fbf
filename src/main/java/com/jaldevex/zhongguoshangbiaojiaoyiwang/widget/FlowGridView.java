/*
 * A GridView that measures itself tall enough for all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 帖子标签的时候，GridView爆棚避免
 *
 */
public class FlowGridView extends GridView {

	public FlowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowGridView(Context context) {
		super(context);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The two top bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
		// it can carry. With AT_MOST, GridView reports its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
