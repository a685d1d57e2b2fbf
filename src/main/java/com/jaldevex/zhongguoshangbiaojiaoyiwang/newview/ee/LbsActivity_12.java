/*
 * Shows a location-based product list with a category bar, a city picker and a cycling
 * advertisement banner. init starts a location client, and each fix stores startPoint, requests
 * the category list and fetches the first page of products. Category buttons, pull-to-refresh, the
 * list footer and the city picker all lead to getListData, whose asynchronous reply reaches
 * parseProductList. The flags isUpdate and isLoadMore tell that parser whether to replace or
 * append to the shared lbsProductListitemList. startPoint must be set by a location fix before
 * getListData runs, because it reads the coordinates from it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.LBSmappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LbsAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task.GetLbsProductListTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.NetStateUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsAreaActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LbsActivity_12 extends Activity{
	private ProgressDialog mProgressDialog;
	/**
	 * Holds this activity, so the anonymous listeners can build dialogs and views without
	 * qualifying the outer class.
	 */
	private Context context = this;
	/**
	 * Set by pull-to-refresh and cleared by parseProductList or the error callback, which then end
	 * the refresh animation.
	 */
	private boolean isUpdate = false;
	/**
	 * Set by a footer click; while true the next parsed page is appended instead of replacing the
	 * list.
	 */
	private boolean isLoadMore = false;
	/**
	 * Makes the switch-city dialog appear only for the first fix the listener handles, even though
	 * fixes keep arriving every scan span.
	 */
	private boolean isFirstDailog = true;
	/**
	 * Stored in microdegrees (degrees × 1E6, cast to int). It stays null until the first fix,
	 * which is why onActivityResult checks it before fetching.
	 */
	private GeoPoint startPoint;									// 起始位置
	/*---------------------当前城市、个性化主题、城市id---------------------*/
	private String cityId = "";
	private TextView ec_title;
	private HomeResult home;
	private LocationClient mLocationClient;
	private ArrayList<Integer> levels; 								// 地图级别
	private BMapManager mapManager;
	/**
	 * Category entries from the server; addAllItem swaps this reference for a copy that starts
	 * with an entry of id 0.
	 */
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();
	/*
	 * 类别ID
	 */
	private int selectLbsId = 0;	
	/*
	 * 排序ID
	 */
	private int selectsortId = 0;
	/**
	 * One-based page number: reset to 1 by refresh, a category change or the city picker, and
	 * incremented by the footer.
	 */
	private int pageIndex = 1;
	private LbsListAdapter listadapter;
	/**
	 * Backing data for the adapter; parseProductList rebuilds or extends it and then wraps it in a
	 * new adapter.
	 */
	private ArrayList<BussnissItem> lbsProductListitemList = new ArrayList<BussnissItem>();
	private PullRefenceList pullListview;
	private RadioGroup mRadioGroup = null; 
	/*
	 * 小头图
	 */
	protected AdvListAdapter mAdvAdapter;
	private ArrayList<Adv> advs;
	protected AdvResult adResult;
	protected CycledThread mSlidAdvThread;	
	
	/**
	 * On the "main_lbs" action it reruns init, which creates another location client and progress
	 * dialog. abortBroadcast stops an ordered broadcast from reaching lower-priority receivers.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("main_lbs".equals(intent.getAction())) {
				init();
			}
			abortBroadcast();
		}
	};
	
	BDLocationListener BDListener = new BDLocationListener() {				
		@Override
		public void onReceivePoi(BDLocation location) {}
		
		@Override
		public void onReceiveLocation(final BDLocation result) {
			/*---------------------获得起始坐标点---------------------*/
			
			startPoint =
					new GeoPoint((int) (result.getLatitude() * 1E6), (int) (result.getLongitude() * 1E6));
			// Each fix first resets the city to "0" and labels the city field 全国. The located city
			// only takes effect if the user accepts the dialog.
			cityId = "0";
			// Runs on every fix the listener receives. Each successful reply rebuilds the category
			// buttons and clicks the first one, which triggers one more product fetch.
			setListEvent();
			final String city = result.getCity();
			TextView lbs_city = (TextView)findViewById(R.id.lbs_city);
			lbs_city.setText("全国");
			// A non-empty city name detaches this listener through the handler, so no further
			// fixes arrive. Without a city name, fixes keep coming every scan span and repeat this
			// whole method.
			if (city != null && !city.equals("")) { // 如果定位结果中有城市名称
				stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
			}
			// Uses the startPoint assigned just above, with the current category, sort order and
			// page.
			getListData(selectLbsId,selectsortId,pageIndex);
			if (isFirstDailog) {
				// 弹出对话框，询问是否要跳转到当前城市
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("是否要切换到当前城市？")
						.setPositiveButton("切换",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Sets a default first, because getIdByCity overwrites
										// cityId only when the XML resource holds a matching
										// entry.
										cityId = "440300";
										mProgressDialog.setCancelable(true);
										/*---------------------根据定位结果的城市名称获取城市id---------------------*/
										final String city = result.getCity();
										getIdByCity(city);
										TextView lbs_city = (TextView)findViewById(R.id.lbs_city);
										lbs_city.setText(city);
										if (city != null && !city.equals("")) {// 如果定位结果中有城市名称
											stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
										}
										getListData(selectLbsId,selectsortId,pageIndex);
										// Closes the loading dialog right away instead of waiting
										// for the product reply to dismiss it.
										if (mProgressDialog != null && mProgressDialog.isShowing())
											mProgressDialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				isFirstDailog = false;
			}
		}
		
		/**
		 * 根据city取得对应的id
		 */
		private void getIdByCity(String city) {
			// Matching compares the first two characters, so shorter or null names are rejected
			// before the resource is opened.
			if (city == null || city.length() < 2) {
				return;
			}
			// Walks the pull-parser events of the bundled XML. The first "city" start tag whose
			// name attribute shares the first two characters of the located city supplies the id.
			XmlResourceParser parser = getResources().getXml(
					R.xml.pcd);
			try {
				int event = parser.getEventType();
				while (event != XmlResourceParser.END_DOCUMENT) {
					switch (event) {
					case XmlResourceParser.START_TAG:
						String tag = parser.getName();
						if (tag.equals("city")) {
							String name = parser
									.getAttributeValue(null, "name");
							// Example: a located city "深圳市" and an entry named "深圳" both give the
							// prefix "深圳", so that entry's id attribute becomes cityId.
							if (city.substring(0, 2).equals(
									name.substring(0, 2))) {
								cityId = parser.getAttributeValue(null,
										"id");
								// Stops at the first match. If nothing matches or parsing fails,
								// cityId keeps the value assigned before the call.
								return;
							}
						}
					}
					event = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Message codes for stopReqCityHandler: GETCITY_RESULT detaches the location listener, and
	 * LOCATION asks the client for an immediate fix.
	 */
	private final int GETCITY_RESULT = 100;
	private final int LOCATION = 101;
	
	
	/**
	 * Created while the activity is built on the main thread, so its messages run on that looper
	 * and may touch mLocationClient and the views.
	 */
	private Handler stopReqCityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCITY_RESULT:
				mLocationClient.unRegisterLocationListener(BDListener);
				break;
			case LOCATION:
				mLocationClient.requestLocation();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the application has no map manager yet, it is initialised there, but this field stays
		// null, so onPause and onDestroy skip it.
		mapManager = WiseSiteApplication.getContext().getBMapMan();
		if (mapManager == null)
			WiseSiteApplication.getContext().initMapManager();
		else
			if (mapManager.start()){
				mapManager.start();
			}
		setContentView(R.layout.fc_activity_lbs_12);
		// Must come before initSmallAdv, which reads the home result that init loads.
		init();
		IntentFilter filter = new IntentFilter("main_lbs");
		this.registerReceiver(mBroadcastReceiver, filter);
		
		initSmallAdv();
		setSelectCityEvent();
	}
	
	/**
	 * Everything here depends on the application's home result. When it is null, no location
	 * client or progress dialog is created, and the lifecycle methods skip the null client.
	 */
	private void init(){
		
		home = WiseSiteApplication.getContext().getHomeResult();
		if(home!= null){
			ec_title = (TextView) findViewById(R.id.fc_title);
			ec_title.setText(home.getLbs().getTitle()); 
			
			/*---------------------百度定位---------------------*/
			mLocationClient = new LocationClient(WiseSiteApplication.getContext());
			mLocationClient.setAK(Constants.MAP_KEY);
			// Requests all address details and bd09ll coordinates with caching disabled.
			// setScanSpan is called twice, so the later value of 3000 ms is the one passed to
			// setLocOption.
			LocationClientOption option = new LocationClientOption();
			option.setPriority(2);
			option.setAddrType("all");
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(500);
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiExtraInfo(true);
			option.setScanSpan(3000);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(BDListener);
			if (mLocationClient != null && !mLocationClient.isStarted())
				mLocationClient.start();
			// Posts a request for an immediate fix on top of the periodic scanning that start()
			// begins.
			stopReqCityHandler.sendEmptyMessage(LOCATION);
			/*----------------------------------------------------*/
			
			levels = LBSmappingObject.getInstance().getLevels(); 

			// The city id from the launching intent, with a default when it is empty. The first
			// location fix later replaces it with "0".
			cityId  = getIntent().getStringExtra("cityId");
			if( Util.isEmpty(cityId) )
				cityId  = "440300";
			// Stays visible until a product reply is parsed or the switch-city dialog is accepted.
			mProgressDialog = ProgressDialog.show(this,null,getString(R.string.loading));
			mProgressDialog.setCancelable(true);
			
			findViewById(R.id.ec_personal).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),LoginActivity_12.class);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Handles the product-list request. On error it clears whichever mode flag is set and ends the
	 * matching footer or refresh UI; on success it hands the raw string to the parser.
	 */
	private SoapAction.ActionListener<String> listActionListener = new SoapAction.ActionListener<String>() {
		public void onError(int errorCode) {	
			if (isLoadMore) {
				// The branch is only entered when the flag is true, so the ternary always resets
				// it to false here.
				isLoadMore = isLoadMore?false:true;
				pullListview.hiddenFoot();
			} else if (isUpdate) {
				isUpdate = isUpdate?false:true;
				pullListview.onRefreshComplete();
			}
		}

		public void onSucceed(String result) {
			parseProductList(result);
		}
	};
	
	// 初始化小头图
	private void initSmallAdv(){
		smallAd = (LinearLayout) findViewById(R.id.adv_small);
		mAdvAdapter = new AdvListAdapter(LbsActivity_12.this);
		
		// Reads the Adv that the slide thread stored as the view's tag and opens its url, passing
		// the title, in the web view screen.
		View.OnClickListener  l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Adv adv = (Adv)v.getTag();
					if(adv != null && adv.url != null){
						
						Intent intent = new Intent(LbsActivity_12.this ,WebViewActivity.class);
						intent.putExtra("url", adv.url );
						intent.putExtra("title", adv.title);
						startActivity(intent);
					}
				}catch(Exception e){
				}
			}
		};
		
		mAdvAdapter.setAdClick(l);
		
		// Ads load only with a home result and working connectivity; otherwise advs stays null and
		// the banner keeps its layout visibility.
		if( home != null && NetStateUtil.isConnectivityAvailable(this)){
			advs = home.getLbs().getAdvs();
		}		
		
		if(  advs !=null &&  advs.size() != 0)
			mAdvAdapter.setList(advs);

		if (advs != null && advs.size() != 0 && smallAd != null) {
			smallAd.setVisibility(View.VISIBLE);
			// 启动自动滑动小头图
			startAutoSlidAdv();
			smallAd.setOnClickListener(l);
		}
	}
	/**
	 * Builds one request from cityId, the category, the sort order, the page and a page size of
	 * 10. Coordinates go back to degrees: latitude E6 22543096 becomes "22.543096". The reply goes
	 * to listActionListener.
	 */
	private void getListData(int Lbsid,int order,int pageindex){
		pullListview = (PullRefenceList) findViewById(R.id.listview);
		GetLbsProductListTask action = new GetLbsProductListTask(this, listActionListener);
		action.setCityID(cityId);
		action.setLbsid(String.valueOf(Lbsid));
		action.setLatitude(String.valueOf((double)startPoint.getLatitudeE6()/1.0E6));
		action.setLongitude(String.valueOf((double)startPoint.getLongitudeE6()/1.0E6));
		action.setOrder(String.valueOf(order));
		action.setPage(String.valueOf(pageindex));
		action.setPagesize("10");
		action.execute();		
	}
	private void parseProductList(String result) {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			JSONArray data = new JSONArray(result);
			// Load-more appends the new items, while refresh and the initial load clear the list
			// first, so a page-1 reply never duplicates earlier rows.
			if (isLoadMore) {
				isLoadMore = isLoadMore?false:true;
				for (int i = 0; i < data.length(); i++) {
					BussnissItem Bitem = new BussnissItem();
					JSONObject object = data.getJSONObject(i);
					Bitem.parse(object);
					lbsProductListitemList.add(Bitem);
				}
			} else if (isUpdate) {
				isUpdate = isUpdate?false:true;
				pullListview.onRefreshComplete();
				lbsProductListitemList.clear();
				for (int i = 0; i < data.length(); i++) {
					BussnissItem Bitem = new BussnissItem();
					JSONObject object = data.getJSONObject(i);
					Bitem.parse(object);
					lbsProductListitemList.add(Bitem);
				}
			} else {
				lbsProductListitemList.clear();
				for (int i = 0; i < data.length(); i++) {
					BussnissItem Bitem = new BussnissItem();
					JSONObject object = data.getJSONObject(i);
					Bitem.parse(object);
					lbsProductListitemList.add(Bitem);
				}
			}
			if (data.isNull(0)) {
				pullListview.hiddenFoot();
			}
			
			// A new adapter is built on each reply, and the refresh and footer listeners are
			// re-attached each time.
			listadapter = new LbsListAdapter(lbsProductListitemList, this);
			pullListview.setAdapter(listadapter);
			pullListview.showFoot();
			pullListview.setonRefreshListener(new PullRefenceList.OnRefreshListener() {

				public void onRefresh() {
					// Refresh always restarts from page 1, with the currently selected category
					// and sort order.
					isUpdate = true;
					pageIndex = 1;
					getListData(selectLbsId,selectsortId,pageIndex);
				};
			});
			pullListview.setFootOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The footer requests the next page; isLoadMore makes the parser append that
					// page.
					isLoadMore = true;
					pageIndex++;
					getListData(selectLbsId,selectsortId,pageIndex);
				}
			});

		} catch (JSONException e) {
			// A reply that is not a JSON array empties the list when it was for page 1, then
			// clears whichever mode flag was set.
			if (pageIndex == 1) {
				lbsProductListitemList.clear();
				listadapter = new LbsListAdapter(lbsProductListitemList, this);
				pullListview.setAdapter(listadapter);
				pullListview.hiddenFoot();
			}
			if (isLoadMore) {
				isLoadMore = isLoadMore?false:true;
				pullListview.hiddenFoot();
			} else if (isUpdate) {
				isUpdate = isUpdate?false:true;
				pullListview.onRefreshComplete();
			}
		}
	}

	/**
	 * Fetches the "LbsType" categories. Errors are ignored, so a failed request leaves the
	 * category bar as it was.
	 */
	private void setListEvent() {
		LbsAction homeAction = new LbsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsType");
		homeAction.setActionListener(new SoapAction.ActionListener<LbsResult>() {
			
			@Override
			public void onError(int errorCode) {

			}
			
			@Override
			public void onSucceed(LbsResult result) {
				
				items = result.getItems();
				
				// Only a non-empty reply rebuilds the buttons, which guarantees updateList has a
				// first child to click.
				if (items != null && !items.isEmpty()) {
					addAllItem();
					updateList(items);
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(homeAction);
	}

	// 自动把小头图滑动起来
	protected void startAutoSlidAdv() {
		// Holds one indicator dot per ad; the slide runnable highlights the dot of the ad it is
		// showing.
		final LinearLayout ll = new LinearLayout(context);
		
		// Dots are added only when there is more than one ad, matching the guard before setBkg in
		// the runnable.
		if( advs.size() > 1){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 10, 5);
			ll.setLayoutParams(params);
			ll.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams params1;
			ImageView iv = null;
			for (int i = 0; i < advs.size(); i++) {
				iv = new ImageView(context);
				params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(5, 2, 5, 2);
				iv.setLayoutParams(params1);
	            iv.setBackgroundResource(R.drawable.fc_circle_bt2);
				ll.addView(iv);
			}
			
			smallAd.addView(ll);
		}
        
		// Created once per activity; onDestroy stops it with _stop. Each run posts its work to the
		// UI thread, because it changes views.
		if (mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {
				
				private void setBkg(View v){
					for( int i=0;i< ll.getChildCount();i++){
						ll.getChildAt(i).setBackgroundResource(R.drawable.fc_circle_bt1);
					}
					v.setBackgroundResource(R.drawable.fc_circle_bt2);
				}
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (advs != null && advs.size() > 0) {
									// index is read and then incremented, so the dot at index-1 is
									// the one for the ad shown. With 3 ads, index goes 0→1, 1→2
									// and 2→3, then resets to 0.
									Adv adv = advs.get(index++);
									if (adv.imageUrl != null) {
										Bitmap bit = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(adv.imageUrl, null));
										BitmapDrawable bkg = new BitmapDrawable(bit);
										smallAd.setBackgroundDrawable(bkg);
										smallAd.setTag(adv);
										
										if( advs.size() > 1){
											View v = ll.getChildAt(index-1);
											setBkg(v);
										}
									}
									if (index >= advs.size()) {
										index = 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 6000);
			mSlidAdvThread.start();
		}
	}

	/**
	 * Position of the next ad to show, kept between runs of the slide runnable and changed only on
	 * the UI thread.
	 */
	protected int index = 0;
	private LinearLayout smallAd;
	
	/**
	 * 根据类别列表生成单选按钮
	 * @param items2
     */
	private void updateList(ArrayList<LbsItem> items2) {

		
		// Clears the group and adds one button per category. Checking a button stores its id,
		// resets the page to 1 and fetches.
		mRadioGroup = (RadioGroup) findViewById(R.id.more_pop_grid1);
		mRadioGroup.removeAllViews();
		for ( int i = 0; i < items2.size(); i++) {
			
			final LbsItem item = items2.get(i);
			String Name = items2.get(i).getName();
			RadioButton rb = new RadioButton(this);		
			rb.setTextColor(Color.WHITE);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setBackgroundResource(R.drawable.fc_classify_radio_select);
			rb.setText(Name);
			rb.setPadding(10, 7, 10, 7);
			RadioGroup.LayoutParams p = new RadioGroup.LayoutParams( 
					RadioGroup.LayoutParams.WRAP_CONTENT, 
					RadioGroup.LayoutParams.WRAP_CONTENT);
			p.setMargins(10, 5, 10, 5);
			rb.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
	            @Override 
	            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
	                if(isChecked) { 
	                	selectLbsId = item.getId();
	                	pageIndex = 1;
	                	getListData(selectLbsId,selectsortId,pageIndex);
	                }
	            }
			});
			mRadioGroup.addView(rb, p);
		}
		// Clicking the first button checks it, which fires its listener and fetches the leading
		// category with id 0 that addAllItem inserted.
		mRadioGroup.getChildAt(0).performClick();
	}

	/**
	 * 加入“全部”到菜单里
	 */
	private void addAllItem() {
		// Builds a list that starts with an entry with id "0", name 全部 and an empty mark, followed
		// by the server items. If the JSON step fails, only the server items remain.
		ArrayList<LbsItem> updateList = new ArrayList<LbsItem>();
		LbsItem all;
		JSONObject json = new JSONObject();
		try {
				json.put("id", "0");
				json.put("name", "全部");
				json.put("mark", "");
			all = new LbsItem(json);
			updateList.add(all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < items.size(); i++) {
			updateList.add(items.get(i));
		}
		items = updateList;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the city picker. Missing data or an empty id falls back to the
		// default. The list reloads with category 0, sort 0 and page 1 only once a fix has set
		// startPoint.
		switch (requestCode) {
		case 1:
			if( data == null ){
				cityId = "440300";
				break;
			}
			cityId = data.getStringExtra("cityId");
			if( TextUtils.isEmpty(cityId) )
				cityId = "440300";
			String cityname = data.getStringExtra("cityName");
			if( !Util.isEmpty(cityname) ){
				TextView cityTv = (TextView)findViewById(R.id.lbs_city);
				cityTv.setText(cityname);
			}
			if (startPoint != null)
				getListData(0,0,1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the map manager, the location client, the slide thread and the receiver
		// registered in onCreate.
		if(mapManager != null){
			mapManager.destroy();
			mapManager = null;
		}
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(BDListener);
			mLocationClient.stop();
		}
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops location updates while the activity is paused; onResume restarts the client if
		// init created one.
		if (mapManager != null) {
			mapManager.stop();
		}
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		/*---------------------启动百度定位---------------------*/
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		/*--------------------------------------------------------*/
		super.onResume();
	}
	
	
	/**
	 * Opens the area picker for request code 1, whose result onActivityResult handles.
	 */
	private void setSelectCityEvent(){
		findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LbsActivity_12.this, LbsAreaActivity.class);  
				startActivityForResult(intent, 1); 
			}
		});
	}
}
