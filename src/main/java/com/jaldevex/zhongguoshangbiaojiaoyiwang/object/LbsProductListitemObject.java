/*
 * Holds one list entry that parse fills from a JSON object. Each key that is present and non-null
 * is copied into its field, and fields for absent keys keep their old values. Image links arrive
 * as one comma-separated string and are split into the iconURL array.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LbsProductListitemObject {

	public String id;
	public String phoneNumber;
	public String distance;
	public String content;
	public String price;
	public String time;
	public String picture;
	public String title;
	public String companyName;
	public String imageUrls;
	public String[] iconURL;
	public String souce;
	public int commtNum;
	public int favoraterNum;
	public String shopId; // 信息的商家id
	public String userId; // 信息的用户id
	private String videoId;
	private String videoImgUrl;
	public String mediaType;

	public String getMediaType() {
		// 未设置时默认为 "1"
		return mediaType != null && !"".equals(mediaType) ? mediaType : "1";
	}

	/**
	 * 返回微薄视频的youku_vid
	 * 
	 * @return
	 */
	public String getVideoId() {
		return videoId;
	}

	/**
	 * 返回微薄视频的预览图url
	 * 
	 * @return
	 */
	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	/**
	 * Can run on an already filled object; a later JSON without a key leaves the earlier value in
	 * place. getString and getInt throw JSONException when a present value cannot be read as that
	 * type.
	 */
	public void parse(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("id")) {
			id = jsonObject.getString("id");
		}

		if (!jsonObject.isNull("phone")) {
			phoneNumber = jsonObject.getString("phone");
		}

		if (!jsonObject.isNull("interval")) {
			distance = jsonObject.getString("interval");
		}

		if (!jsonObject.isNull("description")) {
			content = jsonObject.getString("description");
		}

		if (!jsonObject.isNull("name")) {
			title = jsonObject.getString("name");
		}

		// Runs after the "name" check, so when both keys are present, "title" wins.
		if (!jsonObject.isNull("title")) {
			title = jsonObject.getString("title");
		}

		if (!jsonObject.isNull("price")) {
			price = jsonObject.getString("price");
		}

		if (!jsonObject.isNull("time")) {
			time = jsonObject.getString("time");
		}

		if (!jsonObject.isNull("picture")) {
			picture = jsonObject.getString("picture");
		}

		if (!jsonObject.isNull("source")) { // TODO: 这里需要统一source与souce
			souce = jsonObject.getString("source");
		}

		if (!jsonObject.isNull("company")) {
			companyName = jsonObject.getString("company");
		}

		if (!jsonObject.isNull("imageUrls")) {
			String[] imageUrlArray = jsonObject.getString("imageUrls").split(
					",");

			ArrayList<String> imageUrlList = new ArrayList<String>();

			for (String string : imageUrlArray) {
				if (string != null && string.length() >= 5)
					imageUrlList.add(string);
			}

			// Sized from the filtered list. For example, "a.jpg,,x" gives one element, because the
			// empty piece and "x" are shorter than five characters.
			iconURL = new String[imageUrlList.size()];

			imageUrlList.toArray(iconURL);
		}

		if (!jsonObject.isNull("recommended")) {
			commtNum = jsonObject.getInt("recommended");
		}

		if (!jsonObject.isNull("countOfFavorater")) {
			favoraterNum = jsonObject.getInt("countOfFavorater");
		}

		if (!jsonObject.isNull("shopid")) {
			shopId = jsonObject.getString("shopid");
		}

		if (!jsonObject.isNull("userId")) {
			userId = jsonObject.getString("userId");
		}

		if (!jsonObject.isNull("youku_vid")) {
			videoId = jsonObject.getString("youku_vid");
		}

		if (!jsonObject.isNull("media_type")) {
			mediaType = jsonObject.getString("media_type");
		}

		if (!jsonObject.isNull("video_img")) {
			videoImgUrl = jsonObject.getString("video_img");
		}

		// Also writes commtNum, so "comment_num" overrides "recommended" when both keys are
		// present.
		if (!jsonObject.isNull("comment_num")) {
			commtNum = jsonObject.getInt("comment_num");
		}

	}
}
