/*
 * Holds the company profile record: parse copies eight keys from one JSON object into public
 * fields, then passes the logo URL to the shared ImageLoader. Every key is read with getInt or
 * getString, so a missing key throws JSONException and the keys after it are not read.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUSResult extends SoapItem{
	public int id;
	public String address;
	public String companyName;
	public String logoUrl;
	public String email;
	public String phoneNumber;
	public String website;
	public String introduction;
	
	public AboutUSResult(JSONObject o) {
		super(o);
	}

	@Override
	public void parse(JSONObject o) throws JSONException {
		this.id = o.getInt("id");
		this.phoneNumber = o.getString("phone");
		this.website = o.getString("officialWebsite");
		this.introduction = o.getString("description");
		this.email = o.getString("email");
		this.address = o.getString("address");
		this.companyName = o.getString("name");
		this.logoUrl = o.getString("logoImageUrl");
		
		// Runs after logoUrl is assigned, so the loader receives the parsed URL; null is passed as
		// the Imager's second argument.
		ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(this.logoUrl,null));
		
	}
	
}
