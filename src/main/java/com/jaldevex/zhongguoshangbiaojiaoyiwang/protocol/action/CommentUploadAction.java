/*
 * Reads only the integer "flag" field from the reply and returns it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;

import org.json.JSONObject;

public class CommentUploadAction extends SoapAction<Integer> {

	public CommentUploadAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected Integer parseJson(String json) throws Exception {
		JSONObject jo = new JSONObject(json);
		// A missing or JSON-null flag yields 0; a non-numeric flag makes getInt throw
		// JSONException.
		return jo.isNull("flag") ? 0 : jo.getInt("flag");
	}
	
}
