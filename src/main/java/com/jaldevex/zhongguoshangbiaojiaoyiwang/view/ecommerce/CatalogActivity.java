/*
 * Shows a category browser: a horizontal gallery of top-level menus above a list of the chosen
 * menu's children. A selected list row either expands into a flow of its own children or opens the
 * goods screen. init reads the menu tree from the application's home result. When a stored level
 * path exists, it preselects the matching first- and second-level entries and can jump straight to
 * the goods screen for a matching third-level id. Each gallery tap logs a "flowcount" action and
 * rebuilds the list with a new ListAdapter, which the row handlers reach through the listAdapter
 * field. A "main_catalog" broadcast reruns init.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CatalogActivity extends Activity {
	
	private ArrayList<HomeItem.MenuItem> menus;
	private ArrayList<HomeItem.MenuItem> level2Menus = new ArrayList<HomeItem.MenuItem>();
	private ArrayList<HomeItem.MenuItem> level3Menus = new ArrayList<HomeItem.MenuItem>();
	private ListAdapter listAdapter;
	private HomeResult home;
	private NavGalleryAdapter adapter;
	/**
	 * Path of menu ids from ProductMappingObject: entry 0 is matched against top-level menus,
	 * entry 1 against that menu's children and entry 2 against the chosen child's children; it is
	 * also passed on as the "levels" extra.
	 */
	private ArrayList<Integer> levels;
	/**
	 * Read in init and forwarded as the "detailId" extra whenever init or a row without children
	 * opens the goods screen.
	 */
	private int detailId = 0;
	
	private int ceng = 0;
	private Context context = this;
	/**
	 * Must run after setContentView because it looks up views; if the home result is missing or
	 * has no menus, nothing is drawn.
	 */
	private void init() {
		home = WiseSiteApplication.getContext().getHomeResult();
		if(home != null){
			this.menus = home.getSupplyDemand().getMenus();
			
			if(menus != null && !menus.isEmpty()){
				levels = ProductMappingObject.getInstance().getLevels();
				
				detailId = ProductMappingObject.getInstance().getDetailID();
				if(null != levels && !levels.isEmpty()){
					// findIndexById gives -1 when the id is absent, so the gallery then shows no
					// highlight while the list falls back to the first menu's children.
					int selectLv1 = home.getSupplyDemand().findIndexById(levels.get(0));
					if(selectLv1 != -1){
						//一级菜单索引菜单列表
						initGallery(menus, selectLv1);
					}else{
						//一级菜单没有找到导航菜单，则分类页面默认加载第一个菜单
						initGallery(menus, -1);
					}
					
					int level2Index = -1;
					// The second level is matched only when the first level matched, since
					// selectLv1 must be a valid index into menus.
					if(levels.size() >= 2 && selectLv1 != -1) {
						level2Index = menus.get(selectLv1).findIndexById(levels.get(1));
						if(level2Index != -1){
							//二级菜单
							level2Menus = menus.get(selectLv1).getSub();
							
							// Passing level2Index preselects that row, so its getView calls
							// selectItem, which expands its children or opens the goods screen.
							updateListView(level2Menus, level2Index);
							
							int selectLv2 = level2Index;
							// For levels [a, b, c] where c is a child of b, the goods screen opens
							// directly for c, titled with c's menu entry.
							if(levels.size() >= 3 && level2Menus.get(selectLv2).findIndexById(levels.get(2)) != -1){
								//三级菜单
								level3Menus = level2Menus.get(selectLv2).getSub();
								
								int selectLv3 = level2Menus.get(selectLv2).findIndexById(levels.get(2));
								
								//直接去分页获取数据
								Intent intent = new Intent(this,CatalogGoodsActivity.class);
								intent.putExtra("level3Id", levels.get(2));
								intent.putExtra("level3Name", level3Menus.get(selectLv3).getTitle());
								intent.putExtra("levels", levels);
								intent.putExtra("detailId", detailId);
								startActivity(intent);
							}else if(levels.size() == 2){
							}
						}
					}
					
				}else{
					//levels为空时，分类页面默认加载第一个菜单
					initGallery(menus, 0);
				}
				
			}
			
		}
		
	}
	
	/**
	 * pos -1 means no highlighted gallery item; the list then shows menus[0]'s children, so menus
	 * must be non-empty, which init checks.
	 */
	private void initGallery(final ArrayList<HomeItem.MenuItem> menus, int pos) {
		Gallery gallery = (Gallery) findViewById(R.id.nav_gallery);
		adapter = new NavGalleryAdapter(menus, this);
		gallery.setAdapter(adapter);
		adapter.setSelectedPos(pos);
		adapter.notifyDataSetChanged();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap is logged before the highlight and the list change.
				uploadCount(menus.get(position).getParentId(), menus.get(position).getId(), menus.get(position).getTitle());
				adapter.setSelectedPos(position);
				adapter.notifyDataSetChanged();
				// -1 rebuilds the list with no row selected.
				updateListView(menus.get(position).getSub(),-1);
			}
		});
		// 无选中项时列表显示第一个菜单
		updateListView(menus.get(pos != -1 ? pos : 0).getSub(),-1);
		
	}
	
	/**
	 * Binds each menu title into ec_class_list_item, inflating a new row on every call.
	 */
	class GalleryAdapter extends BaseAdapter {
		private List<HomeItem.MenuItem> items;
		private Context context;

		public GalleryAdapter(ArrayList<HomeItem.MenuItem> items, Context context) {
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
			final HomeItem.MenuItem item = (HomeItem.MenuItem) getItem(position);
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(
					R.layout.ec_class_list_item, null);
			((TextView) layout.findViewById(R.id.name)).setText(item.getTitle());
			return layout;
		}

	}
	
	/**
	 * selectedPos -1 means no row is expanded; setItems must run before the adapter is attached,
	 * because getCount reads items directly.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<HomeItem.MenuItem> items;
		private int selectedPos = -1;
		
		public ListAdapter(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HomeItem.MenuItem item = (HomeItem.MenuItem) getItem(position);
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, so the mask and flow children that selectItem
			// adds to one row never appear on another.
			View layout = layoutInflater.inflate(R.layout.ec_catalog_list_item, null);
			
			/* 显示图标 */
            final ImageView iconView = (ImageView) layout.findViewById(R.id.icon_image);
            ImageLoader.getInstance().DisplayImage(
            		new ImageLoader.Imager(item.getPic(), iconView));
            Util.measureSize(layoutInflater.getContext(), iconView);
            
            /* 显示标题 */
        	((TextView) layout.findViewById(R.id.title)).setText(item.getTitle());
			
        	/* 显示副标题 */
        	if(!TextUtils.isEmpty(item.getSubTitle())){
        		((TextView) layout.findViewById(R.id.info)).setText(item.getSubTitle());
        	}
        	
        	/* 显示下一层分类选择面板的 “箭头” 箭头*/
        	if(item.getSub() != null && !item.getSub().isEmpty()){
        		// Tapping the arrow of the selected row collapses it (-1); tapping any other row's
        		// arrow selects that row; notifyDataSetChanged then redraws every row.
        		layout.findViewById(R.id.select_icon_panel).setOnClickListener(new View.OnClickListener() {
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
        	}else{
        		//如果无下一级分类选择树，则箭头不可见
        		layout.findViewById(R.id.select_icon_panel).setVisibility(View.INVISIBLE);
        	}
        	
        	// Only the row equal to selectedPos is drawn expanded; all others are reset to the
        	// collapsed look.
        	if (selectedPos == position) {
        		selectItem(item,layout,position);
  			}else{
  				unselectedItem(layout);
  			}
			
			return layout;
		}
		
		public void setItems(ArrayList<HomeItem.MenuItem> menus){
			this.items = menus;
		}

		public void setSelectedPos(int selectedPos) {
			this.selectedPos = selectedPos;
		}
	}
	
	/**
	 * Lays a full-size mask TextView over the row's FrameLayout. A row with children shows them in
	 * its flow panel; a row without children opens the goods screen and clears the selection to
	 * -1.
	 */
	private void selectItem(final HomeItem.MenuItem item,View view,int position) {
		TextView tv=new TextView(this);
		ViewGroup.LayoutParams layoutparams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		tv.setLayoutParams(layoutparams);
		tv.setBackgroundColor(getResources().getColor(R.color.mask_bg2));
		((FrameLayout)view.findViewById(R.id.layout)).addView(tv);
		//如果有下一级节点选择树，则显示该树
		if(item.getSub() != null && !item.getSub().isEmpty()){
			showClasses(item,view,position);
			view.findViewById(R.id.select_icon).setBackgroundResource(R.drawable.next2_1);
		}else{
			//没有下一级节点，则直接打开商品列表
			view.findViewById(R.id.select_icon).setVisibility(View.INVISIBLE);
			// For a row with no children, its own id and title become "level3Id" and "level3Name",
			// with the stored levels and detailId attached.
			Intent intent = new Intent(this,CatalogGoodsActivity.class);
			intent.putExtra("level3Id", item.getId());
			intent.putExtra("level3Name", item.getTitle());
			intent.putExtra("levels", levels);
			intent.putExtra("detailId", detailId);
			startActivity(intent);
			listAdapter.setSelectedPos(-1);
		}
		// The 3-pixel padding leaves a border around the masked, selected row.
		view.setPadding(3, 3, 3, 3);
	}
	
	/**
	 * Each child becomes a pop_grid_item2 view tagged with its index. Tapping its text opens the
	 * goods screen with only the child's id and title; no levels or detailId extras are added.
	 */
	private void showClasses(HomeItem.MenuItem item, View layout,int position) {
		//1、先取出二级分类targetMenuItem中的分类子树。
		//2、在二级分类下取出其所有的三级分类当作分类树添加到适配器对应的行中。
		final ArrayList<HomeItem.MenuItem> items = item.getSub();
		FlowLayout  flowLayout = (FlowLayout ) layout.findViewById(R.id.class_gallery);
		
		for (int i = 0; i < items.size(); i++) {
			final HomeItem.MenuItem menuItem = items.get(i);
			View layout2 = LayoutInflater.from(context).inflate(R.layout.pop_grid_item2, null);
            layout2.setTag(i);
            (
					(TextView) layout2.findViewById(R.id.pop_item_tv)).setText(menuItem.getTitle());
            ((TextView) layout2.findViewById(R.id.pop_item_tv)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(CatalogActivity.this,CatalogGoodsActivity.class);
					intent.putExtra("level3Id", menuItem.getId());
					intent.putExtra("level3Name", menuItem.getTitle());
					
					startActivity(intent);
				}
			});
            flowLayout.addView(layout2);
		}
		
	}
	
	/**
	 * Restores the collapsed state: plain arrow, white background and a hidden flow panel.
	 */
	private void unselectedItem(View layout) {
		layout.findViewById(R.id.select_icon).setBackgroundResource(R.drawable.next1_1);
		layout.setBackgroundColor(getResources().getColor(android.R.color.white));			
		layout.findViewById(R.id.class_gallery).setVisibility(View.GONE);
	}
	
	//分类的头 更新分类的级别展示 
	private void updateListView(ArrayList<HomeItem.MenuItem> menus,int selectedPos) {
		ListView listView = (ListView) findViewById(R.id.catalog_list);
		listAdapter = new ListAdapter(this);
		listAdapter.setItems(menus);
		listView.setAdapter(listAdapter);
		
		if(selectedPos != -1){
			listAdapter.setSelectedPos(selectedPos);
		}
		
		// A row click selects that row and redraws the list; selectItem then expands it or opens
		// the goods screen.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listAdapter.setSelectedPos(position);
				listAdapter.notifyDataSetChanged();
			}
		});
	}

    /**
     * Reruns init when the "main_catalog" action arrives. For an ordered broadcast, abortBroadcast
     * stops it from reaching lower-priority receivers.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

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
		setContentView(R.layout.ec_main_catalog);
		
		// Registers this activity with the application object, which keeps a collection of running
		// activities.
		WiseSiteApplication.getContext().addActivity(this);
		
		init();

	     // Registered after init and unregistered in onDestroy, so the receiver lives as long as
	     // the activity.
	     IntentFilter filter = new IntentFilter("main_catalog");
	     
	     registerReceiver(mBroadcastReceiver, filter);

		  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Clears any row selection when the activity returns, for example from the goods screen; the
	 * list shows this on its next redraw.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(listAdapter != null){
			listAdapter.setSelectedPos(-1);
		}
	}
	
	
	/**
	 * A single shared action: each uploadCount call adds parameters to it again before submitting
	 * it. The reply's integer "flag" field is returned as the result.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String result) throws Exception {			
			JSONObject jo = new JSONObject(result);
			int flag = jo.getInt("flag");
			return flag;
		}
	};
	
	/**
	 * Sends one category-view count for a gallery tap: the tapped menu's parent id, id and title,
	 * along with fixed terminal fields.
	 */
	public void uploadCount(String parentId, int titleId, String titleName){
		//日志统计
	    mCountAction.addJsonParam("ParentId", parentId);		//父类别id
	    mCountAction.addJsonParam("TitleId", titleId);			//类别id
	    mCountAction.addJsonParam("TitleName", titleName);			//类别名
	    mCountAction.addJsonParam("PhoneType", 1);				//终端类型
	    mCountAction.addJsonParam("IpAddress", "");				//用户ip(传空处理)
	    mCountAction.addJsonParam("areaname", "");				//用户所在地(传空处理)
	    
	    // Timestamps the event as local time in 24-hour "yyyy-MM-dd HH:mm:ss" form.
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    mCountAction.addJsonParam("createdate", format.format(new Date()));	//创建时间
	    		
		// Hands the filled action to the shared ProtocolManager for submission; parseJson then
		// reads the reply.
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
