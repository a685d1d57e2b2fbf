/*
 * Shows the shop section: a horizontal gallery of shop menu categories from the application's
 * cached home result, and a list of shops for the selected category. Intent extras "levels",
 * "detailId" and "finish" choose the first category and may jump straight to a shop's detail
 * screen. A "main_shop" broadcast reruns init, for example after the home result has loaded. It is
 * registered after the first init in onCreate and unregistered in onDestroy. Each gallery click
 * reports the category through mCountAction and reloads the list.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ShopActivity extends Activity{
	
	private static String TAG = "ShopActivity";
	private NavGalleryAdapter adapter;
	private Context context = this;
	private ArrayList<HomeItem.MenuItem> items = new ArrayList<HomeItem.MenuItem>();
	/**
	 * Lets another screen rebuild this one once the home data is available; onCreate registers it
	 * for the "main_shop" action only.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("main_shop".equals(action)){
				init();
			}
		}
	};;

	
	private void init() {
		
		HomeResult homeResult = WiseSiteApplication.getContext().getHomeResult();
		// With no cached home result the screen stays empty until a "main_shop" broadcast calls
		// init again.
		if(homeResult == null){
			return;
		}
		items = homeResult.getShop().getMenus();
		if(null != items && !items.isEmpty()) {

			ArrayList<Integer> lists = getIntent().getIntegerArrayListExtra("levels");
			int detailId = getIntent().getIntExtra("detailId", 0);
			String finish = getIntent().getStringExtra("finish");
			if(null != lists && !lists.isEmpty()) {
				// The first level is the parent category id; findIndexById maps it to the gallery
				// position to highlight.
				int parentId = lists.get(0);
				
				int position = homeResult.getShop().findIndexById(parentId);
				
				// Without a "finish" extra the gallery and list are built; with one, only the
				// detail jump below can happen.
				if (finish == null) {
					initGallery(items, position);
					updateListView(parentId);
				}
				if(detailId != 0) {
					Intent intent = new Intent(this, ECShopsDetailsActivity.class);
					intent.putExtra("intent.id", detailId);
					// With "aaa" this activity is finished before the detail screen starts, so
					// going back skips the shop list.
					if (finish != null && finish.equals("aaa")) {
						finish();
					} 


					startActivity(intent);
				}
			}else{
				// With no levels the first menu is selected, and its id picks the shops to list.
				initGallery(items, 0);
				updateListView(items.get(0).getId());
			}
		}
	}
	private void initGallery(final ArrayList<HomeItem.MenuItem> items, int position) {
		Gallery gallery = (Gallery) findViewById(R.id.nav_gallery);
		adapter = new NavGalleryAdapter(items, this);
		gallery.setAdapter(adapter);
		adapter.setSelectedPos(position);
		adapter.notifyDataSetChanged();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each click sends the category's parent id, id and title to the "flowcount"
				// action before reloading.
				uploadCount(items.get(position).getParentId(),items.get(position).getId(),items.get(position).getTitle());

				updateListView(items.get(position).getId());
				adapter.setSelectedPos(position);
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	private void updateListView(int parentId) {
		ListView listView = (ListView) findViewById(R.id.shop_list);
		// The check skips loading when the layout has no shop_list view.
		if(listView != null) {
			ECInfoListAdatper adatper = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE, this);
			adatper.setListView(listView);
			adatper.setTypeId(parentId);
			
			adatper.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Rows without a ShopItem tag do nothing on click.
					ShopItem item = (ShopItem) v.getTag();
					if(item != null) {
						Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
			
			adatper.loadData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_main_shop);
		WiseSiteApplication.getContext().addActivity(this);
		init();

		IntentFilter filter = new IntentFilter("main_shop");
		registerReceiver(mBroadcastReceiver,filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; it is logged so onDestroy completes.
			Log.e(TAG+"onDestroy()", "[IllegalArgumentException]" + e.getMessage());
		}
	}

	public void uploadCount(String parentId,int titleId,String titleName){
			// The same mCountAction instance is used for every click, so each call adds its
			// parameters to that one action before submitting it.
			mCountAction.addJsonParam("ParentId", parentId);
			mCountAction.addJsonParam("TitleId", titleId);
			mCountAction.addJsonParam("TitleName", titleName);
			mCountAction.addJsonParam("PhoneType", 1);
			mCountAction.addJsonParam("IpAddress", "");
			mCountAction.addJsonParam("areaname", "");
			// Formats local time like 2000-01-31 13:05:09, with HH giving a 24-hour hour.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mCountAction.addJsonParam("createdate", format.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(
				mCountAction);

	}

	/**
	 * Parses the reply as a JSON object and returns its integer "flag"; a non-JSON reply or a
	 * missing flag throws from parseJson.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON,"flowcount"){

		@Override
		public Integer parseJson(String response) throws Exception {
			JSONObject mResultJson = new JSONObject( response );
			int flag = mResultJson.getInt("flag");
			return flag;
		}
	};
}
