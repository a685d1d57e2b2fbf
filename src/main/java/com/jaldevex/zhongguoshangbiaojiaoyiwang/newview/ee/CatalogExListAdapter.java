/*
 * Drives the top level of the category popup. Each menu with sub-items shows one child row that
 * embeds a second ExpandableListView backed by CatalogExListAdapter2 over those sub-items. A menu
 * without sub-items opens Level1Detail when clicked, or immediately when it is drawn while marked
 * by setPos. Expanding a menu that has sub-items submits a "flowcount" request, at most once until
 * that group collapses again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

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
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 第一层菜单适配器
 *
 */
public class CatalogExListAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * The same list the activity passes in as menus; positions here match indexes into it.
	 */
	private ArrayList<HomeItem.MenuItem> Group;
	
	private ExpandableListView exls, exls2;
	private RelativeLayout rl;
	private TextView tv, tv1, tv2;
	private ImageView img, img1, img2;
	private ListView ls;
	/**
	 * -1 means no group is waiting to auto-open its detail screen.
	 */
	private int pos = -1;
	/**
	 * Positions whose current expansion has already been counted.
	 */
	private HashSet<Integer> countedGroups = new HashSet<Integer>();

	public CatalogExListAdapter(ArrayList<HomeItem.MenuItem> group, Context ctx) {
		this.Group = group;
		this.context = ctx;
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

		ArrayList<HomeItem.MenuItem> subList = Group.get(groupPosition).getSub();
		// A recycled row is reused, but a new nested adapter is set on every call.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.fc_classify_exls_child,
					null);
		}
		exls = (ExpandableListView) convertView
				.findViewById(R.id.fc_classify_exls2);
		exls.setAdapter(new CatalogExListAdapter2(subList, context));
		exls.setGroupIndicator(null);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Yields 0 or 1, for example sizes 0, 1 and 5 give 0, 1 and 1. The single child row holds
		// every sub-item in its nested list.
		return Group.get(groupPosition).getSub().size() > 1 ? 1 : Group.get(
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
		// Inflates a new row on every call and ignores convertView.
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.fc_classify_exls_group, null);
		tv = (TextView) convertView.findViewById(R.id.fc_classify_exls_group_tv);
		img = (ImageView) convertView.findViewById(R.id.fc_classify_exls_group_img);
		
		final String title = Group.get(groupPosition).getTitle();
		
		tv.setText(title);

		if (Group.get(groupPosition).getSub().size() == 0) {
			// Opens the detail screen once, then clears pos so that later redraws of this row do
			// not open it again.
			if(pos == groupPosition){
			 Intent in = new Intent(context,Level1Detail.class);
			 in.putExtra("title", title);
			             context.startActivity(in);
			             pos = -1;
			}
 			convertView.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View v) {
	            	   		 Intent intent = new Intent(context,Level1Detail.class);
	            	   		 intent.putExtra("title", title);
	            	   		 context.startActivity(intent);
	               }
		               });
		} 
		else if(isExpanded){
			// getGroupView runs repeatedly while a group stays expanded. HashSet.add returns true
			// only for a new position, so each expansion uploads once.
			if (countedGroups.add(groupPosition)) {
				uploadCount(Group.get(groupPosition).getParentId(),
						Group.get(groupPosition).getId(), Group.get(groupPosition).getTitle());
			}
		}
		else {
			// Forgetting a collapsed group lets its next expansion be counted again.
			countedGroups.remove(groupPosition);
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

	public void setPos(int position) {
	      this.pos = position;
	}
	
/**
 * One request object, shared by every upload from this adapter. Its parser reads the integer
 * "flag" field of the JSON reply.
 */
private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
		SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
	@Override
	public Integer parseJson(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		return obj.getInt("flag");
	}
};

/**
 * 统计总访问次数,点击统计
 */
public void uploadCount(String parentId, int titleId, String titleName) {
	// Sends phone type 1 and empty IP and area values, together with the ids and title passed in.
	mCountAction.addJsonParam("ParentId", parentId);
	mCountAction.addJsonParam("TitleId", titleId);
	mCountAction.addJsonParam("TitleName", titleName);
	mCountAction.addJsonParam("PhoneType", 1);
	mCountAction.addJsonParam("IpAddress", "");
	mCountAction.addJsonParam("areaname", "");
	// The timestamp uses the device's default time zone in yyyy-MM-dd HH:mm:ss form.
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	mCountAction.addJsonParam("createdate", format.format(new Date()));
	ProtocolManager.getProtocolManager().submitAction(mCountAction);
}
	

}
