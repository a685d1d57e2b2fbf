/*
 * Shows comment rows for one product and loads them page by page from a remote action. The
 * constructor builds one CommentAction keyed by product and company id, and that action is reused
 * for every request. loadData attaches a fresh listener and submits the action; a success either
 * replaces or appends the rows and advances the page counter. Pull-to-refresh resets to the first
 * page and replaces the rows, while the list footer requests the counter's page and appends.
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class GoodsDetailAdapter extends ArrayListAdapter<SoapItem> {
    /**
     * Next page to request; starts at 1 and is advanced only after a successful load.
     */
    private int page = 1;

    private CommentAction mAction;

    public GoodsDetailAdapter(Context context, BussnissItem item) {
        super(context);
        mAction = new CommentAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "ProductAttr");
        mAction.addJsonParam("ProductID", item.id);
        mAction.addJsonParam("CompanyID", item.shopId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_comment_item, null);
        }
        CommentItem tempItem = (CommentItem) mList.get(position);
        // The row's tag is the comment itself, so the bound item can be read back from the view.
        convertView.setTag(tempItem);
        TextView name = (TextView) convertView.findViewById(R.id.comment_userName);
        name.setText(tempItem.getUserName());

        TextView date = (TextView) convertView.findViewById(R.id.comment_date);
        date.setText(tempItem.getDate());

        TextView content = (TextView) convertView.findViewById(R.id.comment_content);
        content.setText(tempItem.getContent());

        return convertView;
    }

    public void loadData() {
        loadData(false);
    }

    public void loadData(final boolean isAdd) {
        showProgress();
        // A new listener is set on each call so that the callback sees this call's isAdd flag.
        mAction.setActionListener(new SoapAction.ActionListener<CommentItemsResult>() {

            @Override
            public void onError(int errorCode) {
                // On failure the page is not advanced, so the next footer click asks for the same
                // page again.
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
                // Example: after a refresh, page 1 loads and the counter becomes 2; a footer click
                // then requests page 2, appends it, and leaves the counter at 3.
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
        // Uses the counter as it stands, which already points one past the last page loaded.
        mAction.setPage(page);
    }

    @Override
    public void setListView(ListView view) {
        super.setListView(view);
        view.setAdapter(this);
        // Refresh and footer handlers are attached only for a PullRefenceList; a plain ListView
        // just gets the adapter.
        if (mListView instanceof PullRefenceList) {
            ((PullRefenceList) mListView).setonRefreshListener(new PullRefenceList.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Rows are cleared and the page reset before loading, so the reply replaces
                    // the list starting from page 1.
                    removeAll();
                    moveToFristPage();
                    loadData();
                }
            });
            ((PullRefenceList) mListView).setFootOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    moveToNextPage();
                    loadData(true);
                }
            });
        }
    }
}
