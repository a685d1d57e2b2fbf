/*
 * Holds the reply to a cart deletion. parseData only reads "flag" and "msg" into public fields.
 * orders and totalPrice are never set by parsing and change only through their setters.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class DelCartResult extends SoapResult {

	private static final long serialVersionUID = 211243103245135167L;

	private ArrayList<CartOrder> orders = new ArrayList<CartOrder>();

	public int flag;
	public String msg;
	public String totalPrice;


	public ArrayList<CartOrder> getOrders() {
		return orders;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		flag = obj.getInt("flag");
		// getString needs "msg" to be present, so a reply without it makes parseData throw after
		// flag has already been stored.
		msg = obj.getString("msg");
	}

	public void setOrders(ArrayList<CartOrder> orders) {
		this.orders = orders;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
