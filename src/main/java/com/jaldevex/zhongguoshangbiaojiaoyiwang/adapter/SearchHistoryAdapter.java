/*
 * Lists saved search terms. setData, setSearchhistoryItemDao and setHanlder must all be called
 * before the list is shown, because getCount and the click handlers use those fields without null
 * checks. Tapping the delete icon removes the entry from the DAO and the in-memory list, then
 * refreshes. Tapping the text sends a Message to the handler with what 100 and the term as obj.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.SearchHistoryItemObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.SearchHistoryItemObjectDao;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
	private ArrayList<SearchHistoryItemObject> dataArrayList;
	private SearchHistoryItemObjectDao historyItemObjectDao;
	/**
	 * The what code on messages sent to searchHandler; the receiving Handler must test for 100.
	 */
	private final int UPDATE_SEARCH = 100;
	private Handler searchHandler;
	private Context historyContext;

	public SearchHistoryAdapter(Context historyContext) {
		this.historyContext = historyContext;
	}

	@Override
	public int getCount() {
		return dataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the stored record's id, not its position.
		return dataArrayList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(historyContext, R.layout.searchview_layout_historyitem, null);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.searchview_item_history_tv);
			viewHolder.btn_del = (ImageView) convertView.findViewById(R.id.searchview_item_history_imv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_content.setText(dataArrayList.get(position).getContent());
		viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The id is read before remove(position), because after removal that index points
				// at the following entry; the refresh then rebinds rows so each listener captures
				// its new position.
				historyItemObjectDao.del(dataArrayList.get(position).getId());
				dataArrayList.remove(position);
				updateView();
			}
		});
		viewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message.obtain takes a message from the shared pool instead of allocating a new
				// one.
				Message ss = Message.obtain();
				ss.what = UPDATE_SEARCH;
				ss.obj = dataArrayList.get(position).getContent();
				searchHandler.sendMessage(ss);
			}
		});
		return convertView;
	}

	private void updateView() {
		notifyDataSetChanged();
	}

	public void setData(ArrayList<SearchHistoryItemObject> dataArrayList) {
		// The list is held by reference and is not redrawn until notifyDataSetChanged runs.
		this.dataArrayList = dataArrayList;
	}

	class ViewHolder {
		private TextView tv_content;
		private ImageView btn_del;
	}

	public void setHanlder(Handler searchHandler) {
		this.searchHandler = searchHandler;
	}

	public void setSearchhistoryItemDao(SearchHistoryItemObjectDao searchhistoryItemDao) {
		this.historyItemObjectDao = searchhistoryItemDao;
	}
}
