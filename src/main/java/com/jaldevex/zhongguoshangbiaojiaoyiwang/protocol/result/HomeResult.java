/*
 * Parses the home screen reply into eight HomeItem sections and an optional about-us block.
 * parseData checks "flag". On 1 it parses the "msg" string again as JSON and builds each HomeItem
 * from a required sub-object. On any other flag it keeps "msg" as the error message. Every getter
 * returns null until a successful parse has run.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeResult extends SoapResult {

	private HomeItem topic;
	private HomeItem news;
	private HomeItem supplyDemand;
	private HomeItem shop;
	private HomeItem user;
	private HomeItem more;
	private HomeItem page;
	private HomeItem lbs;
	private AboutItem about;// 关于我们，可能为空

	private int flag;
	private String msg;

	public AboutItem getAbout() {
		return about;
	}

	public int getFlag() {
		return flag;
	}

	public HomeItem getLbs() {
		return lbs;
	}

	public HomeItem getMore() {
		return more;
	}

	public String getMsg() {
		return msg;
	}

	public HomeItem getNews() {
		return news;
	}

	public HomeItem getPage() {
		return page;
	}

	public HomeItem getShop() {
		return shop;
	}

	public HomeItem getSupplyDemand() {
		return supplyDemand;
	}

	public HomeItem getTopic() {
		return topic;
	}

	public HomeItem getUser() {
		return user;
	}

	@Override
	public void parseData(String data) throws Exception {

		JSONObject obj = new JSONObject(data);
		flag = obj.getInt("flag");
		if (flag == 1) {
			// "msg" arrives as a JSON string, so it is parsed again before the sections are read.
			JSONObject tempObj = new JSONObject(obj.getString("msg"));
			// Each section uses getJSONObject, so a missing section makes the whole parse throw,
			// leaving the sections assigned before it set and the later ones null.
			topic = new HomeItem(tempObj.getJSONObject("topic"));
			news = new HomeItem(tempObj.getJSONObject("news"));
			supplyDemand = new HomeItem(tempObj.getJSONObject("supply_demand"));
			shop = new HomeItem(tempObj.getJSONObject("shop"));
			user = new HomeItem(tempObj.getJSONObject("user"));
			more = new HomeItem(tempObj.getJSONObject("more"));
			page = new HomeItem(tempObj.getJSONObject("page"));
			lbs= new HomeItem(tempObj.getJSONObject("lbs"));
			// optJSONObject returns null when "aboutus" is absent, and about then stays null
			// instead of the parse failing.
			JSONObject tempObj2 = tempObj.optJSONObject("aboutus");
			if(tempObj2!=null){
				about = new AboutItem(tempObj2);
			}
		} else {
			setMsg(obj.getString("msg"));
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 关于我们
	 */
	public class AboutItem implements Serializable {
		private String id;
		private String logoImageUrl;
		private String name;
		private String phone;
		private String email;
		private String officialWebsite;
		private String description;

		/**
		 * Each field is copied with optString, so absent keys become empty strings. This is an
		 * inner class, so every instance is tied to its enclosing HomeResult.
		 */
		public AboutItem(JSONObject obj) {
			id = obj.optString("id");
			logoImageUrl = obj.optString("logoImageUrl");
			name = obj.optString("name");
			phone = obj.optString("phone");
			email = obj.optString("email");
			officialWebsite = obj.optString("officialWebsite");
			description = obj.optString("description");
		}

		public String getDescription() {
			return description;
		}

		public String getEmail() {
			return email;
		}

		public String getId() {
			return id;
		}

		public String getLogoImageUrl() {
			return logoImageUrl;
		}

		public String getName() {
			return name;
		}

		public String getOfficialWebsite() {
			return officialWebsite;
		}

		public String getPhone() {
			return phone;
		}

	}
}
