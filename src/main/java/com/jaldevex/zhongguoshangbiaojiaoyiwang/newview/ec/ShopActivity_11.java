/*
 * Shows a shop screen: the title and a row of category radio buttons come from the home data the
 * application holds, and a list below shows the shops for the chosen category. Checking a button
 * reports the choice to the server through the shared `flowcount` action, then rebuilds the list
 * for that category. Intent extras `levels`, `detailId` and `finish` choose the first category and
 * can open a shop detail screen at once. A `main_shop` broadcast drops `detailId` and runs
 * `init()` again, so the screen is rebuilt without reopening the detail screen.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 商家界面
 */
public class ShopActivity_11 extends Activity {

	private RadioGroup mRadioGroup;
	private FlowLayout pop_grid;
	private ArrayList<HomeItem.MenuItem> items = new ArrayList<HomeItem.MenuItem>();
	private Context context = this;
	private static String TAG = "ShopActivity";
	/**
	 * Registered in onCreate only after the first `init()`, so it reacts only to later `main_shop`
	 * broadcasts.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("main_shop".equals(intent.getAction())) {
				// Removing the extra makes the next `init()` read `detailId` as 0, so the detail
				// screen is not started again.
				getIntent().removeExtra("detailId");
				init();
			}
		}
	};

	private void init() {

		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent Ni = new Intent(getApplicationContext(), LoginActivity_11.class);
				startActivity(Ni);
			}
		});
		// When there is no home data, only the two buttons are wired and the title and list stay
		// empty.
		HomeResult homeResult = WiseSiteApplication.getContext()
				.getHomeResult();
		if (homeResult == null)
			return;

		// 标题
		((TextView) findViewById(R.id.ec_title)).setText(homeResult.getShop()
				.getTitle());

		// 标签
		items = homeResult.getShop().getMenus();
		// With no menus there is nothing to select, so the extras are ignored.
		if (items == null || items.isEmpty())
			return;

		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra(
				"levels");
		int detailId = getIntent().getIntExtra("detailId", 0);
		String finish = getIntent().getStringExtra("finish");

		if (levels == null || levels.isEmpty()) {
			itemisClick(items);
			updateListView(items.get(0).getId());
		} else {
			// Only the first entry of `levels` is used, as the category id to show.
			final int titleId = levels.get(0);
			// When `finish` is set, the category buttons and list are not built, and the screen
			// serves only to open the detail page.
			if (finish == null) {
				itemisClick(items);
				updateListView(titleId);
			}
			

			if (detailId != 0) {
				Intent intent = new Intent(this, ShopDetailsActivity_11.class);
				intent.putExtra("intent.id", detailId);
				// With `finish` equal to "aaa" this activity finishes before the detail screen
				// starts, so leaving the detail screen does not return here.
				if(finish != null)
				if (finish.equals("aaa")) {
					finish();
				}
				startActivity(intent);
			}
		}
	}

	private void itemisClick(ArrayList<HomeItem.MenuItem> items) {

		mRadioGroup = (RadioGroup) findViewById(R.id.more_pop_grid1);
		// Clearing the group first keeps a repeated `init()` from adding a second set of buttons.
		mRadioGroup.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final HomeItem.MenuItem item = items.get(i);
			RadioButton radio = new RadioButton(this);

			radio.setTextColor(Color.WHITE);
			radio.setButtonDrawable(R.drawable.ic_lbs_item_bg);
			radio.setBackgroundResource(R.drawable.ic_lbs_radio_select);
			radio.setText(item.getTitle());
			radio.setPadding(10, 7, 10, 7);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 5, 10, 5);
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						uploadCount(item.getParentId(), item.getId(),
								item.getTitle());
						updateListView(item.getId());
					}
				}
			});

			mRadioGroup.addView(radio, params);
		}
		// Clicking the first button checks it, so its listener uploads a count and loads the list
		// for menu 0. The caller's own `updateListView` runs afterwards and decides which list is
		// shown: with `levels` [7] the list loads for menu 0, then for id 7.
		View view = mRadioGroup.getChildAt(0);
		view.performClick();

	}

	private void retrunBack() {
		Intent intent = new Intent(this,HomeActivty_11.class);   
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		// Only sets result code 1 with an empty bundle, which matters only if a caller started
		// this screen for a result.
		setResult(1, intent);
	}

	/* 刷新列表 */
	private void updateListView(int titleId) {
		// Each call builds a new adapter and binds it to the list, so the earlier adapter and its
		// data are replaced.
		final ListView listView = (ListView) findViewById(R.id.shop_list);
		if (listView != null) {
			InfoListAdatper_11 adpter = new InfoListAdatper_11(
					InfoListAdatper_11.ITEM_TYPE.SHOP_TYPE, this);
			adpter.setListView(listView);
			adpter.setTypeId(titleId);

			adpter.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The tag on the clicked view is expected to hold the row's `ShopItem`; a view
					// without a tag does nothing.
					ShopItem item = (ShopItem) v.getTag();
					if (item != null) {
						Intent intent = new Intent(getApplicationContext(),
								ShopDetailsActivity_11.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
			adpter.loadData();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_shop_11);
		WiseSiteApplication.getContext().addActivity(this);
		init();

		// 注册广播接收者
		IntentFilter filter = new IntentFilter("main_shop");
		// Matches the `"main_shop"` action checked in `mBroadcastReceiver`.
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// `unregisterReceiver` throws `IllegalArgumentException` when the receiver is not
			// registered, so that case is only logged.
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG + "onDestroy()", "[IllegalArgumentException]"
					+ e.getMessage());
		}
	}

	/********************* 数据提交 *********************/

	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String json) throws Exception {
			JSONObject count = new JSONObject(json);
			// `getInt` throws when "flag" is missing or not a number, so the exception leaves
			// `parseJson`.
			return count.getInt("flag");
		}
	};

	public void uploadCount(String parentId, int titleId, String titleName) {
		// Every call adds its params to the one shared `mCountAction` object before submitting it.
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", titleName);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");

		// The timestamp uses the device's default time zone, e.g. "2019-01-05 14:03:09" in that
		// layout.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createDate = formatter.format(new Date());
		mCountAction.addJsonParam("createdate", createDate);

		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
