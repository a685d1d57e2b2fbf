/*
 * Shows a list of Adv items, inflating one AdvView row per position and tagging each image with
 * its Adv. A click listener registered with setAdClick can read that tag to find the tapped item.
 * The paging calls do nothing, so the list is only what was set from outside.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.AdvView;

/**
 * 首页广告
 */
public class AdvListAdapter extends ArrayListAdapter<Adv> {

	private LayoutInflater mInflater;
	private View.OnClickListener adClick;

	public AdvListAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and the recycled convertView is not reused.
		convertView = mInflater.inflate(R.layout.ic_index_view_image, null);
		AdvView image = (AdvView) convertView.findViewById(R.id.image);
		image.setTag(getItem(position));
		image.bindData((Adv) getItem(position));

		// Rows built before setAdClick is called get no listener.
		if (adClick != null) {
			image.setOnClickListener(adClick);
		}
		return convertView;
	}

	public void setAdClick(View.OnClickListener adClick) {
		this.adClick = adClick;
	}

	@Override
	public void moveToFristPage() {
	}

	@Override
	public void moveToNextPage() {
	}

}
