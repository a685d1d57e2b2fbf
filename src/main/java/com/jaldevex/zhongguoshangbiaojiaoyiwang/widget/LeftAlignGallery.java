/*
 * Horizontal scroll view that holds one horizontal LinearLayout whose children are the adapter's
 * views. fillItems rebuilds them whenever an adapter is set or reports a change. Every item shares
 * one click listener, which reports the child's index. setSelection is deferred with post, then
 * scrolls an item's left edge to the start of the viewport.
 */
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

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}
	};

	private final View.OnClickListener mItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The child index equals the adapter position because fillItems keeps children in
			// adapter order.
			mOnItemClickListener.onItemClick(mItems.indexOfChild(v));
		}
	};

	public LeftAlignGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter stops its later changes from rebuilding this gallery.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must be non-null, because it is used immediately.
		mAdapter.registerDataSetObserver(mObserver);
		fillItems();
	}

	public void setOnItemClickListener(IOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 把 position 处的条目滚到最左边 */
	public void setSelection(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				if (position < mItems.getChildCount()) {
					// Out-of-range positions are ignored, and only the horizontal offset changes.
					smoothScrollTo(mItems.getChildAt(position).getLeft(), 0);
				}
			}
		});
	}

	/** 按适配器重建条目；已有的条目作为 convertView 交给适配器 */
	private void fillItems() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mItems.getChildCount() ? mItems.getChildAt(i) : null;
			View v = mAdapter.getView(i, old, mItems);
			// If the adapter reuses the old view, nothing moves. Otherwise the new view replaces
			// the old one at the same index.
			if (v != old) {
				if (old != null) {
					mItems.removeViewAt(i);
				}
				mItems.addView(v, i);
			}
			// Set on every pass, since a view returned by the adapter may be new.
			v.setOnClickListener(mItemClick);
		}
		// Removes trailing children beyond the new count. For example, shrinking from 5 items to 3
		// drops index 4, then index 3.
		while (mItems.getChildCount() > count) {
			mItems.removeViewAt(mItems.getChildCount() - 1);
		}
	}
}
