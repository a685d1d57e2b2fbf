/*
 * Base adapter that keeps one list of items for a ListView and supports page-by-page loading with
 * the pull-to-refresh list. mList alone backs getCount and getItem. showProgress and
 * refenceComplete act only when the attached ListView is a PullRefenceList, so setListView must be
 * called before they can have any effect.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：保存条目，并和 ListView（下拉刷新列表 PullRefenceList）配合翻页。
 * 子类负责取数据：moveToFristPage()/moveToNextPage() 移动请求的页码，取到后用
 * setList()（第一页）或 addItems()（下一页）放入条目，再调用 refenceComplete()。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected ListView mListView;
	protected Context mContext;

	public ArrayListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	/** 用 list 替换全部条目 */
	public void setList(List<T> list) {
		mList.clear();
		// A null list empties the adapter instead of failing.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 在末尾加上一页条目 */
	public void addItems(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * showProgress and refenceComplete check the type of this field, so it must be set before
	 * either is called.
	 */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	/** 回到第一页 */
	public abstract void moveToFristPage();

	/** 移到下一页 */
	public abstract void moveToNextPage();

	/** 开始取数据：下拉刷新列表的底部显示"正在加载" */
	public void showProgress() {
		// If no list view is set, or a plain ListView is set, this does nothing.
		if (mListView instanceof PullRefenceList) {
			((PullRefenceList) mListView).showFootProgress();
		}
	}

	/**
	 * 取数据结束，list 是这次取到的一页（出错时为 null）。
	 * 收起下拉刷新的表头；这一页有条目时底部显示"更多"，否则（没有更多了或出错）隐藏底部。
	 */
	public void refenceComplete(List<T> list) {
		if (mListView instanceof PullRefenceList) {
			PullRefenceList pullList = (PullRefenceList) mListView;
			// The header is collapsed on every completion, whether or not a page arrived, so a
			// failed load still ends the refresh.
			pullList.onRefreshComplete();
			if (list != null && list.size() > 0) {
				pullList.showFoot();
			} else {
				pullList.hiddenFoot();
			}
		}
	}
}
