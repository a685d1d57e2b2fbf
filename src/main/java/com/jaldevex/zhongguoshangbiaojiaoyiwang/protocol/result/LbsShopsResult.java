/*
 * Builds a list of ShopItem objects from a JSON reply whose flag is 1. Here msg holds a JSON
 * object keyed by consecutive index strings "0", "1", "2" and so on. Each entry's fields are
 * copied directly onto a new ShopItem with org.json opt getters rather than through ShopItem's own
 * parser. A failure flag stores the msg text instead.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class LbsShopsResult extends SoapResult {

	private static final long serialVersionUID = 7093065104516832482L;
	private int flag;
	private String msg;
	private ArrayList<ShopItem> items = new ArrayList<ShopItem>();
	
	public int getFlag() {
		return flag;
	}
	
	public ArrayList<ShopItem> getItems() {
		return items;
	}
	
	public String getMsg() {
		return msg;
	}

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		flag = result.getInt("flag");
		if(flag == 1){
			JSONObject msgObject = new JSONObject(result.getString("msg"));
			// The loop ends at the first missing or null index key, so keys "0", "1" and "3" give
			// two items, because "2" is absent.
			for(int i = 0; i < Integer.MAX_VALUE; i++){
				if(msgObject.isNull(String.valueOf(i)))
					break;
				
				JSONObject itemjson = msgObject.getJSONObject(String.valueOf(i));
				// opt getters never throw on absent keys: missing numbers become 0, missing
				// strings become "", and missing coordinates become NaN.
				ShopItem item = new ShopItem();
				item.shopId = itemjson.optInt("shopid");
				item.shopName = itemjson.optString("name");
				item.level = itemjson.optInt("level");
				item.description = itemjson.optString("description");
				item.address = itemjson.optString("address");
				item.phone = itemjson.optString("phone");
				item.logoImageUrl = itemjson.optString("logoImageUrl");
				item.website = itemjson.optString("site_url");
				item.latitude = itemjson.optDouble("latitude");
				item.longitude = itemjson.optDouble("longitude");
				// The reply's "interval" value is the one stored as the item's distance.
				item.distance = itemjson.optInt("interval");
				items.add(item);
				
			}
		}else{
			setMsg(result.getString("msg"));
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setItems(ArrayList<ShopItem> items) {
		this.items = items;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
