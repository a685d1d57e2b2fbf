/*
 * Shows a web page in a WebView inside this screen, taking its address from the launching Intent's
 * "sss" extra. Tapping the header closes the screen. One client keeps every followed link loading
 * in the same WebView. A chrome client asks the user about geolocation requests through a dialog.
 * It also swaps the WebView out of its parent for a custom view such as full-screen video, and
 * back again. The swap relies on the shared fields mWebView, mView and mCallback.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;

public class ThirdPartyActivity extends BaseActivity{
	
	private WebView mWebView; 
	/**
	 * Read once in onCreate from the Intent extra and loaded as is.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_web_view);
		mWebView = (WebView)findViewById(R.id.web_borrow_in);
		url = getIntent().getStringExtra("sss");
		
		// Any tap on the header view ends this activity.
		findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebSettings websettings = mWebView.getSettings();
		
		// Lets page scripts open new windows without a user gesture.
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setJavaScriptEnabled(true);// 运行脚本
		websettings.setLoadWithOverviewMode(true);// 是否允许WebView度超出以概览方式载入页面即最大缩小，false是以屏幕宽度为限制最大,true是以网页内容宽度
        // Together with overview mode, this uses the page's own viewport width and zooms out to
        // fit it on the screen.
        websettings.setUseWideViewPort(true);
        //布局方式
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        websettings.setNeedInitialFocus(true);
        websettings.setAppCacheEnabled(true);                  //设置缓冲
        websettings.setAppCacheMaxSize(1024);                  // 设置缓冲大小
        websettings.setAppCachePath("/wise/catche/"); //设置缓冲路径
        
        
		mWebView.loadUrl(url);  
		mWebView.setWebViewClient(new MyWebViewClient());  
		mWebView.setWebChromeClient(new MyWebChromeClient());
        // A value of 100 means the page starts at 100 percent zoom.
        mWebView.setInitialScale(100);

	}


	/**
	 * Loads each followed link into the same WebView and returns true, so navigation stays inside
	 * this activity.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}
		
		
	}

		@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any page load still in progress is stopped before the WebView's resources are released.
		mWebView.stopLoading();
		mWebView.destroy();
	}

		@Override
		protected void onPause() {
			super.onPause();
		}
		
		
		class MyWebChromeClient extends WebChromeClient {
			
			@Override
	        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
	            new AlertDialog.Builder(ThirdPartyActivity.this)
	                    .setMessage(origin)
	                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            callback.invoke(origin, true, false);
	                        }
	                    })
	                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            callback.invoke(origin, false, false);
	                        }
	                    })
	                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                        @Override
	                        public void onCancel(DialogInterface dialog) {
	                            callback.invoke(origin, false, false);
	                        }
	                    })
	                    .show();
	            super.onGeolocationPermissionsShowPrompt(origin, callback);
	        }
			
			/**
			 * These hold the custom view now shown in place of the WebView and its callback. Both
			 * are null while the WebView is on screen.
			 */
			private View mView = null;
			private CustomViewCallback mCallback;
			public int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			
			
					public void onHideCustomView() {
			
						super.onHideCustomView();
			
						// Acts only while a custom view is showing. It reports the view hidden,
						// then puts the WebView back into the custom view's parent. addView
						// appends it after any other children.
						if (mView != null) {
			
							if (null != mCallback) {
			
								mCallback.onCustomViewHidden();
			
								mCallback = null;
			
							}
			
							ViewGroup parent = (ViewGroup) mView.getParent();
			
							parent.removeView(mView);
			
							parent.addView(mWebView);
			
							mView = null;
			
						}
			
					}
					
					
					public void onShowCustomView(View view, int requestedOrientation,
			
							CustomViewCallback callback) {
			
						// Records the current orientation in mOrientation before delegating to the
						// framework.
						mOrientation = ThirdPartyActivity.this.getRequestedOrientation();
			
						super.onShowCustomView(view, requestedOrientation, callback);
			
					}
					
					
					public void onShowCustomView(View view, CustomViewCallback callback) {
			
						super.onShowCustomView(view, callback);
			
						// If a callback is already held, the earlier custom view is reported
						// hidden and the new view is not added. Otherwise the WebView's parent
						// swaps it for the new view, and the view and callback are stored for
						// onHideCustomView.
						if (null != mCallback) {
			
							mCallback.onCustomViewHidden();
			
							mCallback = null;
			
						} else {
			
							ViewGroup parent = (ViewGroup) mWebView.getParent();
			
							parent.removeView(mWebView);
			
							parent.addView(view);
			
							mCallback = callback;
			
							mView = view;
			
						}
			
					}
					
					
		}
}
