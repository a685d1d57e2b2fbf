/*
 * Parses a comment list reply into CommentItem objects held as SoapItem in list. msg carries a
 * JSON array encoded as a string, which is parsed again before each element is wrapped. A private
 * method can instead fill list with six hard-coded sample entries through the CommentItem setters.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentItemsResult extends SoapResult {
	/**
	 * Elements are CommentItem instances typed as SoapItem; the field stays null until a flag-1
	 * reply is parsed or the sample method runs.
	 */
	public List<SoapItem> list;
	/**
	 * Replaces list with six sample CommentItem entries, each set through setUserName, setDate and
	 * setContent, all sharing the same date and content text.
	 */
	private void test(){
		list = new ArrayList<SoapItem>();
		CommentItem bussnissItem = new CommentItem();
		bussnissItem.setUserName("张三");
		bussnissItem.setDate("2012-9-24");
		bussnissItem.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(bussnissItem);
		bussnissItem = new CommentItem();
		bussnissItem.setUserName("李四");
		bussnissItem.setDate("2012-9-24");
		bussnissItem.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(bussnissItem);
		bussnissItem = new CommentItem();
		bussnissItem.setUserName("赵五");
		bussnissItem.setDate("2012-9-24");
		bussnissItem.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(bussnissItem);
		bussnissItem = new CommentItem();
		bussnissItem.setUserName("沈六");
		bussnissItem.setDate("2012-9-24");
		bussnissItem.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(bussnissItem);
		bussnissItem = new CommentItem();
		bussnissItem.setUserName("洪七");
		bussnissItem.setDate("2012-9-24");
		bussnissItem.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(bussnissItem);
		bussnissItem = new CommentItem();
		bussnissItem.setUserName("王八");
		bussnissItem.setDate("2012-9-24");
		bussnissItem.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(bussnissItem);
	}

	@Override
	public void parseData(String info) throws Exception {
		
		JSONObject dataObj = new JSONObject(info);
		// A flag other than 1 leaves list untouched, so a list from an earlier parse survives an
		// error reply.
		if (dataObj.getInt("flag") == 1) {
			// msg must be array text; a non-object element makes getJSONObject throw, which aborts
			// the whole parse and leaves a partly filled list.
			JSONArray arr = new JSONArray(dataObj.getString("msg"));

			list = new ArrayList<SoapItem>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject b = arr.getJSONObject(i);
				SoapItem item = new CommentItem(b);

				list.add(item);
			}

		}
	}

}
