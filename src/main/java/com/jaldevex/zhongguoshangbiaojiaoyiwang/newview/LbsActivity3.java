/*
 * Shows a location-based product list: once the location client reports a position, it loads a
 * category list for the filter dropdown and pages of nearby products from the server, and shows
 * them two per row in a pull-to-refresh list. Every call to getListData reads the same shared
 * fields: city id, category id, sort order and page index. Each filter change, refresh or
 * load-more click updates those fields first and then sends the request again. Responses go
 * through listActionListener into parseProductList, which uses the isUpdate and isLoadMore flags
 * to decide whether to replace or append results. A small banner of ads from the cached home data
 * rotates on a cycled task that posts each change to the UI thread, and onPause, onResume and
 * onDestroy use the location client that init creates.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task.GetLbsProductListTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader.Imager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.NetStateUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECSupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsAreaActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListewAdapter2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LbsActivity3 extends Activity {

	/**
	 * Created in init and replaced by a fresh client on each later init call; the lifecycle
	 * methods start and stop it.
	 */
	private LocationClient mLocationClient;
	private DropDownListView dropView_type;
	private DropDownListView dropView_order;
	private DropDownListewArrayListAdapter dropdownTypeAdapter;
	private DropDownListewAdapter2 dropdownOrderAdapter;

	private Button spir_type;
	private Button spir_order;

	/**
	 * City id sent with each list request: "0" after a location fix, otherwise a picked id, the
	 * intent extra or the fixed default "440300".
	 */
	private String cityId = "";
	/**
	 * Category entries for the type dropdown; after addAllItem, index 0 is the synthetic
	 * all-categories entry with id 0, so positions here match the dropdown rows.
	 */
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();
	/**
	 * Last reported position in integer microdegrees; null until the first fix, and getListData
	 * reads it on every request.
	 */
	private GeoPoint startPoint;
	/**
	 * Backing list for ListAdapter: cleared on a first-page load or refresh, appended to on
	 * load-more.
	 */
	private ArrayList<BussnissItem> lbsProductListitemList = new ArrayList<BussnissItem>();
	private PullRefenceList pullListview;
	/**
	 * Zero hides prices and limits the sort menu to two entries; ListAdapter.getView overwrites it
	 * from the left item of the latest row it builds, and initOrderView reads it when the
	 * categories arrive.
	 */
	private int hasAlipayAccount = 0;
	private BMapManager mapManager;
	private ProgressDialog mProgressDialog;
	/**
	 * Sort code sent as the order parameter: the position tapped in the sort dropdown, 0 being the
	 * default order.
	 */
	private int selectTypeId = 0;
	/**
	 * Category id taken from the type adapter; 0 matches the all-categories entry.
	 */
	private int selectLbsId = 0;
	/**
	 * 1-based page number, reset to 1 on any filter change or refresh and incremented by the
	 * footer click.
	 */
	private int pageIndex = 1;
	/**
	 * isUpdate marks a pending pull-to-refresh and isLoadMore a pending next-page request; each is
	 * cleared when its response or error arrives.
	 */
	private boolean isUpdate = false;
	private boolean isLoadMore = false;
	private Context context = this;
	private LinearLayout smallAd;
	private ArrayList<Adv> advs;
	private boolean isFirstDailog = true;
	/**
	 * Category ids from the shared mapping object; only the first is used, to preselect a category
	 * once the category list arrives.
	 */
	private ArrayList<Integer> levels;
	private LinearLayout lbs2_bk;
	/**
	 * Position of the next banner ad to show; the rotation task advances it and wraps it to 0.
	 */
	protected int index = 0;
	private HomeResult home;
	protected AdvListAdapter mAdvAdapter;
	protected AdvResult adResult;
	protected CycledThread mSlidAdvThread;
	/**
	 * Message codes for stopReqCityHandler.
	 */
	private final int GETCITY_RESULT = 100;
	private final int LOCATION = 101;

	/**
	 * Runs location steps on the main thread: LOCATION asks the client for a fix, and
	 * GETCITY_RESULT unregisters BDListener so no more fixes reach this screen once a city name
	 * has been seen.
	 */
	private Handler stopReqCityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION: {
				mLocationClient.requestLocation();
			}

				break;
			case GETCITY_RESULT: {

				mLocationClient.unRegisterLocationListener(BDListener);
			}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * The "main_lbs" action rebuilds the location client through init; abortBroadcast then keeps
	 * an ordered broadcast from reaching lower-priority receivers.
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

	/**
	 * Handles each location fix: stores the position, loads categories and the first list page for
	 * the whole country, and on the first fix only asks whether to switch to the located city.
	 */
	BDLocationListener BDListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation bdlocation) {

		}

		@Override
		public void onReceiveLocation(final BDLocation result) {

			// Degrees are scaled to integer microdegrees, e.g. latitude 22.5 becomes 22500000;
			// getListData divides by 1E6 to get degrees back.
			startPoint = new GeoPoint((int) (result.getLatitude() * 1E6),
					(int) (result.getLongitude() * 1E6));
			// City id "0" together with the label "全国" (nationwide) means the first results are
			// not limited to one city.
			cityId = "0";
			setListEvent();

			final String city = result.getCity();
			TextView myView = ((TextView) findViewById(R.id.lbs_city));
			myView.setText("全国");
			// A non-empty city name stops further fixes from reaching this listener; without a
			// city name the client keeps reporting at its scan span.
			if (city != null && !city.equals("")) {
				stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
			}

			getListData(selectLbsId, selectTypeId, pageIndex);

			// isFirstDailog is never set back to true, so the switch prompt appears at most once
			// per activity instance, even after init runs again.
			if (isFirstDailog) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("是否要切换到当前城市？")
						.setPositiveButton("切换",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// The default id is set first so the request still carries
										// a city if the lookup below finds no match; setListEvent
										// reloads the categories.
										cityId = "440300";
										setListEvent();
										TextView myView = ((TextView) findViewById(R.id.lbs_city));
										final String city = result.getCity();
										if (!TextUtils.isEmpty(city)) {
											// Overwrites cityId when a matching city element is
											// found in the bundled XML.
											getIdByCity(city);
										}
										myView.setText(city);
										if (city != null && !city.equals("")) {

											stopReqCityHandler
													.sendEmptyMessage(GETCITY_RESULT);
										}
										getListData(selectLbsId, selectTypeId,
												pageIndex);
									}

									// Walks the pcd XML resource with a pull parser and takes the
									// id attribute of the first city element whose name shares its
									// first two characters with the located city; the break leaves
									// the loop on that match, so later elements are not read.
									private void getIdByCity(String city) {
										XmlResourceParser parser = getResources()
												.getXml(R.xml.pcd);
										try {
											// 获得事件类型
											int eventType = parser
													.getEventType();
											while (eventType != XmlPullParser.END_DOCUMENT) {// 如果没有到文档的结尾
												if (eventType == XmlPullParser.START_TAG) {// 获得标签的类型
													if (parser.getName().equals(
															"city")) {// 如果当前的标签是city则获得城市的ID
														String cityName = parser
																.getAttributeValue(
																		null,
																		"name");
														if (city.substring(0, 2)
																.equals(cityName
																		.substring(
																				0,
																				2))) {
															cityId = parser
																	.getAttributeValue(
																			null,
																			"id");
															break;
														}
													}
												}
												// next() followed by getEventType() moves the parser
												// forward; without it the loop would never reach
												// END_DOCUMENT.
												parser.next();
												eventType = parser.getEventType();// 返回下一个事件类型
											}
										} catch (XmlPullParserException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				isFirstDailog = false;
			}
		}

	};
	List<String> orderslist = new ArrayList<String>();

	/**
	 * Request code 1 comes from the select-city button. With no result data only the default id is
	 * set and nothing reloads; otherwise the picked id (or the default when empty) and the name
	 * are applied, and page 1 reloads only once a fix exists, because getListData reads
	 * startPoint.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data == null) {
				cityId = "440300";
			} else {
				cityId = data.getStringExtra("cityId");
				if (TextUtils.isEmpty(cityId)) {
					cityId = "440300";
				}
				String name = data.getStringExtra("cityName");
				if (!Util.isEmpty(name)) {
					TextView tv = (TextView) findViewById(R.id.lbs_city);
					tv.setText(name);
				}
				if (startPoint != null) {
					pageIndex = 1;
					getListData(selectLbsId, selectTypeId, pageIndex);
				}
			}
			break;

		default:
			break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager comes from the application; if it is absent the application is told to
		// create one, and this field stays null for this instance.
		mapManager = WiseSiteApplication.getContext().getBMapMan();
		if (mapManager == null) {
			WiseSiteApplication.getContext().initMapManager();
		} else {
			if (mapManager.start()) {
				mapManager.start();
			}
		}
		// The layout must be set before init, which looks up views, and findViews must run before
		// setViewEvent, which attaches listeners to the buttons it finds.
		setContentView(R.layout.ec_main_lbs2);
		init();
		IntentFilter intentFilter = new IntentFilter("main_lbs");
		registerReceiver(mBroadcastReceiver, intentFilter);

		// initSmallAdv reads the home data that init loaded into home.
		initSmallAdv();
		setSelectCityEvent();
		setSearchEvent();
		findViews();
		setViewEvent();
	}

	private void setSearchEvent() {
		findViewById(R.id.title_search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(LbsActivity3.this,
								SearchActivity.class);
						startActivity(intent);
					}
				});

	}

	/**
	 * Opens the area picker with request code 1, which onActivityResult handles.
	 */
	private void setSelectCityEvent() {

		findViewById(R.id.select_city).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(LbsActivity3.this,
								LbsAreaActivity.class);
						startActivityForResult(intent, 1);
					}
				});

	}

	/**
	 * Releases the map manager, detaches and stops the location client, stops the banner rotation
	 * and unregisters the receiver added in onCreate.
	 */
	protected void onDestroy() {
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}

		mLocationClient.unRegisterLocationListener(BDListener);
		mLocationClient.stop();
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Requests the category list. On success it prepends the all-categories entry, builds both
	 * dropdowns, and if a mapped level exists selects the category whose id equals the first
	 * level, loading page 1 for it. A null or empty list returns before the dropdowns are built,
	 * so the filter buttons do nothing; errors are ignored.
	 */
	private void setListEvent() {

		LbsAction action = new LbsAction(ACTION_TYPE.ACTION_COMMON, "LbsType");
		action.setActionListener(new ActionListener<LbsResult>() {
			@Override
			public void onError(int errorCode) {

			}

			@Override
			public void onSucceed(LbsResult item) {

				items = item.getItems();
				if (items == null || items.isEmpty()) {

					// 暂无相关数据
					return;
				}
				addAllItem();
				initDropdownView();
				if (levels != null && !levels.isEmpty()) {
					for (int i = 0; i < items.size(); i++) {
						if (levels.get(0) == items.get(i).getId()) {
							selectLbsId = dropdownTypeAdapter
									.getLbsItemId(i);
							getListData(selectLbsId, selectTypeId, 1);
							spir_type.setText(items.get(i).getName());
							if (dropView_type != null
									&& dropView_type.isShowing()) {

								// The type popup is closed and its button drawable reset only if
								// the popup happens to be open.
								dropView_type.dismiss();
								spir_type.setBackgroundResource(R.drawable.spinner_defalut);
							}
						}
					}
				}
			}
		});

		ProtocolManager.getProtocolManager().submitAction(action);

	}

	/**
	 * Builds a new list with an all-categories entry (id "0", name "全部分类") followed by the fetched
	 * items, then replaces items with it; three fetched categories give four dropdown rows.
	 */
	private void addAllItem() {
		ArrayList<LbsItem> lbsitems = new ArrayList<LbsItem>();
		JSONObject itemJSON = new JSONObject();
		try {
			itemJSON.put("id", "0");
			itemJSON.put("name", "全部分类");
			itemJSON.put("mark", "");
			lbsitems.add(new LbsItem(itemJSON));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < items.size(); i++) {
			lbsitems.add(items.get(i));
		}

		items = lbsitems;
	}

	private void findViews() {
		spir_type = (Button) findViewById(R.id.lbs_spralltype);
		spir_order = (Button) findViewById(R.id.lbs_sort);
		lbs2_bk = (LinearLayout) findViewById(R.id.lbs2_bk);
	}

	/**
	 * @param selectLbsId
	 *            馆类别Id
	 * @param order
	 *            排序类型
	 * @param pageIndex
	 *            页码
	 */
	private void getListData(int selectLbsId, int order, int pageIndex) {

		// The list view is looked up on each call, so parseProductList and the error handler have
		// it set before the first response arrives.
		pullListview = (PullRefenceList) findViewById(R.id.listview);
		GetLbsProductListTask task = new GetLbsProductListTask(this,
				listActionListener);
		task.setCityID(cityId);
		task.setLbsid(String.valueOf(selectLbsId));
		// Position is sent in degrees: 22500000 microdegrees becomes "22.5".
		task.setLatitude(String.valueOf(startPoint.getLatitudeE6() / 1E6));
		task.setLongitude(String.valueOf(startPoint.getLongitudeE6() / 1E6));
		task.setOrder(String.valueOf(order));
		task.setPage(String.valueOf(pageIndex));
		// Ten products per page; parseProductList hides the footer when a page comes back empty.
		task.setPagesize("10");
		task.execute();
	}

	/**
	 * Server responses go to parseProductList; an error only finishes the pending load-more or
	 * refresh state, checking load-more first, and leaves the current list as it is.
	 */
	private ActionListener<String> listActionListener = new ActionListener<String>() {
		@Override
		public void onError(int errorCode) {
			if (isLoadMore) {
				// The ternary runs only while the flag is true, so it always clears it.
				isLoadMore = isLoadMore ? false : true;
				pullListview.hiddenFoot();
			} else if (isUpdate) {
				isUpdate = isUpdate ? false : true;
				pullListview.onRefreshComplete();
			}

		}

		@Override
		public void onSucceed(String item) {
			parseProductList(item);
		}
	};

	/**
	 * Parses a JSON array of products into the shared list: a load-more response is appended,
	 * while a refresh or plain load replaces the list. The progress dialog from init is closed
	 * first, and the adapter and all list listeners are recreated on each response.
	 */
	private void parseProductList(String data) {
		try {

			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			JSONArray jsonListArray = new JSONArray(data);
			BussnissItem item = null;
			if (isLoadMore) {
				isLoadMore = isLoadMore ? false : true;
				for (int i = 0; i < jsonListArray.length(); i++) {
					item = new BussnissItem();

					item.parse(jsonListArray.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			} else if (isUpdate) {
				isUpdate = isUpdate ? false : true;
				pullListview.onRefreshComplete();
				lbsProductListitemList.clear();
				for (int i = 0; i < jsonListArray.length(); i++) {
					item = new BussnissItem();

					item.parse(jsonListArray.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			} else {
				lbsProductListitemList.clear();
				for (int i = 0; i < jsonListArray.length(); i++) {
					item = new BussnissItem();

					item.parse(jsonListArray.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			}

			// isNull(0) is true for an empty array, so a page with no products hides the load-more
			// footer.
			if (jsonListArray.isNull(0)) {
				pullListview.hiddenFoot();
			}
			// A new adapter over the shared list is set on each response rather than updating the
			// old one.
			ListAdapter listAdapter = new ListAdapter((lbsProductListitemList),
					this);
			pullListview.setAdapter(listAdapter);
			pullListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(LbsActivity3.this,
							ECSupplyDetailsActivity.class);

					intent.putExtra("info.entry", lbsProductListitemList
							.get((position - 1) * 2));
					startActivity(intent);
				}
			});
			pullListview.showFoot();
			pullListview
					.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Pull-to-refresh sets isUpdate and restarts from page 1 with the
							// current filters.
							isUpdate = true;
							pageIndex = 1;
							getListData(selectLbsId, selectTypeId, pageIndex);
						}
					});

			pullListview.setFootOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The footer click sets isLoadMore before requesting the next page, so the
					// response is appended instead of replacing the list.
					isLoadMore = true;
					pageIndex++;
					getListData(selectLbsId, selectTypeId, pageIndex);
				}
			});

		} catch (JSONException e) {
			// On unparsable data a first-page request shows an empty list with no footer; then the
			// pending load-more or refresh state is finished as in onError.
			if (pageIndex == 1) {
				lbsProductListitemList.clear();

				ListAdapter listAdapter = new ListAdapter(
						lbsProductListitemList, this);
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
	 * 计算当前距离
	 * 
	 * @param distance
	 * @param distanceText
	 */
	private void setDistance(Double distance, TextView distanceText) {
		// Takes kilometres: below 1 shows metres (0.5 gives "500.0m"), from 1 up to but not
		// including 100 shows kilometres (2.5 gives "2.5km"), and 100 or more shows "更远".
		if (distance < 1.0) {

			distanceText.setText((distance * 1000) + "m");
		} else if (distance >= 1.0 && distance <= 10.00) {

			distanceText.setText(distance + "km");
		} else if (distance > 10.00 && distance < 100) {
			distanceText.setText(distance + "km");
		} else {
			distanceText.setText("更远");
		}

	}

	/**
	 * Loads the cached home data and, if present, replaces any running location client with a
	 * fresh one, starts it, asks for a fix and sets the start city from the intent or the default
	 * id. Without home data it returns before touching the client or the progress dialog.
	 */
	private void init() {
		/**
		 * 获取主页数据
		 */
		home = WiseSiteApplication.getContext()
				.getHomeResult();
		if (home == null) {
			return;
		}
		// Stopping and detaching the old client first keeps a repeated init, such as one from the
		// broadcast, from leaving two clients reporting to BDListener.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(BDListener);
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(
				WiseSiteApplication.getContext());

		// 设置定位的key
		mLocationClient.setAK(Constants.MAP_KEY);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();

		// 设置定位优先级
		option.setPriority(2);
		// 设置是否要地址信息
		option.setAddrType("all");
		// 设置返回经纬度坐标类型
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间
		option.setScanSpan(500);

		option.disableCache(true);
		option.setPoiExtraInfo(true);

		// This call replaces the 500 set above, so the client uses a scan span of 3000 ms.
		option.setScanSpan(3000);

		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(BDListener);

		if (mLocationClient != null && !mLocationClient.isStarted()) {

			mLocationClient.start();
		}
		// 定位代码

		stopReqCityHandler.sendEmptyMessage(LOCATION);
		// Same search listener as setSearchEvent; setting it again replaces the earlier one.
		findViewById(R.id.title_search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(LbsActivity3.this,
								SearchActivity.class);
						startActivity(intent);
					}
				});
		levels = LBSmappingObject.getInstance().getLevels();
		cityId = getIntent().getStringExtra("cityId");
		if (Util.isEmpty(cityId)) {
			cityId = "440300";
		}

		// The loading dialog stays up until parseProductList dismisses it on the first response;
		// the user can cancel it.
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading));
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Stops the map manager and the location client while paused; onResume restarts the client if
	 * it is not running.
	 */
	protected void onPause() {
		if (mapManager != null) {
			mapManager.stop();
		}
		mLocationClient.stop();
		super.onPause();
	}

	protected void onResume() {

		if (!mLocationClient.isStarted()) {

			mLocationClient.start();
		}

		super.onResume();
	}

	/**
	 * Builds both dropdowns and wires them: each selection stores the new filter, resets to page
	 * 1, reloads and closes the popup. setViewDimssListener links each popup to its button.
	 */
	private void initDropdownView() {
		initTypeView();
		initOrderView();

		dropView_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectLbsId = dropdownTypeAdapter.getLbsItemId(position);
				pageIndex = 1;
				getListData(selectLbsId, selectTypeId, pageIndex);
				// items and the adapter rows share positions, so position 0 is the all-categories
				// entry.
				spir_type.setText(items.get(position).getName());
				if (dropView_type != null && dropView_type.isShowing()) {
					dropView_type.dismiss();
				}
			}
		});

		dropView_order.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is the order code: 0 default, 1 nearest, and 2 and 3 the price
				// sorts when they are listed.
				selectTypeId = position;
				pageIndex = 1;
				getListData(selectLbsId, selectTypeId, pageIndex);
				spir_order.setText(orderslist.get(position));
				if (dropView_order != null && dropView_order.isShowing()) {
					dropView_order.dismiss();
				}
			}
		});

		dropView_type.setViewDimssListener(spir_type);
		dropView_order.setViewDimssListener(spir_order);
	}

	/**
	 * 初始化选择视图
	 */
	private void initTypeView() {
		dropView_type = new DropDownListView(this);

		// The popup is half the screen width and a third of its height.
		dropView_type.setViewAttribute(getWindowManager().getDefaultDisplay()
				.getWidth() / 2, getWindowManager().getDefaultDisplay()
				.getHeight() / 3);

		dropdownTypeAdapter = new DropDownListewArrayListAdapter(this, items,
				R.layout.dropdownlistview_item);
		dropView_type.setAdapter(dropdownTypeAdapter);
		dropView_type.setAnimtions(R.style.SpinnerDropDownViewAnimtion);

		dropView_type.setPoupwindowBackDrawble(getResources().getDrawable(
				R.drawable.supplydetail_dropdownbackcolor));

	}

	/**
	 * 初始化排序视图
	 */
	private void initOrderView() {
		dropView_order = new DropDownListView(this);
		// Clearing first keeps a rebuilt menu from repeating entries.
		orderslist.clear();
		// With zero only the default and nearest orders are listed and the popup is a sixth of the
		// screen tall; otherwise two price orders are added and it is a third tall.
		if (hasAlipayAccount == 0) {
			dropView_order.setViewAttribute(getWindowManager()
					.getDefaultDisplay().getWidth() / 2, getWindowManager()
					.getDefaultDisplay().getHeight() / 6);
			orderslist.add("默认排序");
			orderslist.add("距离最近");
		} else {
			dropView_order.setViewAttribute(getWindowManager()
					.getDefaultDisplay().getWidth() / 2, getWindowManager()
					.getDefaultDisplay().getHeight() / 3);
			orderslist.add("默认排序");
			orderslist.add("距离最近");
			orderslist.add("价格从低到高");
			orderslist.add("价格从高到低");
		}

		dropdownOrderAdapter = new DropDownListewAdapter2(this, orderslist,
				null, R.layout.dropdownlistview_item);
		dropView_order.setAdapter(dropdownOrderAdapter);
		dropView_order.setAnimtions(R.style.SpinnerDropDownViewAnimtion);

		dropView_order.setPoupwindowBackDrawble(getResources().getDrawable(
				R.drawable.supplydetail_dropdownbackcolor));

	}

	/**
	 * Each button opens its popup below itself only while the popup exists and is hidden; before
	 * the categories load, taps do nothing.
	 */
	private void setViewEvent() {

		spir_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = v;
				if (dropView_type != null && !dropView_type.isShowing()) {
					dropView_type.showAsDropDown(view, 0, 0);
				}
			}
		});

		spir_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final View view = v;
				if (dropView_order != null && !dropView_order.isShowing()) {
					dropView_order.showAsDropDown(view, 0, 0);
				}
			}
		});

	}

	/**
	 * Shows two products per row: row p holds items 2p and 2p+1 of the shared product list.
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
			// 每行显示两个条目，奇数个时最后一行只有一个
			if (items.size() != 1) {
				// Rounds up so an odd count gets a half-filled last row: 5 items give 3 rows, 0
				// items give 0.
				return ((items.size() + 1) / 2);
			} else {
				return 1;
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row view on every call and ignores convertView.
			final BussnissItem leftItem = items.get(position * 2);
			final BussnissItem rightItem;
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lbs_list_item, null);
			LinearLayout ll1;
			ImageView image1;
			TextView tv1;
			TextView distance1;
			TextView price1;

			LinearLayout ll2;
			ImageView image2;
			TextView tv2;
			TextView distance2;
			TextView price2;

			ll1 = (LinearLayout) convertView.findViewById(R.id.lbs_item_ll);
			image1 = (ImageView) convertView.findViewById(R.id.lbs_item_img);

			tv1 = (TextView) convertView.findViewById(R.id.lbs_item_tv);
			distance1 = (TextView) convertView
					.findViewById(R.id.lbs_item_distance);
			price1 = (TextView) convertView.findViewById(R.id.lbs_item_price);

			ll2 = (LinearLayout) convertView.findViewById(R.id.lbs_item_ll2);
			image2 = (ImageView) convertView.findViewById(R.id.lbs_item_img2);
			tv2 = (TextView) convertView.findViewById(R.id.lbs_item_tv2);
			distance2 = (TextView) convertView
					.findViewById(R.id.lbs_item_distance2);
			price2 = (TextView) convertView.findViewById(R.id.lbs_item_price2);

			hasAlipayAccount = (leftItem.hasAlipayAccount);
			// When 2p+1 is past the end, the left item is reused for the right slot and the right
			// half is made invisible while keeping its space; with 5 items, row 2 shows item 4
			// alone.
			if (position * 2 + 1 < items.size()) {
				rightItem = items.get(position * 2 + 1);
			} else {
				rightItem = items.get(position * 2 + 0);
				ll2.setVisibility(View.INVISIBLE);
			}

			// Only the left item's flag decides whether both prices and their currency marks are
			// shown or hidden.
			if (leftItem.hasAlipayAccount != 0) {
				price1.setText(leftItem.price);
				price2.setText(rightItem.price);
			} else {
				convertView.findViewById(R.id.lbs_item_rmb2).setVisibility(
						View.INVISIBLE);
				convertView.findViewById(R.id.lbs_item_rmb).setVisibility(
						View.INVISIBLE);
				price1.setVisibility(View.INVISIBLE);
				price2.setVisibility(View.INVISIBLE);
			}

			tv1.setText(leftItem.title);
			tv2.setText(rightItem.title);

			// distance is a string of whole metres, parsed and converted to kilometres: "2500"
			// becomes 2.5.
			Double d1 = Integer.parseInt(leftItem.distance) / 1000.0;
			Double d2 = Integer.parseInt(rightItem.distance) / 1000.0;
			setDistance(d1, distance1);
			setDistance(d2, distance2);
			Util.measureSize3(context, image1);
			Util.measureSize3(context, image2);

			// 给图片控件添加跳转到详情的监听器
			image1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbsActivity3.this,
							ECSupplyDetailsActivity.class);
					intent.putExtra("info.entry", leftItem);
					startActivity(intent);
				}
			});

			image2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbsActivity3.this,
							ECSupplyDetailsActivity.class);
					intent.putExtra("info.entry", rightItem);
					startActivity(intent);
				}
			});

			// Media type "0" or "1" loads the first icon URL when it is longer than five
			// characters, "2" loads the video cover URL, and a missing URL shows the default
			// image; any other type leaves the image as inflated.
			if (leftItem.getMediaType().equals("0")) {
				if (leftItem.iconURL != null && leftItem.iconURL.length > 0
						&& leftItem.iconURL[0].length() > 5) {
					if (image1 != null) {
						ImageLoader.getInstance().DisplayImage(
								new Imager("" + leftItem.iconURL[0], image1,
										getResources().getDimensionPixelSize(
												R.dimen.mult_ima_height), 0));

					}
				} else {
					image1.setImageResource(R.drawable.info_default);
					image1.invalidate();
				}

			} else {
				if (leftItem.getMediaType().equals("1")) {
					if (leftItem.iconURL != null && leftItem.iconURL.length > 0
							&& leftItem.iconURL[0].length() > 5) {
						if (image1 != null) {
							ImageLoader.getInstance().DisplayImage(
									new Imager("" + leftItem.iconURL[0],
											image1, getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
						}
					} else {
						image1.setImageResource(R.drawable.info_default);
						image1.invalidate();
					}

				} else if (leftItem.getMediaType().equals("2")) {
					if (leftItem.getVideoImgUrl() != null) {
						if (image1 != null) {
							ImageLoader.getInstance().DisplayImage(
									new Imager(leftItem.getVideoImgUrl(),
											image1,
											getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
						}
					} else {
						image1.setImageResource(R.drawable.info_default);
						image1.invalidate();
					}

				}
			}

			// Same image choice for the right slot; in a half-filled row this loads the left
			// item's image into the hidden view.
			if (rightItem.getMediaType().equals("0")) {
				if (rightItem.iconURL != null && rightItem.iconURL.length > 0
						&& rightItem.iconURL[0].length() > 5) {
					if (image2 != null) {
						ImageLoader.getInstance().DisplayImage(
								new Imager("" + rightItem.iconURL[0], image2,
										getResources().getDimensionPixelSize(
												R.dimen.mult_ima_height), 0));

					}
				} else {
					image2.setImageResource(R.drawable.info_default);
					image2.invalidate();
				}

			} else {
				if (rightItem.getMediaType().equals("1")) {
					if (rightItem.iconURL != null
							&& rightItem.iconURL.length > 0
							&& rightItem.iconURL[0].length() > 5) {
						if (image2 != null) {
							ImageLoader.getInstance().DisplayImage(
									new Imager("" + rightItem.iconURL[0],
											image2, getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
						}
					} else {
						image2.setImageResource(R.drawable.info_default);
						image2.invalidate();
					}

				} else if (rightItem.getMediaType().equals("2")) {
					if (rightItem.getVideoImgUrl() != null) {
						if (image2 != null) {
							ImageLoader.getInstance().DisplayImage(
									new Imager(rightItem.getVideoImgUrl(),
											image2,
											getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height),
											0));
						}
					} else {
						image2.setImageResource(R.drawable.info_default);
						image2.invalidate();
					}

				}
			}

			return convertView;
		}
	}

	/**
	 * Sets up the small banner: a shared click listener opens the Adv stored in the clicked view's
	 * tag in a web view. Ads are read from the home data only while connected, and the banner is
	 * shown and rotation started only when at least one ad exists.
	 */
	private void initSmallAdv() {
		smallAd = (LinearLayout) findViewById(R.id.adv_small);
		mAdvAdapter = new AdvListAdapter(this);

		final OnClickListener advClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The rotation task sets this tag to the ad currently shown; an ad without a
					// url is ignored.
					Adv adv = (Adv) v.getTag();
					if (adv != null && adv.url != null) {
						Intent i = new Intent(LbsActivity3.this,
								WebViewActivity.class);
						i.putExtra("url", adv.url);
						i.putExtra("title", adv.title);
						startActivity(i);
					}
				} catch (Exception e) {
				}

			}
		};
		mAdvAdapter.setAdClick(advClickListener);
		if (NetStateUtil.isConnectivityAvailable(LbsActivity3.this)) {

			advs = home.getLbs().getAdvs();
		}

		if (advs != null && advs.size() != 0) {
			mAdvAdapter.setList(advs);
		}

		if (advs != null && advs.size() != 0 && smallAd != null) {
			smallAd.setVisibility(View.VISIBLE);

			startAutoSlidAdv();

			smallAd.setOnClickListener(advClickListener);
		}

	}

	/**
	 * Adds one indicator dot per ad when there are two or more, then starts a single cycled task;
	 * the null check keeps repeated calls from starting a second one.
	 */
	protected void startAutoSlidAdv() {
		final LinearLayout ll = new LinearLayout(context);
		if (advs.size() > 1) {

			LayoutParams p = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			p.setMargins(5, 5, 10, 5);
			ll.setLayoutParams(p);
			ll.setGravity(Gravity.BOTTOM);

			for (int i = 0; i < advs.size(); i++) {
				ImageView r = new ImageView(context);
				LayoutParams p1 = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				p1.setMargins(2, 2, 2, 2);
				r.setLayoutParams(p1);
				r.setBackgroundResource(R.drawable.circle_bt1);
				ll.addView(r);
			}
			smallAd.addView(ll);
		}

		if (mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {

					// Each cycle posts its work to the UI thread because it changes views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (advs != null && advs.size() > 0) {
									// Post-increment: with three ads and index 2 this shows ad 2,
									// index becomes 3, dot 2 is highlighted, and index then wraps
									// to 0.
									Adv ad = advs.get(index++);

									// An ad with no image URL leaves the banner unchanged, but
									// index still advances past it.
									if (ad.imageUrl != null) {
										Bitmap mAdv = ImageLoader
												.getInstance()
												.getBitmap(
														new Imager(
																ad.imageUrl,
																null));

										BitmapDrawable drawable = new BitmapDrawable(
												mAdv);
										smallAd.setBackgroundDrawable(drawable);
										smallAd.setTag(ad);
										if (advs.size() > 1) {
											// index - 1 is the ad just shown, so its dot is the
											// one highlighted.
											View v = ll.getChildAt(index - 1);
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

						// Resets every dot to the normal drawable, then marks the given one.
						private void setBkg(View v) {

							for (int ii = 0; ii < ll.getChildCount(); ii++) {
								ll.getChildAt(ii).setBackgroundResource(
										R.drawable.circle_bt1);
							}

							v.setBackgroundResource(R.drawable.circle_bt2);
						}
					});

				}
			}, 6000);

			mSlidAdvThread.start();
		}

	}
}
