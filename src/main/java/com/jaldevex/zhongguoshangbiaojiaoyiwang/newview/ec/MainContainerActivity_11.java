/*
 * Hosts the app's bottom tab bar as an ActivityGroup and shows each tab's activity inside the
 * container FrameLayout. Startup needs a HomeResult. If the application already holds one, the
 * tabs are built at once; otherwise a "gettype" HomeAction fetches it, the result is cached in
 * FileCache and the application, and then the tabs are built. Tab titles come from the HomeResult,
 * and intent extras can choose the first tab. selectTab recolours the old and new tab frames and
 * swaps the embedded activity, with mSelectedTabId tracking the current tab.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.LBSmappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.NewsMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ShopMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.HomeAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;

public class MainContainerActivity_11 extends ActivityGroup {
	/**
	 * Id of the highlighted tab view; it is 0 before any selection, which setDrawableById treats
	 * as no tab.
	 */
	private int mSelectedTabId = 0;
	String main_catalog;
	String main_info;
	String main_lbs;
	String main_shop;
	String main_more;

	private FrameLayout mContainer;

	private HomeResult home;

	public static UpdateItem item;

	private void initIndexer() {

		// Must run before selectTab, because it sets the layout and the mContainer that
		// showTabContent writes into.
		setContentView(R.layout.activity_main_index4);
		home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null) {
			loadTab(home);
		}

		mContainer = (FrameLayout) findViewById(R.id.container);

		// One listener serves all five tabs and passes the clicked view's id to selectTab.
		View.OnClickListener onClick = new View.OnClickListener() {

			public void onClick(View v) {
				selectTab(v.getId());
			}
		};

		findViewById(R.id.tab_catalog).setOnClickListener(onClick);
		findViewById(R.id.tab_lbs).setOnClickListener(onClick);
		findViewById(R.id.tab_shop).setOnClickListener(onClick);
		findViewById(R.id.tab_info).setOnClickListener(onClick);
		findViewById(R.id.tab_more).setOnClickListener(onClick);
	}

	private void loadHomeResult() {
		HomeAction action = new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype");
		action.setActionListener(new SoapAction.ActionListener<HomeResult>() {
			public void onError(int errorCode) {
				// On failure the last cached HomeResult is reused through onSucceed; with no
				// cache, no layout is set and no tab is selected.
				HomeResult home = (HomeResult) FileCache.getInstance().get(
						HomeAction.class.getSimpleName());
				if (home != null) {
					onSucceed(home);
				}
			}

			public void onSucceed(HomeResult result) {
				FileCache.getInstance().put(
						HomeAction.class.getSimpleName(), result, true);
				WiseSiteApplication.getContext().setHomeResult(result);
				initIndexer();
				selectTaBtn();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/**
	 * the function :load the tab titles and ids from the home result
	 * 
	 */
	private void loadTab(HomeResult home) {
		// Each tab label gets its section title as text and the section id as its tag.
		if (home != null) {
			((TextView) findViewById(R.id.tab_catalog_text)).setText(home.getSupplyDemand()
					.getTitle());
			((TextView) findViewById(R.id.tab_catalog_text)).setTag(home.getSupplyDemand()
					.getId());
			((TextView) findViewById(R.id.tab_lbs_text)).setText(home.getLbs()
					.getTitle());
			((TextView) findViewById(R.id.tab_lbs_text)).setTag(home.getLbs().getId());
			((TextView) findViewById(R.id.tab_shop_text)).setText(home.getShop()
					.getTitle());
			((TextView) findViewById(R.id.tab_shop_text)).setTag(home.getShop()
					.getId());
			((TextView) findViewById(R.id.tab_info_text)).setText(home.getNews()
					.getTitle());
			((TextView) findViewById(R.id.tab_info_text)).setTag(home.getNews()
					.getId());
			((TextView) findViewById(R.id.tab_more_text)).setText(home.getMore()
					.getTitle());
			((TextView) findViewById(R.id.tab_more_text)).setTag(home.getMore()
					.getId());
		}
	}

	private void selectTaBtn() {
		main_catalog = getIntent().getStringExtra("main_catalog");
		main_info = getIntent().getStringExtra("main_info");
		main_lbs = getIntent().getStringExtra("main_lbs");
		main_shop = getIntent().getStringExtra("main_shop");
		main_more = getIntent().getStringExtra("main_more");
	
		// Checked in this order, and only the first match is selected: with both main_info and
		// main_shop extras set to their own names, the info tab wins; with no match, no tab opens.
		if ("main_catalog".equals(main_catalog)) {
			selectTab(R.id.tab_catalog);
		} else if ("main_info".equals(main_info)) {
			selectTab(R.id.tab_info);
		} else if ("main_lbs".equals(main_lbs)) {
			selectTab(R.id.tab_lbs);
		} else if ("main_shop".equals(main_shop)) {
			selectTab(R.id.tab_shop);
		} else if ("main_more".equals(main_more)) {
			selectTab(R.id.tab_more);
		}

	}

	/**
	 * Gives the tab frame its normal or selected background and returns an Intent for that tab's
	 * activity; the more tab uses drawables instead of colours. An id outside the five tabs, such
	 * as the initial 0, matches no case, touches no view and returns null.
	 */
	private Intent setDrawableById(int id, boolean isNormal) {
		FrameLayout fl = (FrameLayout) findViewById(id);
		int bottom_bg = getResources().getColor(R.color.bottom_bg);
		int bottom_bg_select = getResources().getColor(R.color.bottom_bg_select);
		Intent intent = null;
		switch (id) {
		case R.id.tab_catalog:
			if (isNormal) {
				fl.setBackgroundColor(bottom_bg);
			} else {
				fl.setBackgroundColor(bottom_bg_select);
			}

			intent = new Intent(this, CatalogActivity4.class);
			break;
		case R.id.tab_lbs:
			if (isNormal) {
				fl.setBackgroundColor(bottom_bg);
			} else {
				fl.setBackgroundColor(bottom_bg_select);
			}

			intent = new Intent(this, LbsActivity4.class);
			break;
		case R.id.tab_shop:
			if (isNormal) {
				fl.setBackgroundColor(bottom_bg);
			} else {
				fl.setBackgroundColor(bottom_bg_select);
			}

			intent = new Intent(this, ShopActivity_11.class);
			break;
		case R.id.tab_info:
			if (isNormal) {
				fl.setBackgroundColor(bottom_bg);
			} else {
				fl.setBackgroundColor(bottom_bg_select);
			}
			intent = new Intent(this, InfoActivity4.class);
			break;
		case R.id.tab_more:
			if (isNormal) {
				fl.setBackgroundDrawable(getResources().getDrawable( R.drawable.tab_more_bg));
			} else {
				fl.setBackgroundDrawable(getResources().getDrawable( R.drawable.tab_more_bg_pressed));
			}
			intent = new Intent(this, MoreActivity4.class);
			break;
		default:
			break;
		}

		return intent;
	}

	private void showTabContent(String id, Intent intent) {
		if (null != intent) {
			try {
				// The tab id string keys the embedded activity in the LocalActivityManager, and
				// its window's decor view then replaces whatever the container held.
				Window window = getLocalActivityManager().startActivity(id,
						intent);
				mContainer.removeAllViews();
				mContainer.addView(window.getDecorView());
			} catch (Exception e) {
				// Failures while starting a tab are only logged, and the container is left
				// unchanged if startActivity threw.
				Log.w("MainIndexActivity_11", null, e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a HomeResult already held by the application, the tabs are built synchronously;
		// otherwise the build waits for the listener set in loadHomeResult.
		home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null) {
			initIndexer();
			selectTaBtn();
		} else {
			loadHomeResult();
		}
	}

	public void selectTab(int id) {
		// clear the mapping data
		LBSmappingObject.getInstance().setLevels(null);
		ShopMappingObject.getInstance().setLevels(null);
		NewsMappingObject.getInstance().setLevels(null);
		ProductMappingObject.getInstance().setLevels(null);
		/**
		 * first : set the default normal background
		 */
		setDrawableById(mSelectedTabId, true);
		/**
		 * then : set the pressed background
		 */
		showTabContent(id + "", setDrawableById(id, false));
		// Updated last so that the reset above used the previously selected id.
		mSelectedTabId = id;
	}

	/**
	 * Performs the same switch with a caller-supplied Intent; the Intent returned by
	 * setDrawableById is discarded, and the mapping data is not cleared.
	 */
	public void selectTab(int id, Intent intent) {
		setDrawableById(mSelectedTabId, true);
		setDrawableById(id, false);
		showTabContent(id + "", intent);
		mSelectedTabId = id;
	}

}
