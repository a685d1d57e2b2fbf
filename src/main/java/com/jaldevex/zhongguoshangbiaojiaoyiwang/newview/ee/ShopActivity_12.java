/*
 * Shows a shop screen built from the application's cached home result: one radio button per shop
 * menu, plus a list that is rebuilt for whichever menu is checked. init fills the title and
 * buttons on creation, and runs again whenever a "main_shop" broadcast arrives. Checking a button
 * posts a count record through the shared count action and loads that menu's list. The intent
 * extras "levels", "detailId" and "finish" can choose the starting menu and open a detail screen
 * straight away.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ShopActivity_12 extends Activity {
    /**
     * Replaced by init with the shop's menus, so it may become null if the home result has none.
     */
    private ArrayList<HomeItem.MenuItem> items = new ArrayList<HomeItem.MenuItem>();
    @SuppressWarnings("unused")
	private static String TAG = "ShopActivity_12";
    private RadioGroup mRadioGroup;
    @SuppressWarnings("unused")
	private Context context = this;

    /**
     * Registered in onCreate only after the first init, so a later "main_shop" broadcast rebuilds
     * the title, buttons and list.
     */
    @SuppressWarnings("static-access")
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            if ("main_shop".equals(paramAnonymousIntent.getAction())) {
                ShopActivity_12.this.init();
            }
        }
    };
    
    /**
     * Does nothing when the home result is null, leaving the layout unfilled. With menus present,
     * it takes either the extras-driven path, which returns early, or the default path that shows
     * the first menu.
     */
    private void init() {
        HomeResult localHomeResult = WiseSiteApplication.getContext().getHomeResult();
        if (localHomeResult != null) {
            ((TextView) findViewById(R.id.ec_title)).setText(localHomeResult.getShop().getTitle());
            ((ImageButton) findViewById(R.id.ec_back)).setVisibility(View.GONE);
            findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    Intent localIntent = new Intent(ShopActivity_12.this.getApplicationContext(),
                            LoginActivity_12.class);
                    ShopActivity_12.this.startActivity(localIntent);
                }
            });
            this.items = localHomeResult.getShop().getMenus();
            if ((this.items != null) && (!this.items.isEmpty())) {
            	ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
            	int id = getIntent().getIntExtra("detailId", 0);
            	String finsh = getIntent().getStringExtra("finish");
            	// Example: levels [5], detailId 9, finish null builds the buttons, shows the list
            	// for menu 5, then opens the detail screen for 9.
            	if(levels != null && !levels.isEmpty()){
            		int type = levels.get(0);
            		if(finsh == null){
            			// Building the buttons auto-checks the first one, which loads its list.
            			// Calling updateListView(type) afterwards makes the requested menu's list
            			// replace it.
            			itemisClick(items);
            			this.updateListView(type);
            		}
            		if(id != 0){
	                 	Intent intent = new Intent(this,ShopDetailsActivity_12.class);
	                	intent.putExtra("intent.id", id);
	                	// With finish "aaa", this screen closes, but the detail screen is still
	                	// started just below.
	                	if(finsh != null && finsh.equals("aaa")){
	                		this.finish();
	                	}
	                	this.startActivity(intent);
                	}
            		// Skips the default first-menu setup below whenever levels is non-empty, even
            		// if no list was built.
            		return;
            	}
                itemisClick(items);
                this.updateListView(this.items.get(0).getId());
            }
        }
    }
    private void itemisClick(final ArrayList<HomeItem.MenuItem> items){
    	mRadioGroup = (RadioGroup) findViewById(R.id.more_pop_grid1);
    	// Clearing first keeps repeated init calls from stacking duplicate buttons.
    	mRadioGroup.removeAllViews();
    	for (int i = 0; i < items.size(); i++) {
			final HomeItem.MenuItem item = items.get(i);
			RadioButton radioButton = new RadioButton(this);
	         radioButton.setTextColor(Color.WHITE);
	         radioButton.setButtonDrawable(android.R.color.transparent);
	         radioButton.setBackgroundResource(R.drawable.fc_classify_radio_select);
	         radioButton.setText(item.getTitle());
	         radioButton.setPadding(10, 7, 10, 7);
	         
	         RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
	         lp.setMargins(10, 0, 10, 0);
	         // Acts only when a button becomes checked. The group unchecks the previous button,
	         // and that change is ignored.
	         radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						ShopActivity_12.this.uploadCount(item.getParentId(),item.getId(),item.getTitle());
						ShopActivity_12.this.updateListView(item.getId());
					}
				}
			});
	         mRadioGroup.addView(radioButton,lp);
  		}
    	// Checks the first button, which fires its listener and so uploads a count and loads its
    	// list. This needs items to be non-empty, which both callers check.
    	mRadioGroup.getChildAt(0).performClick();
    }

    /**
     * Each call builds a fresh adapter bound to the list view. If the layout has no list view, it
     * silently does nothing.
     */
    private void updateListView(int id) {
        ListView localListView = (ListView) findViewById(R.id.shop_list);
        if (localListView != null) {
            ShopListAdatper_12 localShopListAdatper = new ShopListAdatper_12(
                    ShopListAdatper_12.ITEM_TYPE.SHOP_TYPE, this);
            localShopListAdatper.setListView(localListView);
            localShopListAdatper.setTypeId(id);
            localShopListAdatper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows carry their ShopItem as the view tag. A click on a row without a tag is
					// ignored.
					ShopItem item = (ShopItem) v.getTag();
					if(item != null){
						Intent intent = new Intent(getApplicationContext(),ShopDetailsActivity_12.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
            localShopListAdatper.loadData();
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.fc_activity_shop_12);
        WiseSiteApplication.getContext().addActivity(this);
        init();
        IntentFilter localIntentFilter = new IntentFilter("main_shop");
        registerReceiver(this.mBroadcastReceiver, localIntentFilter);
    }

    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // that case is only logged.
        try{
        unregisterReceiver(this.mBroadcastReceiver);
        }catch(IllegalArgumentException e){
        	Log.e(TAG + "onDestroy()", "[IllegalArgumentException]" + e.getMessage());
        }
    }
    
    /**
     * One action instance is reused for every count upload. Its response is reduced to the integer
     * "flag" field, and parsing throws if that field is absent.
     */
    private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON	, "flowcount") {

		@Override
		public Integer parseJson(String jsonData) throws Exception {
			JSONObject json = new JSONObject(jsonData);
			return json.getInt("flag");
		}
	};
	 /**
	  * Fills the shared action with the menu's parent id, id and title, a phone type of 1, and
	  * empty address and area fields, then hands it to the protocol manager.
	  */
	 public void uploadCount(String parentId, int TitleId,
			String TitleName) {
			mCountAction.addJsonParam("ParentId", parentId);
			mCountAction.addJsonParam("TitleId", TitleId);
			mCountAction.addJsonParam("TitleName", TitleName);
			mCountAction.addJsonParam("PhoneType", 1);
			mCountAction.addJsonParam("IpAddress", "");
			mCountAction.addJsonParam("areaname", "");
			// The device's local time is sent as year-month-day and 24-hour hour:minute:second.
			SimpleDateFormat sdFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			mCountAction.addJsonParam("createdate", sdFormat.format(new Date()));
			ProtocolManager.getProtocolManager().submitAction(mCountAction);
		}

}
