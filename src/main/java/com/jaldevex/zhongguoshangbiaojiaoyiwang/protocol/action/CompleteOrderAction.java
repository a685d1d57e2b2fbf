/*
 * Parses an order-completion reply into a new CompleteOrderResult, filled from the raw JSON by its
 * parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CompleteOrderResult;

public class CompleteOrderAction extends SoapAction<CompleteOrderResult>{

	public CompleteOrderAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected CompleteOrderResult parseJson(String json) throws Exception {
		CompleteOrderResult result = new CompleteOrderResult();
		result.parseData(json);
		return result;
	}

}
