/*
 * One business listing built from JSON. parse requires id, phone and description, and reads each
 * other key only when it is present and not null, so absent keys leave Java defaults or earlier
 * values in place. title, commtNum and the picture list each come from more than one key or
 * through a filter, and getMediaType supplies a default type.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BussnissItem extends SoapItem implements Serializable {
	private static final long serialVersionUID = 362821798533116973L;

	public int id;
	public String title;
	public String description;
	public String picture;
	public String price;
	public String time;
	public String souce;
	public String company;
	public String phone;
	public String sales;
	public String[] iconURL;
	public String[] pictureURL;
	public int commtNum;
	public int favoraterNum;
	public String contactor;
	public int shopId;
	public String distance;
	public int userId;
	public int hasAlipayAccount;

	private String mediaType; // 该条信息类型，默认 "1"
	private String videoId; // 视频id
	private String videoImgUrl; // 视频封面图片url

	/**
	 * Returns the fallback when mediaType is null or empty, otherwise the parsed value; e.g. a
	 * record without media_type yields "1".
	 */
	public String getMediaType() {
		if (mediaType == null || "".equals(mediaType)) {
			return "1";
		} else {
			return mediaType;
		}
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public BussnissItem() {
		super();
	}

	public BussnissItem(JSONObject o) {
		super(o);
	}

	@Override
	public void parse(JSONObject o) throws JSONException {
		// These three keys are read unconditionally, so a record missing any of them throws
		// JSONException before the optional keys are read.
		this.id = o.getInt("id");
		this.phone = o.getString("phone");
		this.description = o.getString("description");
		if (!o.isNull("name")) {
			this.title = o.getString("name");
		}
		// title is read after name, so title wins when both are present; e.g. name "A" and title
		// "B" leave title as "B".
		if (!o.isNull("title")) {
			this.title = o.getString("title");
		}
		if (!o.isNull("picture")) {
			this.picture = o.getString("picture");
		}
		if (!o.isNull("price")) {
			this.price = o.getString("price");
		}
		if (!o.isNull("time")) {
			this.time = o.getString("time");
		}
		if (!o.isNull("source")) {
			this.souce = o.getString("source");
		}
		if (!o.isNull("company")) {
			this.company = o.getString("company");
		}
		if (!o.isNull("hasAlipayAccount")) {
			this.hasAlipayAccount = o.getInt("hasAlipayAccount");
		}
		if (!o.isNull("sales")) {
			this.sales = o.getString("sales");
		}
		// The comma-separated pictures string is split, and pieces shorter than five characters
		// are dropped; e.g. "a.jpg,,x" gives the single entry "a.jpg". The filtered result is
		// stored in iconURL.
		if (!o.isNull("pictures")) {
			String[] iconUrl = o.getString("pictures").split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (String i : iconUrl) {
				if (i != null && i.length() >= 5) {
					list.add(i);
				}
			}
			this.iconURL = new String[list.size()];
			list.toArray(this.iconURL);
		}
		// commtNum takes recommended first, and comment_num overwrites it when that key is also
		// present.
		if (!o.isNull("recommended")) {
			this.commtNum = o.getInt("recommended");
		}
		if (!o.isNull("countOfFavorater")) {
			this.favoraterNum = o.getInt("countOfFavorater");
		}
		if (!o.isNull("contactor")) {
			this.contactor = o.getString("contactor");
		}
		if (!o.isNull("shopid")) {
			this.shopId = o.getInt("shopid");
		}
		if (!o.isNull("userId")) {
			this.userId = o.getInt("userId");
		}

		// The video id, media type and cover image keys are optional; without them getVideoId and
		// getVideoImgUrl return null.
		if (!o.isNull("youku_vid")) {
			this.videoId = o.getString("youku_vid");
		}

		if (!o.isNull("media_type")) {
			this.mediaType = o.getString("media_type");
		}

		if (!o.isNull("video_img")) {
			this.videoImgUrl = o.getString("video_img");
		}

		if (!o.isNull("comment_num")) {
			this.commtNum = o.getInt("comment_num");
		}

		// The interval key supplies distance as text.
		if (!o.isNull("interval")) {
			this.distance = o.getString("interval");
		}
	}
}
