/*
 * Shows a two-level menu as an expandable list. Each group row holds one child row, and that child
 * embeds a nested ExpandableListView driven by ExListAdapter2, which receives the group's
 * sub-items. A group with no sub-items acts as a leaf: clicking it opens Level1Detail with the
 * group's title. A group position set through setPos opens that screen once, the next time the
 * leaf row is drawn. Expanding a group that has sub-items reports the click to the "flowcount"
 * service through the ProtocolManager.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.Level1Detail;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ExListAdapter extends BaseExpandableListAdapter {
	private ArrayList<HomeItem.MenuItem> Group;
	private Context context;
	/**
	 * These view fields are reassigned every time a row is drawn and hold only the last row built.
	 */
	private TextView tv, tv1, tv2;
	private ImageView img, img1, img2;
	private ExpandableListView exls, exls2;
	private ListView ls;
	private RelativeLayout rl;
	/**
	 * A pending one-shot open request; -1 means none.
	 */
	private int pos = -1;

	public ExListAdapter(ArrayList<HomeItem.MenuItem> group, Context context) {
		Group = group;
		this.context = context;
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

		ArrayList<HomeItem.MenuItem> items = Group.get(groupPosition).getSub();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.catalog3_exls_child, null);
		}
		exls = (ExpandableListView) convertView
				.findViewById(R.id.catalog3_exls2);
		// A new nested adapter is built on each call, so the embedded list always reflects the
		// current sub-items even when the row is recycled.
		ExListAdapter2 adapter = new ExListAdapter2(items, context);
		exls.setAdapter(adapter);
		exls.setGroupIndicator(null);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 1 for two or more sub-items, otherwise the actual count (0 or 1). This keeps a
		// single child row whose nested list shows every sub-item.
		return (Group.get(groupPosition).getSub().size() > 1) ? 1 : Group.get(
				groupPosition).getSub().size();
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
		// The group row is always inflated again instead of reusing convertView, so a click
		// listener set on a former leaf row cannot carry over to another group.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.catalog3_exls_group, null);
		tv = (TextView) convertView.findViewById(R.id.catalog3_exls_group_tv);
		img = (ImageView) convertView
				.findViewById(R.id.catalog3_exls_group_img);
		final String title = Group.get(groupPosition).getTitle();
		tv.setText(title);
		if (Group.get(groupPosition).getSub().size() == 0) {
			// Opens the detail screen when the pending position is drawn. Resetting pos to -1
			// stops later redraws from opening it again.
			if (pos == groupPosition){
				Intent menuDetail = new Intent(context, Level1Detail.class);
				menuDetail.putExtra("title", title);
				context.startActivity(menuDetail);
				pos = -1;
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent menuDetail = new Intent(context, Level1Detail.class);
					menuDetail.putExtra("title", title);
					context.startActivity(menuDetail);
				}
			});
		} else if (isExpanded) {
			img.setImageResource(R.drawable.next2_2);
		} else {
			img.setImageResource(R.drawable.next1_1);
		}
		return convertView;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Leaf groups are not reported here, because they open a detail screen instead of
		// expanding.
		if (Group.get(groupPosition).getSub().size() != 0) {
			uploadCount(Group.get(groupPosition).getParentId(), Group.get(
					groupPosition).getId(), Group.get(groupPosition).getTitle());
		}
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void setPos(int position) {
		this.pos = position;
	}

	// 上传点击分类的数量
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
		@Override
		public Integer parseJson(String json) throws Exception {
			// The reply's "flag" field is the result; parsing throws if the field is missing.
			return new JSONObject(json).getInt("flag");
		}
	};

	/**
	 * The same action object is filled with these parameters and submitted again on every
	 * expansion. The time is formatted as, for example, "2020-01-31 14:05:09".
	 */
	public void uploadCount(String parentId, int titleId, String titleName) {
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", titleName);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCountAction.addJsonParam("createdate", format.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
