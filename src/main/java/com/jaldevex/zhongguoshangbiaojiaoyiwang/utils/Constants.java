/*
 * Loads the client's fixed settings from string resources once, when the class is first used.
 * Every value is trimmed, and SHARE_URL's resource is found by name at runtime.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;

/**
 * 客户端配置：取自 res/values 中同名的字符串资源。
 */
public class Constants {

	/** 后台服务地址 */
	public static final String COMMON_API = getConfig(R.string.COMMON_API);

	/** 后台服务命名空间 */
	public static final String COMMON_NAMESPACE = getConfig(R.string.COMMON_NAMESPACE);

	/** 行业（站点）账号 id */
	public static final String INDUSTRY_ID = getConfig(R.string.INDUSTRY_ID);

	/** 地图 key */
	public static final String MAP_KEY = getConfig(R.string.MAP_KEY);

	/** 微信 AppID */
	public static final String WECHAT_APPID = getConfig(R.string.WECHAT_APPID);

	/** 更多页面使用 v01 布局 */
	public static final boolean EcMainMore_v01 = Boolean.parseBoolean(getConfig(R.string.EcMainMore_v01));

	/** 分享时附带的客户端下载地址（R.java 中没有这个资源，按名字读取） */
	public static final String SHARE_URL = getConfig(getStringId("SHARE_URL"));

	/**
	 * The static initialisers call this, so WiseSiteApplication.getContext() must already return a
	 * context when any constant is first read.
	 */
	private static String getConfig(int resId) {
		return WiseSiteApplication.getContext().getString(resId).trim();
	}

	/**
	 * getIdentifier searches this package's string resources by name and returns 0 when none
	 * matches.
	 */
	private static int getStringId(String name) {
		Context context = WiseSiteApplication.getContext();
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
