/*
 * Shows a list of recommended products in an Activity, plus a popup holding a nested, expandable
 * category menu that can swap that list for one category's listings. onCreate runs initView,
 * initEvent, showProgress, getProductInfo and showPopupWindow in that order. The product request's
 * result, or its cached copy on error, goes through parseProductInfo into productList, and then
 * through productHandler into the list adapter. showPopupWindow inflates the menu and calls
 * initPop, which may pre-expand a menu path and load one category. Later clicks in
 * CatalogExListAdapter2 call updateListView, which replaces the list adapter with a paged
 * CatalogItemUpdateAdapter_12.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.RecommendProductAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CatalogActivity_12 extends Activity{
	/**
	 * Message code that productHandler maps to showing the parsed product list.
	 */
	private final int SHOWIMG = 100;
	private static String TAG = "CatalogActivity_122";
	ImageButton ec_back;
	ImageButton ec_person;
	protected HeadlineScrollView headlineScroll;

	private ExpandableListView exls;
	private CatalogViewAdapter adapter;
	private CatalogExListAdapter cexadapter;
	private ListView ic_product_listview;
	private ArrayList<BussnissItem> productList;
	private ProgressDialog mProgressDialog;
	TextView ec_title;

	private HomeResult home;
	private ArrayList<HomeItem.MenuItem> menus;
	private int level3Id;// 菜单最后一层的Id标题名
	private String level3Name;
	private ArrayList<Integer> levels;// 菜单各层的ID列表
	private int detailId;// 明细的联系方式ID
	
	private ArrayList<HomeItem.MenuItem> level2Menus,level3Menus;
	
	private CatalogItemUpdateAdapter_12 mSaleAdapter;


	private PopupWindow popupWindow;

	/**
	 * Requests 20 items with type 0, stype 0 and ifcommend 1. On success the JSON is parsed and
	 * then cached under "commendproducts". On error the cached string is parsed instead, and
	 * parseProductInfo ignores a null value.
	 */
	private void getProductInfo() {
		RecommendProductAction mAction = new RecommendProductAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"gqlist");
		mAction.addJsonParam("type", 0);
		mAction.addJsonParam("stype", 0);
		mAction.addJsonParam("ifcommend", 1);
		mAction.addJsonParam("size",20);
		mAction.setActionListener(new SoapAction.ActionListener<String>() {

			@Override
			public void onSucceed(String result) {
				parseProductInfo(result);
				// The cache is written only after a successful response, so the error path replays
				// the last good payload.
				FileCache.getInstance().put("commendproducts", result,true);
			}

			@Override
			public void onError(int errorCode) {
				String result = (String) FileCache.getInstance().get(
						"commendproducts");
				parseProductInfo(result);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(mAction);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		WiseSiteApplication.getContext().addActivity(this);
		setContentView(R.layout.fc_activity_catalog_12);
		
		initView();
		initEvent();
		// The dialog must exist before any result arrives, because showShopImgview2 calls
		// isShowing on it without a null check.
		showProgress();
		getProductInfo();
		// Runs after initView because initPop may call updateListView, which uses ec_title and
		// ic_product_listview.
		showPopupWindow();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// If the home result is null, no views are bound and menus stays null, so later steps that
		// touch them depend on it being present.
		home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null) {
			ic_product_listview = (ListView) findViewById(R.id.ic_product_listview);// listView
			
			ec_title = (TextView) findViewById(R.id.ec_title);
			ec_title.setText(home.getSupplyDemand().getTitle());
			
			ec_back = (ImageButton) findViewById(R.id.ec_back);
			ec_back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fc_classify_img));
			ec_person = (ImageButton) findViewById(R.id.ec_person);
			ec_person.setBackgroundResource(R.drawable.fc_search);
			menus = home.getSupplyDemand().getMenus();
			if (menus == null || menus.isEmpty()) {
			return; 
			} 
		}
	}

	/**
	 * 注册监听
	 */
	private void initEvent() {
		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SearchActivity_12.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化分类列表,展开第一个有子菜单的分组
	 */
	private void initExList() {
		// Expands only the first group whose sub-menu is non-empty, for example group 1 when the
		// sub sizes are [0, 3, 2]. Before any expansion the flat item count equals the group
		// count, so i indexes menus directly.
		cexadapter = new CatalogExListAdapter(menus, this);
		exls.setAdapter(cexadapter);

		int n = exls.getCount();
		for (int i = 0; i < n; i++) {
			if (menus.get(i).getSub().size() != 0) {
				exls.expandGroup(i);
				break;
			}
		}
		// Removes the default expand arrow; group rows draw their own image.
		exls.setGroupIndicator(null);
	}

	/**
	 * 根据从首页传来的Id,确定菜单的层级及所展示的内容
	 */
	private void initPop() {
		// levels holds ids from the top menu down, for example [5, 12, 40]. detailId is non-zero
		// when a detail screen should open as well.
		levels = ProductMappingObject.getInstance().getLevels();
		detailId = ProductMappingObject.getInstance().getDetailID();
		if (levels == null || levels.isEmpty()) {
			initExList();
		} else {
			initExList();
			// findIndexById yields -1 when the id is absent. In that case nothing is expanded and
			// the deeper levels are skipped.
			int index = home.getSupplyDemand().findIndexById(levels.get(0));
			if (index != -1) {
				exls.expandGroup(index);
				// Marks the group so the adapter's getGroupView opens Level1Detail for it, if that
				// group has no sub-menu.
				cexadapter.setPos(index);
			}
			if (index != -1 && levels.size() >= 2) {
				int subIndex = menus.get(index).findIndexById(levels.get(1));
				if (subIndex != -1) {
					level2Menus = menus.get(index).getSub();
					if (levels.size() >= 3) {
						 // For [5, 12, 40], level3Menus holds the children of item 12, and
						 // level3Name becomes the title of item 40, or null if 40 is not among
						 // them.
						 level3Menus = level2Menus.get(subIndex).getSub();  
						 int subIndex2 =level2Menus.get(subIndex).findIndexById(levels.get(2));
						 level3Id = levels.get(2);
						 level3Name = subIndex2 != -1 ? level3Menus.get(subIndex2).getTitle() : null;
						 if (detailId!=0){
							Intent intent=new Intent(CatalogActivity_12.this,SupplyDetailsActivity_12.class);
							// stype is the deepest id in levels, which is 40 in the example.
							intent.putExtra("stype", levels.get(levels.size()-1));
			 				intent.putExtra("intent.id", detailId);
			 				startActivity(intent);
						 }
						 // The list is reloaded only when the third-level id is non-zero and was
						 // found in the menu.
						 if(level3Id!=0 && subIndex2 != -1){
							 updateListView(level3Id,level3Name);
						 }
					}

				}

			}
		}
	}

	/**
	 * 解析商品数据
	 * 
	 * @param result
	 */
	private void parseProductInfo(String result) {
		// A null payload, such as a missing cache entry on the error path, leaves the list
		// untouched and the dialog open until its timeout.
		if(result == null){
			return;
		}
		try {
			JSONArray array = new JSONArray(result);
			// A fresh list is built on each call. If an element fails to parse, the exception
			// skips the message, and the dialog closes only on its timeout.
			productList = new ArrayList<BussnissItem>();
			productList.clear();
			for (int i = 0; i < array.length(); i++) {
				BussnissItem mItem = new BussnissItem(array.getJSONObject(i));
				productList.add(mItem);

			}
			// Hands off to productHandler rather than touching views directly in the callback.
			productHandler.sendEmptyMessage(SHOWIMG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示popupwindow
	 */
	private void showPopupWindow() {

		// The listener is registered before popupWindow is assigned, but it can only fire after
		// this method has finished creating the popup.
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});

		// 加载popupWindow的布局

		View contentView = LayoutInflater.from(CatalogActivity_12.this)
				.inflate(R.layout.fc_activity_classify, null);
		exls = (ExpandableListView) contentView
				.findViewById(R.id.fc_catalog_exls);
		
		// Runs before the popup is constructed, so any updateListView call made from here sees
		// popupWindow as null.
		initPop();
		// Focusable and outside-touchable, so a touch outside the popup or the back key closes it.
		// Otherwise the ec_back button toggles it.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * 显示商品界面
	 * 
	 */
	Handler productHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOWIMG:
				showShopImgview2(productList);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Replaces whatever adapter the list had, including a paged one set by updateListView, and
	 * closes the loading dialog.
	 */
	private void showShopImgview2(ArrayList<BussnissItem> userList) {
		Log.v("LX", "进入推荐产品列表showShopImgview2");

		adapter = new CatalogViewAdapter(this, userList);
		ic_product_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Reuses one dialog across calls, creating it on first use and re-showing it if it is hidden.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		// Closes the dialog after 16 seconds whether or not loading finished. Any exception from
		// dismiss is swallowed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 16000);
	}
	
	/**
	 * Called from initPop and from clicks in CatalogExListAdapter2. It closes the popup, retitles
	 * the screen and loads the first page of listings for the given stype, with member id 0.
	 */
	public void updateListView(int id,String title){
		// initPop can call this before the popup window is created
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		ec_title.setText(title);
		
		// The list view is null when the home result was missing in initView, and in that case
		// only the title changes.
		if(ic_product_listview != null){
			mSaleAdapter = new CatalogItemUpdateAdapter_12(CatalogItemUpdateAdapter_12.BUSINESS_TYPE.SALE_TYPE,this);
			mSaleAdapter.setListView(ic_product_listview);
			mSaleAdapter.setMemberID(0);
			mSaleAdapter.setStype(id);
			mSaleAdapter.moveToFristPage();
			mSaleAdapter.loadData();
		}
		
	}
	
}
