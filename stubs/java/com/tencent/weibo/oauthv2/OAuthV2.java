// 替身：腾讯微博 SDK 的 com.tencent.weibo.oauthv2.OAuthV2 —— OAuth 2.0 授权信息的持有者（可序列化，随 Intent 传递）。
// 没有网络授权：由授权的替身填入各字段，应用读取。msg 是授权回调返回的参数串（name=value&...）。
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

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

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
