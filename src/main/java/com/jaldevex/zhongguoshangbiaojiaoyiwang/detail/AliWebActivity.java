/*
 * Shows an Alipay payment page in a WebView for an order passed in the launching intent. onCreate
 * reads the order, order id and message id, configures the WebView, then submits a
 * "getDomainByAccountId" request. On success, the returned domain becomes the base of the payment
 * URL, and the view and chrome clients are attached. The chrome client swaps the WebView for a
 * full-screen custom view inside the same parent and swaps it back when that view is hidden.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;

import org.json.JSONObject;

public class AliWebActivity extends BaseActivity
{
	private WebView mWebView;
	private PayOrder order;
	private String orderId;
	private String aliurl;
	private TextView ec_title;
	/**
	 * Defaults to 0 when the intent has no "ordermsg"; it is sent as the id query parameter.
	 */
	private int ordermsg = 0;
	private Context context;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ec_web_view);
		mWebView = (WebView) findViewById(R.id.web_borrow_in);
		ec_title = (TextView) findViewById(R.id.ec_title);
		ec_title.setText("支付宝");
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				AliWebActivity.this.finish();
			}
		});
		// The order must be present, because onSucceed reads its title and total.
		order = (PayOrder) getIntent().getSerializableExtra("order");
		orderId = getIntent().getStringExtra("orderId");
		ordermsg = getIntent().getIntExtra("ordermsg", 0);
		WebSettings settings = mWebView.getSettings();

		// 启用JavaScript支持
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setNeedInitialFocus(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(1024);
		settings.setAppCachePath("/wise/catche/");

		// The result is the "msg" string of the JSON reply; getString throws if the key is
		// missing, and parseJson declares that exception.
		SoapAction<String> action = new SoapAction<String>(SoapAction.ACTION_TYPE.ACTION_COMMON,"getDomainByAccountId"){

			@Override
			public String parseJson(String content) throws Exception {
				JSONObject json = new JSONObject(content);
				String code = json.getString("msg");
				return code;
			}

		};
		action.setActionListener(new SoapAction.ActionListener<String>() {
			
			@Override
			public void onSucceed(String result) {
				// For example, result "D", ordermsg 5 and orderId "A1" give
				// D/payment/alipay/alipayapi.php?id=5&out_trade_no=A1&subject=<encoded
				// title>&total_fee=<total>. Only the title is Uri-encoded, so its spaces and
				// Chinese characters survive as a query value.
				mWebView.loadUrl(result
						+ "/payment/alipay/alipayapi.php?id="
						+ ordermsg + "&out_trade_no=" + orderId
						+ "&subject=" + Uri.encode(order.getTitle())
						+ "&total_fee=" + order.getOrderTotal());
				mWebView.setWebViewClient(new MyWebViewClient());
				mWebView.setWebChromeClient(new MyWebChromeClient());

				mWebView.setInitialScale(100);
			}
			
			@Override
			public void onError(int arg0) {
				// Only a toast is shown and nothing is loaded, so the user leaves through the back
				// button.
				Toast.makeText(context,"连接支付宝异常，请稍后再试", Toast.LENGTH_LONG).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale)
		{
			super.onScaleChanged(view, oldScale, newScale);
		}

		/**
		 * Every navigation is loaded in this same WebView, and returning true stops the system
		 * from handling the URL elsewhere.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient
	{
		/**
		 * A non-null mView means the custom view currently sits in place of mWebView.
		 */
		private View mView = null;
		private CustomViewCallback mCallback;
		public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			// Location access is denied and the decision is not retained, so the page is asked
			// again on its next request.
			callback.invoke(origin, false,false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onHideCustomView()
		{
			super.onHideCustomView();
			if (mView != null)
			{
				if (mCallback != null)
				{
					mCallback.onCustomViewHidden();
					mCallback = null;
				}
				// This reverses onShowCustomView: the custom view is removed and the WebView is
				// re-added to the same parent.
				ViewGroup parent = (ViewGroup) mView.getParent();
				parent.removeView(mView);
				parent.addView(mWebView);
				mView = null;
			}
		}

		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
		{
			// Records the activity's requested orientation before delegating to the two-argument
			// handling in the base class.
			mOrientation = getRequestedOrientation();
			super.onShowCustomView(view, requestedOrientation, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			super.onShowCustomView(view, callback);
			// If a callback is still held from an earlier custom view, it is released and the new
			// view is not inserted; otherwise the WebView is swapped out.
			if (mCallback != null)
			{
				mCallback.onCustomViewHidden();
				mCallback = null;
			} else
			{
				// The swap keeps the same parent, so onHideCustomView can undo it through
				// mView.getParent().
				ViewGroup parent = (ViewGroup) mWebView.getParent();
				parent.removeView(mWebView);
				parent.addView(view);

				mCallback = callback;
				mView = view;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Loading is stopped and then the WebView is destroyed, so mWebView must not be used after
		// this point.
		mWebView.stopLoading();
		mWebView.destroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

}
