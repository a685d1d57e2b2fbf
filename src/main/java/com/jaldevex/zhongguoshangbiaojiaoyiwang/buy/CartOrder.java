/*
 * Holds one cart line parsed from a JSON object in the cart-list response, keeping most values as
 * strings and the id as an int. Being Serializable lets it travel in Intent extras or bundles.
 * CartActivity reads its id, name, price, quantity, company name and picture URL to draw rows and
 * compute totals.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import java.io.Serializable;

import org.json.JSONObject;

public class CartOrder implements Serializable {

	private static final long serialVersionUID = -173403905962992017L;
	/**
	 * The only field held as a number; CartActivity keys its set of checked rows by it.
	 */
	private int id;
	/**
	 * Prices and quantities keep the server's string form, so callers must parse them. The
	 * constructor does not fill goodsAttr, which stays null unless setGoodsAttr is called.
	 */
	private String accountId, userId, companyId, goodsId, goodsName,
			goodsAttr, goodsPrice, goodsNumber, addTime, fee,companyName,subTotal,pictureUrl;

	/**
	 * Uses opt lookups, so a missing key yields a default value instead of an exception. Several
	 * JSON keys differ from the field names: companyname fills the company name, subtotal fills
	 * subTotal and picture1 fills the picture URL.
	 */
	public CartOrder(JSONObject json) {
		super();
		fee = json.optString("fee");
		id = json.optInt("id");
		accountId = json.optString("account_id");
		userId = json.optString("user_id");
		companyId = json.optString("company_id");
		goodsId = json.optString("goods_id");
		goodsName = json.optString("goods_name");
		goodsPrice = json.optString("goods_price");
		goodsNumber = json.optString("goods_number");
		addTime = json.optString("add_time");
		companyName = json.optString("companyname");
		subTotal = json.optString("subtotal");
		pictureUrl = json.optString("picture1");
	}
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getAccountId() {
		return accountId;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getFee() {
		return fee;
	}
	public String getGoodsAttr() {
		return goodsAttr;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsNumber() {
		return goodsNumber;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public int getId() {
		return id;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public String getSubTotal() {
		return subTotal;
	}
	public String getUserId() {
		return userId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public void setGoodsAttr(String goodsAttr) {
		this.goodsAttr = goodsAttr;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
