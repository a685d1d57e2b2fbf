/*
 * Holds shop detail fields behind getters and setters. Its parse step ignores the JSON it is given
 * and fills every field from fixed literal values set in test. The result is the same no matter
 * what the server sends. toString lists all nine fields.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailResult extends SoapItem {
	public int id;
	public String iconURL;
	public String title;
	public String vipText;
	public String vipIconURL;
	public String shopRange;
	public String snipping;
	private String phoneNumber;
	private String contact;

	/**
	 * Assigns all nine fields, including the two private ones that have no other writer besides
	 * the setters.
	 */
	private void test() {
		id = 0;
		iconURL = "";
		title = "深圳某某某有限公司";
		vipText = "黄冠";
		vipIconURL = "";
		shopRange = "深圳市南山区";
		snipping = "深圳某某某有限公司位于深圳市南山区";
		phoneNumber = "0755-45362589";
		contact = "张三";
	}

	public String getContact() {
		return contact;
	}

	public String getIconURL() {
		return iconURL;
	}

	public int getId() {
		return id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getShopRange() {
		return shopRange;
	}

	public String getSnipping() {
		return snipping;
	}

	public String getTitle() {
		return title;
	}

	public String getVipIconURL() {
		return vipIconURL;
	}

	public String getVipText() {
		return vipText;
	}

	@Override
	public void parse(JSONObject object) throws JSONException {
		// The object argument is not read; the fields always end up with the values from test.
		test();
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setShopRange(String shopRange) {
		this.shopRange = shopRange;
	}

	public void setSnipping(String snipping) {
		this.snipping = snipping;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVipIconURL(String vipIconURL) {
		this.vipIconURL = vipIconURL;
	}

	public void setVipText(String vipText) {
		this.vipText = vipText;
	}

	@Override
	public String toString() {
		return "ShopDetailResult [id=" + id + ", iconURL=" + iconURL + ", title=" + title + ", vipText=" + vipText + ", vipIconURL=" + vipIconURL + ", shopRange=" + shopRange + ", snipping=" + snipping + ", phoneNumber=" + phoneNumber + ", contact=" + contact + "]";
	}

}
