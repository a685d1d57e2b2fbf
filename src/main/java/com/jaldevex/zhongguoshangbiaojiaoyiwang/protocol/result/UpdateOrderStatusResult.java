/*
 * Reads the flag of an order-status change from the response JSON.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

/**
 * 修改订单状态（Upgradeorders）的结果
 */
public class UpdateOrderStatusResult extends SoapResult {

	private static final long serialVersionUID = 1L;

	private int flag; // 1 成功

	@Override
	public void parseData(String data) throws Exception {
		// getInt throws when flag is missing or not a number, and that exception leaves parseData.
		flag = new JSONObject(data).getInt("flag");
	}
}
