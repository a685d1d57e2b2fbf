/*
 * Describes one entry of an indexer bar read from JSON. parse copies "id", "title" and "type" when
 * they are present, then overrides type from the title text.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexerBarEntry extends SoapItem {

	public int id;
	public String text;
	public int type;// -1-全部，-2-头条

	private final String headString_CN = "首页";
	private final String allString_CN = "全部";

	public IndexerBarEntry() {
		super();
	}

	public IndexerBarEntry(JSONObject obj) {
		super(obj);
	}

	@Override
	public void parse(JSONObject obj) throws JSONException {
		if (obj.has("id")) {
			id = obj.getInt("id");
		}
		if (obj.has("title")) {
			text = obj.getString("title");
		}
		if (obj.has("type")) {
			type = obj.getInt("type");
		}
		// The title checks run after "type" is read, so they take priority. A title containing
		// both words ends at -1, because that check comes last.
		if (text.contains("头条")) {
			type = -2;
		}
		if (text.contains("全部")) {
			type = -1;
		}
	}
}
