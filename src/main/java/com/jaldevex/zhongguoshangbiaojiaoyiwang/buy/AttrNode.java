/*
 * Parses one product attribute from JSON, and recursively its options from the "sub" array.
 * Missing fields become empty strings through optString.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品属性（规格）：{"id":..,"name":..,"sub":[选项 {"id":..,"name":..}]}
 */
public class AttrNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Initialised at declaration, so getSub never returns null, even for an option with no "sub"
	 * array.
	 */
	private ArrayList<AttrNode> sub = new ArrayList<AttrNode>();

	public AttrNode(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
		JSONArray subArray = obj.optJSONArray("sub");
		if (subArray != null) {
			for (int i = 0; i < subArray.length(); i++) {
				sub.add(new AttrNode(subArray.optJSONObject(i)));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<AttrNode> getSub() {
		return sub;
	}
}
