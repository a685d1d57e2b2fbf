/*
 * Shows a horizontal category gallery above a list of info entries for the selected category,
 * built from the news menus of the application's cached home result. init reads those menus, drops
 * the first one of type 1, then uses the "levels", "detailId" and "finish" intent extras to pick
 * the starting category and, if asked, open a detail screen. Tapping a gallery item reports the
 * click through the "flowcount" action and reloads the list. A "main_info" broadcast reruns init
 * while the activity is alive.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class InfoActivity extends Activity {
	private NavGalleryAdapter adapter;
	private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	/**
	 * Rebuilds the screen when a "main_info" broadcast arrives; abortBroadcast only takes effect
	 * for ordered broadcasts, where it keeps lower-priority receivers from getting it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("main_info".equals(action)) {
				init();
			}
			abortBroadcast();
		}
	};
	private Gallery gallery;
	/**
	 * One action object is shared by every uploadCount call; it reads the reply's "flag" field as
	 * an integer.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String json) throws Exception {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getInt("flag");
		}
	};

	private void init() {
		HomeResult homeResult = WiseSiteApplication.getContext().getHomeResult();
		if (homeResult != null) {
			items = homeResult.getNews().getMenus();

			if ((items == null) || (items.isEmpty())) {
				return;
			}
			// Only the first menu of type 1 is removed, and the break is required because
			// continuing a for-each loop after removing from the list throws
			// ConcurrentModificationException.
			for (MenuItem item : items) {
				int type = item.getType();
				if (type == 1) {
					items.remove(item);
					break;
				}
			}
			if (items.isEmpty()) {
				return;
			}
			ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
			int infoId = getIntent().getIntExtra("detailId", 0);
			String isBlack = getIntent().getStringExtra("finish");

			// Without levels the first menu is selected and its id drives the list; otherwise the
			// first level is taken as a menu id and findIndexById turns it into a gallery
			// position.
			if ((levels == null) || levels.isEmpty()) {
				initGallery(items, 0);
				updateListView(items.get(0).getId());
			} else {
				int level = levels.get(0);
				int selectedPos = homeResult.getNews().findIndexById(level);

				// The gallery and list are built only when no "finish" extra is given.
				if (isBlack == null) {
					initGallery(items, selectedPos);
					updateListView(level);
				}
				if (infoId != 0) {
					Intent intent = new Intent(InfoActivity.this, ECInfoDetailsActivity.class);
					intent.putExtra("intent.id", infoId);
					// Example: levels [5], detailId 12, finish "aaa": no gallery is built, this
					// activity finishes, and the details screen opens with intent.id 12.
					if (isBlack != null && isBlack.equals("aaa")) {
						finish();
					}
					startActivity(intent);
				}
			}
		}
	}

	private void initGallery(final ArrayList<MenuItem> items, int selectedPos) {
		gallery = (Gallery) findViewById(R.id.nav_gallery);
		this.adapter = new NavGalleryAdapter(items, this);
		gallery.setAdapter(adapter);
		adapter.setSelectedPos(selectedPos);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same items list that backs the adapter, so both stay in
				// step.
				uploadCount(items.get(position).getParentId(), items.get(position).getId(), items.get(position).getTitle());
				updateListView(items.get(position).getId());
				adapter.setSelectedPos(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void updateListView(int typeId) {
		ListView infoContainer = (ListView) findViewById(R.id.info_list);
		if (infoContainer != null) {
			// Each call builds a new adapter for the given type id; rows carry their InfoItem as
			// the view tag, which the click handler reads.
			ECInfoListAdatper adapter = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.INFO_TYPE, InfoActivity.this);
			adapter.setListView(infoContainer);
			adapter.setTypeId(typeId);
			adapter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InfoItem infoItem = (InfoItem) v.getTag();
					if (infoItem != null) {
						Intent intent = new Intent(getApplicationContext(), ECInfoDetailsActivity.class);
						intent.putExtra("info.entry", infoItem);
						startActivity(intent);
					}
				}
			});
			adapter.loadData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_main_info);
		// init runs before the receiver is registered, so a broadcast cannot rebuild the screen
		// before the layout is set.
		init();

		IntentFilter intentFilter = new IntentFilter("main_info");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Each call sets its parameters on the shared action before submitting it; PhoneType is fixed
	 * at 1, IP and area are sent empty, and createdate is local time as year-month-day and 24-hour
	 * time.
	 */
	public void uploadCount(String id, int selectedID, String name) {
		mCountAction.addJsonParam("ParentId", id);
		mCountAction.addJsonParam("TitleId", selectedID);
		mCountAction.addJsonParam("TitleName", name);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		mCountAction.addJsonParam("createdate", sDateFormat.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
