/*
 * Turns an add-order reply into an AddOrderResult; the action type and name given to the
 * constructor go straight to SoapAction unchanged.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddOrderResult;

public class AddOrderAction extends SoapAction<AddOrderResult> {
	
	public AddOrderAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected AddOrderResult parseJson(String json) throws Exception {
		AddOrderResult  result = new AddOrderResult();
		result.parseData(json);
		return result;
	}


}
