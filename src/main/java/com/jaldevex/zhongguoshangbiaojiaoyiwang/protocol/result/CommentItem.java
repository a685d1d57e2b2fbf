/*
 * Holds one comment's author, time and text, filled by parse from a JSON object whose keys are all
 * lower-case.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评论（getcomments）
 */
public class CommentItem extends SoapItem {

	private static final long serialVersionUID = 1L;

	private String userName; // 评论人
	private String date; // 评论时间
	private String content; // 评论内容

	public CommentItem() {
	}

	public CommentItem(JSONObject obj) {
		super(obj);
	}

	@Override
	public void parse(JSONObject obj) throws JSONException {
		userName = obj.optString("username");
		date = obj.optString("date");
		content = obj.optString("content");
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getUserName() {
		return userName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
