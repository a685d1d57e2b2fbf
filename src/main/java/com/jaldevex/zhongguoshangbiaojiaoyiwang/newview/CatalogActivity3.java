/*
 * Shows the product catalog from the application's cached home result as an expandable list. When
 * a saved level path is present, it expands the matching top group and may open the goods screen
 * directly. init reads the menus and the level ids from ProductMappingObject, builds the list
 * through initExList, then walks the path one level at a time. Each level uses findIndexById,
 * where -1 means the id is absent. A "main_catalog" broadcast runs init again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ExListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.util.ArrayList;

public class CatalogActivity3 extends Activity {
	private ExpandableListView exls;
	private HomeResult home;
	private ArrayList<HomeItem.MenuItem> menus, level2Menus, level3Menus;
	private ArrayList<Integer> levels;
	private int detailId;
	private ExListAdapter adapter;
	
	private Context context = this;
	
	/**
	 * Example: with levels [5, 12, 40], the group whose id is 5 is expanded. Then 12 is looked up
	 * among that group's subs, and 40 among the subs of that item. If all three are found,
	 * CatalogGoodsActivity starts with 40, its title, the whole path and detailId. With one or two
	 * ids only the expansion happens.
	 */
	private void init(){
		exls=(ExpandableListView) findViewById(R.id.catalog3_exls);
		
		home = WiseSiteApplication.getContext().getHomeResult();

		if (home != null) {
			menus = home.getSupplyDemand().getMenus();// 商品目录
			// With no menus, init stops before any adapter is attached, so the list stays empty.
			if (menus == null || menus.isEmpty())
				return;

			levels = ProductMappingObject.getInstance().getLevels();
			detailId = ProductMappingObject.getInstance().getDetailID();
			if (levels == null || levels.isEmpty()) {
				initExList();
			} else {
				// The list is built before the path is walked because expandGroup and
				// adapter.setPos need the adapter in place.
				initExList();
				int level1Index = home.getSupplyDemand().findIndexById(
						levels.get(0));

				if (level1Index != -1) {
					exls.expandGroup(level1Index);
					adapter.setPos(level1Index);
				}
				if (levels.size() >= 2 && level1Index != -1) {

					int level2Index = menus.get(level1Index).findIndexById(levels.get(1));

					if (level2Index != -1) {
						level2Menus = menus.get(level1Index).getSub();

						// The third id is looked up once here as a guard and again below to get
						// its index.
						if (levels.size() >= 3 && level2Menus.get(level2Index).findIndexById(levels.get(2)) != -1) {

							int level3Index = level2Menus.get(level2Index).findIndexById(levels.get(2));
							level3Menus = level2Menus.get(level2Index).getSub();
							Intent intent = new Intent(this,
									CatalogGoodsActivity.class);
							intent.putExtra("level3Id", levels.get(2));
							intent.putExtra("level3Name", level3Menus.get(level3Index)
									.getTitle());
							intent.putExtra("levels", levels);
							intent.putExtra("detailId", detailId);
							startActivity(intent);
							
						}
					}
				}
			}
		}
	}

	private void initExList(){// ExListAdapter
		adapter=new ExListAdapter(menus, context);
		exls.setAdapter(adapter);
        // 展开第一个有子项的组
        int count=exls.getCount();  
        for(int i=0;i<count;i++)  
        {  
        	if(menus.get(i).getSub().size()!=0){  
        		exls.expandGroup(i);
        		break;
        	}   
        }  
  
        // Passing null removes the default expand and collapse arrow on each group.
        exls.setGroupIndicator(null);
        
	}

	/**
	 * Rebuilds the list when the "main_catalog" action arrives. abortBroadcast stops an ordered
	 * broadcast from reaching lower-priority receivers.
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
		
		WiseSiteApplication.getContext().addActivity(this);
		setContentView(R.layout.ec_main_catalog3);
		
		init();
		TextView catalog_tv=(TextView) findViewById(R.id.catalog3_tv);
		// The title comes from the same home result that init just read, so it must run after
		// init.
		catalog_tv.setText(home.getSupplyDemand().getTitle());
		
		IntentFilter filter=new IntentFilter("main_catalog");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mBroadcastReceiver, filter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
