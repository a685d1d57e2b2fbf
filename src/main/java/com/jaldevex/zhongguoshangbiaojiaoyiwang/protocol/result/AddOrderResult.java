/*
 * Reads the place-order reply, whose msg key changes type with flag: an object holding the order
 * number and id on success, a plain string otherwise.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class AddOrderResult extends SoapResult{

	private int flag;
	private String orderNo;
	private int orderId;
	private String msg;

	public int getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}


	@Override
	public void parseData(String info) throws Exception {
		
		JSONObject obj = new JSONObject(info);
	
		flag = obj.getInt("flag");
		
		// Only flag 1 fills orderNo and orderId; any other flag leaves orderNo null and orderId 0
		// and keeps the error text in msg.
		if (1 == flag) {
			JSONObject sub = obj.getJSONObject("msg");
			
			orderNo = sub.optString("orderno");
			orderId = sub.optInt("orderid");
		} else {
			msg = obj.getString("msg");
		}
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
