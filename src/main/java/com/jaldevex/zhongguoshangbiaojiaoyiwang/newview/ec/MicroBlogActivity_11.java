/*
 * Shows whether QQ Weibo and Sina Weibo accounts are authorized, and opens share pages for each in
 * WebViewActivity. Every view update goes through mHandler: refreshQQWeiboData and
 * refreshSinaWeiboData only post a message, and the handler reads the stored user name from the
 * matching util class to set the label and checkbox. onCreate refreshes Sina, onResume refreshes
 * both, and onActivityResult stores QQ credentials from an OAuthV2 result before refreshing. Each
 * share page is opened with "url" and "title" extras plus the "isNum11" marker 11.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.QQWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SinaWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import java.net.URLEncoder;

/**
 * 微博设置
 */
public class MicroBlogActivity_11 extends Activity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {
    private boolean passIsTime = true;
    public static final int REFRESHQQWEIBO = 10000;
    public static final int REFRESHSINAWEIBO = 10001;
    private CheckBox mQQWeiboCheckBox;
    private CheckBox mSinaWeiboCheckBox;
    private TextView mQQWeiboUserName;
    private TextView mSinaWeiboUserName;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so these view updates run there, after the posting callback has returned.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHQQWEIBO:
                    String qqWeiboUserName = QQWeiboUtil.getAuthorizeUserName(MicroBlogActivity_11.this);
                    // A null name means nothing is stored for that account, so the label falls
                    // back to the default string and the box is unchecked. setChecked also fires
                    // onCheckedChanged, whose body is empty.
                    if (qqWeiboUserName == null) {
                        mQQWeiboUserName.setText(R.string.qq_weibo_text);
                        mQQWeiboCheckBox.setChecked(false);
                    } else {
                    	mQQWeiboUserName.setText(qqWeiboUserName);
                        mQQWeiboCheckBox.setChecked(true);
                    }
                    break;
                case REFRESHSINAWEIBO:
                    String sinaWeiboUserName = SinaWeiboUtil.getAuthorizeUserName(MicroBlogActivity_11.this);
                    if (sinaWeiboUserName == null) {
                    	mSinaWeiboUserName.setText(R.string.sina_weibo_text);
                        mSinaWeiboCheckBox.setChecked(false);
                    } else {
                    	mSinaWeiboUserName.setText(sinaWeiboUserName);
                        mSinaWeiboCheckBox.setChecked(true);
                    } 
                    break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ec_more_microblog);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ec_back);
        Intent subIntent = getIntent();
        // The extra defaults to 0 when absent, and only the value 11 swaps the back button image;
        // MoreActivity4 always sends 11.
        int isNum11 = subIntent.getIntExtra("isNum11", 0);
        if (isNum11 == 11) {
            backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
        }

        TextView titleTxt = (TextView) findViewById(R.id.ec_title);
        titleTxt.setText(getString(R.string.weibo_setting));
        findViewById(R.id.ec_back).setOnClickListener(this);
        findViewById(R.id.sina_weibo_setting).setOnClickListener(this);
        findViewById(R.id.qq_weibo_setting).setOnClickListener(this);
        mQQWeiboCheckBox = (CheckBox) findViewById(R.id.qq_weibo_check);
        mSinaWeiboCheckBox = (CheckBox) findViewById(R.id.sina_weibo_check);
        mQQWeiboUserName = (TextView) findViewById(R.id.qq_weibo_user_name);
        mSinaWeiboUserName = (TextView) findViewById(R.id.sina_weibo_user_name);
        mQQWeiboCheckBox.setOnCheckedChangeListener(this);
        mSinaWeiboCheckBox.setOnCheckedChangeListener(this);
        // Only Sina is refreshed here, but onResume follows onCreate and posts both refreshes
        // anyway.
        refreshSinaWeiboData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ec_back:
                finish();
                break;
            case R.id.sina_weibo_setting:{
            	Intent urlIntent = new Intent(MicroBlogActivity_11.this, WebViewActivity.class);
                urlIntent.putExtra("isNum11", 11);
                String strString = "我是测试";
                // The title and a fixed pic value are appended as query parameters, and the result
                // becomes the "url" extra that WebViewActivity loads.
                strString = "http://share.example/sina/sina_share.php?" + "title=" + strString + "&pic=234234";
                urlIntent.putExtra("url", strString);
                urlIntent.putExtra("title", "新浪微博");
                startActivity(urlIntent);
            }
                break;
            case R.id.qq_weibo_setting:{
            	Intent urlIntent = new Intent(MicroBlogActivity_11.this, WebViewActivity.class);
                urlIntent.putExtra("isNum11", 11);
                // This names the same WebViewActivity component that the constructor already set,
                // so the target does not change.
                urlIntent.setClassName(MicroBlogActivity_11.this, "com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity");
                // The inner address, with the industry id, is URL-encoded so that its own ? and =
                // stay inside the single content value; for example ?accountid= becomes
                // %3Faccountid%3D.
                String content = URLEncoder.encode("http://admin.example/pb-admin/weixinewm.php?accountid=" + Constants.INDUSTRY_ID);
                urlIntent.putExtra("url", "http://share.example/sdk/wb/share.php?content=" + content + "&pic=a");
                urlIntent.putExtra("title", "腾讯微博");
                startActivity(urlIntent);
            }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    	
    }

    /**
     * Refreshing both here re-reads the stored names each time the screen returns to the front,
     * for example after the share web view closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshQQWeiboData();
        refreshSinaWeiboData();
    }

    /**
     * 刷新QQ微博显示数据
     */
    public void refreshQQWeiboData() {
        mHandler.sendEmptyMessage(REFRESHQQWEIBO);
    }

    /**
     * 刷新新浪微博显示数据
     */
    public void refreshSinaWeiboData() {
        mHandler.sendEmptyMessage(REFRESHSINAWEIBO);
    }

    /**
     * QQ授权过程中传过来的oauth，包括Token
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1000 with result code 2 is treated as carrying an OAuthV2 object under
        // the "oauth" extra.
        if (requestCode == 1000 && resultCode == 2) {
            OAuthV2 oauth2 = (OAuthV2) data.getExtras().getSerializable("oauth");
            oauth2.getMsg();
            // The user name comes from the second-to-last &-separated pair of the message. For
            // example, "a=1&name=bob&c=3" gives the pair "name=bob", and keyValue[1] is "bob".
            String[] params = (oauth2.getMsg()).split("&");
            String param = params[params.length - 2];
            String[] keyValue = param.split("=");
            String userName = keyValue[1];
            // The name, token, openid, client id and openkey are passed to QQWeiboUtil.authorize,
            // and the QQ view is refreshed only when that returns true.
            boolean isOK = QQWeiboUtil.authorize(MicroBlogActivity_11.this, userName, oauth2.getAccessToken(),
                    oauth2.getOpenid(), oauth2.getClientId(), oauth2.getOpenkey());
            if (isOK) {
                refreshQQWeiboData();
            }
        }
        // This runs for every result, whatever the request and result codes are.
        refreshSinaWeiboData();
    }
}
