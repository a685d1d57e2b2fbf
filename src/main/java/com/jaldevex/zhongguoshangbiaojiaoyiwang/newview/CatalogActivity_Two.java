/*
 * Shows the top-level catalog menus in a horizontal Gallery and the chosen menu's sub-items in a
 * list below it. A "more" popup grid offers the same top-level choices. init loads the menus and a
 * saved level path, picks the starting gallery position, may preselect a level-2 row or jump to
 * the goods screen, and then builds the popup. Taps in the gallery or the popup report the choice
 * through uploadCount, move the gallery selection and rebuild the list with updateListView. In the
 * list, a row is opened by marking it selected: the next getView for that row clears the mark and
 * calls selectItem.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NavGalleryAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CatalogActivity_Two extends Activity {

	private HomeResult home;
	private ArrayList<HomeItem.MenuItem> menus;
	private ArrayList<HomeItem.MenuItem> level2Menus = new ArrayList<HomeItem.MenuItem>();
	private ArrayList<HomeItem.MenuItem> level3Menus = new ArrayList<HomeItem.MenuItem>();
	private ArrayList<Integer> levels;
	private int detailId = 0;
	private int ceng = 0;

	private Context context = this;
	private NavGalleryAdapter adapter;
	/**
	 * Replaced by a new adapter on every updateListView call. onResume reads it to clear a pending
	 * selection.
	 */
	private ListAdapter listAdapter;
	private Gallery gallery;
	/**
	 * Holds the gallery selection while the popup is open, so onDismiss can put it back.
	 */
	private int selectPos = 0;

	/**
	 * Example: with levels [5, 12], the gallery starts on the menu with id 5 and the list shows
	 * its subs with the row for 12 preselected. With [5, 12, 40], CatalogGoodsActivity opens
	 * instead if 40 is found. If 5 is not found, the gallery starts at 0 and the deeper ids are
	 * ignored.
	 */
	private void init(){
		home = WiseSiteApplication.getContext().getHomeResult();

		if (home != null) {
			menus = home.getSupplyDemand().getMenus();// 商品目录
			if (menus == null || menus.isEmpty())
				return;

			levels = ProductMappingObject.getInstance().getLevels();
			detailId = ProductMappingObject.getInstance().getDetailID();
		
			if(ceng == 0){
				
			}else if(ceng == 1){
				
			}
			if (levels == null || levels.isEmpty()) {
				initGallery(menus,0);
			} else {
				int level1Index = home.getSupplyDemand().findIndexById(
						levels.get(0));

				if (level1Index != -1) {
					initGallery(menus,level1Index);
				}else{
					initGallery(menus,0);
				}

				if (level1Index != -1 && levels.size() >= 2) {

					int level2Index = menus.get(level1Index).findIndexById(levels.get(1));

					if (level2Index != -1) {
						level2Menus = menus.get(level1Index).getSub();

						if (levels.size() >= 3) {

							int level3Index = level2Menus.get(level2Index).findIndexById(levels.get(2));
							level3Menus = level2Menus.get(level2Index).getSub();
							if (level3Index != -1) {
							Intent intent = new Intent(this,
									CatalogGoodsActivity.class);
							intent.putExtra("level3Id", levels.get(2));
							intent.putExtra("level3Name", level3Menus.get(level3Index)
									.getTitle());
							intent.putExtra("levels", levels);
							intent.putExtra("detailId", detailId);
							startActivity(intent);
							}

						} else if (levels.size() == 2) {
							// This replaces the list initGallery just built with the same subs,
							// this time preselecting the row for the second id. That row is opened
							// when the list draws it.
							updateListView(level2Menus, level2Index);
						}
					}
				}
			}
			
			// initpop runs after initGallery because the popup's dismiss listener uses the gallery
			// adapter.
			initpop();
			more = (ImageView) findViewById(R.id.catalog_more);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					more.setBackgroundResource(R.drawable.more_onclick);
					// Saves the current gallery highlight and clears it while the popup is shown;
					// onDismiss restores it.
					selectPos = adapter.getSelectedPos();
					pop.showAsDropDown(more, 0, 0);
					adapter.setSelectedPos(-1);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

//保存接口--------------------------------------------------------------------------------
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
		// The response must be a JSON object with an integer "flag" field. getInt throws if the
		// field is missing or not numeric.
		@Override
		public Integer parseJson(String json) throws Exception {
			JSONObject jo = new JSONObject(json);
			return jo.getInt("flag");
		}
	};

	// parentId 所属父节点Id ;titleId 查询标题的ID, titleName 查询标题的名称;
	public void uploadCount(String parentId, int titleId, String titleName) {
		// Every call fills and submits the same action instance with the parent id, title id and
		// title of the chosen menu. PhoneType is fixed at 1.
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", titleName);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		mCountAction.addJsonParam("createdate", sdf.format(date));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
	// 保存接口结束-----------------------------------------------------------------------------

	private ImageView more;// 更多
	private PopupWindow pop;
	private FlowLayout pop_grid;
	/**
	 * index must be valid in menus because the list is first filled from menus.get(index). Callers
	 * pass 0 or an index returned by findIndexById. The click listener captures the menus
	 * parameter, not the field.
	 */
	private void initGallery(final ArrayList<HomeItem.MenuItem> menus,int index) {
		gallery = (Gallery) findViewById(R.id.nav_gallery2);
		adapter = new NavGalleryAdapter(menus, this);
		gallery.setAdapter(adapter);
		gallery.setSelection(index);
		adapter.setSelectedPos(index);
		adapter.notifyDataSetChanged();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//保存接口
uploadCount(menus.get(position).getParentId(), menus.get(position).getId(), menus.get(position).getTitle());

				adapter.setSelectedPos(position);
				adapter.notifyDataSetChanged();
				// A gallery tap shows the tapped menu's subs with nothing selected, so no row
				// opens by itself.
				updateListView(menus.get(position).getSub(), -1);
			}
		});
		updateListView(menus.get(index).getSub(), -1);
	}
	private void initpop(){
		View view = LayoutInflater.from(context).inflate(R.layout.catalog_more_pop, null);
		pop_grid=(FlowLayout) view.findViewById(R.id.more_pop_grid);
		// Each popup cell is tagged with its menu index, and its click moves the gallery and the
		// list to that index.
		for (int i = 0; i < menus.size(); i++) {
			final HomeItem.MenuItem item = menus.get(i);
			final View itemView = LayoutInflater.from(context).inflate(R.layout.pop_grid_item, null);
			itemView.setTag(i);
			TextView name = (TextView) itemView.findViewById(R.id.pop_item_tv);
			name.setText(item.getTitle());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					//保存接口
					uploadCount(item.getParentId(), item.getId(), item.getTitle());
					
					Integer pos = (Integer) itemView.getTag();
					gallery.setSelection(pos);
					adapter.setSelectedPos(pos);
					adapter.notifyDataSetChanged();
					
					updateListView(item.getSub(), -1);
				}
			});
			pop_grid.addView(itemView);
		}
		
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable lets a tap outside the popup or the
		// back key dismiss it, which triggers the restore in onDismiss.
		pop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_sina));
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				more.setBackgroundResource(R.drawable.ec_title_bg);
				adapter.setSelectedPos(selectPos);
				adapter.notifyDataSetChanged();

			}
		});
	}
	
	class GalleryAdapter extends BaseAdapter {
		private List<HomeItem.MenuItem> items;
		private Context context;

		public GalleryAdapter(ArrayList<HomeItem.MenuItem> items, Context context) {
			super();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeItem.MenuItem item = items.get(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.ec_class_list_item, null);

			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(item.getTitle());
			return v;
		}

	}

	/**
	 * An item with subs opens HotShopActivity with its title and sub list. A leaf opens
	 * CatalogGoodsActivity with its own id as level3Id, plus the saved levels and detailId.
	 */
	private void selectItem(HomeItem.MenuItem item, View view, int position) {
		if (item.getSub() != null && !item.getSub().isEmpty()) {

			Intent intent = new Intent(this, HotShopActivity.class);
			intent.putExtra("title", item.getTitle());
			intent.putExtra("Sub", item.getSub());
			startActivity(intent);
		}
/*******子商品列表查找**********************/
		else {
			// The leaf row's arrow is hidden before the goods screen opens.
			view.findViewById(R.id.catalog_next1).setVisibility(View.INVISIBLE);
			Intent intent = new Intent(CatalogActivity_Two.this,
					CatalogGoodsActivity.class);
			intent.putExtra("level3Id", item.getId());
			intent.putExtra("level3Name", item.getTitle());
			intent.putExtra("levels", levels);
			intent.putExtra("detailId", detailId);
			startActivity(intent);
		}
	}
	
/*用 等级2 更新 listview 项*/
	private void updateListView(ArrayList<HomeItem.MenuItem> items,int index) {
		ListView ls = (ListView) findViewById(R.id.catalog_list2);
		listAdapter = new ListAdapter(this);
		listAdapter.setItems(items);
		ls.setAdapter(listAdapter);
		if (index != -1) {
			listAdapter.setSelectedPos(index);
		}
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listAdapter.setSelectedPos(position);
				listAdapter.notifyDataSetChanged();
			}
		});
	}
	
	class ListAdapter extends BaseAdapter {
		private List<HomeItem.MenuItem> items;
		private Context context;
		/**
		 * -1 means no row is waiting to be opened.
		 */
		private int selectedPos = -1;

		public ListAdapter(Context context) {
			super();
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
			return position;// 没用到
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new view is inflated for every row, and convertView is not reused.
			HomeItem.MenuItem item = items.get(position);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.catalog_list_item2, null);

			ImageView pic = (ImageView) v.findViewById(R.id.icon_image2);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(item.getPic(), pic));
			Util.measureSize(inflater.getContext(), pic);

			TextView title = (TextView) v.findViewById(R.id.title2);
			title.setText(item.getTitle());
			// The subtitle is set only when it is non-empty; otherwise the layout's own text
			// stays.
			if (!TextUtils.isEmpty(item.getSubTitle())) {
				((TextView) v.findViewById(R.id.info2)).setText(item
						.getSubTitle());
			}

			// Leaves hide the arrow. For items with subs, the arrow toggles the mark: tapping the
			// marked row clears it, and tapping any other row marks it, so the redraw opens it.
			if (item.getSub() == null || item.getSub().isEmpty()) {
				v.findViewById(R.id.catalog_next1).setVisibility(View.INVISIBLE);
			} else{
				v.findViewById(R.id.catalog_next1).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (position == selectedPos) {
									listAdapter.setSelectedPos(-1);
								} else {
									listAdapter.setSelectedPos(position);
								}
								listAdapter.notifyDataSetChanged();
								
							}
						});
			}
			
			// Example: tapping row 2 sets selectedPos to 2 and redraws. getView(2) then resets the
			// mark to -1 before calling selectItem, so later redraws do not open the row again.
			if (selectedPos == position) {
				selectedPos = -1;
				selectItem(item, v, position);
			}

			return v;
		}

		public void setItems(ArrayList<HomeItem.MenuItem> items2) {
			this.items = items2;
		}

		public void setSelectedPos(int pos) {
			this.selectedPos = pos;
		}

	}
	
	/**
	 * Rebuilds the screen on "main_catalog" and stops an ordered broadcast from reaching other
	 * receivers.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("main_catalog".equals(intent.getAction())){
				init();
			}
			abortBroadcast();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_main_catalog2);

		WiseSiteApplication.getContext().addActivity(this);
		
		init();
		
		IntentFilter filter=new IntentFilter("main_catalog");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any mark left over on return from an opened screen, so the next redraw does not
		// reopen a row.
		if (listAdapter != null) {
			listAdapter.setSelectedPos(-1);
		}
	}
	
}
