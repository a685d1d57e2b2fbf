/*
 * Shows the page named by the "url" extra in an embedded WebView with JavaScript enabled, under
 * the "title" extra as the header text. The client set here loads each clicked link in the same
 * view.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_web_view);
		String url = this.getIntent().getStringExtra("url");
		String title = this.getIntent().getStringExtra("title");
		// As in the union screen, only an isNum11 value of exactly 11 changes the back button's
		// drawable.
		if(this.getIntent().getIntExtra("isNum11", 0)==11){
    		ImageButton backBtn = (ImageButton) findViewById(R.id.ec_back);
    		backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
    	}
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No override of onBackPressed is shown here, so the default runs and closes the
				// activity.
				onBackPressed();
			}
		});
		
		((TextView)findViewById(R.id.ec_title)).setText(title);
		// A null or empty url skips all WebView setup, so the screen shows only the title bar.
		if (!TextUtils.isEmpty(url)) {
			WebView mWebView = (WebView) findViewById(R.id.web_borrow_in);
			mWebView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
			// 点击链接继续在当前WebView中打开,不调用系统其他组件显示
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			// Exceptions from loadUrl are only printed, and the activity stays open.
			try {
				mWebView.loadUrl(url);// 访问网页
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
