/*
 * Turns the category reply into AllDataItem entries, each holding the ShopItem list built from
 * that category's sub array.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllDataResult extends SoapResult {
	public List<AllDataItem> listall;
	
	@Override
	public void parseData(String info) throws Exception {
		JSONObject infoObj = new JSONObject(info);
		// With a flag other than 1, listall stays null.
		if (infoObj.getInt("flag") == 1) {

			// msg is a JSON array encoded as a string, so it is parsed a second time.
			JSONArray arr = new JSONArray(infoObj.getString("msg"));

			listall = new ArrayList<AllDataItem>();
			for (int k = 0; k < arr.length(); k++) {
				JSONObject obj = arr.getJSONObject(k);
				JSONArray array = obj.getJSONArray("sub");
				// Categories with an empty sub array are dropped, so listall may be shorter than
				// msg; e.g. three categories with sub lengths 2, 0 and 4 give two items.
				if (array.length() == 0) {
					continue;
				}
				AllDataItem item = new AllDataItem();
				item.setId(obj.optString("id"));
				item.setName(obj.optString("name"));
				List<ShopItem> lists = new ArrayList<ShopItem>();
				for (int i = 0; i < array.length(); i++) {
					lists.add(new ShopItem(array.getJSONObject(i)));
				}
				item.setLists(lists);
				listall.add(item);
			}

		}
	}
}
