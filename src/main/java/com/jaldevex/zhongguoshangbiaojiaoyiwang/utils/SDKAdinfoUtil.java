/*
 * Checks the application-wide banner switch and returns at once when it is off. When it is on, it
 * only logs the calling context's class name.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;

/**
 * 第三方广告 SDK 的广告信息。
 * 广告服务是外部服务，这里是简单的替身：res/xml/config.xml 中 banner 关闭（enable=false）时不做任何请求；
 * 打开时替身广告服务没有可投放的广告，首页不显示 SDK 广告。
 */
public class SDKAdinfoUtil {

	private static final String TAG = "SDKAdinfoUtil";

	public static void getSDKAdinfo(Context context) {
		if (!WiseSiteApplication.getContext().isEnableBanner()) {
			return;
		}
		Log.d(TAG, "ad service stand-in: no ad for " + context.getClass().getSimpleName());
	}
}
