/*
 * Parses a comment-count reply into a new CountCommentResult, which fills itself through
 * parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CountCommentResult;

public class CommentCountAction extends SoapAction<CountCommentResult>{

	public CommentCountAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected CountCommentResult parseJson(String json) throws Exception {
		CountCommentResult result = new CountCommentResult();
		result.parseData(json);
		return result;
	}

	
}
