/*
 * Parses one shop entry from JSON into mostly public fields. Some keys are required and read with
 * get methods. Most others are guarded by isNull and keep their defaults when absent. The JSON
 * constructor runs parse and swallows a JSONException, so a partly filled item can still be
 * created. LbsShopsResult instead fills these fields directly through the no-argument constructor.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopItem extends SoapItem {
	public int userId;
	public int shopId;
	public String nickname;
	public String portraitImageUrl;
	public String description;

	public String logoImageUrl;
	public String logoImageUrl2;

	/**
	 * Defaults to 1 and stays 1 when levelid is absent.
	 */
	public int level = 1;
	public String levelNmae;

	public String address;
	public String phone;
	public String email;

	public String[] imageUrls;
	public String officialWebsite;
	public boolean recommended;
	public String category;
	public double latitude;
	public double longitude;
	public int distance;
	private String mediaType;
	private String videoId;
	private String videoImgUrl;

	public String getMediaType() {
		return mediaType;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public ShopItem() {
	}

	/**
	 * A JSONException is printed and not rethrown, so fields set before the failing key keep their
	 * values.
	 */
	public ShopItem(JSONObject jsonObject) {
		try {
			this.parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		if (!json.isNull("userId"))
			userId = json.getInt("userId");
		if (!json.isNull("shopId"))
			shopId = json.getInt("shopId");
		// Read after shopId, so when both keys are present the "id" value wins.
		if (!json.isNull("id"))
			shopId = json.getInt("id");

		if (!json.isNull("nickname"))
			nickname = json.getString("nickname");
		if (!json.isNull("portraitImageUrl"))
			portraitImageUrl = "" + json.getString("portraitImageUrl");
		
		// The name, description, address and phone keys are read with get methods and have no null
		// guard; a missing one stops parse at that point.
		shopName = json.getString("name");
		// The "" prefix and optString mean both logo fields are "" rather than null when absent.
		logoImageUrl2 = ""+json.optString("logo");
		logoImageUrl = ""+json.optString("logoImageUrl");
		if (!json.isNull("levelid"))
			level = json.getInt("levelid");

		if (!json.isNull("levelname"))
			levelNmae = json.getString("levelname");
		
		description = json.getString("description");
		address = json.getString("address");
		phone = json.getString("phone");
		if (!json.isNull("email"))
			email = json.getString("email");
		
		if(!json.isNull("site_url")){
			website = json.getString("site_url");
		}
		
		if (!json.isNull("officialWebsite"))
			officialWebsite = json.getString("officialWebsite");
		if (!json.isNull("recommended"))
			recommended = json.getInt("recommended") == 1 ? true : false;
		if (!json.isNull("category"))
			category = json.getString("category");
		if (!json.isNull("imageUrls")) {
			// Comma-separated text, so "a.jpg,b.jpg" gives a two-element array.
			imageUrls = json.getString("imageUrls").split(",");
		}
		if (!json.isNull("longitude")) {
			// Both the null check and the emptiness check must pass before getDouble is called, so
			// an empty coordinate string leaves the value at 0.0.
			if (!Util.isEmpty(json.optString("longitude")))
				longitude = json.getDouble("longitude");
		}
		if (!json.isNull("latitude")) {
			if (!Util.isEmpty(json.optString("latitude")))
				latitude = json.getDouble("latitude");
		}
		if (!json.isNull("youku_vid"))
			videoId = json.getString("youku_vid");
		if (!json.isNull("media_type"))
			mediaType = json.getString("media_type");
		if (!json.isNull("video_img"))
			videoImgUrl = json.getString("video_img");
	}

	public String shopName;
	public String website;
}
