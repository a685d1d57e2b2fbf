/*
 * Renders the second and third menu levels inside the child row of CatalogExListAdapter. Group
 * rows are second-level items on a grey background, and child rows are their sub-items on white.
 * Tapping a child, or a group with no sub-items, calls the activity's updateListView with that
 * item's id and title.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.util.ArrayList;

public class CatalogExListAdapter2 extends BaseExpandableListAdapter {
	private CatalogActivity_12 catalogActivity;
	private Context context;
	private ArrayList<HomeItem.MenuItem> Group;
	private TextView tv, tv1, tv3;
	private ImageView img2, img4;

	public CatalogExListAdapter2(ArrayList<HomeItem.MenuItem> group, Context ctx) {
		this.Group = group;
		this.context = ctx;
		// The Context must be a CatalogActivity_12. Any other Context makes this cast throw a
		// ClassCastException.
		this.catalogActivity = (CatalogActivity_12) ctx;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return Group.get(groupPosition).getSub().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Final so the click listener below can capture the item it was drawn for.
		final HomeItem.MenuItem childInfo = Group.get(groupPosition).getSub()
				.get(childPosition);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Children reuse the group row layout and are restyled with a white background to set them
		// apart from the grey group rows.
		convertView = inflater.inflate(R.layout.fc_classify_exls_group, null);
		tv3 = (TextView) convertView.findViewById(R.id.fc_classify_exls_group_tv);
		img4 = (ImageView) convertView.findViewById(R.id.fc_classify_exls_group_img);
		
		tv3.setText(childInfo.getTitle() );
		tv3.setTextColor(Color.parseColor("#444444"));
		img4.setImageResource(R.drawable.fc_classify_arrow_down);
		convertView.findViewById(R.id.fc_group_ll).setBackgroundColor(Color.parseColor("#ffffff"));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads that item's listings and closes the popup through the activity.
				catalogActivity.updateListView(childInfo.getId(),childInfo.getTitle());
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every sub-item is shown, unlike the top-level adapter, which caps its children at one.
		return Group.get(groupPosition).getSub().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return Group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return Group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final HomeItem.MenuItem item = Group.get(groupPosition);
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.fc_classify_exls_group, null);
		tv1 = (TextView) convertView
				.findViewById(R.id.fc_classify_exls_group_tv);
		img2 = (ImageView) convertView
				.findViewById(R.id.fc_classify_exls_group_img);
		tv1.setText(Group.get(groupPosition).getTitle());
		tv1.setTextColor(Color.parseColor("#444444"));
		img2.setImageResource(R.drawable.fc_classify_arrow_down);
		convertView.findViewById(R.id.fc_group_ll).setBackgroundColor(Color.parseColor("#e6e6e6"));
		// Only groups without sub-items load a list on tap; groups that have them just expand.
		if (Group.get(groupPosition).getSub().size() == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					catalogActivity.updateListView(item.getId(),item.getTitle());
				}
			});

		} 

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

}
