/*
 * Mirror of Adv with the same five fields, used by AdvSuperResult. advToSuper copies an Adv's
 * fields into this object, while parse is empty and sets no field.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvSuper extends SoapItem{

	public int id;
	public String title;
	public String imageUrl;
	public String url;
	public int type;
	
	public AdvSuper() {
		super();
	}
	
	public AdvSuper(JSONObject o) {
		super(o);
	}
	
	public void advToSuper(Adv a)
	{
		this.id = a.id;
		this.title = a.title;
		this.imageUrl = a.imageUrl;
		this.type = a.type;
		this.url = a.url;
	}
	
	@Override
	public void parse(JSONObject o) throws JSONException {

	}
	
}
