/*
 * Holds one image entry (id, icon, title, summary, date) as a SoapItem. parse fills the fields,
 * and getters and setters expose them.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageItem extends SoapItem {

	private int id; // 资讯ID
	public String iconURL;// 图标地址
	public String tilte; // 标题
	public String snipe; // 内容简介
	public String date; // 发布日期

	private void test() {
		id = 0;
		// Concatenating with "" turns the int drawable resource id into its decimal string, so
		// iconURL holds a resource id here, not a web address.
		iconURL = R.drawable.supply + "";
		tilte = "图片介绍";
		snipe = "简介";
		date = "2012年9月12日";
	}

	public String getDate() {
		return date;
	}
	
	public String getIconURL() {
		return iconURL;
	}

	public int getId() {
		return id;
	}

	public String getSnipe() {
		return snipe;
	}

	public String getTilte() {
		return tilte;
	}

	@Override
	public void parse(JSONObject obj) throws JSONException {
		// obj is not read. Every field gets the fixed values set in test(), whatever the JSON
		// holds.
		test();
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSnipe(String snipe) {
		this.snipe = snipe;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	@Override
	public String toString() {
		return "ImageItem [id=" + id + ", iconURL=" + iconURL + ", tilte=" + tilte + ", snipe=" + snipe + ", date="
				+ date + "]";
	}

}
