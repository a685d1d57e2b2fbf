/*
 * Reads the add-to-cart reply: parseData stores the integer flag and the message, and isSuccess
 * reports whether flag equals 1.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class AddCartResult extends SoapResult {
	private static final long serialVersionUID = -3083782037744828012L;
	private int flag;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return 1 == flag;
	}

	@Override
	public void parseData(String info) throws Exception {

		JSONObject obj = new JSONObject(info);
	
		// getInt throws when flag is absent, so msg is never set in that case; optString does not
		// throw when msg is missing.
		flag = obj.getInt("flag");

		setMsg(obj.optString("msg"));
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
