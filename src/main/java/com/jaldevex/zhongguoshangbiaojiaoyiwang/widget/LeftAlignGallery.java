package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

/**
 * 左对齐的画廊：适配器的条目横排成一行，可以左右滑动；
 * setSelection(position) 把该条目滚到最左边，点条目时回调 IOnItemClickListener.onItemClick(position)。
 */
public class LeftAlignGallery extends HorizontalScrollView {

	public interface IOnItemClickListener {
		public void onItemClick(int position);
	}

	private LinearLayout mItems;
	private SpinnerAdapter mAdapter;
	private IOnItemClickListener mOnItemClickListener;
	private int mSelection;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	private final View.OnClickListener mItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mItems.indexOfChild(v));
			}
		}
	};

	public LeftAlignGallery(Context context) {
		this(context, null);
	}

	public LeftAlignGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mSelection = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(IOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 把 position 处的条目滚到最左边 */
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mSelection = position;
		post(new Runnable() {
			@Override
			public void run() {
				scrollToSelection();
			}
		});
	}

	public int getSelectedItemPosition() {
		return mSelection;
	}

	private void scrollToSelection() {
		if (mSelection < mItems.getChildCount()) {
			smoothScrollTo(mItems.getChildAt(mSelection).getLeft(), 0);
		}
	}

	/** 按适配器重建条目；已有的条目作为 convertView 交给适配器 */
	private void fillItems() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mItems.getChildCount() ? mItems.getChildAt(i) : null;
			View v = mAdapter.getView(i, old, mItems);
			if (v != old) {
				if (old != null) {
					mItems.removeViewAt(i);
				}
				mItems.addView(v, i);
			}
			v.setOnClickListener(mItemClick);
		}
		while (mItems.getChildCount() > count) {
			mItems.removeViewAt(mItems.getChildCount() - 1);
		}
		if (mSelection >= count) {
			mSelection = 0;
		}
	}
}
