package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

/**
 * 版本检查结果；失败时 item 的版本号为空（不升级）
 */
public class UpdateResult extends SoapResult {

	private static final long serialVersionUID = 1L;

	private int flag;
	private String msg;
	private UpdateItem item = new UpdateItem();

	public int getFlag() {
		return flag;
	}

	public UpdateItem getItem() {
		return item;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		flag = obj.getInt("flag");
		if (flag == 1) {
			item = new UpdateItem(new JSONObject(obj.getString("msg")));
		} else {
			msg = obj.optString("msg");
		}
	}
}
