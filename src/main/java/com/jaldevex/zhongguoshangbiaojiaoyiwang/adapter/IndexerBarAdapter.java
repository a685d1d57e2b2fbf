/*
 * Supplies index bar entries as item views, wrapping positions around the list so any index maps
 * onto an entry. setList swaps in a new list and refreshes the views.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndexerBarEntry;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexBarItemView;

import java.util.List;

public class IndexerBarAdapter extends BaseAdapter {

    private List<IndexerBarEntry> mList;
    private Context mContext;

    public IndexerBarAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null here and id 0 below instead of throwing.
        return (position < mList.size() ? mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return (position < mList.size() ? mList.get(position).id : 0);
    }

    public int getRealSize() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with five entries, position 7 shows entry 2.
        IndexerBarEntry indexBarEntry = mList.get(position % mList.size());
        final IndexBarItemView itemView;
        if (convertView == null) {
            // The type -2 flag is fixed when the view is created; a recycled view keeps whatever
            // flag it was built with.
            itemView = new IndexBarItemView(mContext, indexBarEntry.type == -2);
        } else {
            itemView = (IndexBarItemView) convertView;
        }
        itemView.setText(indexBarEntry.text);
        itemView.setTag(indexBarEntry);
        return itemView;
    }

    // 更新相应的视图
    public void setList(List<IndexerBarEntry> list) {
        // Keeps the caller's list by reference, so later changes to it appear after the next
        // notify.
        mList = list;
        notifyDataSetChanged();
    }
}
