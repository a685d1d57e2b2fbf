/*
 * Shows a city's list of location-based categories and a rotating small ad banner, using the
 * device location from the Baidu LocationClient. onCreate runs init, which reads the shared
 * HomeResult and, only when it exists, starts location updates, wires the list and shows a loading
 * dialog. It then registers the "main_lbs" receiver, sets up the banner and requests the category
 * list through ProtocolManager. Picking a category, or a match with the first intent level, opens
 * LbsShopsActivity with cityId and the type id. The location listener fills startPoint and the
 * city label, then unregisters through the handler once a city name arrives.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LbsAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsAreaActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class LbsActivity extends Activity {
	private BMapManager mapManager;
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();
	/**
	 * Last location fix in microdegrees; null until the first fix, and then the list click sends
	 * no coordinates.
	 */
	private GeoPoint startPoint;
	/**
	 * City id sent with every shops request; it falls back to the literal default whenever the
	 * intent or the city picker supplies none.
	 */
	private String cityId = "";
	private HomeResult home;
	private ProgressDialog mProgressDialog;
	private ListView listview;
	/**
	 * Category ids from the launching intent; only the first element is used, to auto-open a
	 * matching category once the list loads.
	 */
	private ArrayList<Integer> levels;
	private View smallAd;
	protected AdvListAdapter mAdvAdapter;
	protected AdvResult adResult;
	protected CycledThread mSlidAdvThread;
	/**
	 * Position of the next ad in advs shown by the slider; it wraps back to 0 after the last ad.
	 */
	protected int index = 0;
	private ArrayList<Adv> advs;
	private LocationClient mLocationClient;
	private Location location;
	
	/**
	 * A "main_lbs" broadcast reloads the category list; abortBroadcast keeps an ordered broadcast
	 * from reaching lower-priority receivers.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("main_lbs".equals(action)) {
				setListEvent();
			}
			abortBroadcast();
		}
	};

	private final int GETCITY_RESULT = 100;
	private final int LOCATION = 101;
	/**
	 * Created during construction on the main thread, so both messages run on the UI thread.
	 * GETCITY_RESULT detaches the listener so later fixes are ignored; LOCATION asks the client
	 * for a fix.
	 */
	private Handler stopReqCityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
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
	
	/**
	 * Everything here depends on home; when it is null the location client stays null, which the
	 * null checks in onPause, onResume and onDestroy rely on, and the list gets no click listener.
	 */
	private void init() {
		home = WiseSiteApplication.getContext().getHomeResult();
		if(home != null){
			mLocationClient = new LocationClient(WiseSiteApplication.getContext());
			mLocationClient.setAK(Constants.MAP_KEY);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(LocationClientOption.NetWorkFirst);
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.setScanSpan(500);
			option.disableCache(true);
			option.setPoiExtraInfo(true);
			// This later call leaves the scan interval at 3000 ms, replacing the 500 ms set above.
			option.setScanSpan(3000);
			mLocationClient.setLocOption(option);
			
			mLocationClient.registerLocationListener(BDListener);
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			// Sent rather than called directly, so the fix request runs after init and onCreate
			// return.
			stopReqCityHandler.sendEmptyMessage(LOCATION);
			
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(LbsActivity.this, SearchActivity.class);
					startActivity(intent);
				}
			});
			
			levels = getIntent().getIntegerArrayListExtra("levels");
			cityId = getIntent().getStringExtra("cityId");
			if(Util.isEmpty(cityId)){
				cityId = "440300";
			}
			
			listview = (ListView) findViewById(R.id.listview);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions line up because setListEvent builds the adapter from this same
					// list; before it loads, items is empty and the list has no rows.
					LbsItem item = items.get(position);
					Intent intent = new Intent(LbsActivity.this, LbsShopsActivity.class);
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", item.getName());
					intent.putExtra("lbsTypeId", item.getId());
					if(startPoint != null){
						// Converts microdegrees back to degrees, e.g. 22543096 / 1E6 = 22.543096.
						intent.putExtra("longitude", startPoint.getLongitudeE6() / 1E6);
						intent.putExtra("latitude", startPoint.getLatitudeE6() / 1E6);
					}
					startActivity(intent);
				}
			});
			// The dialog closes after 5 s whether or not the list has loaded; a failed dismiss,
			// e.g. once the window is gone, is ignored.
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}, 5 * 1000);
		}
	}
	
	/**
	 * Inflates a fresh row on every call, ignoring convertView, and fills the type name and
	 * description.
	 */
	class ListAdapter extends BaseAdapter {

		private List<LbsItem> items;
		private Context context;

		public ListAdapter (ArrayList<LbsItem> items, Context context) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LbsItem item = items.get(position);
			LayoutInflater inflater = (LayoutInflater)context.getSystemService
			(Context.LAYOUT_INFLATER_SERVICE);  
			View layout = inflater.inflate(R.layout.ec_lbs_list_item, null);
			
			TextView name = (TextView) layout.findViewById(R.id.lbs_type);
			TextView desc = (TextView) layout.findViewById(R.id.lbs_desc);
			name.setText(item.getName());
			desc.setText(item.getDesc());
			return layout;
		}
	}	
		
	/**
	 * Ads come from the lbs section of home; the banner is shown and the slider started only when
	 * that list is non-empty and the view exists. The click handler reads the Adv that the slider
	 * stores as the view's tag and opens its url in WebViewActivity.
	 */
	private void initSmallAdv(){
		smallAd = findViewById(R.id.adv_small);
		mAdvAdapter = new AdvListAdapter(this);
		View.OnClickListener adClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Adv vo = (Adv)v.getTag();
					if(vo != null && vo.url != null){
						Intent intent = new Intent(LbsActivity.this, WebViewActivity.class);
						intent.putExtra("url", vo.url);
						intent.putExtra("title", vo.title);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		};
		mAdvAdapter.setAdClick(adClickListener);
		// With home null, advs stays null, so the banner keeps its layout visibility and no slider
		// runs.
		if(home != null)
			advs = home.getLbs().getAdvs();
		if(advs != null && advs.size() != 0)
			mAdvAdapter.setList(advs);
		if(advs != null && advs.size() != 0 && smallAd != null){
			smallAd.setVisibility(View.VISIBLE);
			startAutoSlidAdv();
			smallAd.setOnClickListener(adClickListener);
		}
	}
	
	/**
	 * Requests the "LbsType" list; on success it replaces items and installs a new adapter, while
	 * errors leave the current list unchanged.
	 */
	private void setListEvent(){
		final LbsAction action = new LbsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsType");
		action.setActionListener(new SoapAction.ActionListener<LbsResult>() {

			@Override
			public void onError(int errNO) {

			}

			@Override
			public void onSucceed(LbsResult result) {
				items = result.getItems();
				if(items != null && !items.isEmpty() && listview != null){
					ListAdapter adapter = new ListAdapter(items, LbsActivity.this);
					listview.setAdapter(adapter);
					// Each item whose id equals the first level starts LbsShopsActivity, without
					// coordinates; several matches would start several activities.
					if(levels != null && !levels.isEmpty()){
						for(LbsItem item : items){
							int id = levels.get(0);
							if(item.getId() == id){
								Intent intent = new Intent(LbsActivity.this, LbsShopsActivity.class);
								intent.putExtra("cityId", cityId);
								intent.putExtra("cityName", item.getName());
								intent.putExtra("lbsTypeId", item.getId());
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	private void setSearchEvent() {
		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LbsActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setSelectCityEvent() {
		findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LbsActivity.this, LbsAreaActivity.class);
				// Request code 1 is the case handled in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so a picker that returns no data resets cityId to the
		// default. A new cityId takes effect on the next category click; the list itself is not
		// reloaded.
		switch (requestCode) {
		case 1:
			if(data == null){
				cityId = "440300";
			}else{
				cityId = data.getStringExtra("cityId");
				if(TextUtils.isEmpty(cityId)){
					cityId = "440300";
				}
				String cityName = data.getStringExtra("cityName");
				if(!Util.isEmpty(cityName)){
					TextView tv = (TextView) findViewById(R.id.lbs_city);
					tv.setText(cityName);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is created before the layout is inflated when the application has none
		// yet.
		mapManager = WiseSiteApplication.getContext().getBMapMan();
		if(mapManager == null){
			WiseSiteApplication.getContext().initMapManager();
		}
		setContentView(R.layout.main_lbs);
		
		// init must come before initSmallAdv, which reads the home it loads.
		init();
		
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("main_lbs");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, localIntentFilter);
		
		initSmallAdv();
		setListEvent();
		setSelectCityEvent();
		setSearchEvent();
	}

	/**
	 * Converts degrees to microdegrees with truncation, e.g. 22.5430968 * 1E6 becomes 22543096,
	 * and overwrites startPoint on every fix until unregistering. The city label is set even when
	 * the name is null or empty, but only a non-empty name stops further updates.
	 */
	BDLocationListener BDListener = new BDLocationListener() {
		
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			startPoint = new GeoPoint(
					(int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			String city = location.getCity();
			
			((TextView)findViewById(R.id.lbs_city)).setText(city);
			
			if(city != null && !city.equals("")) {
				stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Releases the map manager, the location client, the slider thread and the receiver
		// registered in onCreate.
		if(mapManager != null){
			mapManager.destroy();
			mapManager = null;
		}
		if(mLocationClient != null){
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
		if(mapManager != null){
			mapManager.stop();
		}
		// The client is stopped while paused and restarted in onResume; if the listener was
		// already unregistered, restarting it delivers no more fixes here.
		if(mLocationClient != null)
			mLocationClient.stop();
		super.onPause();

		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		super.onResume();
	}

	protected void startAutoSlidAdv() {
		// Only one slider is ever created; repeated calls do nothing.
		if (mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {
				public void run() {
					// Runs on the UI thread because it changes the banner view and its tag.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if ( advs != null && advs.size() > 0) {
									// Takes the current ad and advances index; with 3 ads the
									// shown positions go 0, 1, 2, then index reaches 3 and resets
									// to 0.
									Adv vo =  advs.get(index ++);
									// An ad without an image still advances index but leaves the
									// banner and its tag unchanged.
									if (vo.imageUrl != null) {
										Bitmap bm = ImageLoader.getInstance().getBitmap(
												new ImageLoader.Imager(vo.imageUrl, null));
										BitmapDrawable bmp = new BitmapDrawable(bm);
										smallAd.setBackgroundDrawable(bmp);
										smallAd.setTag(vo);
									} 
									if ( index >= advs.size()) {
										index = 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 6 * 1000);
			mSlidAdvThread.start();
		}
	}

}
