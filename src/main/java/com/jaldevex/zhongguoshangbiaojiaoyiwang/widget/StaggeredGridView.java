package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

/**
 * 瀑布流网格：适配器的条目分成 numColumns 列，每个条目放进当前最短的一列，条目高度各不相同。
 * 显示全部条目、高度随内容（放在首页的 ScrollView 里滚动）。
 * 属性（R.styleable.StaggeredGridView）：numColumns（默认 2）、itemMargin（条目间距）。
 */
public class StaggeredGridView extends ViewGroup {

	private ListAdapter mAdapter;
	private int mColCount = 2;
	private int mItemMargin;
	/** 每个条目在哪一列、离顶部多远（onMeasure 算好，onLayout 使用） */
	private int[] mItemColumn = new int[0];
	private int[] mItemTop = new int[0];
	private int mColWidth;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		mColCount = Math.max(1, a.getInteger(R.styleable.StaggeredGridView_numColumns, 2));
		mItemMargin = a.getDimensionPixelSize(R.styleable.StaggeredGridView_itemMargin, 0);
		a.recycle();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** 按适配器重建条目；已有的条目作为 convertView 交给适配器 */
	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View v = mAdapter.getView(i, old, this);
			if (v != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(v, i);
			}
		}
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		mColWidth = Math.max(0, (inner - mItemMargin * (mColCount - 1)) / mColCount);

		int count = getChildCount();
		mItemColumn = new int[count];
		mItemTop = new int[count];
		int[] colBottom = new int[mColCount];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(mColWidth, MeasureSpec.EXACTLY), heightSpec);
			int col = 0;
			for (int c = 1; c < mColCount; c++) {
				if (colBottom[c] < colBottom[col]) {
					col = c;
				}
			}
			mItemColumn[i] = col;
			mItemTop[i] = colBottom[col] == 0 ? 0 : colBottom[col] + mItemMargin;
			colBottom[col] = mItemTop[i] + child.getMeasuredHeight();
		}
		int contentHeight = 0;
		for (int c = 0; c < mColCount; c++) {
			contentHeight = Math.max(contentHeight, colBottom[c]);
		}
		setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = Math.min(getChildCount(), mItemColumn.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + mItemColumn[i] * (mColWidth + mItemMargin);
			int top = getPaddingTop() + mItemTop[i];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
