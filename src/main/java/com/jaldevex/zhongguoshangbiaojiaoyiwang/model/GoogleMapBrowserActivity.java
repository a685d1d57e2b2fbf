/*
 * Shows a shop address and the device position on a map drawn by the bundled map.html page in a
 * WebView, then opens a route between them in an external maps app. loadMap runs on a background
 * thread: it geocodes the "intent.addr" extra into latLon and reads the last known location into
 * locLatLon. It then posts to the main-thread handler to register a JavaScript bridge named
 * "callback" and load the page. The page reads both coordinate pairs through that bridge. The
 * route dialog needs both arrays to be set.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleMapBrowserActivity extends Activity implements OnClickListener {

	private WebView mWebView;
	private LocationManager mLocationManager;
	private String bestProvider;
	/**
	 * latLon holds the shop's [lat, lng] and stays null until geocoding runs. locLatLon holds the
	 * device's [lat, lng] and stays null without a location fix.
	 */
	private double[] latLon, locLatLon;
	/**
	 * Created on the UI thread during construction, so Runnables posted from loadMap's thread run
	 * on the main thread.
	 */
	private Handler handler = new Handler();
	private static final int LOADINGSUCCESS = 1000;
	private static final int LOADINGFAILE = 1001;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADINGFAILE:
				Toast.makeText(GoogleMapBrowserActivity.this, "定位失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Returns [0, 0] on any failure rather than null, including a null jsonObject; loadMap treats
	 * (0, 0) as "not found".
	 */
	private double[] getLatLon(JSONObject jsonObject) {
		double[] latLon = new double[2];
		try {
			latLon[0] = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");
			latLon[1] = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return latLon;
	}
	@SuppressWarnings("unused")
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
		}
		GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		return p;
	}

	/**
	 * Blocking network call, used only from loadMap's thread. Only spaces are escaped. Any failure
	 * returns null.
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

	/**
	 * saddr is the device position and daddr is the shop, as plain decimal degrees, for example
	 * "&daddr=39.9042,116.4074". url is the "&dirflg=" suffix. Both arrays must be non-null, which
	 * showDialog checks.
	 */
	private void getMap(String url) {
		StringBuilder urlBuilder = new StringBuilder(
				"http://ditu.google.cn/maps?f=d&source=s_d&saddr=");
		urlBuilder.append(locLatLon[0])
				.append(",")
				.append(locLatLon[1])
				.append("&daddr=")
				.append(latLon[0])
				.append(",")
				.append(latLon[1])
				.append("&hl=zh&t=m&");
		urlBuilder.append(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(urlBuilder.toString()));
		try {
			intent.addFlags(0);
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
		} catch (Exception e) {
			// Google 地图不可用时交给其他应用打开
			intent.setComponent(null);
			startActivity(intent);
		}
	}


	/**
	 * The two main-thread posts run in the order they are sent, so the bridge is registered before
	 * loadUrl starts the page. That matters because the page calls "callback".
	 */
	private void loadMap(){
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObject ;
				String address = getIntent().getStringExtra("intent.addr");
				// Without the extra, latLon stays null and the not-found toast below is shown.
				if(address != null){
					jsonObject = getLocationInfo(address);
					latLon = getLatLon(jsonObject);
				}
				if (latLon == null || (latLon[0] == 0 && latLon[1] == 0)) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(GoogleMapBrowserActivity.this, "不能找到商铺地址",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				Location location = null;
				if(bestProvider != null)
					location = mLocationManager.getLastKnownLocation(bestProvider);
				// Without a last known location, no bridge is registered and the page loads
				// without "callback".
				if (location != null) {
					locLatLon = new double[] { location.getLatitude(),
							location.getLongitude() };
					handler.post(new Runnable() {
						public void run() {
					// Exposes these methods to the page's JavaScript under the name "callback".
					mWebView.addJavascriptInterface(new Object() {
						public double getLocLat() {
							return locLatLon[0];
						}

						public double getLocLon() {
							return locLatLon[1];
						}

						// Falls back to the device position when the shop is missing. For example,
						// latLon [0, 0] returns locLatLon[0]. Each coordinate is checked for zero
						// on its own.
						public double getLat() {
							return latLon == null || latLon[0] == 0 ? locLatLon[0] : latLon[0];
						}

						public double getLon() {
							return latLon == null || latLon[1] == 0 ? locLatLon[1] : latLon[1];
						}

						// Bridge calls arrive off the main thread, so the toast is posted to the
						// handler.
						public void showError() {
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(GoogleMapBrowserActivity.this,
											"定位失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

						public void printStr(String str) {
							
						}

						public void hideDialg() {
							
						}
					}, "callback");
						}
					});
				}
				handler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("file:///android_asset/map.html");
					}
				});
			}
		}).start();
	}

	/**
	 * Turns JavaScript alert() calls from the page into toasts instead of dialogs.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(GoogleMapBrowserActivity.this, message, Toast.LENGTH_SHORT)
					.show();
			return true;
		}
	}

	private void showDialog() {
		// Returns without feedback until a device location exists. A latLon of [0, 0] still passes
		// the next check.
		if (locLatLon == null)
			return;
		if (latLon == null) {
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
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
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
		setContentView(R.layout.google_map_browser_activity);
		mWebView = (WebView) findViewById(R.id.webView);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.search_path).setOnClickListener(this);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		Toast.makeText(this, "正在加载地图", Toast.LENGTH_SHORT).show();
		mLocationManager = ((LocationManager) GoogleMapBrowserActivity.this
				.getSystemService(Context.LOCATION_SERVICE));
		Criteria criteria = new Criteria();
		// Returns null when no provider is enabled; loadMap checks for that before reading a
		// location.
		bestProvider = mLocationManager.getBestProvider(criteria, true);
		loadMap();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
}
