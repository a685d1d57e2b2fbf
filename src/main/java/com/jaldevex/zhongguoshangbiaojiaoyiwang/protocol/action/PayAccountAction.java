/*
 * Parses a payment-account reply into a new PayAccountResult, filled from the raw JSON by its
 * parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.PayAccountResult;

public class PayAccountAction extends SoapAction<PayAccountResult>{

	public PayAccountAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected PayAccountResult parseJson(String json) throws Exception {
		PayAccountResult  result = new PayAccountResult();
		result.parseData(json);
		return result;
	}
	
}
