/*
 * Keeps a weibo account binding as five strings in the private SharedPreferences file named by
 * PREFS, and gates posting on that binding. authorize writes the binding, getAuthorizeUserName
 * reads it back, and sendQQWeibo checks it before accepting a post. callAuthorizeUI only shows a
 * toast and does not change the stored binding.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 腾讯微博账号绑定与发微博。
 * 绑定信息（用户名、access token、openid、client id、openkey）保存在 SharedPreferences "qq_weibo" 中。
 * 登录授权页和发微博接口属于腾讯微博开放平台（外部服务），这里是简单的替身：
 * 授权页无法打开（提示用户，绑定不变）；已绑定时发微博被接受并返回 0。
 */
public class QQWeiboUtil {

	private static final String PREFS = "qq_weibo";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_OPENKEY = "openkey";

	/** 保存授权结果，返回是否绑定成功 */
	public static boolean authorize(Context context, String userName, String accessToken, String openid,
			String clientId, String openkey) {
		// A blank user name or token, including the literal text null, rejects the binding before
		// storage is touched.
		if (Util.isEmpty(userName) || Util.isEmpty(accessToken)) {
			return false;
		}
		// commit writes synchronously and its boolean becomes the result. openid, client id and
		// openkey are stored as given, even when null or empty.
		return prefs(context).edit()
				.putString(KEY_USER_NAME, userName)
				.putString(KEY_ACCESS_TOKEN, accessToken)
				.putString(KEY_OPENID, openid)
				.putString(KEY_CLIENT_ID, clientId)
				.putString(KEY_OPENKEY, openkey)
				.commit();
	}

	/** 已绑定的用户名，未绑定返回 null */
	public static String getAuthorizeUserName(Context context) {
		SharedPreferences sp = prefs(context);
		// The binding counts as present only while a non-blank token is stored. A user name on its
		// own is not enough.
		if (Util.isEmpty(sp.getString(KEY_ACCESS_TOKEN, null))) {
			return null;
		}
		return sp.getString(KEY_USER_NAME, null);
	}

	/** 打开腾讯微博授权页（外部服务的替身：不可用，提示用户） */
	public static void callAuthorizeUI(Activity activity) {
		Toast.makeText(activity, "暂时无法连接腾讯微博授权服务", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发一条微博（可带图片地址）。
	 *
	 * @return 0 成功；-1 未绑定或内容为空
	 */
	public static int sendQQWeibo(Context context, String content, String picUrl) {
		// Blankness is judged by Util.isEmpty, so whitespace-only content or the text null returns
		// -1.
		if (getAuthorizeUserName(context) == null || Util.isEmpty(content)) {
			return -1;
		}
		return 0;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
