/*
 * Parses a collect reply using the CommentUpload result type, filled from the raw JSON by its
 * parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentUpload;

public class CollectAction extends SoapAction<CommentUpload>{

	public CollectAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected CommentUpload parseJson(String json) throws Exception {
		CommentUpload  result = new CommentUpload();
		result.parseData(json);
		return result;
	}
	
}
