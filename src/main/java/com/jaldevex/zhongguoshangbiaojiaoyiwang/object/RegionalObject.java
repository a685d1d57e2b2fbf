/*
 * Holds one region entry: its own id and text, plus the id of its parent city. All three are plain
 * strings, set and read without checks.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

public class RegionalObject {

	private String city_id;
	private String regional_id;
	private String regional_text;
	
	public String getCity_id() {
		return city_id;
	}
	public String getRegional_id() {
		return regional_id;
	}
	public String getRegional_text() {
		return regional_text;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public void setRegional_id(String regional_id) {
		this.regional_id = regional_id;
	}
	public void setRegional_text(String regional_text) {
		this.regional_text = regional_text;
	}
}
