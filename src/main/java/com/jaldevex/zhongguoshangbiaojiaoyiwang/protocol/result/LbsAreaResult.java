/*
 * Turns a JSON reply into a list of LbsAreaItem objects when its flag is 1, and otherwise keeps
 * the reply's msg text. The flag is stored in every case. On success, msg is a string holding a
 * JSON array, and each element becomes one item, appended in array order.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsAreaItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsAreaResult extends SoapResult {

	private static final long serialVersionUID = 7093065104516832482L;
	private int flag;
	private String msg;
	/**
	 * Starts empty and is only ever appended to, so parsing two replies into one object joins the
	 * items from both.
	 */
	private ArrayList<LbsAreaItem> items = new ArrayList<LbsAreaItem>();

	public int getFlag() {
		return flag;
	}

	public ArrayList<LbsAreaItem> getItems() {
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
			JSONArray msgArray = new JSONArray(result.getString("msg"));
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject itemjson = msgArray.getJSONObject(i);
				LbsAreaItem item = new LbsAreaItem(itemjson);
				items.add(item);
			}
		} else {
			setMsg(result.getString("msg"));
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setItems(ArrayList<LbsAreaItem> items) {
		this.items = items;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
