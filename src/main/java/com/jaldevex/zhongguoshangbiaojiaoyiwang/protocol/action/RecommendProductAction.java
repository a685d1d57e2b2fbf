/*
 * Yields the text of a JSON reply's top-level msg field as this action's String result.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;

import org.json.JSONObject;

public class RecommendProductAction extends SoapAction<String> {

	public RecommendProductAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}

	@Override
	protected String parseJson(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		// Malformed JSON or a missing msg key throws to the caller.
		return obj.get("msg").toString();
	}

}
