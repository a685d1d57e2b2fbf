/*
 * Shows a geocoded address and the user's current position as two markers on a MapView, then hands
 * a route between them to the Google Maps app. onCreate geocodes the "intent.addr" extra on a
 * background thread and posts the parsed JSON to mHandler, which turns it into startPoint on the
 * main thread. The device position fills endPoint, first from the last known location and then
 * from updates registered in onResume and removed in onPause. Whenever either point changes, the
 * overlays are cleared and both markers are added again. The route dialog needs both points before
 * it builds the directions URL.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleMapActivity extends MapActivity implements OnClickListener,
		LocationListener {
	private MapView mapView;
	private MapController mapController;
	// 位置管理
	private LocationManager mLocationManager;
	// 默認定位提供者
	private String bestProvider;
	// 第一個標記（地址解析得到的位置）
	private GeoPoint startPoint;
	// 第二個標記（當前用戶位置）
	private GeoPoint endPoint;
	// 第一個標記圖標
	private Bitmap startBitmap;
	// 第二個標記圖標
	private Bitmap endBitmap;
	/**
	 * Message codes for mHandler; the geocoding thread sends one of them to report its result.
	 */
	private static final int LOADINGSUCCESS = 1000;
	private static final int LOADINGFAILE = 1001;
	// 處理地址解析結果
	private Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler is created during construction on the UI
		// thread, so map and Toast calls here are allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 定位信息成功
			case LOADINGSUCCESS:
				JSONObject result = (JSONObject) msg.obj;
				startPoint = getLatLong(result);
				// A null point means the JSON lacked the expected fields, so the message is resent
				// as a failure and the failure toast appears.
				if (startPoint == null) {
					sendEmptyMessage(LOADINGFAILE);
					break;
				}
				// Clearing and then adding both markers keeps one marker per point; onCreate and
				// onLocationChanged use the same pattern.
				mapView.getOverlays().clear();
				bindAddress(startPoint, startBitmap);
				// 將第一個圖標設置為中心
				mapController.setCenter(startPoint);
				if (endPoint != null) {
					bindAddress(endPoint, endBitmap);
				}
				break;
			case LOADINGFAILE:
				Toast.makeText(GoogleMapActivity.this, "定位失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	// 在地圖上添加標記
	private void bindAddress(GeoPoint p, Bitmap bitmap) {
		// Only appends, so callers clear the overlay list first or markers pile up.
		List<Overlay> listOfOverlays = mapView.getOverlays();
		MyPostionOverlay overlay = new MyPostionOverlay(bitmap, p);
		listOfOverlays.add(overlay);
	}

	/**
	 * Reads results[0].geometry.location; an empty results array or a missing key throws, and the
	 * method then returns null. Example: lat 39.9042, lng 116.4074 becomes GeoPoint(39904200,
	 * 116407400), and the int cast truncates toward zero.
	 */
	private GeoPoint getLatLong(JSONObject jsonObject) {
		Double lon = new Double(0);
		Double lat = new Double(0);
		try {
			lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");
			lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		return p;
	}

	/**
	 * Blocking network call, so it must run off the main thread. Only spaces are escaped. Any
	 * failure in the request or the JSON parse returns null.
	 */
	private JSONObject getLocationInfo(String address) {
		address = address.replaceAll(" ", "%20");
		String rawUrl = new StringBuilder(
				"http://maps.google.com/maps/api/geocode/json?address=")
				.append(address).append("&sensor=false").toString();
		String data = "";
		InputStream is;
		StringBuilder sb = new StringBuilder();
		try {
			HttpPost hp = new HttpPost(rawUrl);
			HttpClient hc = new DefaultHttpClient();
			HttpResponse hr = hc.execute(hp);
			HttpEntity he = hr.getEntity();
			is = he.getContent();
			int result = is.read();
			while (result != -1) {
				sb.append((char) result);
				result = is.read();
			}
			data = sb.toString();
			JSONObject jsonObject = new JSONObject(data);
			return jsonObject;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 選擇信息之後跳轉
	private void getMap(String url) {
		StringBuilder urlString = null;
		try {
			urlString = new StringBuilder(
					"http://ditu.google.cn/maps?f=d&source=s_d&saddr=")
					.append(endPoint.getLatitudeE6()/1E6).append(",").append(endPoint.getLongitudeE6()/1E6)
					.append("&daddr=").append(startPoint.getLatitudeE6()/1E6).append(",").append(startPoint.getLongitudeE6()/1E6)
					.append("&hl=zh&t=m&").append(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(urlString.toString()));
			intent.addFlags(0);
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
		} catch (Exception e) {
			// A null point makes the URL building throw, and that case shows the missing-point
			// toast. With both points present, the failure is blamed on the Maps app not being
			// installed.
			if(endPoint!=null && startPoint!=null)
			Toast.makeText(this, R.string.not_install_google_map,
					Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "缺少起点或终点",
						Toast.LENGTH_SHORT).show();
		}
	}

	// 讓用戶選擇交通方式
	private void showDialog() {
		// A null endPoint means no location fix yet, so the second branch can only trigger when
		// startPoint is null.
		if (endPoint == null) {
			Toast.makeText(this, "正在获取到您所在的位置，请稍候……", Toast.LENGTH_SHORT)
					.show();
		} else if (startPoint == null || endPoint == null) {
			Toast.makeText(this, "缺少起点或终点",
					Toast.LENGTH_SHORT).show();
		} else {
			Resources r = getResources();
			CharSequence[] rArray = { r.getString(R.string.bus),
					r.getString(R.string.walk), r.getString(R.string.driving) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_access);
			builder.setItems(rArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 (bus) adds "r", item 1 (walk) adds "w" and item 2 (driving) adds "d".
					// Any other index leaves the parameter empty.
					StringBuilder dirflg = new StringBuilder("&dirflg=");
					switch (which) {
					case 0:
						dirflg.append("r");
						break;
					case 1:
						dirflg.append("w");
						break;
					case 2:
						dirflg.append("d");
						break;
					default:
						break;
					}
					getMap(dirflg.toString());
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
		}
	}

	/**
	 * An empty Criteria sets no requirements, so getBestProvider picks among the providers that
	 * are enabled.
	 */
	public Criteria getCriteria() {
		Criteria criteria = new Criteria();
		return criteria;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is drawn on this map.
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.search_path:
			showDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_map_layout);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.search_path).setOnClickListener(this);
		mLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 目的地標記圖標
		startBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dest_mark);
		// 當前位置標記圖標
		endBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.src_mark);
		mapView = (MapView) this.findViewById(R.id.mapView);
		// 內置縮放控件
		mapView.setBuiltInZoomControls(true);
		// 是否顯示交通
		mapView.setTraffic(true);
		// 是否衛星視圖
		mapView.setSatellite(false);
		// 是否街景
		mapView.setStreetView(true);
		// 獲取地圖控制器
		mapController = mapView.getController();
		// 控制當前地圖縮放比例
		mapController.setZoom(14);
		// 關聯地圖控制器
		mapController = mapView.getController();
		Toast.makeText(this, "正在加载地图", Toast.LENGTH_SHORT).show();

		// 開線程解析地址信息
		new Thread() {
			@Override
			public void run() {
				JSONObject jsonObject = getLocationInfo(getIntent().getStringExtra("intent.addr"));
				if (jsonObject != null) {
					mHandler.sendMessage(mHandler.obtainMessage(LOADINGSUCCESS,
							jsonObject));

				} else {
					mHandler.sendEmptyMessage(LOADINGFAILE);
				}
			}
		}.start();
		// With enabledOnly set to true, this returns null when no provider is enabled. The next
		// line and onResume both guard against that.
		bestProvider = mLocationManager.getBestProvider(getCriteria(), true);
		Location location = bestProvider != null ? mLocationManager
				.getLastKnownLocation(bestProvider) : null;
		if (location != null) {
			mapView.getOverlays().clear();
			endPoint = new GeoPoint(
					(int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			bindAddress(endPoint, endBitmap);
			// startPoint is set only if the geocoding message was already handled. Otherwise
			// handleMessage adds both markers later.
			if (startPoint != null) {
				bindAddress(startPoint, startBitmap);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fires only while registered, between onResume and onPause.
		if (location != null) {
			endPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			mapView.getOverlays().clear();
			bindAddress(endPoint, endBitmap);
			if (startPoint != null) {
				bindAddress(startPoint, startBitmap);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocationManager.removeUpdates(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bestProvider != null) {
			// Updates arrive at most every 60000 ms and only after the device moves at least 10 m.
			mLocationManager.requestLocationUpdates(bestProvider, 60000, 10, this);
		}
	}

}
