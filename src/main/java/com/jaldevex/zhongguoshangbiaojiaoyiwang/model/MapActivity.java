/*
 * Shows a destination address on a Baidu map and offers driving, transit or walking routes from
 * the device's current position. onCreate gets the map manager, builds the views, sets up the map
 * controller, MKSearch and the location client, then queues handler messages. Queued in order, the
 * handler geocodes the address, requests a location and then shows the progress dialog, all on the
 * main thread. The geocode callback sets destPoint and draws a marker, and the location callback
 * sets startPoint and the city in area. Picking a mode in the search dialog calls selectLine, and
 * each route callback replaces all overlays with the first plan found.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.mm.sdk.platformtools.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;

/**
 * 地图显示界面
 */
public class MapActivity extends Activity{
	private ProgressDialog mProgressDialog;
	/**
	 * Route mode last chosen in the dialog: 0 driving, 1 transit, 2 walking, matching the cases in
	 * selectLine; -1 until a choice is made.
	 */
	int searchType = -1;
	private MKSearch mKSearch;
	RouteOverlay routeOverlay = null;
	TransitOverlay transitOverlay = null;
	MKMapViewListener mMapListener = null;
	private BitmapDrawable overly;
	private MapController mMapController = null;
	private BMapManager mBMapMan;
	private MapView mMapView;
	private Button btn_search;
	private GeoPoint startPoint;
	private GeoPoint destPoint;
	private String addr;
	private String area;
	private LocationClient mLocationClient;
	private final int REQUSETLOCT = 100;
	private final int LOCATION = 101;
	private final int SHOW_DIALOG = 102;
	private final int DIMSS_DIALOG = 103;
	private final int STOP_REQUSETLOCATION = 104;
	
	
	/**
	 * Read from the "isNum11" extra; the value 11 only changes the back button's background.
	 */
	private int isNum11 = 0;

	/**
	 * 两点间球面距离（米），保留四位小数
	 */
	private double GetDistance(double lat1, double lng1, double lat2, double lng2)
	{
		double radLat1 = lat1 * Math.PI / 180.0;
		double radLat2 = lat2 * Math.PI / 180.0;
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		// Haversine formula: gives the central angle in radians between the two points, which the
		// next line scales by the earth radius. With equal longitudes and 1 degree of latitude
		// apart, a is about 0.0174533 rad, s equals a, and s times 6378137 is about 111319.4908 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b/2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals: Math.round returns a long, and dividing by 10000.0 turns it
		// back into a double.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	private final double EARTH_RADIUS = 6378137.0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMapManager();
		setContentView(R.layout.map_layout);
		// Must run before onclicklister, because it assigns btn_search, which onclicklister uses.
		setTitleColor();
		initData();
		initMapData();
		onclicklister();
		// Queued after the REQUSETLOCT and LOCATION messages sent in initMapData, so the dialog
		// appears after the geocode and location requests have been issued.
		requsetLocHandler.sendEmptyMessage(SHOW_DIALOG);
		
	}



	/** 
	 * 查找
	 */
	private void selectLine(int searchType){
		// startPoint is set by the location listener and destPoint by the geocode result. Each is
		// used as it stands when the search is made.
		MKPlanNode startPlan = new MKPlanNode();
		startPlan.pt = startPoint;
		MKPlanNode lastPlan = new MKPlanNode();
		lastPlan.pt = destPoint;
		switch (searchType) {
		case 0: //驾车路线查询
			mKSearch.drivingSearch(null, startPlan, null, lastPlan);
			break;
		case 1: //公交路线查询
			// Only the transit search takes a city, which is the one from the location listener;
			// driving and walking pass null for both cities.
			mKSearch.transitSearch(area, startPlan, lastPlan);
			break;
		case 2: //步行路线查询
			mKSearch.walkingSearch(null, startPlan, null, lastPlan);
			break;

		default:
			break;
		}
	}

	private void initData() {
		// The address to be geocoded once the REQUSETLOCT message is handled.
		addr = getIntent().getStringExtra("intent.addr");
		// The drawable is cast to BitmapDrawable because it is used as the destination marker in
		// onGetAddrResult.
		overly = (BitmapDrawable) getResources().getDrawable(R.drawable.dest_mark);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		((TextView)findViewById(R.id.activity_title)).setText(R.string.location_title);
		
		//判断店铺当前位置
		isNum11 = getIntent().getIntExtra("isNum11", 0);
		
		ImageButton backBtn=(ImageButton)findViewById(R.id.title_back);
		//判断店铺当前位置设置界面显示
		if(isNum11 == 11){
			Drawable left = getResources().getDrawable(R.drawable.ic_backimg);
			backBtn.setBackgroundDrawable(left);

		}
	}
	
	



	private void initMapData() {
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);  //支持放缩  
		mMapController.enableClick(true);  
		mMapController.setZoom(15);  
		mKSearch = new MKSearch();  
		// searchCityListener receives every geocode and route result from this MKSearch.
		mKSearch.init(mBMapMan, searchCityListener); 
		mMapView.regMapViewListener(mBMapMan, mMapListener);  //注册地图点击监听
		// Sent through the handler, so geocode runs after onCreate returns. At that point area may
		// still be null if no location has arrived.
		requsetLocHandler.sendEmptyMessage(REQUSETLOCT);
		
		//设置定位条件
		mLocationClient = new LocationClient(WiseSiteApplication.getContext());
		mLocationClient.setAK(Constants.MAP_KEY);
		LocationClientOption option = new LocationClientOption();
		option.setPriority(2);// 设置定位优先级
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(500);// 设置发起定位请求的间隔时间为500ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiExtraInfo(true); // 返回POI
		// This later call replaces the 500 ms set above, so location requests are spaced 3000 ms
		// apart.
		option.setScanSpan(3000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(BDListener); // 注册监听函数
        if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
        }
        // The handler calls requestLocation once this message is processed.
        requsetLocHandler.sendEmptyMessage(LOCATION);
        
		
	}

	private void initMapManager() {
		mBMapMan = WiseSiteApplication.getContext().getBMapMan();
		// If the application-wide manager has not been made yet, it is initialized once and then
		// read again.
		if (mBMapMan == null) {  
			WiseSiteApplication.getContext().initMapManager();
			mBMapMan = WiseSiteApplication.getContext().getBMapMan();
        } 


	}



	/**
	 * 点击事件监听
	 */
	private void onclicklister() {
		//返回
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		//路线查询
		btn_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Route searches need the geocoded destination, so only a toast is shown until
				// destPoint is set.
				if (destPoint==null) {
					Toast.makeText(MapActivity.this, getString(R.string.map_nopoint), Toast.LENGTH_SHORT).show();
				}else {
					//选择查询方式
					AlertDialog.Builder builder = null;
					final Resources res = getResources();
					final CharSequence[] item = {res.getString(R.string.bus),res.getString(R.string.walk),res.getString(R.string.driving)};

					builder = new AlertDialog.Builder(MapActivity.this);
					builder.setTitle(R.string.select_access);
					builder.setItems(item, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The dialog lists bus, walk and driving in that order, which maps to
							// search types 1, 2 and 0. For example, which = 1 gives searchType 2,
							// which runs walkingSearch. The default case keeps the previous
							// searchType.
							switch (which) {
							case 0:  searchType = 1;   //公交路线查询
							break;
							case 1:	 searchType = 2;   //步行路线查询
							break;
							case 2:   searchType = 0;   //驾车路线查询
							break;
							default:
								break;
							}
							selectLine(searchType);
						}
					});
					builder.create().show();
				}



			}
		});

		mMapListener = new MKMapViewListener() {  

			@Override  
			public void onMapMoveFinish() {  

			}  

			@Override  
			public void onClickMapPoi(MapPoi mapPoiInfo) {  
				if (mapPoiInfo != null){  
					String title = mapPoiInfo.strText;  
					Toast.makeText(MapActivity.this,title,Toast.LENGTH_SHORT).show();  
					mMapController.animateTo(mapPoiInfo.geoPt);  
				}  
			}  

			@Override  
			public void onMapLoadFinish() {  
				// After the map loads, it moves to the destination if geocoding has already
				// finished.
				if (destPoint!=null) {
					mMapController.animateTo(new GeoPoint(destPoint.getLatitudeE6(), destPoint.getLongitudeE6()));
				} 
			}  

			@Override  
			public void onMapAnimationFinish() {  
			}  

			@Override  
			public void onGetCurrentMap(Bitmap b) 
			{  
			}  
		};  
	}

	/**
	 * 设置背景色
	 */
	private void setTitleColor() {
		String color = getIntent().getStringExtra("intent.titlecolor");
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.layout_title);
		btn_search = (Button) rl.findViewById(R.id.search_path);
		// "red" picks the title background; any other value uses the grid background. The button
		// gets the same background in both cases.
		if (color.equals("red")) {
			rl.setBackgroundResource(R.drawable.ec_title_bg);
			btn_search.setBackgroundResource(R.drawable.long_btn);
		}else {
			rl.setBackgroundResource(R.drawable.grid_bg);
			btn_search.setBackgroundResource(R.drawable.long_btn);
		}
	}



	BDLocationListener BDListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation location) {

		}

		@Override
		public void onReceiveLocation(final BDLocation location) {
			area = location.getCity();
			// Converts degrees to the E6 integers that GeoPoint uses, for example 39.915 becomes
			// 39915000. The cast truncates toward zero.
			startPoint = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
			// Once a non-empty city is known, the handler unregisters this listener. startPoint
			// and area then keep their values, although the client keeps running until onPause.
			if (area!=null&&!area.equals("")) {
				requsetLocHandler.sendEmptyMessage(STOP_REQUSETLOCATION);
			}

		}
	};
	/**
	 * Created during activity construction, so messages are handled on the main thread, where it
	 * is fine to touch the views and dialogs.
	 */
	private Handler requsetLocHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_REQUSETLOCATION:
				mLocationClient.unRegisterLocationListener(BDListener);
				break;
			case SHOW_DIALOG:
				showProgress();
				break;
			case REQUSETLOCT:
				// A non-zero return from geocode is treated as failure to send the request, and it
				// is reported with a long toast.
				if (mKSearch.geocode(addr, area)!=0) {
					Toast.makeText(MapActivity.this, getString(R.string.mapsearch_fail_toast), Toast.LENGTH_LONG).show();
				}
				break;
			case LOCATION:
				mLocationClient.requestLocation();  
				break;
			case DIMSS_DIALOG:
				canelProgress();
				break;
			}
		}
	};
	MKSearchListener searchCityListener = new MKSearchListener() {

		@Override
		public void onGetAddrResult(MKAddrInfo mkAddr, int error) {
			// The dialog is dismissed for every address result, including failed ones.
			requsetLocHandler.sendEmptyMessage(DIMSS_DIALOG);
			// While area is still null and the result has address components, only the city is
			// taken. The method then returns without setting destPoint or drawing the marker.
			if (mkAddr!=null&&mkAddr.addressComponents != null&&area==null) {
				area = mkAddr.addressComponents.city;
				return;
			}
			if (mkAddr!=null&&mkAddr.geoPt!=null) {
				destPoint = mkAddr.geoPt;
				mMapController.setCenter(destPoint);
				// A MyLocationOverlay with the destination marker is used to pin the geocoded
				// point, not the device position.
				MyLocationOverlay mLocationOverlay = new MyLocationOverlay(mMapView);    
				mLocationOverlay.setMarker(overly);
				LocationData mLocation = new LocationData();  
				// Converts E6 integers back to degrees; for example, 39915000 becomes 39.915.
				mLocation.latitude = (double) destPoint.getLatitudeE6()/1e6;  
				mLocation.longitude = (double) destPoint.getLongitudeE6()/1e6;  
				mLocationOverlay.setData(mLocation);  
				mMapView.getOverlays().add(mLocationOverlay);  
				mMapView.refresh(); 
				mMapController.animateTo(new GeoPoint((int)(mLocation.latitude * 1e6), (int)(mLocation.longitude * 1e6)));
			}
			if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {  
			// Error code 4 ends the callback without a toast. Any other non-zero code, or a null
			// result, shows the no-result message.
			if (error == 4){  
				return;  
			}  
			if (error != 0 || res == null) {  
				Toast.makeText(MapActivity.this, getString(R.string.map_noresult), Toast.LENGTH_SHORT).show();
				return;
			}  
			routeOverlay = new RouteOverlay(MapActivity.this, mMapView);  
			//此处仅展示一个方案作为示例  
			routeOverlay.setData(res.getPlan(0).getRoute(0));    
			// Clearing the overlays also removes the destination marker added in onGetAddrResult,
			// so only the new route is shown.
			mMapView.getOverlays().clear();  
			mMapView.getOverlays().add(routeOverlay);  
			mMapView.refresh();  
			//使用zoomToSpan()绽放地图，使路线能完全显示在地图上  
			mMapController.zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());      
			//移动地图到起点  
			mMapController.animateTo(res.getStart().pt);         
		}  

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {  
			if (error == 4){  
				return;  
			}  
			if (error != 0 || res == null) {  
				Toast.makeText(MapActivity.this, getString(R.string.map_noresult), Toast.LENGTH_SHORT).show();
				return;  
			}  
			transitOverlay = new TransitOverlay(MapActivity.this, mMapView);  
			//此处仅展示一个方案作为示例
			transitOverlay.setData(res.getPlan(0));    
			mMapView.getOverlays().clear();  
			mMapView.getOverlays().add(transitOverlay);  
			mMapView.refresh();  
			//使用zoomToSpan()绽放地图，使路线能完全显示在地图上  
			mMapController.zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());      
			//移动地图到起点  
			mMapController.animateTo(res.getStart().pt);   
		}  

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {  
			if (error == 4){  
				// Logs the result when the error code is 4, then returns without a toast.
				Log.d("MapActivity", res.toString());
				return;  
			}
			if (error != 0 || res == null) {  
				Toast.makeText(MapActivity.this, getString(R.string.map_noresult), Toast.LENGTH_SHORT).show();
				return;  
			}  
			routeOverlay = new RouteOverlay(MapActivity.this, mMapView);   
			// 此处仅展示一个方案作为示例   
			routeOverlay.setData(res.getPlan(0).getRoute(0));      
			mMapView.getOverlays().clear();   
			mMapView.getOverlays().add(routeOverlay);   
			mMapView.refresh();   
			// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上    
			mMapController.zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());          
			// 移动地图到起点         
			mMapController.animateTo(res.getStart().pt);    
		} 
	};
	@Override  
	protected void onPause() {  
		// Pauses the map view, the shared map manager and the location client; onResume starts
		// them again in the same order.
		mMapView.onPause(); 
		if (mBMapMan != null) {  
			mBMapMan.stop();  
		}  
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onPause();  
	}  

	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState)  
	{  
		super.onRestoreInstanceState(savedInstanceState);  
		mMapView.onRestoreInstanceState(savedInstanceState);  
	}  

	@Override  
	protected void onResume() {  
		mMapView.onResume();  
		if (mBMapMan != null) {  
			mBMapMan.start();  
		}  
		// No null check is done here, because mLocationClient is assigned in onCreate before any
		// onResume.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		super.onResume();  
	}  

	@Override  
	protected void onSaveInstanceState(Bundle outState)  
	{  
		super.onSaveInstanceState(outState);  
		mMapView.onSaveInstanceState(outState);  
	}  
	
	protected void showProgress() {
		// A single dialog is kept and reused, so repeated SHOW_DIALOG messages do not stack new
		// dialogs.
		if (mProgressDialog==null) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		}else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Being cancelable lets the user dismiss the dialog with back while geocoding is still
		// pending.
		mProgressDialog.setCancelable(true);
	}
	
	protected void canelProgress() {
		// Safe to call when no dialog exists or when it has already been dismissed.
		if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
