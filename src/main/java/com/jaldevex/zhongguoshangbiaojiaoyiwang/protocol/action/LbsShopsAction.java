/*
 * Parses a nearby-shops reply into a new LbsShopsResult, filled from the raw JSON by its
 * parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsShopsResult;

public class LbsShopsAction extends SoapAction<LbsShopsResult>{

	public LbsShopsAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected LbsShopsResult parseJson(String json) throws Exception {
		LbsShopsResult result = new LbsShopsResult();
		result.parseData(json);
		return result;
	}

}
