/*
 * Shows keyword strings as list_item_history rows with a delete control; one externally set click
 * listener serves both row taps and delete taps.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class KeywordAdapter extends ArrayListAdapter<String>{

	private View.OnClickListener mOnClickListener;
	
	public KeywordAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_history, null);
			// Attached only on first inflation, so set the listener before rows are built.
			if(mOnClickListener != null){
				convertView.findViewById(R.id.tab_del).setOnClickListener(mOnClickListener);
				convertView.setOnClickListener(mOnClickListener);
			}
		}
		
		((TextView)convertView.findViewById(R.id.tab_tx)).setText(mList.get(position));
		// The delete view's tag carries this row's keyword, re-set on every reuse, so the listener
		// knows which entry to act on.
		convertView.findViewById(R.id.tab_del).setTag(mList.get(position));
		
		
		return convertView;
	}
	
	@Override
	public void moveToFristPage() {
		
	}

	@Override
	public void moveToNextPage() {
		
	}

	public void setOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

}
