/*
 * Adapts a list of HomeItem.MenuItem titles for a navigation gallery, drawing the item whose
 * position equals selectedPos in white and the others in the normal tab color. Callers change the
 * highlight through setSelectedPos and must trigger a redraw themselves, because the adapter never
 * notifies its observers.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class NavGalleryAdapter extends BaseAdapter {
	private List<HomeItem.MenuItem> items;
	private Context context;
	/**
	 * Position drawn as selected; starts at the first item.
	 */
	private int selectedPos = 0;

	public NavGalleryAdapter(ArrayList<HomeItem.MenuItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call without reusing convertView and always hides the
	 * selected-background view. The title is white for selectedPos and tab_normal_text for every
	 * other position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeItem.MenuItem item = items.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.ec_nav_list_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(item.getTitle());
		convertView.findViewById(R.id.ec_gallery_selected_bg).setVisibility(View.INVISIBLE);
		if (selectedPos == position) {
			name.setTextColor(context.getResources().getColor(android.R.color.white));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
		}
		return convertView;
	}

	/**
	 * Only stores the position; no notifyDataSetChanged is called here.
	 */
	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}
}
