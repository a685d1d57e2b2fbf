/*
 * Shows a two-level catalog: a horizontal gallery of the top-level supply/demand menus from the
 * application's home result, and a list of the chosen menu's sub-entries, where an expanded entry
 * shows its children as tappable tags. init reads an optional path of ids ("levels") from the
 * launching intent to preselect the gallery item and list row, and may go straight on to
 * CatalogGoodsActivity. Selection state lives in the activity field selectedPos, which ListAdapter
 * writes and its getView reads. A gallery tap also reports a "flowcount" record through the shared
 * ProtocolManager, and a "main_catalog" broadcast rebuilds everything through init.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem.MenuItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 目录界面
 */
public class CatalogActivity extends Activity {
	private Context context = this;
	private ArrayList<MenuItem> menus;
	private HomeResult home;
	/**
	 * Child lists of the preselected top-level and second-level menus, replaced in init when the
	 * intent path reaches that deep.
	 */
	private ArrayList<MenuItem> level2Menus = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> level3Menus = new ArrayList<MenuItem>();
	private NavGalleryAdapter adapter;
	private ListAdapter listAdapter;
	/**
	 * Path of menu ids from the intent extra "levels": index 0 is a top-level id, 1 a second-level
	 * id, 2 a third-level id. It is forwarded unchanged to CatalogGoodsActivity.
	 */
	private ArrayList<Integer> levels;
	/**
	 * Intent extra "detailId", 0 when absent, only passed on to CatalogGoodsActivity.
	 */
	private int detailId = 0;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context paramContext, Intent paramIn) {
			// Rebuilds the gallery and list from the current home result.
			if("main_catalog".equals(paramIn.getAction())){
				init();
			}
			// For an ordered broadcast this stops it from reaching lower-priority receivers.
			abortBroadcast();
		}
	};
	
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String res) throws Exception {
			JSONObject json = new JSONObject(res);
			// The reply is read only for its integer "flag"; JSONObject.getInt throws if the key
			// is missing or not numeric.
			return json.getInt("flag");
		}
	};

	/**
	 * Needs setContentView first, since initGallery and updateListView look up views. Returns
	 * without touching the views when there is no home result or no menus.
	 */
	private void init(){
		home = WiseSiteApplication.getContext().getHomeResult();
		if(home != null){
			menus = home.getSupplyDemand().getMenus();
			if(menus == null || menus.isEmpty()){
				return;
			}
			
			levels = getIntent().getIntegerArrayListExtra("levels");
			detailId = getIntent().getIntExtra("detailId", 0);
			
			if(levels != null && !levels.isEmpty()){
				// Example: levels = [12, 40]. If id 12 sits at index 3 of menus, the gallery opens
				// on item 3, and row 40 of that menu's children is looked up next; an unknown id
				// 12 falls back to item 0 and skips the deeper levels.
				int defaultSelectedPos = home.getSupplyDemand().findIndexById(levels.get(0));
				if(defaultSelectedPos != -1){
					initGallery(menus, defaultSelectedPos);
				}else{
					initGallery(menus, 0);
				}
				if(defaultSelectedPos != -1 && levels.size() >= 2){					
					int subSelectedPos = menus.get(defaultSelectedPos).findIndexById(levels.get(1));
					if(subSelectedPos != -1){
						MenuItem subItem = menus.get(defaultSelectedPos);
						level2Menus = subItem.getSub();
						// Replaces the list initGallery just built with -1, now marking the
						// second-level row so getView expands it.
						updateListView(level2Menus, subSelectedPos);
						// Only when the third id is a child of the chosen row does the activity
						// open the goods page for it at once.
						if(levels.size() >= 3 && level2Menus.get(subSelectedPos).findIndexById(levels.get(2)) != -1){
							MenuItem level3Menu = level2Menus.get(subSelectedPos);
							level3Menus = level3Menu.getSub();
							int level3Pos = level3Menu.findIndexById(levels.get(2));
							Intent intent = new Intent(CatalogActivity.this, CatalogGoodsActivity.class);
							intent.putExtra("level3Id", levels.get(2));
							intent.putExtra("level3Name", level3Menus.get(level3Pos).getTitle());
							intent.putExtra("levels", levels);
							intent.putExtra("detailId", detailId);
							startActivity(intent);
						}
					}					
				}
				
			}else{				
				initGallery(menus, 0);
			}
		}
	}

	/**
	 * 初始化导航菜单
	 * 
	 * @param menus
	 *            菜单列表
	 * @param selectedPos
	 *            选中的菜单项
	 */
	private void initGallery(final ArrayList<MenuItem> menus, int selectedPos) {
		Gallery gallery = (Gallery) findViewById(R.id.nav_gallery);

		adapter = new NavGalleryAdapter(menus,this);
		gallery.setAdapter(adapter);
		// The selection is set after setAdapter and then redrawn so the chosen item is
		// highlighted.
		adapter.setSelectedPos(selectedPos);
		adapter.notifyDataSetChanged();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap reports the tapped menu's parent id, id and title, then switches the
				// list to its children.
				uploadCount(menus.get(position).getParentId(), menus.get(position).getId(), menus.get(position).getTitle());
				adapter.setSelectedPos(position);
				adapter.notifyDataSetChanged();
				updateListView(menus.get(position).getSub(), -1);
			}
		});
		updateListView(menus.get(selectedPos).getSub(), -1);
	};
	
	/**
	 * Called from ListAdapter.getView for the selected row. A full-size (MATCH_PARENT) overlay is
	 * added over the row's FrameLayout. A leaf row opens the goods page at once; a row with
	 * children shows them instead.
	 */
	private void selectItem(MenuItem root, View menuLayout, int position) {
		TextView maskView = new TextView(this);
		maskView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		maskView.setBackgroundColor(getResources().getColor(R.color.mask_bg));
		FrameLayout viewGroup = (FrameLayout) menuLayout.findViewById(R.id.layout);
		viewGroup.addView(maskView);
		if (root.getSub() == null || root.getSub().isEmpty()) {
			menuLayout.findViewById(R.id.select_icon).setVisibility(View.INVISIBLE);
			Intent intent = new Intent(CatalogActivity.this, CatalogGoodsActivity.class);
			intent.putExtra("level3Id", root.getId());
			intent.putExtra("level3Name", root.getTitle());
			intent.putExtra("levels", levels);
			intent.putExtra("detailId", detailId);
			startActivity(intent);
			// Clearing the shared selection keeps later getView calls for this row from opening
			// the goods page again.
			selectedPos = -1;
		} else {
			showClasses(root, menuLayout, position);
			menuLayout.findViewById(R.id.select_icon).setBackgroundResource(R.drawable.ec_catalog_list_down);
		}
		menuLayout.setPadding(3, 3, 3, 3);
	}

	/**
	 * Adds one tag per child to the row's FlowLayout. Rows are freshly inflated in getView, so
	 * tags do not pile up across redraws.
	 */
	private void showClasses(MenuItem root, View menuLayout, int position) {
		ArrayList<MenuItem> subs = root.getSub();
		FlowLayout flowLayout = (FlowLayout) menuLayout.findViewById(R.id.class_gallery);
		for (int i = 0; i < subs.size(); i++) {
			final MenuItem menuItem = subs.get(i);

			View v = LayoutInflater.from(context).inflate(R.layout.pop_grid_item2, null);
			v.setTag(i);
			
			TextView tv = (TextView) v.findViewById(R.id.pop_item_tv);
            tv.setText(menuItem.getTitle());
            tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike selectItem, this launch passes only the id and title, not levels or
					// detailId.
					Intent intent = new Intent(CatalogActivity.this,CatalogGoodsActivity.class);
					intent.putExtra("level3Id", menuItem.getId());
					intent.putExtra("level3Name", menuItem.getTitle());
					startActivity(intent);
				}
			});
            flowLayout.addView(v);
		}
	}

	/**
	 * Puts a row back to its collapsed look: up arrow, white background, child tags hidden.
	 */
	private void unselectedItem(View menuLayout) {
		menuLayout.findViewById(R.id.select_icon).setBackgroundResource(R.drawable.ec_catalog_list_up);
		menuLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		menuLayout.findViewById(R.id.class_gallery).setVisibility(View.GONE);
	}

	/**
	 * Builds a new ListAdapter each time. setItems must come before setAdapter, because getCount
	 * reads items. With -1 the shared selectedPos is left unchanged.
	 */
	private void updateListView(final ArrayList<MenuItem> menuItems, int selectedPos1) {
		ListView listView = (ListView) findViewById(R.id.catalog_list);

		listAdapter = new ListAdapter(CatalogActivity.this);
		listAdapter.setItems(menuItems);
		listView.setAdapter(listAdapter);
		if(selectedPos1 != -1){
			listAdapter.setSelectedPos(selectedPos1);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a row redraws the list; getView then expands it or, for a leaf, opens
				// the goods page.
				listAdapter.setSelectedPos(position);
				listAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_catalog);
		// The receiver is registered only after the first init, and unregistered again in
		// onDestroy.
		init();

		IntentFilter paramIntentFilter = new IntentFilter("main_catalog");
		registerReceiver(mBroadcastReceiver, paramIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Fills the shared count action on each call: PhoneType fixed at 1, empty IpAddress and
	 * areaname, and the current time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone,
	 * then hands it to the ProtocolManager.
	 */
	public void uploadCount(String parentId, int titleId, String titleName) {
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", titleName);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCountAction.addJsonParam("createdate", sdf.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}

	/**
	 * Position of the expanded row in the current list, -1 for none. Both ListAdapter and
	 * selectItem read and write it.
	 */
	private int selectedPos = -1;

	/**
	 * Row adapter for the second-level list. It keeps no selection of its own; setSelectedPos
	 * writes the activity's selectedPos.
	 */
	class ListAdapter extends BaseAdapter{
		
		private Context context;
		private List<MenuItem> items;

		public ListAdapter(Context context) {
			this.context = context;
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

		/**
		 * convertview is ignored, so every call inflates a new row and rebuilds its overlay, tags
		 * and arrow from selectedPos alone.
		 */
		public View getView(final int position, View convertview, ViewGroup parent) {
			final MenuItem menuItem = items.get(position);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View menuLayout = inflater.inflate(R.layout.ec_catalog_list_item, null);
			ImageView iamgeView = (ImageView) menuLayout.findViewById(R.id.icon_image);
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(menuItem.getPic(), iamgeView));
			// The icon is resized by Util.measureSize after the image request is queued.
			Util.measureSize(inflater.getContext(), iamgeView);
			TextView titleTxtView = (TextView) menuLayout.findViewById(R.id.title);
			titleTxtView.setText(menuItem.getTitle());
			if(!TextUtils.isEmpty(menuItem.getSubTitle())){				
				((TextView) menuLayout.findViewById(R.id.info)).setText(menuItem.getSubTitle());
			}
			// Leaf rows hide the arrow panel, so they can only be opened by tapping the row
			// itself.
			if (menuItem.getSub() == null || menuItem.getSub().isEmpty()) {
				menuLayout.findViewById(R.id.select_icon_panel).setVisibility(View.INVISIBLE);
			} else {
				menuLayout.findViewById(R.id.select_icon_panel).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Tapping the arrow of the expanded row collapses it (-1); tapping any
						// other row's arrow expands that row instead.
						if (position == selectedPos) {
							listAdapter.setSelectedPos(-1);
						} else {
							listAdapter.setSelectedPos(position);
						}
						listAdapter.notifyDataSetChanged();
					}
				});
			}

			if (selectedPos == position) {
				//点击二级目录
				selectItem(menuItem, menuLayout, position);
			} else {
				/**设置未选择项，包括所属三级目录*/
				unselectedItem(menuLayout);
			}
			
			return menuLayout;
		}

		public void setItems(ArrayList<MenuItem> menuItems) {
			items = menuItems;
		}

		public void setSelectedPos(int position) {
			selectedPos = position;

		}

	}

	/**
	 * Shows each menu's title using the ec_class_list_item layout.
	 */
	class GalleryAdapter extends BaseAdapter {

		private Context context;
		private List<HomeItem.MenuItem> items;

		public GalleryAdapter(ArrayList<MenuItem> menuItems, Context context) {
			items = menuItems;
			this.context = context;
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

		public View getView(int position, View convertview, ViewGroup parent) {
			MenuItem menuItem = items.get(position);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View menuLayout = inflater.inflate(R.layout.ec_class_list_item, null);
			((TextView) menuLayout.findViewById(R.id.name)).setText(menuItem.getTitle());
			return menuLayout;
		}
	}
}
