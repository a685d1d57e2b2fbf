/*
 * Reads a comment-count reply. A flag of 1 means "msg" holds a nested JSON string whose
 * "comment_num" text becomes commentCount, and any other flag keeps "msg" as the error text.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class CountCommentResult extends SoapResult {

	private int flag;
	private String msg;
	private int commentCount;//评论数

	public int getCommentCount() {
		return commentCount;
	}

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 是否成功
	 */
	public boolean isSuccess(){
		return 1 == flag;
	}
	
	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		flag = obj.getInt("flag");
		if (flag == 1) {
			// The success "msg" is itself JSON encoded as a string, so it is parsed a second time.
			obj = new JSONObject(obj.getString("msg"));
			String temp = (String) obj.get("comment_num");
			// An empty comment_num leaves commentCount at its default 0, and a non-numeric value
			// makes parseInt throw.
			if (temp != null && !temp.equals("")) {
				commentCount = Integer.parseInt(temp);
			}
		} else {
			setMsg(obj.getString("msg"));
		}
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


}
