/*
 * Handles member login, registration and the member centre in one activity by swapping layouts
 * with setContentView. onCreate builds two LoginAction requests, one to register and one to check
 * credentials, and routes all clicks to onClick. A successful login stores the LoginResult in
 * DataCache under "isLogined", and initUi reads it to choose between the logged-out and logged-in
 * panels. Registration is validated in reginstUser and, on success, returns to the login layout
 * through toLogin, which rebinds every view. QQ and Sina Weibo button states are refreshed on
 * resume and after QQ authorization, and showProgress covers network calls with a dialog that
 * dismisses itself after six seconds.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.MyOrdersActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LoginAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.QQWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SinaWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.MyImageButton;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Copies of the View visibility constants, used when toggling the login panels.
	 */
	private int GONE = View.GONE;
	private int VISIBLE = View.VISIBLE;
	/**
	 * Request for "register"; its listener is set on each registration attempt in reginstUser.
	 */
	private LoginAction mReginstAction;
	/**
	 * Request for "chklogin"; its listener is set once in onCreate and used for every login.
	 */
	private LoginAction mLgoinAction;
	/**
	 * Mirrors the button state set by the refresh methods; onClick uses these flags to choose
	 * between a toast and the authorization screen.
	 */
	private boolean sinaWeiboLogined;
	private boolean qqWeiboLogined;
	private MyImageButton qqWeiboImageButton;
	private MyImageButton sinaWeiboImageButton;

	/**
	 * Reads the account, password and confirmation fields of the register layout, so it only works
	 * while that layout is shown.
	 */
	private void reginstUser() {
		String login = ((EditText) findViewById(R.id.loginname)).getText()
				.toString();
		String pass = ((EditText) findViewById(R.id.password)).getText()
				.toString();
		String confirmPass = ((EditText) findViewById(R.id.confirmpassword))
				.getText().toString();
		// The account must be all digits; an empty account also matches, because the pattern
		// allows zero digits.
		if (!login.matches("[0-9]*")) {
			Toast.makeText(this, "账号需要是手机号码", Toast.LENGTH_LONG).show();
		} else if (pass.length() < 6 || !pass.matches("[a-zA-Z0-9]*")) {
			Toast.makeText(this, "密码需要6-20个英文字母或数字", Toast.LENGTH_LONG).show();
		} else if (pass.equals(confirmPass)) {
			showProgress();
			mReginstAction.setUserName(login);
			mReginstAction.setPassword(pass);
			mReginstAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {

				@Override
				public void onSucceed(LoginResult result) {
					// A flag of 1 means the registration was accepted; any other flag shows the
					// returned message and keeps the register form open.
					if (result.flag == 1) {
						Toast.makeText(LoginActivity.this, "注册成功",
								Toast.LENGTH_LONG).show();
						// toLogin replaces the layout, so the register fields are gone after this
						// call.
						toLogin();
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} else {
						Toast.makeText(LoginActivity.this, result.msg,
								Toast.LENGTH_LONG).show();
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				}

				@Override
				public void onError(int errCode) {

				}
			});
			ProtocolManager.getProtocolManager().submitAction(mReginstAction);

		} else {
			Toast.makeText(this, "密码输入不同", Toast.LENGTH_LONG).show();
		}
	}
	
	// 10000: Sina Weibo login state changed, 10001: QQ Weibo login state changed
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws the matching Weibo button after a refresh method has changed its login flag.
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
	
	/**
	 * After setContentView the old view references point to the discarded layout. Both Weibo
	 * buttons are therefore looked up again and every click listener is rebound. initUi then
	 * applies the cached login state to the new views.
	 */
	private void toLogin(){
		setContentView(R.layout.activity_main_login);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		findViewById(R.id.member_cart).setOnClickListener(this);
		findViewById(R.id.member_orders).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);
		findViewById(R.id.member_product).setOnClickListener(this);
		findViewById(R.id.member_logout_btn).setOnClickListener(this);
		initUi();
	}
	
	/**
	 * Created on first use by showProgress and shared by login, registration and the delayed
	 * dismiss.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * A cached LoginResult with a nonzero id counts as logged in; a null result or an id of 0
	 * leaves the panels as laid out.
	 */
	public void initUi() {
		LoginResult result = (LoginResult) DataCache.getInstance().get(
				"isLogined");

		if (result != null && result.id != 0) {
			findViewById(R.id.login_pre).setVisibility(GONE);
			findViewById(R.id.login_after).setVisibility(VISIBLE);
			ImageLoader
					.getInstance()
					.DisplayImage(
							new ImageLoader.Imager(result.portraitImageUrl,
									(ImageView) findViewById(R.id.user_face), 0, 0));
			TextView userName = (TextView) findViewById(R.id.user_name);
			userName.setText(result.nickname);

			TextView userLevel = (TextView) findViewById(R.id.user_level);
			userLevel.setText(result.levelNmae);
		}
        // The cart and orders entries are hidden when payment is disabled for the application.
        if (!WiseSiteApplication.getContext().isEnablePay()) {
            findViewById(R.id.member_cart).setVisibility(View.GONE);
            findViewById(R.id.member_orders).setVisibility(View.GONE);
        }
	}

	/**
	 * A non-null authorized user name from QQWeiboUtil counts as logged in.
	 */
	public void refreshQQWeiboLoginState() {
		if (QQWeiboUtil.getAuthorizeUserName(this) != null) {
			qqWeiboImageButton.setIsLogin(true);
			qqWeiboLogined = true;
		} else {
			qqWeiboImageButton.setIsLogin(false);
			qqWeiboLogined = false;
		}
		// Posts a message instead of invalidating directly, so the redraw runs later from the
		// handler's queue.
		mHandler.sendEmptyMessage(10001);
	}

	public void refreshSinaWeiboLoginState() {
		final String userName = SinaWeiboUtil.getAuthorizeUserName(this);
		// The state also counts as logged out when the stored name equals the sina_weibo_text
		// string resource.
		if (userName != null && !getString(R.string.sina_weibo_text).equals(userName)) {
			sinaWeiboImageButton.setIsLogin(true);
			sinaWeiboLogined = true;
		} else {
			sinaWeiboImageButton.setIsLogin(false);
			sinaWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 with result code 2 is handled; the OAuthV2 object arrives in the
		// "oauth" extra.
		if (requestCode == 1000 && resultCode == 2) {
			Bundle extras = data.getExtras();
			OAuthV2 oAuthV2 = (OAuthV2) extras.getSerializable("oauth");
			String msg = oAuthV2.getMsg();

			// The second-to-last "&" segment of msg is split on "=", and its value is passed to
			// authorize. For example, "a=1&name=x&b=2" yields "x". msg needs at least two
			// segments, and that segment needs an "=".
			String[] split1 = msg.split("&");
			String string = split1[split1.length - 2];
			String[] split = string.split("=");
			if (QQWeiboUtil.authorize(this, split[1], oAuthV2.getAccessToken(),
					oAuthV2.getOpenid(), oAuthV2.getClientId(),
					oAuthV2.getOpenkey())) {
				// The button is refreshed only when authorize reports success.
				refreshQQWeiboLoginState();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.txbutton:
			if (qqWeiboLogined) {
				Toast.makeText(this, R.string.qq_weibo_logined, Toast.LENGTH_SHORT).show();
			} else {
				QQWeiboUtil.callAuthorizeUI(this);
			}
			break;
		case R.id.sinabutton:
			if (sinaWeiboLogined) {
				Toast.makeText(this, "网易微博已登录", Toast.LENGTH_SHORT).show();
			} else {
				SinaWeiboUtil.callAuthorizeUI(this);
			}
			break;
		case R.id.register:
			// Switches to the register layout; only its two buttons get listeners here.
			setContentView(R.layout.activity_more_register);
			findViewById(R.id.haveaccount).setOnClickListener(this);
			findViewById(R.id.finished).setOnClickListener(this);
			break;
		case R.id.haveaccount:
			toLogin();
			break;
		case R.id.finished:
			// Hiding the keyboard uses getCurrentFocus, which needs a focused view in the window.
			reginstUser();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.login:
			// Both login fields are trimmed before use, unlike the registration input.
			String telNum = ((EditText) findViewById(R.id.loginname_l))
					.getText().toString().trim();
			String password = ((EditText) findViewById(R.id.password_l))
					.getText().toString().trim();
			mLgoinAction.setUserName(telNum);
			mLgoinAction.setPassword(password);
			// The listener set in onCreate handles the result and dismisses this dialog.
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(mLgoinAction);

			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case R.id.member_logout_btn:
			// Logging out only clears the cached result, swaps the panels and empties the password
			// field; Weibo authorizations are untouched.
			DataCache.getInstance().put("isLogined", null);
			findViewById(R.id.login_pre).setVisibility(VISIBLE);
			findViewById(R.id.login_after).setVisibility(GONE);
			((EditText) findViewById(R.id.password_l)).setText("");
			break;
		case R.id.member_product:
			intent = new Intent(this, ReferActivity.class);
			// The three referral entries open the same ReferActivity and differ only in the
			// "intent.collector" type.
			intent.putExtra("intent.collector", ReferActivity.SALE_TYPE);
			startActivity(intent);
			break;
		case R.id.member_shop:
			intent = new Intent(this, ReferActivity.class);
			intent.putExtra("intent.collector", ReferActivity.SHOP_TYPE);
			startActivity(intent);
			break;
		case R.id.member_refer:
			intent = new Intent(this, ReferActivity.class);
			intent.putExtra("intent.collector", ReferActivity.INFO_TYPE);
			startActivity(intent);
			break;
		case R.id.member_cart:
			startActivity(new Intent(this, CartActivity.class));
			break;
		case R.id.member_orders:
			startActivity(new Intent(this, MyOrdersActivity.class));
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_login);
		// When true, a successful login stays here and shows the member panel; otherwise the
		// activity finishes.
		final boolean profileNeedShow = getIntent().getBooleanExtra("toMemberCenter", false);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		findViewById(R.id.member_cart).setOnClickListener(this);
		findViewById(R.id.member_orders).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);
		findViewById(R.id.member_product).setOnClickListener(this);
		findViewById(R.id.member_logout_btn).setOnClickListener(this);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		// Created before initUi; the register request gets its listener later, in reginstUser.
		mReginstAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"register");
		initUi();
		mLgoinAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"chklogin");

		mLgoinAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {

			@Override
			public void onError(int errCode) {
				// Every error code shows the same fixed message once the dialog is closed.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onSucceed(LoginResult result) {
				if (result.flag == 1) {
					// Cached so that initUi, and any other reader of "isLogined", sees the
					// logged-in user.
					DataCache.getInstance().put("isLogined", result);
					if (profileNeedShow) {
						initUi();
					}
					else {
						finish();
					}
				} else {
					Toast.makeText(LoginActivity.this, result.msg,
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
	 * Creates the dialog on first use and shows it again on later calls if it is hidden.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(LoginActivity.this, null,
					getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Schedules a dismiss six seconds later whether or not the request has finished; any
		// exception thrown by dismiss is ignored.
		new Handler().postDelayed(new Runnable() {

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
