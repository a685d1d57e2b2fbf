/*
 * Runs member login, registration and the member center inside one activity, swapping layouts with
 * setContentView and toggling the login_pre and login_after panels. Login and registration go out
 * as LoginAction requests through ProtocolManager. A successful login stores its LoginResult in
 * DataCache under "isLogined", which initUi reads and the logout button clears. Each request shows
 * a shared progress dialog that closes on the response or after six seconds. The QQ and Sina Weibo
 * buttons reflect stored authorization and are redrawn through mHandler messages.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LoginAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.QQWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SinaWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CartActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MyOrdersActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.MyImageButton;

public class LoginActivity_12 extends Activity implements View.OnClickListener{
	/** 返回键 */
	private ImageButton back;
	
	/**
	 * These hold the values of View.GONE (8) and View.VISIBLE (0) and are passed to setVisibility
	 * in initUi and on logout.
	 */
	private int GONE=8;
	
	private int VISIBLE=0;
	
	/** 注册动作 */
	private LoginAction mReginstAction;
	
	/**登录动作，验证用户名密码  **/
	private LoginAction mLgoinAction;
	/** 请求数据对话框 */
	private ProgressDialog mProgressDialog;
	/**
	 * Looked up again whenever the login layout is set, because setContentView replaces the view
	 * tree these buttons belong to.
	 */
	private MyImageButton qqWeiboImageButton,sinaWeiboImageButton;
	/**
	 * Set by the refresh methods and read by the button clicks to choose between a toast and the
	 * authorize screen.
	 */
	private boolean qqWeiboLogined,sinaWeiboLogined;
	
	/**
	 * Redraws a Weibo button after its login state changes: 10000 is Sina and 10001 is QQ, as sent
	 * by the refresh methods.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				sinaWeiboImageButton.invalidate();
				break;
				
			case 10001:
				qqWeiboImageButton.invalidate();
				break;

			default:
				break;
			}
		}
	};
	
	/*** 
	 * 
	 * 功       能：注册操作
	 */
	private void reginstUser(){
		String loginName=((EditText)findViewById(R.id.loginname)).getText().toString();
		String passward=((EditText)findViewById(R.id.password)).getText().toString();
		String comfirmPassward=((EditText)findViewById(R.id.confirmpassword)).getText().toString();
		// The phone number must be exactly 11 characters. It must then match 1, one of 3, 5, 7 or
		// 8, and nine more digits, so "13812345678" passes while "12812345678" fails on the second
		// digit.
		if(TextUtils.isEmpty(loginName) || loginName.length()>11 || loginName.length()<11){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		if(!loginName.matches("[1][3578]\\d{9}")){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		// The password needs at least six characters, all ASCII letters or digits, and must equal
		// the confirmation field.
		if(passward.length()<6 || !passward.matches("[a-zA-Z0-9]*")){
			Toast.makeText(this, "密码需要6-20个英文字母或数字", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(!passward.equals(comfirmPassward)){
			Toast.makeText(this, "密码输入不同", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The listener is set again on each submission, replacing the one already on the register
		// action created in onCreate.
		showProgress();
		mReginstAction.setUserName(loginName);
		mReginstAction.setPassword(passward);
		mReginstAction.addJsonParam("timeout", 0);
		mReginstAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {
			@Override
			public void onSucceed(LoginResult requestData) {
				// A flag of 1 means success, and the login layout is rebuilt so the user can sign
				// in; any other flag shows the server message.
				if(requestData.flag==1){
					Toast.makeText(LoginActivity_12.this, "注册成功", Toast.LENGTH_LONG).show();
					toLogin();
					if(mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}else{
					Toast.makeText(LoginActivity_12.this, requestData.msg, Toast.LENGTH_LONG).show();
					if(mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
				
			}
			@Override
			public void onError(int errorCode) {
				
			}
		});
		ProtocolManager.getProtocolManager().submitAction(mReginstAction);
	}
	
	/**
	 * Rebuilds the login layout after registration and rebinds every click listener, because
	 * setContentView discarded the register views. The Weibo button fields are fetched again so
	 * that refresh and invalidate act on the new buttons.
	 */
	private void toLogin(){
		setContentView(R.layout.ec_more_login);
		ImageButton back = (ImageButton) findViewById(R.id.ec_back);
		back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		
		qqWeiboImageButton = (MyImageButton)findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton)findViewById(R.id.sinabutton);
		
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
		findViewById(R.id.register).setOnClickListener(this);;
		findViewById(R.id.login).setOnClickListener(this);;
		findViewById(R.id.member_refer).setOnClickListener(this);;
		// The cart and orders entries are hidden when the application has payment disabled.
		if(!WiseSiteApplication.getContext().isEnablePay()){
			findViewById(R.id.member_cart).setVisibility(View.GONE);
			findViewById(R.id.member_orders).setVisibility(View.GONE);
		}
		findViewById(R.id.member_cart).setOnClickListener(this);
		findViewById(R.id.member_orders).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);;
		findViewById(R.id.member_product).setOnClickListener(this);;
		findViewById(R.id.member_logout_btn).setOnClickListener(this);;
		TextView title = (TextView) findViewById(R.id.ec_title);
		title.setText(R.string.member_login);
		back.setOnClickListener(this);;
	}

	
	/**
	 * Switches the login layout to the member-center panel when a cached LoginResult with a
	 * nonzero id exists; otherwise it returns and leaves the login form showing. It must run while
	 * the login layout is current, because it looks up login_pre, login_after and the user fields.
	 */
	public void initUi(){
		LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
		if(loginResult==null || loginResult.id == 0){
			return;
		}
		findViewById(R.id.login_pre).setVisibility(GONE);
		findViewById(R.id.login_after).setVisibility(VISIBLE);
		if(!TextUtils.isEmpty(loginResult.portraitImageUrl)){
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(loginResult.portraitImageUrl, (ImageView)findViewById(R.id.user_face),0, 0));
		}
		
		TextView title = (TextView) findViewById(R.id.ec_title);
		title.setText(R.string.member_center);
		
		TextView user_name= (TextView) findViewById(R.id.user_name);
		user_name.setText(loginResult.nickname);
		
		TextView user_level= (TextView) findViewById(R.id.user_level);
		user_level.setText(loginResult.levelNmae);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the QQ Weibo authorize result (request 1000, result 2). The user name is the
		// value of the second-to-last &-separated pair in the OAuth message, so "a=1&name=x&b=2"
		// yields "x". The button state is refreshed only when QQWeiboUtil.authorize returns true.
		if(requestCode == 1000 && resultCode == 2){
			OAuthV2 mOAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			mOAuth.getMsg();
			String msgs[] = mOAuth.getMsg().split("&");
			String name = msgs[msgs.length - 2].split("=")[1];
			if(QQWeiboUtil.authorize(this, name, mOAuth.getAccessToken(), mOAuth.getOpenid(), mOAuth.getClientId(), mOAuth.getOpenkey())){
				refreshQQWeiboLoginState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the register layout and binds its three buttons; the login views stay gone until
		// toLogin rebuilds them.
		case R.id.register:
			setContentView(R.layout.ec_more_register);
			ImageButton back = (ImageButton) findViewById(R.id.ec_back_reg);
			back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
			
			findViewById(R.id.haveaccount).setOnClickListener(this);
			findViewById(R.id.finished).setOnClickListener(this);
			back.setOnClickListener(this);
			break;
		// Focus moves to the phone field before validation, so that getCurrentFocus supplies the
		// window token used to hide the keyboard afterwards.
		case R.id.finished:
			((EditText)findViewById(R.id.loginname)).requestFocus();
			reginstUser();
			InputMethodManager inputMethodManager2 = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager2.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
			break;
		// Back on the register layout finishes the activity rather than returning to the login
		// layout.
		case R.id.ec_back_reg:
			finish();
			break;
		
		// An account that is already authorized only gets a toast; otherwise the authorize screen
		// opens. The QQ case below works the same way, and its result returns through
		// onActivityResult.
		case R.id.sinabutton:
			if (sinaWeiboLogined) 
				Toast.makeText(LoginActivity_12.this, R.string.sina_weibo_logined, Toast.LENGTH_SHORT).show();
			else
				SinaWeiboUtil.callAuthorizeUI(this);
			
			break;
			
		case R.id.txbutton:
			if (qqWeiboLogined) 
				Toast.makeText(LoginActivity_12.this, R.string.qq_weibo_logined, Toast.LENGTH_SHORT).show();
			else
				QQWeiboUtil.callAuthorizeUI(this);
			break;
		case R.id.ec_back:
			finish();
			break;
		case R.id.haveaccount:
			toLogin();
			break;
		// Both fields are trimmed and sent without local checks, and the result arrives in the
		// listener set in onCreate.
		case R.id.login:
			String loginname_l = ((EditText)findViewById(R.id.loginname_l)).getText().toString().trim();
			String password_l = ((EditText)findViewById(R.id.password_l)).getText().toString().trim();
			
			mLgoinAction.setUserName(loginname_l);
			mLgoinAction.setPassword(password_l);
			findViewById(R.id.loginname_l).requestFocus();
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(mLgoinAction);
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// Logout removes the cached result by storing null, swaps back to the login panel and
		// clears the password while leaving the name filled.
		case R.id.member_logout_btn:
			DataCache.getInstance().put("isLogined", null);
			findViewById(R.id.login_pre).setVisibility(VISIBLE);
			findViewById(R.id.login_after).setVisibility(GONE);
			((EditText)findViewById(R.id.password_l)).setText("");
			break;
		// The three refer entries open the same activity and differ only in the collector type
		// extra.
		case R.id.member_refer:
			Intent intent=new Intent(LoginActivity_12.this,ReferActivity_12.class);
			intent.putExtra("intent.collector", ReferActivity_12.INFO_TYPE);
			startActivity(intent);
			break;
			
		case R.id.member_product:
			Intent intent1=new Intent(LoginActivity_12.this,ReferActivity_12.class);
			intent1.putExtra("intent.collector", ReferActivity_12.SALE_TYPE);
			startActivity(intent1);
			break;
			
		case R.id.member_shop:
			Intent intent2=new Intent(LoginActivity_12.this,ReferActivity_12.class);
			intent2.putExtra("intent.collector", ReferActivity_12.SHOP_TYPE);
			startActivity(intent2);
			break;
		case R.id.member_cart:
			
			startActivity(new Intent(LoginActivity_12.this,CartActivity.class));
			
			
			break;
			
		case R.id.member_orders:
			startActivity(new Intent(LoginActivity_12.this,MyOrdersActivity.class));
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_more_login);
		
		// Decides what a successful login does: true keeps the activity open and shows the member
		// center, false finishes the activity.
		boolean toMemberCenter = getIntent().getBooleanExtra("toMemberCenter", false);
		
		qqWeiboImageButton = (MyImageButton)findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton)findViewById(R.id.sinabutton);
		TextView title = (TextView) findViewById(R.id.ec_title);
		title.setText(R.string.member_login);
		
		back = (ImageButton) findViewById(R.id.ec_back);
		back.setOnClickListener(this);
		
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		if(!WiseSiteApplication.getContext().isEnablePay()){
			findViewById(R.id.member_cart).setVisibility(View.GONE);
			findViewById(R.id.member_orders).setVisibility(View.GONE);
			
		}
		findViewById(R.id.member_cart).setOnClickListener(this);
		findViewById(R.id.member_orders).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);
		findViewById(R.id.member_product).setOnClickListener(this);
		findViewById(R.id.member_logout_btn).setOnClickListener(this);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		
		if(!WiseSiteApplication.getContext().isEnablePay()){
			findViewById(R.id.member_cart).setVisibility(View.GONE);
			findViewById(R.id.member_orders).setVisibility(View.GONE);
			
		}
		// Both actions are built once here and reused for every submission; the register action
		// gets its listener when reginstUser runs.
		mReginstAction=new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "register");
		
		
		// A user already cached as logged in sees the member center straight away.
		initUi();
		
		mLgoinAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "chklogin");
		mLgoinAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {
			@Override
			public void onSucceed(LoginResult requestData) {
				// Flag 1 caches the result for every screen that reads "isLogined". The progress
				// dialog is closed whether or not the login succeeded.
				if(requestData.flag==1){
					DataCache.getInstance().put("isLogined", requestData);
					if(toMemberCenter)
						initUi();
					else
						finish();
				}else{
					Toast.makeText(LoginActivity_12.this, requestData.msg, Toast.LENGTH_LONG).show();
				}
				if(mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}

			@Override
			public void onError(int errorCode) {
				// A network failure closes the dialog and shows a timeout message.
				if(mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				Toast.makeText(LoginActivity_12.this,R.string.connection_timeout,  Toast.LENGTH_LONG).show();
			}
		});
		refreshSinaWeiboLoginState();
	}

	@Override
	protected void onResume() {
		// Both Weibo states are read again, since authorization may have changed while another
		// screen was in front.
		super.onResume();
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
	}
	
	/**
	 * A non-null stored user name counts as authorized. The flag steers onClick, and the posted
	 * message redraws the button.
	 */
	public void refreshQQWeiboLoginState(){
		String name = QQWeiboUtil.getAuthorizeUserName(this);
		if (name != null) {
			qqWeiboImageButton.setIsLogin(true);
			qqWeiboLogined = true;
		}
		else{
			qqWeiboImageButton.setIsLogin(false);
			qqWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10001);
	}
	
	public void refreshSinaWeiboLoginState (){
		String name = SinaWeiboUtil.getAuthorizeUserName(this);
		if (name != null){ 
			sinaWeiboImageButton.setIsLogin(true);
			sinaWeiboLogined = true;
		}
		else{
			sinaWeiboImageButton.setIsLogin(false);
			sinaWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10000);
	}
	
	/**
	 * Creates the dialog on first use and shows it again on later calls. Every call also posts a
	 * dismissal six seconds out, so the dialog closes even without a response, and exceptions from
	 * that dismissal are ignored.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		}else if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
		}
		Handler progressHandler=new Handler();
		progressHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 6000);
	}
}
