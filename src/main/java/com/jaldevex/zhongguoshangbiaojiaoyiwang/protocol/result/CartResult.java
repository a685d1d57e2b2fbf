/*
 * Parses the cart reply. On flag 1, msg is a two-element array holding the order array and the
 * total price, and each order object becomes a CartOrder appended to orders. On any other flag the
 * error text goes to msg.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartResult extends SoapResult {
	private static final long serialVersionUID = 211243103245135167L;
	public int flag;
	public String msg;
	public String totalPrice;

	private ArrayList<CartOrder> orders;

	/**
	 * orders starts empty, so getOrders returns a list unless setOrders was given null; repeated
	 * parseData calls append to the same list.
	 */
	public CartResult() {
		orders = new ArrayList<CartOrder>();
	}

	public ArrayList<CartOrder> getOrders() {
		return orders;
	}

	// 总金额
	public String getTotalPrice() {
		return totalPrice;
	}

	@Override
	public void parseData(String info) throws Exception {

		JSONObject obj = new JSONObject(info);

		// Only this read can throw out of parseData; any failure inside the try is printed and
		// swallowed, which can leave orders partly filled.
		flag = obj.getInt("flag");
		try {
			if (flag == 1) {
				JSONArray arr = obj.getJSONArray("msg");

				// Index 0 holds the order array and index 1 the total; e.g. a msg of
				// [[{..},{..}],"12.50"] yields two orders and totalPrice "12.50".
				JSONArray array = arr.getJSONArray(0);

				totalPrice = arr.getString(1);

				for (int i = 0; i < array.length(); i++) {
					JSONObject jSubObj = array.getJSONObject(i);
					CartOrder order = new CartOrder(jSubObj);
					orders.add(order);
				}
			} else {
				msg = obj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOrders(ArrayList<CartOrder> orders) {
		this.orders = orders;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
