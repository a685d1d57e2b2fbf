/*
 * Carries one chosen option: selectStrs is the chosen button text, id is its id, and tag and tagId
 * name its group. The option group fills it and passes it to observers.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

public class SupplyDetailOptionsItemObject {
	
	private String tag;
	private String selectStrs;
	private String id;
	private String tagId;
	public String getId() {
		return id;
	}
	public String getSelectStrs() {
		return selectStrs;
	}
	
	 
	public String getTag() {
		return tag;
	}
	
	 
	public String  getTagId() {
		return tagId;
	}
	
	
	
	public void setId(String id) {
		this.id = id;
	}
	 
	public void setSelectStrs(String selectStrs) {
		this.selectStrs = selectStrs;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public  void  setTagId(String tagId) {
		this.tagId = tagId;
	}
	
	
}
