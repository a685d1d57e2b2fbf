/*
 * Parses one tab from JSON. It reads four required fields, then an optional list of menu entries
 * sorted by type and an optional list of shortcut entries. A failure while reading menus is
 * swallowed, but a failure while reading shortcuts propagates to the caller.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import android.util.Log;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabItem extends SoapItem {
	public int id, type, location;
	public String title;
	public List<IndexerBarEntry> indexBarList;
	public List<ShutcutEntry> shotcutList;
	public TabItem(JSONObject json) {
		super(json);
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		type = json.getInt("type");
		location = json.getInt("location");
		// Any exception while reading menus is discarded; indexBarList may then be partly filled
		// and unsorted, and parsing continues with shortcuts.
		try {
			if (!json.isNull("menus")) {
				indexBarList = new ArrayList<IndexerBarEntry>();
				JSONArray itemArray = new JSONArray(json.getString("menus"));
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject json2 = itemArray.getJSONObject(i);
					IndexerBarEntry entry = new IndexerBarEntry(json2);
					indexBarList.add(entry);
					Log.d("行业版", entry.text);
				}
				// ascending by entry type
				Collections.sort(indexBarList, new Comparator<IndexerBarEntry>() {
					
					@Override
					public int compare(IndexerBarEntry lhs, IndexerBarEntry rhs) {
						
						// Subtracting the types sorts in ascending order, so types 3, 1, 2 become
						// 1, 2, 3.
						return lhs.type - rhs.type;
					}
				});
			}
		} catch (Exception e) {
		}

		if (!json.isNull("shortcuts")) {
			shotcutList = new ArrayList<ShutcutEntry>();
			// Unlike menus, shortcuts must already be a JSON array value, not text to re-parse.
			JSONArray itemArray2 = json.getJSONArray("shortcuts");
			for (int i = 0; i < itemArray2.length(); i++) {
				JSONObject json2 = itemArray2.getJSONObject(i);
				ShutcutEntry entry = new ShutcutEntry(json2);
				shotcutList.add(entry);
			}
		}
	}
}
