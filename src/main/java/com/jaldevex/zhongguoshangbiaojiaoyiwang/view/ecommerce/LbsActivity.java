/*
 * Shows a paged list of nearby products, filtered by city, category and sort order, with a
 * rotating ad banner above it. onCreate starts the map manager, runs init to build the location
 * client, registers a receiver that reruns init, and wires the banner, city picker, search and the
 * two dropdown buttons. No products load until the first location fix sets startPoint; that
 * callback also fetches the categories through setListEvent and requests page one. Product
 * responses go through listActionListener into parseProductList, where the isLoadMore and isUpdate
 * flags decide whether the page is appended or replaces the list. A one-time dialog offers to
 * switch to the located city, whose id is looked up in pcd.xml.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.DropDownListewArrayListAdapter;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListewAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LbsActivity extends Activity {
	
	/**
	 * Category ids from LBSmappingObject; when categories arrive, setListEvent preselects the item
	 * whose id equals the first entry.
	 */
	private ArrayList<Integer> levels;
	
	/**
	 * City id sent with every product request: "440300" when none is supplied, and "0" after the
	 * first fix until the user switches city.
	 */
	private String cityId = "";
	/**
	 * Rows of the category dropdown: the server's list with the synthetic "全部分类" row added at
	 * position 0 by addAllItem.
	 */
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();
	private DropDownListView dropView_type;
	private DropDownListView dropView_order;
	private Button spir_type, spir_order;
	/**
	 * Index into orderslist, sent as the order parameter of each request.
	 */
	private int selectTypeId = 0;

	// 获取地图管理器
	private BMapManager mapManager;
	private PullRefenceList pullListview;

	/**
	 * Created once by startAutoSlidAdv and stopped in onDestroy.
	 */
	protected CycledThread mSlidAdvThread;
	private LinearLayout smallAd;
	private ProgressDialog mProgressDialog;
	private HomeResult home;
	protected AdvResult adResult;
	protected AdvListAdapter mAdvAdapter;
	private LocationClient mLocationClient;
	/**
	 * Category id sent as lbsid; 0 matches the synthetic "all" row.
	 */
	private int selectLbsId = 0;
	/**
	 * One-based page number: reset to 1 by pull-to-refresh and incremented by a footer click.
	 */
	private int pageIndex = 1;

	/**
	 * Latest fix in microdegrees; getListData sends nothing while it is null.
	 */
	private GeoPoint startPoint;
	/**
	 * Position of the next banner ad; wraps back to 0 after the last ad.
	 */
	protected int index = 0;

	private DropDownListewAdapter dropdownOrderAdapter;
	private DropDownListewArrayListAdapter dropdownTypeAdapter;

	private Context context = this;
	private ArrayList<Adv> advs;
	/**
	 * Set by pull-to-refresh and cleared when the response or error arrives, so the header is
	 * closed exactly once.
	 */
	private boolean isUpdate = false;
	/**
	 * Set by a footer click; parseProductList checks it before isUpdate and appends instead of
	 * replacing.
	 */
	private boolean isLoadMore = false;
	/**
	 * Keeps the switch-city dialog to one showing per activity instance, even when init runs
	 * again.
	 */
	private boolean isFirstDailog = true;
	/**
	 * Blocks repeated location callbacks from reloading the list; init resets it so a rerun loads
	 * again on the next fix.
	 */
	private boolean located = false;

	/**
	 * Backing list handed to each ListAdapter; the item click handler reads it by row position.
	 */
	private ArrayList<BussnissItem> lbsProductListitemList = new ArrayList<BussnissItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the application holds no map manager yet, it is asked to create one; otherwise the
		// existing one is started.
		mapManager = WiseSiteApplication.getContext().getBMapMan();
		if (mapManager == null) {
			WiseSiteApplication.getContext().initMapManager();
		} else {
			if (mapManager.start()) {
				mapManager.start();
			}
		}

		// The layout must be set before init, which looks up R.id.title_search.
		setContentView(R.layout.ec_main_lbs);
		init();

		// Broadcasts with action "main_lbs" rerun init; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("main_lbs");
		registerReceiver(mBroadcastReceiver, filter);
		
		initSmallAdv();
		setSelectCityEvent();
		setSearchEvent();
		
		// findViews must run before setViewEvent, which attaches listeners to the two buttons it
		// finds.
		findViews();
		setViewEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the city picker started in setSelectCityEvent.
		switch (requestCode) {
		case 1:
			// Without result data or a city id, the default city id is used.
			if (data == null) {
				cityId = "440300";
				return;
			}
			cityId = data.getStringExtra("cityId");
			if (TextUtils.isEmpty(cityId)) {
				cityId = "440300";
			}

			String cityname = data.getStringExtra("cityName");
			if (!Util.isEmpty(cityname)) {
				((TextView) this.findViewById(R.id.lbs_city)).setText(cityname);
			}
			// Reloads page one with category 0 and order 0 passed directly; selectLbsId and
			// selectTypeId keep their values, and nothing is fetched before the first fix.
			getListData(0, 0, 1);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Tears down in reverse of setup: map manager, location listener and client, banner
		// thread, then the receiver registered in onCreate.
		if (mapManager != null) {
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
		// The location client is stopped while paused and restarted in onResume; it is null when
		// init found no HomeResult.
		if (mapManager != null) {
			mapManager.stop();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		super.onResume();
	}

	private void init() {
		home = WiseSiteApplication.getContext().getHomeResult();
		
		// With no cached HomeResult nothing is set up, so mLocationClient stays null and the
		// lifecycle methods skip it.
		if (null == home) {
		} else {
			// Resetting located lets the next fix reload the list when a broadcast reruns init.
			located = false;
			mLocationClient = new LocationClient(WiseSiteApplication.getContext());
			mLocationClient.setAK(Constants.MAP_KEY);

			LocationClientOption option = new LocationClientOption();
			option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(500);// 设置发起定位请求的间隔时间为500ms
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			// This second setScanSpan call replaces the 500 ms set above, leaving a 3000 ms
			// interval.
			option.setScanSpan(3000);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(BDListener);
			
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			// Asks stopReqCityHandler to request a fix right after the client has started.
			stopReqCityHandler.sendEmptyMessage(LOCATION);
			
			// setSearchEvent, called later in onCreate, puts an equivalent listener on this same
			// view.
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbsActivity.this, SearchActivity.class);
					LbsActivity.this.startActivity(intent);
				}
			});
			
			levels = LBSmappingObject.getInstance().getLevels();
			// The city id comes from the launching intent, falling back to the default when empty.
			cityId = getIntent().getStringExtra("cityId");
			if (Util.isEmpty(cityId)) {
				cityId = "440300";
			}
			// Dismissed by parseProductList when the first product response arrives.
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
			mProgressDialog.setCancelable(true);
		}
	}
	
	/**
	 * Message codes handled by stopReqCityHandler.
	 */
	private final int GETCITY_RESULT = 100;
	private final int LOCATION = 101;
	
	
	/**
	 * Runs on the main thread: GETCITY_RESULT detaches the location listener once a city name is
	 * known, and LOCATION asks for a single fix.
	 */
	private Handler stopReqCityHandler = new Handler() {

		@Override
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
	
	
	BDLocationListener BDListener = new BDLocationListener() {

		
		/**
		 * 从pcd.xml文件，找到城市对应的Id
		 * 
		 * @param cityName
		 */
		private void getIdByCity(String cityName) {
			// Names shorter than two characters are ignored and cityId is unchanged. Otherwise
			// each city tag is matched on its first two characters only, so "ABx" matches a file
			// entry "ABy", and the first match sets cityId. With no match or a parse error, cityId
			// keeps the value it had.
			if (cityName == null || cityName.length() < 2) {
				return;
			}
			XmlResourceParser xmlParser = getResources().getXml(R.xml.pcd);
			try {
				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = xmlParser.getName();
						if (name.equals("city")) {
							cityName = cityName.substring(0, 2);
							String cityNameInFile = xmlParser.getAttributeValue(null, "name").substring(0, 2);
							if (cityName.equals(cityNameInFile)) {
								cityId = xmlParser.getAttributeValue(null, "id");
								return;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					xmlParser.next();
					eventType = xmlParser.getEventType();
					
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceiveLocation(final BDLocation result) {
			// Degrees become microdegrees, e.g. 22.5 becomes 22500000. This runs before the
			// located check, so later fetches always use the newest position.
			startPoint = new GeoPoint((int) (result.getLatitude() * 1E6), (int) (result.getLongitude() * 1E6));
			if (located) {
				return;
			}
			located = true;
			
			// The first fix lists nationwide, with city id "0" and the label "全国".
			cityId = "0";
			// Fetches the categories; its success handler can also request a page for the
			// preselected category.
			setListEvent();
			String cityName = result.getCity();
			((TextView) LbsActivity.this.findViewById(R.id.lbs_city)).setText("全国");
			
			if (null != cityName && !cityName.equals("")) {
				// The listener is detached only when a city name came back; otherwise callbacks
				// keep coming but the located check stops them at the top.
				stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
			}
			getListData(selectLbsId, selectTypeId, pageIndex);
			
			if(isFirstDailog){
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("是否要切换到当前城市？")
				.setPositiveButton("切换",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts from the default id, which getIdByCity replaces if pcd.xml has a
						// matching city.
						cityId = "440300";
						setListEvent();
						String cityName = result.getCity();
						getIdByCity(cityName);
						((TextView) LbsActivity.this.findViewById(R.id.lbs_city)).setText(cityName);
						
						if (null != cityName && !cityName.equals("")) {
							stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
						}
						// Reloads with the current category, order and page for the newly chosen
						// city.
						getListData(selectLbsId, selectTypeId, pageIndex);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
				isFirstDailog = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent myintent) {
			// 在这里处理收到的通知
			if ("main_lbs".equals(myintent.getAction())) {
				init();
			}
			abortBroadcast();
		}
	};


	private void addAllItem() {
		// Builds a new list with a synthetic id "0" row first and the server rows after it, so
		// dropdown positions are one ahead of server positions. If the JSON put fails, the
		// synthetic row is left out.
		ArrayList<LbsItem> it = new ArrayList<LbsItem>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", "0");
			obj.put("name", "全部分类");
			obj.put("mark", "");
			it.add(new LbsItem(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < items.size(); i++) {
			it.add(items.get(i));
		}
		items = it;
	}

	private void initDropdownView() {
		initTypeView();
		initOrderView();
		
		dropView_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter turns the position into a category id; spir_type's label is read
				// from items, which is the same list the adapter was built on.
				selectLbsId = dropdownTypeAdapter.getLbsItemId(position);
				getListData(selectLbsId, selectTypeId, 1);
				spir_type.setText(items.get(position).getName());
				if (null != dropView_type && dropView_type.isShowing()) {
					dropView_type.dismiss();
				}
			}
		});
		
		dropView_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order code is the row position in orderslist.
				selectTypeId = position;
				getListData(selectLbsId, selectTypeId, 1);
				spir_order.setText(orderslist[position]);
				if (null != dropView_order && dropView_order.isShowing()) {
					dropView_order.dismiss();
				}
			}
		});
		
		dropView_type.setViewDimssListener(spir_type);
		dropView_order.setViewDimssListener(spir_order);
	}

	protected void startAutoSlidAdv() {
		final LinearLayout ll = new LinearLayout(context);
		// Indicator dots are added only when there is more than one ad, one dot per ad, in ad
		// order.
		if (advs.size() > 1) {
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			param1.setMargins(5, 5, 10, 5);
			ll.setLayoutParams(param1);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			
			for (int i = 0; i < advs.size(); i++) {
				ImageView v = new ImageView(context);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.setMargins(2, 2, 2, 2);
				v.setLayoutParams(param2);
				v.setBackgroundResource(R.drawable.circle_bt1);
				ll.addView(v);
			}
			smallAd.addView(ll);
		}
		// The slide runnable is created only once, so a second call adds dots but no second
		// thread.
		if (null == mSlidAdvThread) {
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {
					LbsActivity.this.runOnUiThread(new Runnable() {

						private void setBkg(View v) {
							for (int i = 0; i < ll.getChildCount(); i++) {
								ll.getChildAt(i).setBackgroundResource(R.drawable.circle_bt1);
							}
							v.setBackgroundResource(R.drawable.circle_bt2);
						}

						@Override
						public void run() {
							try {
								if (advs != null && advs.size() > 0) {
									// index is incremented after reading, so index - 1 is the dot
									// of the ad now shown. With three ads index goes 1, 2, 3, and
									// 3 is reset to 0.
									Adv advertise = advs.get(index++);
									// An ad without an image URL is skipped, but index still
									// advances.
									if (advertise.imageUrl != null) {
										final Bitmap b_test = ImageLoader.getInstance().getBitmap(
												new ImageLoader.Imager(advertise.imageUrl, null));
										final BitmapDrawable bitmapDrawable = new BitmapDrawable(b_test);
										if (advs.size() > 1) {
											setBkg(ll.getChildAt(index - 1));
										}
										smallAd.setBackgroundDrawable(bitmapDrawable);
										smallAd.setTag(advertise);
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

	private void initSmallAdv() {
		smallAd = (LinearLayout) findViewById(R.id.adv_small);
		mAdvAdapter = new AdvListAdapter(this);
		View.OnClickListener adClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The Adv is read from the tag set by the slide runnable, so a tap before the
					// first slide opens nothing.
					Adv adv = (Adv) v.getTag();
					if (null != adv && adv.url != null) {
						Intent intent = new Intent(LbsActivity.this, WebViewActivity.class);
						intent.putExtra("url", adv.url);
						intent.putExtra("title", adv.title);
						LbsActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		};
		mAdvAdapter.setAdClick(adClick);

		// Ads are read only when the network is up and a HomeResult exists; otherwise advs stays
		// null and the banner stays hidden.
		if (NetStateUtil.isConnectivityAvailable(this) && null != home) {
			advs =  home.getLbs().getAdvs();
		}
		if (null != advs && advs.size() != 0) {
			mAdvAdapter.setList(advs);
		}
		if (null != advs && advs.size() != 0 && null != smallAd) {
			smallAd.setVisibility(View.VISIBLE);
			startAutoSlidAdv();
			smallAd.setOnClickListener(adClick);
		}
	}

	/**
	 * 设置搜索点击事件
	 */
	private void setSearchEvent() {
		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchActivity = new Intent(LbsActivity.this, SearchActivity.class);
				LbsActivity.this.startActivity(searchActivity);
			}
		});
	}

	/**
	 * 设置选择城市事件
	 */
	private void setSelectCityEvent() {
		findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LbsActivity.this, LbsAreaActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void initTypeView() {
		dropView_type = new DropDownListView(this);
		// Each popup is half the screen wide and a third of the screen high.
		dropView_type.setViewAttribute(getWindowManager().getDefaultDisplay().getWidth()/2, getWindowManager().getDefaultDisplay().getHeight()/3);
		dropdownTypeAdapter = new DropDownListewArrayListAdapter(this, items, R.layout.dropdownlistview_item);
		dropView_type.setAdapter(dropdownTypeAdapter);
		dropView_type.setAnimtions(R.style.SpinnerDropDownViewAnimtion);
		dropView_type.setPoupwindowBackDrawble(getResources().getDrawable(R.drawable.supplydetail_dropdownbackcolor));
	}

	private void initOrderView() {
		dropView_order = new DropDownListView(this);
		dropView_order.setViewAttribute(getWindowManager().getDefaultDisplay().getWidth()/2, getWindowManager().getDefaultDisplay().getHeight()/3);
		dropdownOrderAdapter = new DropDownListewAdapter(this, orderslist, null, R.layout.dropdownlistview_item);
		dropView_order.setAdapter(dropdownOrderAdapter);
		dropView_order.setAnimtions(R.style.SpinnerDropDownViewAnimtion);
		dropView_order.setPoupwindowBackDrawble(getResources().getDrawable(R.drawable.supplydetail_dropdownbackcolor));
	}
	
    /**
     * The row position is the order code sent to the server: 0 default, 1 nearest, 2 price rising,
     * 3 price falling.
     */
    String[] orderslist = {"默认排序","距离最近","价格从低到高","价格从高到低"}; 

	private void findViews() {
		spir_type = (Button) findViewById(R.id.lbs_spralltype);
		spir_order = (Button) findViewById(R.id.lbs_sort);
	}
	
	private void setViewEvent() {
		spir_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != dropView_type && !dropView_type.isShowing()) {
					dropView_type.showAsDropDown(v,0,0);
				}
			}
		});
		
		spir_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != dropView_order && !dropView_order.isShowing()) {
					dropView_order.showAsDropDown(v,0,0);
				}
			}
		});
		
	}
	
	private void setListEvent() {
		
		// Requests the "LbsType" categories; on error nothing happens and the dropdowns stay
		// uncreated.
		LbsAction action = new LbsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsType");
		action.setActionListener(new SoapAction.ActionListener<LbsResult>() {

			@Override
			public void onError(int error) {
				
			}

			@Override
			public void onSucceed(LbsResult result) {
				// If the result is empty, initDropdownView never runs, so dropView_type stays null
				// and the button click handlers skip it.
				items = result.getItems();
				if (items != null && !items.isEmpty()) {
					addAllItem();
					// Each successful response builds new popups for both dropdowns.
					initDropdownView();
					if (levels != null && !levels.isEmpty()) {
						// Every item whose id equals the first level triggers its own fetch and
						// relabels spir_type.
						for (int i = 0; i < items.size(); i++) {
							if (levels.get(0).intValue() == items.get(i).getId()) {
								selectLbsId = dropdownTypeAdapter.getLbsItemId(i);
								getListData(selectLbsId, selectTypeId, 1);
								spir_type.setText(items.get(i).getName());
								if (null != dropView_type && dropView_type.isShowing()) {
									dropView_type.dismiss();
									spir_type.setBackgroundResource(R.drawable.spinner_defalut);
								}
							}
						}
					}
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	/**
	 * 在线获取列表数据
	 * @param type 分类Id
	 * @param order 排序方式
	 * @param page 页码
	 */
	private void getListData(int type, int order, int page) {
		// The list view is looked up on every call, so pullListview is set before the response
		// handlers use it.
		pullListview = (PullRefenceList) this.findViewById(R.id.listview);
		if (startPoint == null) {
			return;
		}
		GetLbsProductListTask listTask = new GetLbsProductListTask(this, listActionListener);
		listTask.setCityID(cityId);
		listTask.setLbsid(String.valueOf(type));
		// Microdegrees go back to decimal degrees as strings; each page holds 10 items.
		listTask.setLatitude(String.valueOf((double) startPoint.getLatitudeE6() / 1E6));
		listTask.setLongitude(String.valueOf((double) startPoint.getLongitudeE6() / 1E6));
		listTask.setOrder(String.valueOf(order));
		listTask.setPage(String.valueOf(page));
		listTask.setPagesize("10");
		listTask.execute();
	}

	private SoapAction.ActionListener<String> listActionListener = new SoapAction.ActionListener<String> () {


		@Override
		public void onError(int error) {
			// Only one flag is cleared: a pending load-more hides the footer, otherwise a pending
			// refresh closes the header.
			if (isLoadMore) {
				isLoadMore = isLoadMore ? false : true;
				pullListview.hiddenFoot();
			} else if (isUpdate) {
				isUpdate = isUpdate ? false : true;
				pullListview.onRefreshComplete();
			}
		}

		@Override
		public void onSucceed(String result) {
			parseProductList(result);
		}
	};
	/**
	 * 解析数据并显示在ListView上面
	 * @param json
	 */
	private void parseProductList(String json) {
		try {
			// Dismisses the loading dialog shown by init on the first response, whether or not it
			// parses.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			JSONArray arrays = new JSONArray(json);
			
			// Load-more appends the page; a refresh closes the header and replaces the list; a
			// plain load also replaces it.
			if (isLoadMore) {
				isLoadMore = isLoadMore ? false : true;
				for (int i = 0; i < arrays.length(); i++) {
					BussnissItem item = new BussnissItem();
					item.parse(arrays.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			} else if(isUpdate) {
				isUpdate = isUpdate ? false : true;
				pullListview.onRefreshComplete();
				lbsProductListitemList.clear();
				for (int i = 0; i < arrays.length(); i++) {
					BussnissItem item = new BussnissItem();
					item.parse(arrays.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			}  else {
				lbsProductListitemList.clear();
				for (int i = 0; i < arrays.length(); i++) {
					BussnissItem item = new BussnissItem();
					item.parse(arrays.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			}
			// isNull(0) is true for an empty array, so an empty page hides the load-more footer.
			if (arrays.isNull(0)) {
				pullListview.hiddenFoot();
			}
			
			// A new adapter wraps the shared list, and the click, refresh and footer listeners are
			// attached again after each response.
			ListAdapter listAdapter = new ListAdapter(lbsProductListitemList, this);
			pullListview.setAdapter(listAdapter);
			pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(LbsActivity.this, ECSupplyDetailsActivity.class);
					// position - 1: the first row is the pull-to-refresh header
					intent.putExtra("info.entry", lbsProductListitemList.get(position - 1));
					startActivity(intent);
				}
			});
			pullListview.showFoot();
			pullListview.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					isUpdate = true;
					pageIndex = 1;
					getListData(selectLbsId, selectTypeId, pageIndex);
				}
			});
			
			pullListview.setFootOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sets the flag before the fetch so the response is appended instead of
					// replacing the list.
					isLoadMore = true;
					pageIndex += 1;
					getListData(selectLbsId, selectTypeId, pageIndex);
				}
			});
		} catch (JSONException e) {
			// When the response is not a JSON array on page one, the list is emptied and the
			// footer hidden; then the pending flag is cleared as in onError.
			if (pageIndex == 1) {
				lbsProductListitemList.clear();
				ListAdapter listAdapter = new ListAdapter(lbsProductListitemList, this);
				pullListview.setAdapter(listAdapter);
				pullListview.hiddenFoot();
			}
			if (isLoadMore) {
				isLoadMore = isLoadMore ? false : true;
				pullListview.hiddenFoot();
			} else if (isUpdate) {
				isUpdate = isUpdate ? false : true;
				pullListview.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Adapter over the shared product list; each row shows title, description, an optional price,
	 * the distance and a picture chosen by media type.
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<BussnissItem> items;
		private Context context;

		public ListAdapter(ArrayList<BussnissItem> items, Context context) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A fresh row is inflated on every call; the recycled view v is not used.
			BussnissItem item = items.get(position);
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v2 = mInflater.inflate(R.layout.ec_shop_list_item, null);
			ImageView supply_img = (ImageView) v2.findViewById(R.id.shop_icon);
			((TextView) v2.findViewById(R.id.title)).setText(item.title);
			((TextView) v2.findViewById(R.id.phone)).setText(item.description);
			
			v2.findViewById(R.id.addr).setVisibility(View.GONE);
			// The price row appears only when hasAlipayAccount is nonzero; INVISIBLE keeps its
			// space so rows line up.
			if (item.hasAlipayAccount != 0) {
				v2.findViewById(R.id.addr_ll).setVisibility(View.VISIBLE);
				((TextView) v2.findViewById(R.id.addr2)).setText(item.price);
			} else {
				v2.findViewById(R.id.addr_ll).setVisibility(View.INVISIBLE);
			}
			
			
			v2.findViewById(R.id.distance_container).setVisibility(View.VISIBLE);
			// distance is parsed as whole metres and turned into kilometres, e.g. "1500" becomes
			// 1.5.
			Double dis = Integer.parseInt(item.distance) / 1000.0;
			setDistance(dis, (TextView) v2.findViewById(R.id.distance));
			
			// Types "0" and "1" use the first icon URL if it is longer than 5 characters, type "2"
			// uses the video image URL, and any other type keeps the inflated default.
			if (item.getMediaType().equals("0")) {
				if (item.iconURL != null && item.iconURL.length > 0 && item.iconURL[0].length() > 5) {
					if (null != supply_img) {
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + item.iconURL[0], supply_img,getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
					}
				} else {
					supply_img.setImageResource(R.drawable.info_default);
					supply_img.invalidate();
				}
			} else if (item.getMediaType().equals("1")) {
				if (item.iconURL != null && item.iconURL.length > 0 && item.iconURL[0].length() > 5) {
					if (null != supply_img) {
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + item.iconURL[0], supply_img,getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
					}
				} else {
					supply_img.setImageResource(R.drawable.info_default);
					supply_img.invalidate();
				}
			} else if (item.getMediaType().equals("2")) {
				if (item.getVideoImgUrl() != null) {
					if (null != supply_img) {
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), supply_img,getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
					}
				} else {
					supply_img.setImageResource(R.drawable.info_default);
					supply_img.invalidate();
				}
			}
			return v2;
		}
	}

	private void setDistance(Double dis, TextView view) {
		// Under 1 km the value is shown in metres, e.g. 0.5 gives "500.0m"; 1 to 50 km gives e.g.
		// "1.5km"; anything above 50 shows ">50km".
		if (dis < 1) {
			view.setText(dis * 1000 + "m"); // 本地单位为KM
		} else if (dis >= 1 && dis <= 50) {
			view.setText(dis + "km"); // 本地单位为KM
		} else {
			view.setText(">50km"); // 本地单位为KM
		}
	}
	
}
