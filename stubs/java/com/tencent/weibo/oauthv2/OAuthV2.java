// 替身：腾讯微博 SDK 的 com.tencent.weibo.oauthv2.OAuthV2 —— OAuth 2.0 授权信息的持有者（可序列化，随 Intent 传递）。
// 应用只从授权页交回的 Intent 中取出它来读；这里没有授权页，也就没有谁填写它。msg 是授权回调返回的参数串（name=value&...）。
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * Unlike the SDK class, there are no setters here, so every field stays null unless it is filled
 * by deserialization.
 */
public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String clientId;
	private String accessToken;
	private String openid;
	private String openkey;
	private String msg;

	public String getClientId() {
		return clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public String getMsg() {
		return msg;
	}
}
