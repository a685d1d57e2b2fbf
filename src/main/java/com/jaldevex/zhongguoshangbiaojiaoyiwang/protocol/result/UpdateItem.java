/*
 * Holds one version-check answer. The no-argument form keeps version and url empty, which reads as
 * no new version.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 客户端新版本信息（upgradedVersion）
 */
public class UpdateItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version = ""; // 最新版本号，空表示没有新版本
	private int allowUpdgrate; // 1 允许升级
	private int isupdate; // 1 强制升级
	private String url = ""; // 安装包地址

	public UpdateItem() {
	}

	public UpdateItem(JSONObject obj) {
		// Absent keys give empty strings and 0 flags, so a sparse answer means no update is
		// allowed or forced.
		version = obj.optString("version");
		allowUpdgrate = obj.optInt("allowUpdgrate");
		isupdate = obj.optInt("isupdate");
		url = obj.optString("url");
	}

	public int getAllowUpdgrate() {
		return allowUpdgrate;
	}

	public int getIsupdate() {
		return isupdate;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}
}
