/*
 * Supplies a list widget with one text row per menu item, highlighting the row whose position
 * matches the stored selection. That row gets white text and a visible background view, and every
 * other row gets the normal text color with the background hidden. The selection is only an int
 * held here, so changing it redraws nothing until the host widget asks for views again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

import java.util.ArrayList;
import java.util.List;

public class NavGalleryAdapter extends BaseAdapter {
	
	private List<HomeItem.MenuItem> items;
	private Context context;
	/**
	 * Starts at 0, so the first item is drawn as selected before any selection is made.
	 */
	private int selectedPos = 0;
	
	public NavGalleryAdapter(ArrayList<HomeItem.MenuItem> list,Context ctx){
		items = list;
		context = ctx;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	

	public int getSelectedPos() {
		return selectedPos;
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HomeItem.MenuItem item = items.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row is built
        // from the layout with no leftover state.
        View view = inflater.inflate(R.layout.ec_nav_list_item, null);
        TextView id = (TextView)view.findViewById(R.id.name);
        id.setText(item.getTitle());
        // INVISIBLE keeps the background view's space in the layout, so selected and unselected
        // rows stay the same size.
        if(selectedPos == position){
        	id.setTextColor(context.getResources().getColor(android.R.color.white));
        	view.findViewById(R.id.ec_gallery_selected_bg).setVisibility(View.VISIBLE);
        }else{
        	id.setTextColor(context.getResources().getColor(R.color.tab_normal_text2));
        	view.findViewById(R.id.ec_gallery_selected_bg).setVisibility(View.INVISIBLE);
        }
        return view;
	}

}
