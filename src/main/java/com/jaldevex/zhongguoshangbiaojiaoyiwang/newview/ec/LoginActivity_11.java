/*
 * Member login screen that switches between three layouts within one activity: the login form with
 * member links, a registration form, and a second login layout restored after registration. Login
 * and registration each fill a LoginAction with the typed name and password, show a progress
 * dialog and submit the action through the ProtocolManager. Their listeners dismiss the dialog and
 * act on result.flag. A successful login is stored in DataCache under "isLogined"; initUi reads it
 * to show the logged-in panel, and logout clears it. The QQ and Sina weibo buttons show any stored
 * authorization and open the authorize flow when not yet logged in.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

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

/**
 * 个人资料类class
 * 
 */
public class LoginActivity_11 extends Activity implements View.OnClickListener {

	/**
	 * Weibo authorization flags, set by the refresh methods and read by onClick to choose between
	 * a toast and the authorize UI.
	 */
	private boolean qqWeiboLogined;
	private boolean sinaWeiboLogined;
	/**
	 * Rebound in toLogin, because setContentView replaces the view tree and these references would
	 * otherwise point at detached buttons.
	 */
	private MyImageButton qqWeiboImageButton, sinaWeiboImageButton;
	private ProgressDialog mProgressDialog;
	/**
	 * Copies of the View visibility constants, used by initUi and the logout branch.
	 */
	private int GONE = View.GONE;
	private int VISIBLE = View.VISIBLE;
	// 用于自定义标题栏
	private ImageButton back, ec_person;
	private int isNum11 = 0;
	/**
	 * Two separate actions, registration built with "register" and login with "chklogin", each
	 * keeping its own listener and credentials.
	 */
	private LoginAction mReginstAction;
	private LoginAction mLgoinAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_more_login);
		// Kept in an effectively final local so the login listener below can choose between
		// staying to show the member center and finishing.
		boolean toMemberCenter = getIntent().getBooleanExtra("toMemberCenter",
				false);
		isNum11 = getIntent().getIntExtra("isNum11", 0);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		((TextView) findViewById(R.id.ec_title)).setText(R.string.member_login);
		back = (ImageButton) findViewById(R.id.ec_back);
		back.setOnClickListener(this);
		ec_person = (ImageButton) findViewById(R.id.ec_person);
		ec_person.setVisibility(View.GONE);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		if (!WiseSiteApplication.getContext().isEnablePay()) {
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
		if (!WiseSiteApplication.getContext().isEnablePay()) {
			findViewById(R.id.member_cart).setVisibility(View.GONE);
			findViewById(R.id.member_orders).setVisibility(View.GONE);	
		}
		mReginstAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "register");
		// Runs before the login listener exists, so a login cached earlier already opens on the
		// logged-in panel.
		initUi();
		mLgoinAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "chklogin");
		mLgoinAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {
			public void onError(int errorCode) {
				// The dialog exists here because onClick calls showProgress before submitting this
				// action.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// 连接错误
				Toast.makeText(LoginActivity_11.this,
						R.string.connection_timeout, Toast.LENGTH_LONG).show();
			}

			public void onSucceed(LoginResult result) {
				// Flag 1 means success; any other value shows the server's msg text and keeps the
				// form.
				if (result.flag == 1) {
					// 返回成功，表示登陆成功
					DataCache.getInstance().put("isLogined", result);
					if (toMemberCenter) {
						initUi();
					} else {
						finish();
					}
				} else {
					Toast.makeText(LoginActivity_11.this, result.msg,
							Toast.LENGTH_LONG).show();
				}

				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
		// Only the Sina state is refreshed here; onResume, which follows onCreate, refreshes both.
		refreshSinaWeiboLoginState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
	}

	/**
	 * 刷新腾讯微博登陆状态
	 */
	public void refreshQQWeiboLoginState() {
		// A non-null stored user name counts as authorized, and the button's login look and the
		// flag are updated together.
		String name = QQWeiboUtil.getAuthorizeUserName(this);

		if (name != null) {
			qqWeiboImageButton.setIsLogin(true);
			qqWeiboLogined = true;
		} else {
			qqWeiboImageButton.setIsLogin(false);
			qqWeiboLogined = false;
		}

		// The invalidate is posted through mHandler rather than done inline, so the redraw runs on
		// a later pass of the UI message loop.
		mHandler.sendEmptyMessage(10001);
	}

	/**
	 * 刷新新浪微博登陆状态
	 */
	public void refreshSinaWeiboLoginState() {
		String name = SinaWeiboUtil.getAuthorizeUserName(this);

		if (name != null) {
			sinaWeiboImageButton.setIsLogin(true);
			sinaWeiboLogined = true;
		} else {
			sinaWeiboImageButton.setIsLogin(false);
			sinaWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10000);
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there;
	 * 10000 redraws the Sina button and 10001 the QQ button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				sinaWeiboImageButton.invalidate();
				break;

			case 10001:
				qqWeiboImageButton.invalidate();
				break;
			}
		}
	};

	public void initUi() {

		LoginResult result = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		// An id of 0 is treated the same as no login, and then the layout is left unchanged, so
		// the login form stays visible.
		if (result != null && result.id != 0) {
			// 用户登录成功
			findViewById(R.id.login_pre).setVisibility(GONE);
			findViewById(R.id.login_after).setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(result.portraitImageUrl)) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(result.portraitImageUrl, (ImageView) this
								.findViewById(R.id.user_face), 0, 0));
			}

			((TextView) findViewById(R.id.ec_title)).setText(R.string.member_center);

			((TextView) findViewById(R.id.user_name)).setText(result.nickname);
			((TextView) findViewById(R.id.user_level))
					.setText(result.levelNmae);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 returning result code 2 is handled, and it must carry an OAuthV2
		// under "oauth".
		if (requestCode == 1000 && resultCode == 2) {
			OAuthV2 oauth = (OAuthV2) data.getExtras().getSerializable("oauth");
			String msg = oauth.getMsg();
			String userName = "";
			// The user name is the value of the second-to-last &-separated pair of msg: for
			// "a=1&name=x&b=2", params has 3 entries, params[1] is "name=x" and userName becomes
			// "x". msg needs at least two pairs, and that pair needs an "=".
			String[] params = msg.split("&");
			int len = params.length;
			String param = params[len - 2];
			String[] keyValue = param.split("=");
			userName = keyValue[1];
			boolean authorize = QQWeiboUtil.authorize(this, userName,
					oauth.getAccessToken(), oauth.getOpenid(),
					oauth.getClientId(), oauth.getOpenkey());

			// The button changes state only if QQWeiboUtil.authorize reports success.
			if (authorize) {
				refreshQQWeiboLoginState();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.member_refer:
			// The refer, shop and product buttons all open ReferActivity_11 with isNum11 set to
			// 11, told apart by the "intent.collector" type constant.
			Intent intent = new Intent(this,ReferActivity_11.class);
			intent.putExtra("isNum11", 11);
			intent.putExtra("intent.collector", ReferActivity_11.INFO_TYPE);
			startActivity(intent);
			break;
		case R.id.member_shop:
		{
			Intent intent2 = new Intent(this,ReferActivity_11.class);
			intent2.putExtra("isNum11", 11);
			intent2.putExtra("intent.collector", ReferActivity_11.SHOP_TYPE);
			startActivity(intent2);
		}
			break;
		case R.id.member_product:
		{
			Intent intent1 = new Intent(this,ReferActivity_11.class);
			intent1.putExtra("isNum11", 11);
			intent1.putExtra("intent.collector", ReferActivity_11.SALE_TYPE);
			startActivity(intent1);
		}
			break;
		case R.id.member_cart:
			startActivity(new Intent(this, CartActivity.class));
			break;
		case R.id.member_orders:
			startActivity(new Intent(this, MyOrdersActivity.class));
			break;
		case R.id.member_logout_btn: {
			// Storing null makes initUi's null check treat the user as logged out; the password
			// field is cleared but the name is kept.
			DataCache.getInstance().put("isLogined", null);
			findViewById(R.id.login_pre).setVisibility(VISIBLE);
			findViewById(R.id.login_after).setVisibility(GONE);
			((EditText) findViewById(R.id.password_l)).setText("");
			break;
		}
		case R.id.ec_back_reg:
			finish();
			break;
		case R.id.register:
			// Replaces the whole layout with the registration form, so only the three buttons
			// wired here respond until toLogin rebuilds the login layout.
			setContentView(R.layout.ec_more_register);
			((ImageButton) this.findViewById(R.id.ec_back_reg))
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_backimg));
			findViewById(R.id.haveaccount).setOnClickListener(this);
			findViewById(R.id.finished).setOnClickListener(this);
			findViewById(R.id.ec_back_reg).setOnClickListener(this);
			break;
		
		case R.id.haveaccount:
			toLogin();
			break;
		case R.id.finished:
			((EditText) findViewById(R.id.loginname)).requestFocus();
			reginstUser();
			((InputMethodManager) getSystemService(LoginActivity_11.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(
					getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.login:
			String userName = ((EditText) findViewById(R.id.loginname_l))
					.getText().toString().trim();
			String password = ((EditText) findViewById(R.id.password_l))
					.getText().toString().trim();
			mLgoinAction.setUserName(userName);
			mLgoinAction.setPassword(password);
			
			// 正在登陆
			findViewById(R.id.loginname_l).requestFocus();
			showProgress();
			// Submission is asynchronous, and the result arrives in the listener set in onCreate.
			ProtocolManager.getProtocolManager().submitAction(mLgoinAction);
			((InputMethodManager) getSystemService(LoginActivity_11.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.sinabutton:
			if (sinaWeiboLogined) {
				Toast.makeText(this, R.string.sina_weibo_logined,
						Toast.LENGTH_SHORT).show();
			} else {
				SinaWeiboUtil.callAuthorizeUI(this);
			}
			break;
		case R.id.txbutton:
			if (qqWeiboLogined) {
				Toast.makeText(this, R.string.qq_weibo_logined,
						Toast.LENGTH_SHORT).show();
			} else {
				QQWeiboUtil.callAuthorizeUI(this);
			}
			break;
		}
	}

	/**
	 * Validates the registration form, stops at the first failing rule with a toast, and otherwise
	 * submits the register action. The name must be exactly 11 characters: a 1, then one of 3, 5,
	 * 7 or 8, then nine digits, so an 11-digit string starting with 16 fails on its second
	 * character. The password needs at least 6 characters, all ASCII letters or digits, so an
	 * empty one fails, and it must equal the confirmation.
	 */
	private void reginstUser() {
		String userName = ((EditText) findViewById(R.id.loginname)).getText()
				.toString();
		String password = ((EditText) findViewById(R.id.password)).getText()
				.toString();
		String confirmpassword = ((EditText) findViewById(R.id.confirmpassword))
				.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		} else if (userName.length() > 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		} else if (userName.length() < 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		} else if (!userName.matches("[1][3578]\\d{9}")) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		} else if (password.length() < 6 || (!password.matches("[a-zA-Z0-9]*"))) {
			Toast.makeText(this, "密码需要6-20个英文字母或数字", Toast.LENGTH_LONG).show();
			return;
		} else if (!password.equals(confirmpassword)) {
			Toast.makeText(this, "密码输入不同", Toast.LENGTH_LONG).show();
			return;
		}

		showProgress();

		mReginstAction.setUserName(userName);
		mReginstAction.setPassword(password);
		mReginstAction.addJsonParam("timeout", 0);

		// Each submission installs a fresh listener that replaces the previous one; on success the
		// screen returns to the login layout through toLogin.
		mReginstAction
				.setActionListener(new SoapAction.ActionListener<LoginResult>() {
					public void onError(int errorCode) {

					}

					@Override
					public void onSucceed(LoginResult result) {
						if (result.flag == 1) {
							Toast.makeText(LoginActivity_11.this, "注册成功",
									Toast.LENGTH_LONG).show();
							toLogin();
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} else {
							Toast.makeText(LoginActivity_11.this, result.msg,
									Toast.LENGTH_LONG).show();
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					}
				});
		ProtocolManager.getProtocolManager().submitAction(mReginstAction);

	}
	

	/**
	 * Rebuilds the login screen from ec_more_login after registration and rewires every listener
	 * and both weibo buttons, because setContentView discarded the views bound in onCreate. The
	 * weibo states are then refreshed against the new buttons.
	 */
	private void toLogin() {
		setContentView(R.layout.ec_more_login);
		((ImageButton) this.findViewById(R.id.ec_back))
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_backimg));
		// 快捷登陆
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		if (!WiseSiteApplication.getContext().isEnablePay()) {
			findViewById(R.id.member_cart).setVisibility(View.GONE);
			findViewById(R.id.member_orders).setVisibility(View.GONE);
		}
		findViewById(R.id.member_cart).setOnClickListener(this);
		findViewById(R.id.member_orders).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);
		findViewById(R.id.member_product).setOnClickListener(this);
		findViewById(R.id.member_logout_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ec_title)).setText(R.string.member_login);
		findViewById(R.id.ec_back).setOnClickListener(this);
	}

	/**
	 * Creates the dialog once and reuses it afterwards. Each call also posts a 6000 ms timer that
	 * dismisses the dialog whether or not the request has finished, ignoring any exception from
	 * dismiss.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		} else {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		/**
		 * 6s后自动消失，避免阻塞
		 */
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					// Ignore here.
				}

			}
		}, 6000);
	}

}
