/*
 * Base for serializable items filled from a JSONObject; subclasses implement parse.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SoapItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public SoapItem() {
	}

	public SoapItem(JSONObject jObj) {
		try {
			parse(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public abstract void parse(JSONObject jObj) throws JSONException;
}
