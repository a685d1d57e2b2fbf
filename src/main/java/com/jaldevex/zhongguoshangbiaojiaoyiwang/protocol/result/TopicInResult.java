/*
 * Parses a JSON reply into TopicItem objects when flag is 1, and otherwise stores the msg text.
 * Parsing uses opt getters, so a missing or non-array msg simply leaves the topics list unchanged.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInResult extends SoapResult {

	private static final long serialVersionUID = 7093065104516832482L;
	private int flag;
	private String msg;
	private ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
	
	public int getFlag() {
		return flag;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public ArrayList<TopicItem> getTopics() {
		return topics;
	}

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		flag = result.getInt("flag");
		if(flag == 1){
			// optJSONArray returns null when msg is absent or not an array, and that case returns
			// early.
			JSONArray msgArray = result.optJSONArray("msg");
			if(msgArray == null || msgArray.length() == 0){
				return;
			}
			for (int i = 0; i < msgArray.length(); i++) {
				// optJSONObject returns null for an element that is not an object, and that null
				// is passed to TopicItem as is.
				JSONObject itemjson = msgArray.optJSONObject(i);
				TopicItem item = new TopicItem(itemjson);
				topics.add(item);
			}
		}else{
			setMsg(result.getString("msg"));
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTopics(ArrayList<TopicItem> topics) {
		this.topics = topics;
	}
	
}
