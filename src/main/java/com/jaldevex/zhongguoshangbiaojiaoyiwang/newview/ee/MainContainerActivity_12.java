/*
 * Hosts six tab screens inside one activity group and keeps a bottom tab bar in sync with them.
 * Home data comes from the application-wide cache, or is fetched over the protocol layer with a
 * file-cache fallback. Once it arrives, initIndexer labels the tabs and embeds the selected tab's
 * activity window in a frame. Tab changes come either from clicks on the bar or from broadcasts
 * carrying extra data for the target screen. Both paths go through selectTab, which recolours the
 * old and new tab, starts the screen and records the selected id; the back key is intercepted to
 * ask before exiting.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

/**
 * 主页主窗口
 */
public class MainContainerActivity_12 extends ActivityGroup {
	/**
	 * Home data taken from the application; it stays null until a load has succeeded.
	 */
	private HomeResult home;
	/**
	 * Id of the tab now shown. selectTab reads it to recolour the previous tab before overwriting
	 * it, so it always names the last tab displayed.
	 */
	private int mSelectedTabId = R.id.tab_home;
	/**
	 * Assigned only in initIndexer. The broadcast receiver checks it for null, so broadcasts that
	 * arrive before the layout exists are ignored.
	 */
	private FrameLayout mContainer;
	/**
	 * Exit dialog, built lazily on the first back press and reused afterwards.
	 */
	private Dialog mDialog;
	public static UpdateItem item;
	private LinearLayout tab_buttom_ll;
	/**
	 * Parsed from the application's demo string in initIndexer; a non-numeric string makes
	 * parseInt throw there.
	 */
	private int demo;

	/**
	 * Runs from onCreate when home data is already cached, or from the load callback. Each call
	 * sets the content view again, so every view and listener is recreated.
	 */
	private void initIndexer() {
		setContentView(R.layout.fc_activity_main_index);
		tab_buttom_ll=(LinearLayout) findViewById(R.id.tab_buttom_ll);
		Util.tab_measureSize(this, tab_buttom_ll);
		home =WiseSiteApplication.getContext().getHomeResult();
		if(home!= null){
			loadTab(home);
		}
		demo=Integer.parseInt(WiseSiteApplication.getContext().getDemo());
		// Must be looked up before the selectTab call below, because showTabContent adds the tab's
		// window to this frame.
		mContainer = (FrameLayout) findViewById(R.id.container);

		// Init Tab Listener
		View.OnClickListener tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(v.getId());
			}
		};
		findViewById(R.id.tab_home).setOnClickListener(tabClickListener);
		findViewById(R.id.tab_catalog).setOnClickListener(tabClickListener);
		findViewById(R.id.tab_lbs).setOnClickListener(tabClickListener);
		findViewById(R.id.tab_shop).setOnClickListener(tabClickListener);
		findViewById(R.id.tab_info).setOnClickListener(tabClickListener);
		findViewById(R.id.tab_more).setOnClickListener(tabClickListener);
		// Select the current tab.
		selectTab(mSelectedTabId);
	}
	//获取首页数据
	private void loadHomeResult() {
		// Requests the home data. On success it caches the result under "HomeAction" in FileCache
		// and in the application, then builds the screen.
		HomeAction homeAction = new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"gettype");
		homeAction
				.setActionListener(new SoapAction.ActionListener<HomeResult>() {

					@Override
					public void onError(int error) {
						// 网络失败时使用缓存数据
						HomeResult result = (HomeResult) FileCache
								.getInstance().get("HomeAction");
						if (result != null) {
							onSucceed(result);
						}
					}

					@Override
					public void onSucceed(HomeResult result) {
						// 缓存首页数据
						FileCache.getInstance().put("HomeAction", result, true);
						// 全局缓存
						WiseSiteApplication.getContext().setHomeResult(result);
						// 刷新界面
						initIndexer();
					}

				});
		ProtocolManager.getProtocolManager().submitAction(homeAction);
	}
	//加载首页导航图标
	private void loadTab(HomeResult mHomeResult){
		// Each tab's text gets the matching section's title, and its tag gets that section's id.
		// Every section getter must return non-null, or this throws.
		if(mHomeResult!=null){
			((TextView) findViewById(R.id.tab_home_text)).setText(mHomeResult.getPage().getTitle());
			((TextView) findViewById(R.id.tab_home_text)).setTag(mHomeResult.getPage().getId());
			((TextView) findViewById(R.id.tab_catalog_text)).setText(mHomeResult.getSupplyDemand().getTitle());
			((TextView) findViewById(R.id.tab_catalog_text)).setTag(mHomeResult.getSupplyDemand().getId());
			((TextView) findViewById(R.id.tab_lbs_text)).setText(mHomeResult.getLbs().getTitle());
			((TextView) findViewById(R.id.tab_lbs_text)).setTag(mHomeResult.getLbs().getId());
			((TextView) findViewById(R.id.tab_shop_text)).setText(mHomeResult.getShop().getTitle());
			((TextView) findViewById(R.id.tab_shop_text)).setTag(mHomeResult.getShop().getId());
			((TextView) findViewById(R.id.tab_info_text)).setText(mHomeResult.getNews().getTitle());
			((TextView) findViewById(R.id.tab_info_text)).setTag(mHomeResult.getNews().getId());
			((TextView) findViewById(R.id.tab_more_text)).setText(mHomeResult.getMore().getTitle());
			((TextView) findViewById(R.id.tab_more_text)).setTag(mHomeResult.getMore().getId());
		}
	}
	/**
	 * Paints the tab yellow when flag is true (the tab being left) and black when false (the tab
	 * being entered). It returns the intent for that tab's activity. For example, (tab_lbs, false)
	 * gives a black background and an intent for LbsActivity_12. An id outside the six cases
	 * returns null, and showTabContent then does nothing.
	 */
	private Intent setDrawableById(int id, boolean flag) {
		LinearLayout tab = (LinearLayout) findViewById(id);
		Resources r = getResources();
		int yellow = r.getColor(R.color.title_color);
		int black = r.getColor(R.color.black);
		Intent intent = null;
		switch (id) {
		case R.id.tab_home:
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if (flag) {
				tab.setBackgroundColor(yellow);
			} else {
				tab.setBackgroundColor(black);
			}
			intent = new Intent(this, HomeActivity_12.class);
			break;
		case R.id.tab_catalog:
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if (flag) {
				tab.setBackgroundColor(yellow);
			} else {
				tab.setBackgroundColor(black);
			}
			intent = new Intent(this, CatalogActivity_12.class);
			break;
		case R.id.tab_lbs:
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if (flag) {
				tab.setBackgroundColor(yellow);
			} else {
				tab.setBackgroundColor(black);
			}
			intent = new Intent(this, LbsActivity_12.class);
			break;
		case R.id.tab_shop:
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if (flag) {
				tab.setBackgroundColor(yellow);
			} else {
				tab.setBackgroundColor(black);
			}
			intent = new Intent(this, ShopActivity_12.class);
			break;
		case R.id.tab_info:
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if (flag) {
				tab.setBackgroundColor(yellow);
			} else {
				tab.setBackgroundColor(black);
			}
			intent =new Intent(this, InfoActivity_12.class);
			break;
		case R.id.tab_more:
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if (flag) {
				tab.setBackgroundColor(yellow);
			} else {
				tab.setBackgroundColor(black);
			}
			intent = new Intent(this, MoreActivity_12.class);
			break;
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached home data lets the screen build at once; otherwise the layout waits for
		// loadHomeResult's callback.
		home=WiseSiteApplication.getContext().getHomeResult();
		if(home!=null){
			initIndexer();
		} else {
			loadHomeResult();
		}
		// Any registration failure is logged and swallowed, which is why onDestroy also guards its
		// unregister call.
		try {
			// 注册广播接收器
			IntentFilter filter = new IntentFilter("sw.login");
			filter.addAction("main_catalog");
			filter.addAction("main_info");
			filter.addAction("main_lbs");
			filter.addAction("main_shop");
			filter.addAction("main_more");
			registerReceiver(mBroadcastReceiver, filter);
		} catch (Exception ex) {
			Log.e("container", ex.toString());
		}
	}

	/**
	 * Only changes the stored id when the launch intent has "switchhome" set; a later selectTab or
	 * initIndexer is what actually shows the home tab.
	 */
	private void switchHomePage() {
		Intent i = this.getIntent();
		boolean flag = i.getBooleanExtra("switchhome", false);
		if (flag) {
			mSelectedTabId = R.id.tab_home;
		}
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context intentContext, Intent intent) {
			String action = intent.getAction();
			if (mContainer == null) {
				return;
			}

			// Broadcast navigation reuses the received intent: setClass retargets it at the tab's
			// activity, so its extras reach that screen.
			findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
			if ("main_catalog".equals(action)) {//供求
				// Levels and detailId (default 0) are stored in the shared singleton before
				// switching. The intent-taking selectTab does not clear levels, so the catalog
				// screen sees them.
				ProductMappingObject mApp = ProductMappingObject.getInstance();
				ArrayList<Integer> levels = intent.getIntegerArrayListExtra("levels");
				mApp.setLevels(levels);
				int detailId = intent.getIntExtra("detailId", 0);
				mApp.setDetailID(detailId);
				intent.setClass(MainContainerActivity_12.this,CatalogActivity_12.class);
				selectTab(R.id.tab_catalog, intent);
			} else if ("main_info".equals(action)) {//资讯
				intent.setClass(MainContainerActivity_12.this, InfoActivity_12.class);
				selectTab(R.id.tab_info, intent);
			} else if ("main_lbs".equals(action)) { // LBS
				// Only levels are passed for LBS; the info, shop and more tabs switch without
				// touching any singleton.
				LBSmappingObject mApp = LBSmappingObject.getInstance();
				ArrayList<Integer> levels = intent.getIntegerArrayListExtra("levels");
				mApp.setLevels(levels);
	
				intent.setClass(MainContainerActivity_12.this, LbsActivity_12.class);
				selectTab(R.id.tab_lbs, intent);
			} else if ("main_shop".equals(action)) { // shop
				
				intent.setClass(MainContainerActivity_12.this,ShopActivity_12.class);
				selectTab(R.id.tab_shop, intent);
			} else if ("main_more".equals(action)) { // more
				intent.setClass(MainContainerActivity_12.this,MoreActivity_12.class);
				selectTab(R.id.tab_more, intent);
			} 
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Guards the case where registration in onCreate failed.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Used by tab clicks. It clears levels on all four mapping singletons so each screen opens at
	 * its top level. It then recolours the tabs and starts the screen, and it overwrites
	 * mSelectedTabId only after the previous id has been repainted.
	 */
	public void selectTab(int tabId) {
		LBSmappingObject mApp = LBSmappingObject.getInstance();
		mApp.setLevels(null);
		ShopMappingObject mApp1 =ShopMappingObject.getInstance();
		mApp1.setLevels(null);
		NewsMappingObject mApp2 =NewsMappingObject.getInstance();
		mApp2.setLevels(null);
		ProductMappingObject mApp3 =ProductMappingObject.getInstance();
		mApp3.setLevels(null);
		
		setDrawableById(mSelectedTabId, true);
		Intent intent = setDrawableById(tabId, false);
		showTabContent(String.valueOf(tabId), intent);
		mSelectedTabId = tabId;
	}

	/**
	 * Used by broadcasts. It keeps the levels set by the receiver and starts the caller's intent,
	 * ignoring the intent setDrawableById builds.
	 */
	public void selectTab(int tabId, Intent intent) {
		setDrawableById(mSelectedTabId, true);
		setDrawableById(tabId, false);
		showTabContent(String.valueOf(tabId), intent);
		mSelectedTabId = tabId;
	}

	/**
	 * The tab id's decimal string serves as the key for the embedded activity in the local
	 * activity manager. The frame is emptied and the returned window's decor view is added. A
	 * failure is logged and leaves the current content in place.
	 */
	private void showTabContent(String tabSpec, Intent intent) {
		if (intent != null) {
			try {
				final Window w = getLocalActivityManager().startActivity(
						tabSpec, intent);
				mContainer.removeAllViews();
				mContainer.addView(w.getDecorView());
			} catch (Exception ex) {
				Log.w("MainIndexActivity_11", null, ex);
			}
		}
	}

	/**
	 * 对话框
	 * 
	 * @param becanceled
	 *            是否可以取消
	 * @param title
	 *            标题
	 * @param message
	 *            信息文本
	 * @param view
	 *            内容部分的视图
	 * @param negativeBtn
	 *            否定按钮文本
	 * @param negativeListener
	 *            否定按钮事件处理
	 * @param positiveBtn
	 *            肯定按钮文本
	 * @param positiveListener
	 *            肯定按钮事件处理
	 * @return 对话框
	 */
	public Dialog showDialog(boolean becanceled, String title, String message,
			View view, String negativeBtn,
			DialogInterface.OnClickListener negativeListener, String positiveBtn,
			DialogInterface.OnClickListener positiveListener) {
		// Builds the dialog without showing it; each null argument simply leaves that part out.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (negativeBtn != null) {
			builder.setNegativeButton(negativeBtn, negativeListener);
		}
		if (positiveBtn != null) {
			builder.setPositiveButton(positiveBtn, positiveListener);
		}
		if (view != null) {
			builder.setView(view);
		}
		return builder.create();
	}

	/** 按返回键时弹出退出确认对话框。 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Matches the back key on both down and up events and consumes them. The activity group
		// therefore never finishes on back; it only shows the dialog if it is not already visible.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mDialog == null) {
				mDialog = showDialog(true, getString(R.string.shortcut_notify),
						getString(R.string.exit_review), null,
						getString(R.string.cancel),
						null,
						getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Lets the application close its own state first, then ends the
								// process with status 0.
								WiseSiteApplication.getContext().exit();
								Runtime.getRuntime().exit(0);
							}
						});
			}

			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
