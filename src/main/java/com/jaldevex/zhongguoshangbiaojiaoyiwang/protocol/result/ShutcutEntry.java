/*
 * Holds one shortcut entry's id, title and icon path from JSON; parse requires all three keys.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShutcutEntry extends SoapItem {
	public int id;
	public String title;
	public String iconURI;

	public ShutcutEntry(JSONObject json) {
		super(json);
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		// The icon comes from the "imageUrl" key.
		iconURI = json.getString("imageUrl");
	}

}
