/*
 * Parses a JSON reply into one item: when flag is 1, the msg string is parsed again as a JSON
 * array, and its first element becomes item. Any other flag, or an empty array, leaves item
 * unchanged.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一条供求（产品）的详情：应答与 gqlist 按 id 查询相同，取列表中的第一条
 */
public class BusinessDetailsResult extends SoapResult {

	private static final long serialVersionUID = 1L;

	private BussnissItem item;

	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		if (obj.getInt("flag") == 1) {
			JSONArray arr = new JSONArray(obj.getString("msg"));
			if (arr.length() > 0) {
				item = new BussnissItem(arr.getJSONObject(0));
			}
		}
	}
}
