/*
 * Serializable category entry built from one JSON object. The mark field is stored as desc.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 周边(LBS)分类：LbsType 接口返回的一项 {"id", "name", "mark"}。
 */
public class LbsItem implements Serializable {

	private static final long serialVersionUID = 2873021573402916457L;
	private int id;
	private String name;
	private String desc;

	public LbsItem(JSONObject json) {
		// A missing or non-numeric id reads as 0, and missing text reads as an empty string.
		id = json.optInt("id");
		name = json.optString("name");
		desc = json.optString("mark");
	}

	/** 分类说明（mark） */
	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
