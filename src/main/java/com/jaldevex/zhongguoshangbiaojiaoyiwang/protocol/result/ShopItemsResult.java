/*
 * Turns a JSON reply whose flag is 1 into a list of ShopItem objects, parsing the msg string as a
 * JSON array.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItemsResult extends SoapResult {
	public List<ShopItem> list;

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		if (result.getInt("flag") == 1) {
			JSONArray itemArray = new JSONArray(result.getString("msg"));
			// Created only on success, so the list stays null after a failure flag.
			list = new ArrayList<ShopItem>();
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject json = itemArray.getJSONObject(i);
				ShopItem item = new ShopItem(json);
				list.add(item);
			}
		}

	}
}
