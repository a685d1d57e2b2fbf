/*
 * Shows a news screen. It reads the app-wide home result and builds a row of radio buttons from
 * its news menus, leaving out the first menu of type 1. It then loads a list for the chosen menu
 * id through InfolistAdapter_12. init runs in onCreate and runs again whenever a "main_info"
 * broadcast arrives; the receiver is registered in onCreate and unregistered in onDestroy. The
 * intent extras "levels", "detailId" and "finish" can pick the starting menu and open
 * InfoDetailsActivity_12. Checking a menu button also submits a "flowcount" action with the menu's
 * ids and title.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**资讯的activity*/
public class InfoActivity_12 extends Activity {
	
	private RadioGroup mRadioGroup;
	private TextView tv_title;
	
	/**
	 * Replaced in init by the news menus of the home result, so later removals change that
	 * returned list.
	 */
	private ArrayList<HomeItem.MenuItem> items = new ArrayList<HomeItem.MenuItem>();
	
	private ArrayList<InfoItem> infoitems = new ArrayList<InfoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_activity_info_12);
		
		init();
		
		// Registered after the first init, so it only triggers the later rebuilds.
		IntentFilter inf = new IntentFilter("main_info");
		registerReceiver(mBroadcastReceiver, inf);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("main_info".equals(action)) {
				init();
			}
			// On an ordered broadcast, this keeps receivers of lower priority from getting it.
			abortBroadcast();
		}
	};

	/**
	 * Looks up views and sets listeners again on each call, so it can safely rerun from the
	 * receiver.
	 */
	private void init() {
		
		tv_title = (TextView) findViewById(R.id.ec_title);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.ec_back);
		btnBack.setVisibility(View.GONE);
		
		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(getApplicationContext(),LoginActivity_12.class);
				startActivity(intent);
			}
		});
		
		HomeResult homeResult = WiseSiteApplication.getContext().getHomeResult();
		// With no home result, the screen keeps no title, menus or list.
		if (homeResult != null) {
			
			tv_title.setText(homeResult.getNews().getTitle());
			
			// 设置菜单
			items = homeResult.getNews().getMenus();
			if(items != null && !items.isEmpty()){
				// 移除类型为1的菜单项
				for (HomeItem.MenuItem mi : items) {
					// Only the first type-1 menu is removed. The break is needed because removing
					// inside a for-each loop and then continuing would throw
					// ConcurrentModificationException.
					if(mi.getType() == 1){
						items.remove(mi);
						break;
					}
				}
				// If the only menu had type 1, nothing is built.
				if(items.isEmpty()){
					return;
				}
				
				ArrayList<Integer> leveles = getIntent().getIntegerArrayListExtra("levels");
				int detailID= getIntent().getIntExtra("detailId", 0);
				String neusitem = getIntent().getStringExtra("finish");
				// The first entry of levels picks the menu. For example, levels [5] loads menu 5's
				// list, but only when no "finish" extra is given.
				if(leveles != null && !leveles.isEmpty()){
					int id = leveles.get(0);
					homeResult.getNews().findIndexById(id);
					if(neusitem==null){
						Infoitem(items);
 			    		updateListView(id);
					}
					// A detailId of 0, the default when the extra is absent, opens no details
					// page.
					if(detailID!= 0){
						Intent intent = new Intent(this, InfoDetailsActivity_12.class);
						intent.putExtra("intent.id", detailID);
						if(neusitem !=null){
							// When "finish" equals "aaa", this screen finishes before the details
							// screen starts.
							if(neusitem.equals("aaa")){
								finish();
							}
						}
						startActivity(intent);
					}
					// Skips the default load of the first menu below.
					return;
				}
 				Infoitem(items);
	    		updateListView(items.get(0).getId());
			}
		}
	}
	
	
	private void Infoitem(ArrayList<HomeItem.MenuItem> items) {
		mRadioGroup= (RadioGroup) findViewById(R.id.more_pop_grid1);
		// Clearing first keeps a rerun of init from adding duplicate buttons.
		mRadioGroup.removeAllViews();
		for(int i=0;i<items.size();i++){
			final HomeItem.MenuItem item = items.get(i);
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTextColor(Color.WHITE);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(R.drawable.fc_classify_radio_select);
			radioButton.setText(item.getTitle());
			radioButton.setPadding(10, 7, 10, 7);
			
			RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);

			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						uploadCount(item.getParentId(), item.getId(), item.getTitle());
			    		updateListView(item.getId());
					}
				}
			});
			
			mRadioGroup.addView(radioButton,params);
		}
		// Clicking the first button checks it, so its listener runs, sending a count and loading
		// that menu's list.
		mRadioGroup.getChildAt(0).performClick();
	}
	
	private void updateListView(int id) {
		ListView lv = (ListView) findViewById(R.id.info_list);
		if (lv != null) {
			// A new adapter is created on each selection, bound to the list view with the menu id,
			// and then loads its data.
			InfolistAdapter_12 infolist = new InfolistAdapter_12(InfolistAdapter_12.ITEM_TYPE.INFO_TYPE, this);
			infolist.setListView(lv);
			infolist.setTypeId(id);
			infolist.loadData();
		}

	}
	
	
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, 
			"flowcount") {

		@Override
		public Integer parseJson(String json) throws Exception {
			JSONObject obj = new JSONObject(json);
			// The reply's integer "flag" becomes the action's result.
			return obj.getInt("flag");
		}
	};
	
	/**
	 * Adds the parameters to the one shared action and submits it. IpAddress and areaname are sent
	 * empty, and createdate is the device's current time formatted as year-month-day
	 * hour:minute:second.
	 */
	public void uploadCount(String parentid, int id, String title) {
		mCountAction.addJsonParam("ParentId", parentid);
		mCountAction.addJsonParam("TitleId", id);
		mCountAction.addJsonParam("TitleName", title);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCountAction.addJsonParam("createdate", df.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
