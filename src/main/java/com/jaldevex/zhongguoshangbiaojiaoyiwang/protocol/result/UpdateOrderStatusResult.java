package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

/**
 * 修改订单状态（Upgradeorders）的结果
 */
public class UpdateOrderStatusResult extends SoapResult {

	private static final long serialVersionUID = 1L;

	private int flag;
	private String msg;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 是否成功
	 */
	public boolean isSuccess() {
		return 1 == flag;
	}

	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		flag = obj.getInt("flag");
		msg = obj.optString("msg");
	}
}
