/*
 * Holds one city record as four plain strings: its own id and text plus the id and text of the
 * province it belongs to. The getters and setters do no checks.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

public class CityObject {

	private String city_id;
	private String city_text;
	private String province_id;
	private String province_text;
	
	public String getCity_id() {
		return city_id;
	}
	public String getCity_text() {
		return city_text;
	}
	public String getProvince_id() {
		return province_id;
	}
	public String getProvince_text() {
		return province_text;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public void setCity_text(String city_text) {
		this.city_text = city_text;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public void setProvince_text(String province_text) {
		this.province_text = province_text;
	}
}
