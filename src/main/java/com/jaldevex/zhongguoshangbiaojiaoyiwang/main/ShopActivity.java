/*
 * Shows a shop list whose category comes from a horizontal index bar built from tab item 4 of the
 * application's ModelResult. Selecting a bar entry reports it through uploadCount, turns the
 * previously selected view white, marks the new one, and reloads headlineShop from its first page
 * with the entry's id as its type. onCreate also runs a first load and sends taps on the search
 * input to SearchActivity preset to type 1. Rows open ShopsDetailsActivity with the tapped
 * ShopItem.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.IndexerBarAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.InfoListAdatper;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndexerBarEntry;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TabItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexBarItemView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexerBarGallery;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShopActivity extends Activity implements View.OnClickListener {
	private IndexerBarGallery indexerBar;
	private TabItem tab;
	private IndexerBarAdapter mGalleryAdapter;
	private InfoListAdatper headlineShop;
	private ListView mListView;

	/**
	 * tab is assigned before the early return, so onCreate can still check it; when tab 4 has no
	 * entries, indexerBar and mGalleryAdapter stay null and no listener is set.
	 */
	private void initGallery(ModelResult result) {
		tab = result.getTabItem(4);
		if (tab.indexBarList == null || tab.indexBarList.size() == 0) {
			return;
		}
		indexerBar = (IndexerBarGallery) findViewById(R.id.index_gallery);
		indexerBar.setTabId(tab.id);
		mGalleryAdapter = new IndexerBarAdapter(this);
		mGalleryAdapter.setList(tab.indexBarList);
		indexerBar.setAdapter(mGalleryAdapter);

		indexerBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reports the entry's type, id and text; type and text become strings by
				// concatenating them with an empty string.
				ShopActivity.this.uploadCount(tab.indexBarList.get(position).type + "",
						tab.indexBarList.get(position).id, tab.indexBarList.get(position).text + "");
				// Emptied first so rows from the previous category do not remain next to the new
				// ones.
				headlineShop.removeAll();
				// getSelected gives the view marked before, which is reset to white before
				// setSelector marks the view just picked.
				IndexBarItemView indexBar = indexerBar.getSelected();
				if (indexBar != null) {
					indexBar.setTextColor(Color.WHITE);
				}
				indexerBar.setSelector(view);
				IndexerBarEntry entry = (IndexerBarEntry) view.getTag();
				headlineShop.setType(entry.id);
				headlineShop.moveToFristPage();
				headlineShop.loadData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_input:
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			// Type 1 is the shop branch in SearchActivity's loadData.
			intent.putExtra("intent.search.type", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_shop);
		WiseSiteApplication.getContext().addActivity(this);

		findViewById(R.id.search_input).setOnClickListener(this);
		initGallery(WiseSiteApplication.getContext().getModelResult());
		headlineShop = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_TYPE, this);
		mListView = (ListView) findViewById(R.id.list);
		headlineShop.setListView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose tag is null do nothing.
				ShopItem entry = (ShopItem) view.getTag();
				if (entry != null) {
					Intent intent = new Intent(ShopActivity.this.getApplicationContext(), ShopsDetailsActivity.class);
					intent.putExtra("info.entry", entry);
					startActivity(intent);
				}
			}
		});
		// This first load runs only when tab 4 has entries, while the id comes from the first
		// entry of tab 3, or 0 when tab 3's list is empty.
		if (tab.indexBarList != null && !tab.indexBarList.isEmpty()) {
			int id = 0;
			if (WiseSiteApplication.getContext().getModelResult().getTabItem(3).indexBarList
					.size() != 0)
				id = WiseSiteApplication.getContext().getModelResult().getTabItem(3).indexBarList
						.get(0).id;
			headlineShop.setType(id);
			headlineShop.moveToFristPage();
			headlineShop.loadData();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	private boolean isFrist = true;

	/**
	 * Fills the single shared mCountAction with the selection, phone type 1, empty address and
	 * area fields, and the local time in yyyy-MM-dd HH:mm:ss form, then submits it. The same
	 * action object serves every selection.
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
	 * Parses the reply as a JSON object and returns its flag field; getInt throws when flag is
	 * missing or not a number, and parseJson passes that on.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String json) throws Exception {
			JSONObject obj = new JSONObject(json);
			return obj.getInt("flag");
		}
	};
}
