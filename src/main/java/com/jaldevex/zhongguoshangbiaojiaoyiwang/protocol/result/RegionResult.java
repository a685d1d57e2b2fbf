/*
 * Turns a region-list response into two parallel lists, region ids and display names. Entry 0 is
 * always a placeholder with an empty id. addRegion appends to both lists together, so index i in
 * one list always matches index i in the other.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一级地区（PcdLink）：省、某省的市或某市的区县。
 * 第一项是“请选择”占位（id 为空），与下拉框的默认项对应，列表界面会改写它的文字。
 */
public class RegionResult extends SoapResult {

	private static final long serialVersionUID = 1L;

	private ArrayList<RegionNode> regions = new ArrayList<RegionNode>();
	private ArrayList<String> regionNames = new ArrayList<String>();

	public ArrayList<String> getRegionNames() {
		return regionNames;
	}

	public ArrayList<RegionNode> getRegions() {
		return regions;
	}

	@Override
	public void parseData(String data) throws Exception {
		// Added before the JSON is read, so the placeholder is present even when flag is not 1 or
		// parsing throws.
		addRegion("", "请选择");
		JSONObject obj = new JSONObject(data);
		if (obj.getInt("flag") == 1) {
			// msg holds the array as JSON text, so it is parsed a second time.
			JSONArray array = new JSONArray(obj.getString("msg"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject region = array.getJSONObject(i);
				addRegion(region.optString("id"), region.optString("region_name"));
			}
		}
	}

	private void addRegion(String id, String name) {
		regions.add(new RegionNode(id));
		regionNames.add(name);
	}

	/** 一个地区：名字在 getRegionNames() 的同一位置 */
	public static class RegionNode implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String id;

		RegionNode(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
