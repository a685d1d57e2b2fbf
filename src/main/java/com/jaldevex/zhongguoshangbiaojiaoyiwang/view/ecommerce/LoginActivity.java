/*
 * Runs login, registration and the member center in one activity by swapping layouts with
 * setContentView. onCreate builds the login layout and routes clicks to onClick. It also creates a
 * "register" action and a "chklogin" action, and calls initUi. initUi switches to the logged-in
 * panel when DataCache holds a LoginResult under "isLogined". A successful login stores that
 * result, then either redraws the member center or finishes, depending on the toMemberCenter
 * extra. Successful registration calls toLogin, which re-inflates the login layout and rewires it.
 * The two weibo buttons reflect authorization state read from QQWeiboUtil and SinaWeiboUtil.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.MyImageButton;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Created once in onCreate, with its listener attached there; each login click only updates
	 * the name and password before resubmitting.
	 */
	private LoginAction mLgoinAction;
	private MyImageButton qqWeiboImageButton, sinaWeiboImageButton;
	/**
	 * Created in onCreate without a listener; reginstUser attaches a new listener before every
	 * submit.
	 */
	private LoginAction mReginstAction;
	private ProgressDialog mProgressDialog;
	private int GONE = View.GONE;
	private int VISIBLE = View.VISIBLE;
	private ImageButton back;
	/**
	 * Read from the "isNum11" extra; the value 11 makes onCreate give the back button the
	 * ic_backimg drawable.
	 */
	private int isNum11 = 0;
	/**
	 * Set only by refreshQQWeiboLoginState; onClick uses it to choose between a toast and the
	 * authorization screen.
	 */
	private boolean qqWeiboLogined;
	private boolean sinaWeiboLogined;
	
	/**
	 * Bound to the main thread's looper because the activity is constructed there. The refresh
	 * methods post 10000 or 10001 so the matching button redraws after setIsLogin.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 10000: // Sina Weibo login state changed
                sinaWeiboImageButton.invalidate();
                break;
            case 10001: // QQ Weibo login state changed
                qqWeiboImageButton.invalidate();
                break;
            default:
                break;
			}

		}
	};

	/**
	 * Reads fields that exist only in the register layout, so it is valid only while that layout
	 * is shown.
	 */
	private void reginstUser() {
		String loginName = ((EditText) findViewById(R.id.loginname)).getText()
				.toString();
		String password = ((EditText) findViewById(R.id.password)).getText()
				.toString();
		String confirmpassword = ((EditText) findViewById(R.id.confirmpassword))
				.getText().toString();

		// 手机号需为11位，且以13/15/17/18开头
		if (TextUtils.isEmpty(loginName) || loginName.length() > 11
				|| loginName.length() < 11) {
			// Reached for empty input or any length other than 11. For example, the 10-digit
			// "1381234567" is rejected here.
			Toast.makeText(LoginActivity.this, "请输入正确的手机号码",
					Toast.LENGTH_LONG).show();
			return;
		} else if (loginName.matches("[1][3578]\\d{9}")) {
		} else {
			// The input is 11 characters but fails the pattern. "12812345678" fails because its
			// second digit is 2, and any non-digit character also fails.
			Toast.makeText(LoginActivity.this, "请输入正确的手机号码",
					Toast.LENGTH_LONG).show();
			return;
		}

		// The password needs at least 6 characters, all ASCII letters or digits. "abc12" fails on
		// length, and "abc 123" fails on the space.
		if (password.length() < 6 || !password.matches("[a-zA-Z0-9]*")) {
			Toast.makeText(LoginActivity.this, "密码需要6-20个英文字母或数字",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Checked only after the format rule passes, so a mismatch message never hides a format
		// error.
		if (!password.equals(confirmpassword)) {
			Toast.makeText(LoginActivity.this, "密码输入不同", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Both success branches dismiss the dialog; onError leaves it to the 6-second timer
		// started in showProgress.
		showProgress();
		mReginstAction.setUserName(loginName);
		mReginstAction.setPassword(password);
		mReginstAction.addJsonParam("timeout", 0);
		mReginstAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {

			@Override
			public void onError(int errorCode) {

			}

			@Override
			public void onSucceed(LoginResult result) {
				// A flag of 1 means registered. toLogin swaps back to the login layout; otherwise
				// the server's msg is shown and the register form stays.
				if (result.flag == 1) {
					Toast.makeText(LoginActivity.this, "注册成功",
							Toast.LENGTH_LONG).show();
					toLogin();
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				} else {
					Toast.makeText(LoginActivity.this, result.msg,
							Toast.LENGTH_LONG).show();
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			}

		});
		ProtocolManager.getProtocolManager().submitAction(mReginstAction);
	}

	/**
	 * setContentView replaces every view, so the weibo button fields and all click listeners must
	 * be reassigned. The refresh calls then apply the stored state to the new buttons. initUi is
	 * not called here.
	 */
	private void toLogin() {
		setContentView(R.layout.ec_more_login);
		ImageButton ibButton = (ImageButton) findViewById(R.id.ec_back);
		ibButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_backimg));
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		// Hidden views cannot be tapped, so the listeners set on them below have no effect while
		// pay is disabled.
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
	 * A missing cached result, or an id of 0, leaves the login panel as laid out. Otherwise it
	 * swaps to the member panel and fills in the nickname and level; the avatar loads only when
	 * its URL is non-empty.
	 */
	public void initUi() {
		LoginResult result = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		if (result == null || result.id == 0) {

		} else {
			findViewById(R.id.login_pre).setVisibility(GONE);
			findViewById(R.id.login_after).setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(result.portraitImageUrl))
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(result.portraitImageUrl,
								(ImageView) findViewById(R.id.user_face), 0, 0));
			((TextView) findViewById(R.id.ec_title))
					.setText(R.string.member_center);
			((TextView) findViewById(R.id.user_name)).setText(result.nickname);
			((TextView) findViewById(R.id.user_level))
					.setText(result.levelNmae);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of the QQ Weibo authorization screen
		if (requestCode == 1000
				&& resultCode == 2) {
			// Only request 1000 with result code 2 is handled. The message is split on '&', and
			// the value of the second-to-last pair is taken, so "a=1&name=bob&c=3" yields "bob".
			// Fewer than two pairs, or a pair without '=', throws.
			OAuthV2 oauth = (OAuthV2) data.getExtras().getSerializable("oauth");
			oauth.getMsg();
			String[] msg = oauth.getMsg().split("&");
			String usr = msg[msg.length - 2].split("=")[1];
			// The button state is refreshed only when QQWeiboUtil.authorize reports success.
			if (QQWeiboUtil.authorize(this, usr, oauth.getAccessToken(),
					oauth.getOpenid(), oauth.getClientId(), oauth.getOpenkey()))
				refreshQQWeiboLoginState();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register:
			// Replaces the login views with the registration form; its own back button is
			// ec_back_reg.
			setContentView(R.layout.ec_more_register);
			ImageButton backReg = (ImageButton) findViewById(R.id.ec_back_reg);
			backReg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_backimg));
			findViewById(R.id.haveaccount).setOnClickListener(this);
			findViewById(R.id.finished).setOnClickListener(this);
			findViewById(R.id.ec_back_reg).setOnClickListener(this);
			break;

		case R.id.haveaccount:
			toLogin();
			break;
		case R.id.member_shop:
			Intent intentz = new Intent(LoginActivity.this, ReferActivity.class);
			// All three collection entries open ReferActivity with isNum11 set to 11; the
			// "intent.collector" constant selects which collection is shown.
			intentz.putExtra("isNum11", 11);
			intentz.putExtra("intent.collector", ReferActivity.SHOP_TYPE);
			startActivity(intentz);
			break;

		case R.id.member_product:
			Intent intentp = new Intent(LoginActivity.this, ReferActivity.class);
			intentp.putExtra("isNum11", 11);
			intentp.putExtra("intent.collector", ReferActivity.SALE_TYPE);
			startActivity(intentp);
			break;
		case R.id.member_refer:
			Intent intentr = new Intent(LoginActivity.this, ReferActivity.class);
			intentr.putExtra("isNum11", 11);
			intentr.putExtra("intent.collector", ReferActivity.INFO_TYPE);
			startActivity(intentr);
			break;
			
		case R.id.member_cart:
			startActivity(new Intent(LoginActivity.this, CartActivity.class));
			break;
			
		case R.id.member_orders:
			startActivity(new Intent(LoginActivity.this, MyOrdersActivity.class));
			break;
			
		case R.id.member_logout_btn:
			// Clearing the cache entry makes the next initUi treat the user as logged out. The
			// password field is emptied, and the name is kept.
			DataCache.getInstance().put("isLogined", null);
			findViewById(R.id.login_pre).setVisibility(VISIBLE);
			findViewById(R.id.login_after).setVisibility(GONE);
			((EditText) findViewById(R.id.password_l)).setText("");
			break;
			
		case R.id.ec_back:
				finish();
			break;
			
		case R.id.ec_back_reg:
				finish();
			break;
			
		case R.id.txbutton:
			// Reflects the last refresh, which runs on every onResume.
			if (qqWeiboLogined) {
				Toast.makeText(this, R.string.qq_weibo_logined,
						Toast.LENGTH_SHORT).show();
			} else {
				QQWeiboUtil.callAuthorizeUI(this);
			}
			break;
			
		case R.id.sinabutton:
			if (sinaWeiboLogined) {
				Toast.makeText(this, R.string.sina_weibo_logined,
						Toast.LENGTH_SHORT).show();
			} else {
				SinaWeiboUtil.callAuthorizeUI(this);
			}
			break;
			
		case R.id.login:
			final String userName = ((EditText) findViewById(R.id.loginname_l))
					.getText().toString().trim();
			final String password = ((EditText) findViewById(R.id.password_l))
					.getText().toString().trim();
			// Values are trimmed and submitted without local checks; the server's flag decides the
			// outcome.
			mLgoinAction.setUserName(userName);
			mLgoinAction.setPassword(password);
			// Focusing an EditText ensures getCurrentFocus below returns a view whose window token
			// can close the keyboard.
			findViewById(R.id.loginname_l).requestFocus();
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(mLgoinAction);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			
		case R.id.finished:
			((EditText) findViewById(R.id.loginname)).requestFocus();
			// reginstUser may return early after a toast; the keyboard is hidden either way.
			reginstUser();
			// imm was declared in the login case. Java switch cases share one scope, so it is
			// reassigned here rather than redeclared.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_more_login);

		// toMemberCenter is final so the login listener below can read it.
		isNum11 = getIntent().getIntExtra("isNum11", 0);
		final boolean toMemberCenter = getIntent().getBooleanExtra("toMemberCenter", false);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		((TextView) findViewById(R.id.ec_title)).setText(R.string.member_login);
		back = (ImageButton) findViewById(R.id.ec_back);
		if (isNum11 == 11) {
			back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_backimg));
		}
		back.setOnClickListener(this);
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
		// Created before initUi but given its listener only in reginstUser.
		mReginstAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "register");

		// If a login is already cached, the member center shows immediately on open.
		initUi();

		mLgoinAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "chklogin");
		mLgoinAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {
			@Override
			public void onError(int errorCode) {
				// Any error is reported as a connection timeout.
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				Toast.makeText(LoginActivity.this, R.string.connection_timeout,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSucceed(LoginResult result) {
				if (result.flag == 1) {
					// Stored under the key that initUi and the logout button both use.
					DataCache.getInstance().put("isLogined", result);
					if (toMemberCenter) {
						initUi();
					} else {
						finish();
					}
				} else {
					Toast.makeText(LoginActivity.this, result.msg,
							Toast.LENGTH_LONG).show();
				}
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		});
		
		// onResume follows onCreate and refreshes both buttons again.
		refreshSinaWeiboLoginState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
	}
	
	/**
	 * A non-null authorized user name counts as logged in. The flag and button are updated, then a
	 * message is posted so the redraw runs through mHandler.
	 */
	public void refreshQQWeiboLoginState() {
		String usr = QQWeiboUtil.getAuthorizeUserName(this);
		if (usr != null) {
		    qqWeiboImageButton.setIsLogin(true);
		    qqWeiboLogined = true;
		} else {
		    qqWeiboImageButton.setIsLogin(false);
		    qqWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10001);
	}
	
	public void refreshSinaWeiboLoginState() {
		String usr = SinaWeiboUtil.getAuthorizeUserName(this);
		if (usr != null) {
			sinaWeiboImageButton.setIsLogin(true);
			sinaWeiboLogined = true;
		} else {
			sinaWeiboImageButton.setIsLogin(false);
			sinaWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10000);
	}
	
	/**
	 * The dialog is created lazily and reused. Every call also schedules a dismiss after 6000 ms
	 * whether or not a response arrived, and any exception thrown by that dismiss is ignored.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 6000);
	}
}
