/*
 * Carries one topic or topic page, plus an optional Mapping that says where a "more" page leads.
 * The JSON constructor reads every field with opt* calls, so missing strings become empty and a
 * missing id becomes 0. Mapping turns its key array into integer category ids, kept in their given
 * order.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题（gettype 的 topic.Info）或专题中的一页（GetSpecialTopic）。
 * id 为 -1 的是专题详情最后的“查看更多”页。
 */
public class TopicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String theme_name; // 专题名称
	private String theme_img; // 专题封面
	private String intheme_img; // 专题内页图片
	private String intheme_content; // 专题内页文字
	private Mapping mapping; // “查看更多”跳转到的栏目

	/**
	 * Used for a page that carries no JSON, such as the id -1 page. Its text fields and mapping
	 * stay null.
	 */
	public TopicItem(int id) {
		this.id = id;
	}

	public TopicItem(JSONObject obj) {
		id = obj.optInt("id");
		theme_name = obj.optString("theme_name");
		theme_img = obj.optString("theme_img");
		intheme_img = obj.optString("intheme_img");
		intheme_content = obj.optString("intheme_content");
		// mapping stays null when the key is absent or JSON null, so callers must check getMapping
		// before using it.
		if (!obj.isNull("mapping")) {
			mapping = new Mapping(obj.optJSONObject("mapping"));
		}
	}

	public int getId() {
		return id;
	}

	public String getIntheme_content() {
		return intheme_content;
	}

	public String getIntheme_img() {
		return intheme_img;
	}

	public Mapping getMapping() {
		return mapping;
	}

	public String getTheme_img() {
		return theme_img;
	}

	public String getTheme_name() {
		return theme_name;
	}

	/**
	 * 跳转目标：type（supply_demand / news / lbs / shop），title（数字时为要打开的详情 id），key（从顶层往下的分类 id）
	 */
	public static class Mapping implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type;
		private String title;
		private ArrayList<Integer> key = new ArrayList<Integer>();

		public Mapping(JSONObject mappingObj) {
			// optJSONObject gives null when mapping is not an object. That leaves type and title
			// null and key empty.
			if (mappingObj != null) {
				type = mappingObj.optString("type");
				title = mappingObj.optString("title");
				JSONArray keyArray = mappingObj.optJSONArray("key");
				if (keyArray != null) {
					for (int i = 0; i < keyArray.length(); i++) {
						// Non-numeric entries become 0; for example, [3, "x", 7] gives [3, 0, 7].
						key.add(keyArray.optInt(i));
					}
				}
			}
		}

		public ArrayList<Integer> getKey() {
			return key;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}
	}
}
