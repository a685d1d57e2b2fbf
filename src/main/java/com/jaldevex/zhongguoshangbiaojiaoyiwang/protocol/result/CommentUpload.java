/*
 * Copies flag, msg and info from a JSON reply into public fields.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class CommentUpload extends SoapResult {

	public int flag;
	public String msg;
	public String info;

	@Override
	public void parseData(String info) throws Exception {

		// A missing key throws midway, leaving earlier fields already set.
		JSONObject mainObj = new JSONObject(info);
		this.flag = mainObj.getInt("flag");
		this.msg = mainObj.getString("msg");
		this.info = mainObj.getString("info");
	
	}

}
