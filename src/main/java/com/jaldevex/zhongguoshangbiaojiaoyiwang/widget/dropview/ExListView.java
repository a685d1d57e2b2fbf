/*
 * Expandable list that measures itself to the full height of all its rows, for placing inside a
 * scrolling parent.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExListView extends ExpandableListView {

	public ExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 自定义的高度
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
