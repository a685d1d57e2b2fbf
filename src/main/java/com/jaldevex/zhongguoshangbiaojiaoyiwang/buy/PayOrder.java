/*
 * Holds a purchase order's buyer, address, shop, amounts and cart contents as a serializable bean
 * that is passed between screens. toJson turns it into a JSON object, adding the shop id, cart ids
 * and goods only when they are present. toPayString builds a signed payment-request string. It
 * sums the goods amount and shipping fee, joins the order fields with fixed gateway parameters,
 * signs the result with the given RSA private key and appends the URL-encoded signature.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import android.util.Log;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.alipay.Rsa;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder implements Serializable {

	private static final long serialVersionUID = -173403905962992017L;

	private String accountID;

	private String userId;

	private String shopId;

	private String receiver;

	private String phone;

	private String country;

	private String province;

	private String city;

	private String district;

	private String address;

	private String zipCode;

	private String payWay;

	private int orderstatus;// 是否完成，状态

	/**
	 * Amounts are kept as decimal strings; toPayString parses them with BigDecimal, so each must
	 * be a plain number once trimmed.
	 */
	private String shippingFee;
	// 商品金额
	private String goodsAmount;
	// 订单总金额
	private String OrderTotal;
	// 商店联系电话
	private String shopPhone;
	// 购物车ID
	private ArrayList<Integer> carIds = new ArrayList<Integer>();

	// 商品信息
	private String goodsJson;

	private String title;

	public String getAccountID() {
		return accountID;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns the stored list itself, so callers add cart ids to it directly.
	 */
	public ArrayList<Integer> getCarIds() {
		return carIds;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getDistrict() {
		return district;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public String getGoodsJson() {
		return goodsJson;
	}

	public String getOrderTotal() {
		return OrderTotal;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public String getPayWay() {
		return payWay;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getShippingFee() {
		return shippingFee;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopPhone() {
		return shopPhone;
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

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCarIds(ArrayList<Integer> carIds) {
		this.carIds = carIds;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public void setGoodsJson(String goodsJson) {
		this.goodsJson = goodsJson;
	}

	public void setOrderTotal(String orderTotal) {
		OrderTotal = orderTotal;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setShippingFee(String shippingFee) {
		this.shippingFee = shippingFee;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public JSONObject toJson() {
		JSONObject order = new JSONObject();
		try {
			order.put("userid", userId);
			// The company id is added only when Util.isEmpty reports shopId as not empty.
			if (!Util.isEmpty(shopId))
				order.put("companyid", shopId);
			// Cart ids go out as a JSON array under "carid" only when at least one is present.
			if (!carIds.isEmpty()) {
				JSONArray jsonArray = new JSONArray();
				for (Integer val : carIds) {
					jsonArray.put(val);
				}
				order.put("carid", jsonArray);
			}
			// These keys are put unconditionally, but with org.json a null value leaves the key
			// out of the object.
			order.put("consignee", receiver);
			order.put("mobile", phone);
			order.put("country", country);
			order.put("province", province);
			order.put("city", city);
			order.put("district", district);
			order.put("address", address);
			order.put("zipcode", zipCode);// 邮编
			order.put("pay_way", payWay);
			order.put("orderstatus", orderstatus);
			order.put("shippingfee", shippingFee);
			order.put("goodsamount", goodsAmount);
			// goodsJson must hold JSON array text; if it fails to parse, the exception is caught
			// below and the object is returned without "goods".
			if (goodsJson != null)
				order.put("goods", new JSONArray(goodsJson));
		} catch (JSONException e) {
			// JSON errors are only printed, so callers get whatever keys were added before the
			// failure.
			e.printStackTrace();
		}
		return order;
	}

	/**
	 * partneid fills "partner" and the accountID parameter fills "seller_id", while the accountID
	 * field fills the "accountID" key.
	 */
	public String toPayString(String partneid, String accountID, String private_key) {

		BigDecimal totalFee = BigDecimal.ZERO;
		// The total is goods amount plus shipping fee when both are set, otherwise the goods
		// amount alone. For example, " 12.50" and "3" give 15.50, which toPlainString prints as
		// "15.50".
		if (goodsAmount != null && shippingFee != null)
			totalFee = new BigDecimal(goodsAmount.trim()).add(new BigDecimal(shippingFee.trim()));
		else
			totalFee = new BigDecimal(goodsAmount.trim());
		// Each value is wrapped in double quotes; out_trade_no is the current time in
		// milliseconds, read anew on each call.
		String strOrder = "accountID=\"" + this.accountID + "\"&userId=\"" + userId + "\"&shopId=\""
				+ shopId + "\"&receiver=\"" + receiver + "\"&phone=\"" + phone + "\"&country=\""
				+ country + "\"&province=\"" + province + "\"&city=\"" + city + "\"&district=\""
				+ district + "\"&address=\"" + address + "\"&zipCode=\"" + zipCode + "\"&payWay=\""
				+ payWay + "\"&goodsAmount=\"" + goodsAmount + "\"&partner=\"" + partneid
				+ "\"&seller_id=\"" + accountID + "\"&out_trade_no=\""
				+ String.valueOf(System.currentTimeMillis()) + "\"&subject=\"" + title + "\"&total_fee=\""
				+ totalFee.toPlainString()
				+ "\"&notify_url=\"http://notify.shop.example/index.jsp\"&body=\"" + title + "\"";
		// The fixed service, charset, payment type and return URL are appended before signing, so
		// the signature covers them.
		strOrder = strOrder
				+ "&service=\"mobile.securitypay.pay\"&_input_charset=\"UTF-8\"&payment_type=\"1\"&return_url=\"http%3A%2F%2Fm.alipay.com\"";
		// The signature covers everything built so far; it is URL-encoded before being quoted, and
		// sign and sign_type follow the signed part.
		strOrder = strOrder + "&sign=\"" + URLEncoder.encode(Rsa.sign(strOrder, private_key)) + "\"&sign_type=\"RSA\"";
		Log.e("PayOrder", "strOrder-" + strOrder);
		return strOrder;
	}

	@Override
	public String toString() {
		return "OrderDetail [accountID=" + accountID + ", userId=" + userId + ", shopId=" + shopId
				+ ", receiver=" + receiver + ", phone=" + phone + ", country=" + country
				+ ", province=" + province + ", city=" + city + ", district=" + district
				+ ", address=" + address + ", zipCode=" + zipCode + ", payWay=" + payWay
				+ ", shippingFee=" + shippingFee + ", goodsAmount=" + goodsAmount + ", goods=]";
	}

}
