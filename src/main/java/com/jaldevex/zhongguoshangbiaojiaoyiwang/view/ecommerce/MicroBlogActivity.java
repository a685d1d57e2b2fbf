/*
 * Shows whether QQ Weibo and Sina Weibo accounts are authorized, and opens a web share page for
 * each service. Every refresh goes through mHandler: refreshQQWeiboData and refreshSinaWeiboData
 * only post a message, and handleMessage reads the stored user name from QQWeiboUtil or
 * SinaWeiboUtil and sets the label and check box. onCreate refreshes only Sina, while onResume
 * refreshes both. onActivityResult takes a QQ OAuthV2 result for request 1000 with result 2,
 * stores it through QQWeiboUtil.authorize, and then refreshes.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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

import java.net.URLEncoder;

/**
 * 微博设置
 */
public class MicroBlogActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Message codes for mHandler, one per service, which keep the two refresh paths apart.
	 */
	public static final int REFRESHQQWEIBO = 10000;  //更新腾讯授权
	public static final int REFRESHSINAWEIBO = 10001;  //更新新浪授权

	private TextView mQQWeiboUserName;
	private TextView mSinaWeiboUserName;
	
	private CheckBox mQQWeiboCheckBox;
	private CheckBox mSinaWeiboCheckBox;
	
	private boolean passIsTime = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_more_microblog);
		ImageButton backBtn = (ImageButton)findViewById(R.id.ec_back);
		// An "isNum11" extra equal to 11 swaps the back button's background, and any other value
		// or a missing extra keeps the layout's default.
		if (getIntent().getIntExtra("isNum11", 0)==11) {
			backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		((TextView)findViewById(R.id.ec_title)).setText(getString(R.string.weibo_setting));
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.sina_weibo_setting).setOnClickListener(this);
		findViewById(R.id.qq_weibo_setting).setOnClickListener(this);
		
		mQQWeiboCheckBox = (CheckBox)findViewById(R.id.qq_weibo_check);
		mSinaWeiboCheckBox = (CheckBox)findViewById(R.id.sina_weibo_check);
		mQQWeiboUserName = (TextView)findViewById(R.id.qq_weibo_user_name);
		mSinaWeiboUserName = (TextView)findViewById(R.id.sina_weibo_user_name);
		
		mQQWeiboCheckBox.setOnCheckedChangeListener(this);
		mSinaWeiboCheckBox.setOnCheckedChangeListener(this);
		// onResume runs right after onCreate and refreshes both services, so this Sina refresh is
		// posted a second time.
		refreshSinaWeiboData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshQQWeiboData();
		refreshSinaWeiboData();
	}


	/**
	 * Posting a message instead of updating the views directly defers the work to the main looper,
	 * after the calling lifecycle method returns.
	 */
	public void refreshQQWeiboData() {
		mHandler.sendEmptyMessage(REFRESHQQWEIBO);
	}
	
	public void refreshSinaWeiboData() {
		mHandler.sendEmptyMessage(REFRESHSINAWEIBO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 with result code 2 carries a QQ OAuth result, and data must be
		// non-null in that case.
		if (requestCode==1000&&resultCode ==2) {
			Bundle bundle = data.getExtras();  
			//从Bundle中拿到bundle并转换成OAuth  
			OAuthV2 oAuth = (OAuthV2)bundle.getSerializable("oauth");  
			
			String msg = oAuth.getMsg();
			
			// 用户名取自 msg 中倒数第二个参数
			String[] params = msg.split("&");
			// Takes the value after '=' in the second-to-last '&'-separated pair: for msg
			// "a=1&name=bob&c=3" this gives params[1] "name=bob", then "bob". msg needs at least
			// two pairs, and that pair needs an '=', or the indexing throws.
			String userName = params[params.length-2].split("=")[1];
			
			// The QQ view refreshes only when authorize returns true; the Sina refresh below runs
			// for every result, including other request codes.
			if(QQWeiboUtil.authorize(MicroBlogActivity.this, userName, oAuth.getAccessToken(), oAuth.getOpenid(), oAuth.getClientId(), oAuth.getOpenkey())){
				refreshQQWeiboData();
			} 
		}
		refreshSinaWeiboData();
	}
	
	/**
	 * Created with the no-argument constructor during field initialization, so it binds to the
	 * main looper and handleMessage may touch the views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHQQWEIBO:
				String userName = QQWeiboUtil.getAuthorizeUserName(MicroBlogActivity.this);
				// A null name means the account is not authorized: the label falls back to the
				// default string and the box is cleared.
				if (userName==null) {
					mQQWeiboUserName.setText(R.string.qq_weibo_text);
					mQQWeiboCheckBox.setChecked(false);
				} else {
					mQQWeiboUserName.setText(userName);
					mQQWeiboCheckBox.setChecked(true);
				}
				break;
			case REFRESHSINAWEIBO:
				// The Sina branch has no break, but the default branch it falls into only breaks.
				userName = SinaWeiboUtil.getAuthorizeUserName(MicroBlogActivity.this);
				if (userName==null) {
					mSinaWeiboUserName.setText(R.string.sina_weibo_text);
					mSinaWeiboCheckBox.setChecked(false);
				} else {
					mSinaWeiboUserName.setText(userName);
					mSinaWeiboCheckBox.setChecked(true);
				}
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.sina_weibo_setting:
			Intent sinaintent = new Intent(this, WebViewActivity.class);
			sinaintent.putExtra("url","http://share.site.example/sina/sina_share.php?title=我是测试&pic=234234");
			sinaintent.putExtra("title", "新浪微博");
			startActivity(sinaintent);
			break;
		case R.id.qq_weibo_setting:
			Intent qqintent = new Intent(this, WebViewActivity.class);
			// setClassName points at the same WebViewActivity that the constructor already set, so
			// the target does not change.
			qqintent.setClassName(MicroBlogActivity.this, "com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity");
			// The inner address with Constants.INDUSTRY_ID appended is URL-encoded with the
			// one-argument encode, which uses the platform default charset. It is passed as the
			// content query value.
			qqintent.putExtra("url", "http://share.site.example/sdk/wb/share.php?content="+URLEncoder.encode("http://webapp.site.example/pb-admin/weixinewm.php?accountid="+Constants.INDUSTRY_ID)+"&pic=a");
			qqintent.putExtra("title", "腾讯微博");
			startActivity(qqintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Check-box changes are ignored, because state comes only from the stored authorization that
	 * mHandler reads.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
