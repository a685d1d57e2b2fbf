/*
 * Parses a JSON reply into LbsItem objects when flag is 1, and otherwise stores the msg text. The
 * success path re-parses the msg string as a JSON array and appends one item per element in order.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsResult extends SoapResult {

	private static final long serialVersionUID = 7093065104516832482L;
	private int flag;
	private String msg;
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();

	public int getFlag() {
		return flag;
	}

	public ArrayList<LbsItem> getItems() {
		return items;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		flag = result.getInt("flag");
		if (flag == 1) {
			// On this path msg is never assigned and stays null. A msg that is not valid array
			// text makes the JSONArray constructor throw out of parseData.
			JSONArray msgArray = new JSONArray(result.getString("msg"));
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject itemjson = msgArray.getJSONObject(i);
				LbsItem item = new LbsItem(itemjson);
				items.add(item);
			}
		} else {
			setMsg(result.getString("msg"));
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setItems(ArrayList<LbsItem> items) {
		this.items = items;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
