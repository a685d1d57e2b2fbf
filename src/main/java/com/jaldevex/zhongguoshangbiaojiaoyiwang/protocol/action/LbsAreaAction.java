/*
 * Parses a location-area reply into a new LbsAreaResult, which fills itself from the raw JSON
 * through parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsAreaResult;

public class LbsAreaAction extends SoapAction<LbsAreaResult>{

	public LbsAreaAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected LbsAreaResult parseJson(String json) throws Exception {
		LbsAreaResult result = new LbsAreaResult();
		result.parseData(json);
		return result;
	}

}
