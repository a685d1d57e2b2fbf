/*
 * Turns a JSON reply into up to five tab entries kept under fixed keys 1 to 5, plus an optional
 * about-us section. Callers must run parseData first; until then getTabCount returns 0 and
 * getTabItem throws on the null map.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.HashMap;

import org.json.JSONObject;

public class ModelResult extends SoapResult {
	/**
	 * Keys are fixed slots, not positions, so absent sections leave gaps: with news and shop only,
	 * the count is 2 but the keys are 1 and 4.
	 */
	private HashMap<Integer, TabItem> tabs;
	private String logoURI;
	public AboutUSResult aboutUS;

	public String getLogoURI() {
		return logoURI;
	}

	public int getTabCount() {
		return tabs == null ? 0 : tabs.size();
	}

	public TabItem getTabItem(int location) {
		// A key with no entry returns null.
		return tabs.get(location);
	}

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		// Any other flag leaves all fields as they were.
		if (result.getInt("flag") == 1) {
			// The msg value is JSON held as a string, so it is parsed a second time.
			JSONObject msgObject = new JSONObject(result.getString("msg"));
			tabs = new HashMap<Integer, TabItem>();
			if (!msgObject.isNull("news"))
				tabs.put(1, new TabItem(msgObject.getJSONObject("news")));
			if (!msgObject.isNull("supply_demand"))
				tabs.put(2, new TabItem(msgObject.getJSONObject("supply_demand")));
			if (!msgObject.isNull("lbs"))
				tabs.put(3, new TabItem(msgObject.getJSONObject("lbs")));
			if (!msgObject.isNull("shop"))
				tabs.put(4, new TabItem(msgObject.getJSONObject("shop")));
			if (!msgObject.isNull("more"))
				tabs.put(5, new TabItem(msgObject.getJSONObject("more")));
			if(!msgObject.isNull("aboutus"))
			{
				aboutUS = new AboutUSResult(msgObject.getJSONObject("aboutus"));
			}
		}
	}
}
