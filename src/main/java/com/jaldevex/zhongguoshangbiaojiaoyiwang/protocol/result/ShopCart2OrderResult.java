/*
 * Records whether an order reply succeeded, using flag 1 as success, and keeps its msg text either
 * way.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class ShopCart2OrderResult extends SoapResult {
	private static final long serialVersionUID = -3083782037744828012L;
	private String msg;
	private int flag;

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return 1 == flag;
	}

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		flag = result.getInt("flag");
		// optString gives "" when msg is absent, so getMsg never returns null after parsing.
		setMsg(result.optString("msg"));
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
