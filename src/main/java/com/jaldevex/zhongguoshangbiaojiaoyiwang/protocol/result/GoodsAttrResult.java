/*
 * Parses a reply that carries goods attributes and a shipping fee. A flag of 1 means "msg" is an
 * object with an "attrs" array, whose elements are each wrapped in an AttrNode and appended to
 * attrs, plus a "fee" value. Any other flag stores "msg" as error text. RegionNode fills its
 * fields from a region JSON object, but parseData never builds regions, so that list stays empty
 * unless setRegions replaces it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.AttrNode;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsAttrResult extends SoapResult {

	/**
	 * （属性和运费）
	 */
	private static final long serialVersionUID = 314552616841396908L;

	private ArrayList<AttrNode> attrs = new ArrayList<AttrNode>();

	private int flag;

	private String msg;

	private String fee;
	private ArrayList<RegionNode> regions = new ArrayList<GoodsAttrResult.RegionNode>();


	public ArrayList<AttrNode> getAttrs() {
		return attrs;
	}

	public String getFee() {
		return fee;
	}

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<RegionNode> getRegions() {
		return regions;
	}

	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);

		flag = obj.getInt("flag");
		if (1 == flag) {
			// On success obj is rebound to the inner "msg" object, so the reads that follow are
			// relative to it.
			obj = obj.getJSONObject("msg");

			JSONArray array = obj.getJSONArray("attrs");
			JSONObject attr = null;
			AttrNode temp = null;
			for (int i = 0; i < array.length(); i++) {
				attr = array.getJSONObject(i);
				temp = new AttrNode(attr);
				attrs.add(temp);
			}

			// optString returns an empty string when "fee" is missing, so fee becomes "" rather
			// than null.
			fee = obj.optString("fee");

		} else {
			// This branch still reads from the outer object, where "msg" must be a string.
			msg = obj.getString("msg");
		}

	}

	public void setAttrs(ArrayList<AttrNode> attrs) {
		this.attrs = attrs;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRegions(ArrayList<RegionNode> regions) {
		this.regions = regions;
	}

	/**
	 * RegionNode is a non-static inner class, so creating one needs an enclosing GoodsAttrResult
	 * instance.
	 */
	public class RegionNode {
		private String id;
		private String name;
		private String parentId;
		private String type;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getParentId() {
			return parentId;
		}

		public String getType() {
			return type;
		}

		/**
		 * Every field uses optString, so missing keys become empty strings. "region_name" and
		 * "region_type" map to name and type.
		 */
		public void parse(JSONObject obj) {
			id = obj.optString("id");
			name = obj.optString("region_name");
			type = obj.optString("region_type");
			parentId = obj.optString("parent_id");
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
