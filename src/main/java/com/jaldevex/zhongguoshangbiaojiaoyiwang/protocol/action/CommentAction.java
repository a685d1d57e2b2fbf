/*
 * Requests a list of comments into a CommentItemsResult, with the page number supplied by the
 * caller.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentItemsResult;

public class CommentAction extends SoapAction<CommentItemsResult> {

	public CommentAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected CommentItemsResult parseJson(String json) throws Exception {
		CommentItemsResult result = new CommentItemsResult();
		result.parseData(json);
		return result;
	}

	/**
	 * Keeps no page counter of its own, unlike BusinessAction; each call just sets the "page"
	 * parameter to the given value.
	 */
	public void setPage(int page) {
		addJsonParam("page", page);
	}
	
}
