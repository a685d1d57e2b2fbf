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

	private int flag;
	private String msg;
	private ArrayList<RegionNode> regions = new ArrayList<RegionNode>();
	private ArrayList<String> regionNames = new ArrayList<String>();

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<String> getRegionNames() {
		return regionNames;
	}

	public ArrayList<RegionNode> getRegions() {
		return regions;
	}

	@Override
	public void parseData(String data) throws Exception {
		regions.clear();
		regionNames.clear();
		RegionNode placeholder = new RegionNode();
		placeholder.setId("");
		placeholder.setName("请选择");
		addRegion(placeholder);

		JSONObject obj = new JSONObject(data);
		flag = obj.getInt("flag");
		if (flag == 1) {
			JSONArray array = new JSONArray(obj.getString("msg"));
			for (int i = 0; i < array.length(); i++) {
				RegionNode node = new RegionNode();
				node.parse(array.getJSONObject(i));
				addRegion(node);
			}
		} else {
			msg = obj.getString("msg");
		}
	}

	private void addRegion(RegionNode node) {
		regions.add(node);
		regionNames.add(node.getName());
	}

	public static class RegionNode implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void parse(JSONObject obj) {
			id = obj.optString("id");
			name = obj.optString("region_name");
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
