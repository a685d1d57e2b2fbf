/*
 * One advertisement entry: parse reads id, title, imageUrl, url and type from JSON, and advToSuper
 * copies the same five fields from an AdvSuper, so entries can be rebuilt from that form.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Adv extends SoapItem{
	private static final long serialVersionUID = 8080564206462378450L;
	public int id;
	public String title;
	public String imageUrl;
	public String url;
	public int type;
	
	public Adv() {
		super();
	}
	
	public Adv(JSONObject o) {
		super(o);
	}
	
	/**
	 * Copies from the given AdvSuper into this Adv, the reverse of AdvSuper.advToSuper.
	 */
	public void advToSuper(AdvSuper as)
	{
		this.id = as.id;
		this.title = as.title;
		this.imageUrl = as.imageUrl;
		this.type = as.type;
		this.url = as.url;
	}

	
	@Override
	public void parse(JSONObject o) throws JSONException {
		// All five keys are required; a missing one throws JSONException.
		this.id = o.getInt("id");
		this.title = o.getString("title");
		this.imageUrl = o.getString("imageUrl");
		this.url = o.getString("url");
		this.type = o.getInt("type");

	}
	
}
