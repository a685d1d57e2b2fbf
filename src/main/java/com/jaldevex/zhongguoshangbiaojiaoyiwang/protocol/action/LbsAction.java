/*
 * Parses a location-based reply into a new LbsResult, filled from the raw JSON by its parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsResult;

public class LbsAction extends SoapAction<LbsResult>{

	public LbsAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected LbsResult parseJson(String json) throws Exception {
		LbsResult result = new LbsResult();
		result.parseData(json);
		return result;
	}

}
