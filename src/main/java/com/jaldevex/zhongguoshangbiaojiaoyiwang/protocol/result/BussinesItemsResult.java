/*
 * Turns a JSON reply into BussnissItem entries, only when flag is 1.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BussinesItemsResult extends SoapResult {
	public List<SoapItem> list;
	@Override
	public void parseData(String info) throws Exception {
		JSONObject dataObj = new JSONObject(info);
		// Other flags leave list unchanged (null if never filled); a missing flag throws.
		if (dataObj.getInt("flag") == 1) {

			// msg holds the array as JSON text, so it is parsed again.
			JSONArray arr = new JSONArray(dataObj.getString("msg"));

			list = new ArrayList<SoapItem>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject b = arr.getJSONObject(i);
				SoapItem item = new BussnissItem(b);

				list.add(item);
			}

		}

	}

}
