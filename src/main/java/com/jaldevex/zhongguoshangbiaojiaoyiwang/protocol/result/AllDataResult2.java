/*
 * Follows the same steps as AllDataResult, but each category's sub entries become InfoItem objects
 * stored through setInfols and collected in listall2.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllDataResult2 extends SoapResult {
	public List<AllDataItem> listall2;
	
	@Override
	public void parseData(String info) throws Exception {
		JSONObject infoObj = new JSONObject(info);
		// A flag other than 1 leaves listall2 null; a missing sub key throws instead of skipping
		// the category.
		if (infoObj.getInt("flag") == 1) {

			JSONArray arr2 = new JSONArray(infoObj.getString("msg"));

			listall2 = new ArrayList<AllDataItem>();
			for (int k = 0; k < arr2.length(); k++) {
				JSONObject obj = arr2.getJSONObject(k);
				JSONArray array = obj.getJSONArray("sub");
				// Empty sub arrays are skipped, so an item never carries an empty InfoItem list;
				// e.g. sub lengths 0, 0 and 1 give one item.
				if (array.length() == 0) {
					continue;
				}
				AllDataItem item = new AllDataItem();
				item.setId(obj.optString("id"));
				item.setName(obj.optString("name"));
				List<InfoItem> lists = new ArrayList<InfoItem>();
				for (int i = 0; i < array.length(); i++) {
					lists.add(new InfoItem(array.getJSONObject(i)));
				}
				item.setInfols(lists);
				listall2.add(item);
			}
		}
	}
}
