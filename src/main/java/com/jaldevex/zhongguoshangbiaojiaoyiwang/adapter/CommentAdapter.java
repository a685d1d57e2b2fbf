/*
 * Loads comments through a CommentAction named "getcomments", submitted to the ProtocolManager,
 * and shows each CommentItem's user name, date and content. A load either replaces the list or
 * appends to it, and a page counter decides which page is requested next. setListView attaches the
 * adapter and, for a PullRefenceList, wires pull-to-refresh to clear and reload page 1. It also
 * wires the footer click to fetch and append the next page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CommentAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

/**
 * 类说明：评论适配器
 */
public class CommentAdapter extends ArrayListAdapter<SoapItem> {

	/**
	 * Holds the next page to request. It starts at 1 and advances only after a successful load, so
	 * a failed load leaves it unchanged and the next request asks for the same page again.
	 */
	private int page = 1;
	private CommentAction mAction;

	public CommentAdapter(Context context) {
		super(context);
		mAction = new CommentAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getcomments");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only its three text fields are overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_comment_item, null);
		}
		CommentItem item = (CommentItem) mList.get(position);
		convertView.setTag(item);
		((TextView) convertView.findViewById(R.id.comment_userName))
				.setText(item.getUserName());

		((TextView) convertView.findViewById(R.id.comment_date)).setText(item
				.getDate());

		((TextView) convertView.findViewById(R.id.comment_content))
				.setText(item.getContent());

		return convertView;
	}

	public void loadData() {
		loadData(false);
	}

	/**
	 * isAdd is true for footer loads, which append, and false for first loads and refreshes, which
	 * replace. The listener is set again on each call, so it captures the current isAdd.
	 */
	public void loadData(final boolean isAdd) {
		showProgress();
		mAction.setActionListener(new SoapAction.ActionListener<CommentItemsResult>() {
			@Override
			public void onError(int errorCode) {
				// On error the list completes with null and the page counter is not advanced.
				refenceComplete(null);
			}

			@Override
			public void onSucceed(CommentItemsResult result) {
				if (isAdd) {
					addItems(result.list);
				} else {
					setList(result.list);
				}
				refenceComplete(result.list);
				// For example, after moveToFristPage the action asks for page 1. Success sets page
				// to 2, so the next footer click sends page 2 and appends it.
				page++;
			}
		});
		ProtocolManager.getProtocolManager().submitAction(mAction);
	}

	@Override
	public void moveToFristPage() {
		page = 1;
		mAction.setPage(page);
	}

	@Override
	public void moveToNextPage() {
		mAction.setPage(page);
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
		listView.setAdapter(this);

		// Refresh and load-more are wired only for a PullRefenceList; a plain ListView gets no
		// paging.
		if (mListView instanceof PullRefenceList) {
			((PullRefenceList) mListView)
					.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
						@Override
						public void onRefresh() {
							removeAll();
							moveToFristPage();
							loadData();
						}
					});
			((PullRefenceList) mListView)
					.setFootOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moveToNextPage();
							loadData(true);
						}
					});
		}
	}

	/**
	 * The value goes onto the shared action and is sent with every later request.
	 */
	public void setSubjectId(int id) {
		mAction.addJsonParam("SubjectId", id);
	}

	public void setType(int type) {
		mAction.addJsonParam("type", type);
	}
}
