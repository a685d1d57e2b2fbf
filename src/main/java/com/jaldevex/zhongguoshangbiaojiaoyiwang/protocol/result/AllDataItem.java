/*
 * Plain holder for one named category with its id and either a ShopItem list, filled by
 * AllDataResult, or an InfoItem list, filled by AllDataResult2; the list the other parser would
 * fill stays null.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import java.util.List;

public class AllDataItem {
	private String name;
	private List<ShopItem> lists;
	private String id;
	private List<InfoItem> infols;

	public String getId() {
		return id;
	}

	public List<InfoItem> getInfols() {
		return infols;
	}

	public List<ShopItem> getLists() {
		return lists;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfols(List<InfoItem> infols) {
		this.infols = infols;
	}

	public void setLists(List<ShopItem> lists) {
		this.lists = lists;
	}

	public void setName(String name) {
		this.name = name;
	}
}
