/*
 * Plays a video inside a WebView by loading a portal page with the video URL, taken from the "sss"
 * Intent extra, as its query parameter. onCreate configures JavaScript, plugins, a wide viewport
 * and the app cache before loading. MyWebViewClient keeps link navigation inside the same WebView,
 * while MyWebChromeClient answers geolocation prompts with a dialog and handles full-screen video
 * by swapping the WebView out of its parent for the player view and back. onDestroy stops loading
 * and destroys the WebView.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;

public class NewsYoukuActivity extends BaseActivity {

    private WebView mWebView;
    private TextView title;
    private String videoUrl;

    @SuppressLint({
            "SetJavaScriptEnabled", "NewApi"
    })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_web_view2);
        mWebView = (WebView) findViewById(R.id.web_borrow_in);
        title = (TextView) findViewById(R.id.web_title);
        title.setText("视频");

        // Java string concatenation turns a missing extra into the text "null" in the query, and
        // the value is not URL-encoded.
        videoUrl = getIntent().getStringExtra("sss");

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        // 当加载的网页需要重新计算webview宽度，则设置如下两个方法
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setNeedInitialFocus(true);
        // 支持缓存
        settings.setAppCacheEnabled(true);
        // 设置缓存大小
        settings.setAppCacheMaxSize(1024);
        settings.setAppCachePath("/wise/catche/");

        mWebView.loadUrl("http://share.portal.example/youku/youku.php?url=" + videoUrl);

        // 覆盖webview默认使用第三方或系统默认浏览器打开网页的行为 使用webview打开链接
        mWebView.setWebViewClient(new MyWebViewClient());
        // 支持地理定位、弹出对话框等操作
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // The argument is a percentage, so 100 shows the page at its natural scale.
        mWebView.setInitialScale(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy; the WebView must not be touched after destroy.
        mWebView.stopLoading();
        mWebView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class MyWebChromeClient extends WebChromeClient {

        /**
         * The full-screen view currently shown in place of the WebView, or null when the WebView
         * is in its container.
         */
        private View mView = null;
        /**
         * Callback handed over with the shown view; notified when that view is hidden.
         */
        private CustomViewCallback mCallback;
        /**
         * Records the activity's requested orientation when the three-argument show call arrives.
         */
        public int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback requestCallback = callback;
            // The dialog can't be dismissed without a choice, and both answers pass false for
            // retain, so the origin is asked again next time.
            new AlertDialog.Builder(NewsYoukuActivity.this)
                    .setMessage(requestOrigin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCallback.invoke(requestOrigin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing happens unless a custom view is showing; the callback is told first, then
            // the views are swapped back.
            if (mView != null) {
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                    mCallback = null;
                }
                ViewGroup mParent = (ViewGroup) mView.getParent();
                // The custom view sits in the container the WebView was removed from, so the
                // WebView returns to that same parent.
                mParent.removeView(mView);
                mParent.addView(mWebView);
                mView = null;
            }

        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                CustomViewCallback callback) {
            mOrientation = NewsYoukuActivity.this.getRequestedOrientation();
            super.onShowCustomView(view, requestedOrientation, callback);

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A show call while a callback is pending hides the current view instead of stacking
            // another one, so repeated calls toggle.
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            }
            else {
                // The player view takes the WebView's place in its parent, and both view and
                // callback are kept for onHideCustomView.
                ViewGroup mParent = (ViewGroup) mWebView.getParent();
                mParent.removeView(mWebView);
                mParent.addView(view);
                mCallback = callback;
                mView = view;
            }
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation in this WebView
            // instead of handing it to another browser.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {

            super.onScaleChanged(view, oldScale, newScale);
        }

    }
}
