/*
 * Holds one order parsed from a JSON object. Every scalar field is read with optString, so absent
 * keys become empty strings, and all values, amounts included, stay as text with no arithmetic
 * done on them. Products come from the "goods" array: each entry becomes a GoodsDetail, which in
 * turn parses its chosen attributes into AttrNode trees. Both classes are Serializable, so an
 * order can be put into a Bundle or Intent extra as a whole, nested lists included.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单中的一个订单（OrderLists）：订单信息、收货信息和所购商品。
 */
public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Read from the "orderid" key. It is separate from orderNo, which comes from "orderno".
	 */
	private String orderId;
	private String orderNo;
	private String title; // 订单标题（商品名）
	private String orderTotal; // 订单总金额
	private String addTime; // 下单时间
	private String goodsCount; // 商品件数
	/**
	 * Read from the "picture1" key.
	 */
	private String pictureUrl; // 商品图片
	private String orderStatus; // 订单状态文字，如“待付款”、“货到付款”
	/**
	 * Filled from the JSON key "shippingfee".
	 */
	private String shoppingFee; // 运费
	private String goodsamount; // 商品金额
	/**
	 * Filled from the JSON key "companyid".
	 */
	private String shopId;
	private String userId;
	/**
	 * Filled from the JSON key "consignee".
	 */
	private String receiver; // 收货人
	/**
	 * Filled from the JSON key "mobile".
	 */
	private String phoneNumber;
	private String province;
	private String city;
	private String district;
	private String address;
	private String zipCode;
	/**
	 * Starts empty, so getGoodsList returns an empty list rather than null when the order has no
	 * "goods" array.
	 */
	private ArrayList<GoodsDetail> goodsList = new ArrayList<GoodsDetail>();

	/**
	 * The JSON keys often differ from the field names, so a change to a server key must be made
	 * here; the getters would not change.
	 */
	public OrderDetail(JSONObject obj) {
		orderId = obj.optString("orderid");
		orderNo = obj.optString("orderno");
		title = obj.optString("title");
		orderTotal = obj.optString("order_total");
		addTime = obj.optString("add_time");
		goodsCount = obj.optString("goods_count");
		pictureUrl = obj.optString("picture1");
		orderStatus = obj.optString("orderstatus");
		shoppingFee = obj.optString("shippingfee");
		goodsamount = obj.optString("goodsamount");
		shopId = obj.optString("companyid");
		userId = obj.optString("userid");
		receiver = obj.optString("consignee");
		phoneNumber = obj.optString("mobile");
		province = obj.optString("province");
		city = obj.optString("city");
		district = obj.optString("district");
		address = obj.optString("address");
		zipCode = obj.optString("zipcode");
		JSONArray goods = obj.optJSONArray("goods");
		if (goods != null) {
			for (int i = 0; i < goods.length(); i++) {
				goodsList.add(new GoodsDetail(goods.optJSONObject(i)));
			}
		}
	}

	public String getAddTime() {
		return addTime;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public ArrayList<GoodsDetail> getGoodsList() {
		return goodsList;
	}

	public String getGoodsamount() {
		return goodsamount;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getProvince() {
		return province;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShoppingFee() {
		return shoppingFee;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public String getZipCode() {
		return zipCode;
	}

	/**
	 * The only setter in the class: userId can be overwritten after parsing, while every other
	 * field keeps the value it was parsed with.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 订单中的一种商品：名称、单价、数量、小计、图片和所选属性
	 */
	public static class GoodsDetail implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String price;
		private String number;
		private String subTotal;
		private String pic;
		/**
		 * Stays empty rather than null when an entry has no "goods_attr" array.
		 */
		private ArrayList<AttrNode> attrs = new ArrayList<AttrNode>();

		/**
		 * Reads one entry of the order's "goods" array. Price, quantity and subtotal are kept as
		 * the strings the server sent, so any total must be computed by the caller.
		 */
		public GoodsDetail(JSONObject obj) {
			name = obj.optString("goods_name");
			price = obj.optString("goods_price");
			number = obj.optString("goods_number");
			subTotal = obj.optString("subtotal");
			pic = obj.optString("picture1");
			JSONArray attrArray = obj.optJSONArray("goods_attr");
			if (attrArray != null) {
				for (int i = 0; i < attrArray.length(); i++) {
					attrs.add(new AttrNode(attrArray.optJSONObject(i)));
				}
			}
		}

		public ArrayList<AttrNode> getAttrs() {
			return attrs;
		}

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}

		public String getPic() {
			return pic;
		}

		public String getPrice() {
			return price;
		}

		public String getSubTotal() {
			return subTotal;
		}
	}
}
