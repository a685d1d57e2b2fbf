/*
 * Holds one province as an id and display text, set and read through plain getters and setters
 * with no checks.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

/*省*/
public class ProvinceObject {

	private String province_id;
	private String province_text;
	
	public String getProvince_id() {
		return province_id;
	}
	public String getProvince_text() {
		return province_text;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public void setProvince_text(String province_text) {
		this.province_text = province_text;
	}
}
