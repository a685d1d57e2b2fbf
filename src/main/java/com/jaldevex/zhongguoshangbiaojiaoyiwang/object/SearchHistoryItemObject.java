/*
 * Plain holder for one search history row. id defaults to 0 and content to null until the setters
 * fill them.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

/**
 * 一条搜索历史（search 表：search_id, search_text）
 */
public class SearchHistoryItemObject {

	private int id;
	private String content;

	public SearchHistoryItemObject() {
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}
}
