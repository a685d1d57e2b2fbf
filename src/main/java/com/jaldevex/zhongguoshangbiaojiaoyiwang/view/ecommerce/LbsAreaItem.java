/*
 * Serializable node of the area tree, parsed recursively from JSON. Each object yields an id, a
 * name and a list of child nodes built from its sub array.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市用的地区：{"id", "name", "sub": [下级地区]}，省份的 sub 是它的城市（没有 sub 的地区可直接选中）。
 */
public class LbsAreaItem implements Serializable {

	private static final long serialVersionUID = -5179270318437791054L;
	private String id;
	private String name;
	/**
	 * Never null. A missing or non-array sub leaves it empty, and the picker treats that as a
	 * directly selectable area.
	 */
	private ArrayList<LbsAreaItem> sub = new ArrayList<LbsAreaItem>();

	public LbsAreaItem(JSONObject json) {
		// optString gives an empty string for a missing key, so id and name are not null.
		id = json.optString("id");
		name = json.optString("name");
		JSONArray subArray = json.optJSONArray("sub");
		if (subArray != null) {
			for (int i = 0; i < subArray.length(); i++) {
				sub.add(new LbsAreaItem(subArray.optJSONObject(i)));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<LbsAreaItem> getSub() {
		return sub;
	}

	/** 名称（选择城市的列表显示它） */
	@Override
	public String toString() {
		return name;
	}
}
