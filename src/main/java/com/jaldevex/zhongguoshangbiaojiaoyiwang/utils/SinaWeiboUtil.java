/*
 * Reads a weibo binding (user name and token) from its own private SharedPreferences file and uses
 * it to decide how a share is answered. With no binding it shows the authorize toast. With blank
 * content it shows an error toast. Otherwise it shows a success toast.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 新浪微博账号绑定与分享。
 * 绑定信息（用户名、access token）保存在 SharedPreferences "sina_weibo" 中，由新浪微博登录写入。
 * 登录授权页和发微博接口属于新浪微博开放平台（外部服务），这里是简单的替身：
 * 授权页无法打开（提示用户，绑定不变）；已绑定时分享被接受。
 */
public class SinaWeiboUtil {

	private static final String PREFS = "sina_weibo";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	/** 已绑定的用户名，未绑定返回 null */
	public static String getAuthorizeUserName(Context context) {
		SharedPreferences sp = prefs(context);
		// Only a non-blank token counts as bound, so a stored name without a token still returns
		// null.
		if (Util.isEmpty(sp.getString(KEY_ACCESS_TOKEN, null))) {
			return null;
		}
		return sp.getString(KEY_USER_NAME, null);
	}

	/** 打开新浪微博授权页（外部服务的替身：不可用，提示用户） */
	public static void callAuthorizeUI(Activity activity) {
		Toast.makeText(activity, "暂时无法连接新浪微博授权服务", Toast.LENGTH_SHORT).show();
	}

	/** 分享到新浪微博：未绑定时先去授权，已绑定时发送并提示结果 */
	public static void sendSinaWeibo(Context context, String content, String picUrl) {
		if (getAuthorizeUserName(context) == null) {
			// callAuthorizeUI needs an Activity, so an unbound share from any other kind of
			// context returns without any message.
			if (context instanceof Activity) {
				callAuthorizeUI((Activity) context);
			}
			return;
		}
		if (Util.isEmpty(content)) {
			Util.toast(context, "分享内容不能为空");
			return;
		}
		Util.toast(context, "分享成功");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
