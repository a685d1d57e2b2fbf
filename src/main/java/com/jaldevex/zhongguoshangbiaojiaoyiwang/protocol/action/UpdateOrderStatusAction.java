/*
 * Creates an UpdateOrderStatusResult, lets its parseData read the raw reply body, and returns it
 * as this action's typed result.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateOrderStatusResult;

public class UpdateOrderStatusAction extends SoapAction<UpdateOrderStatusResult> {

	public UpdateOrderStatusAction(ACTION_TYPE type, String soapAction) {
		// The type and SOAP action name are passed unchanged to SoapAction.
		super(type, soapAction);
	}

	@Override
	protected UpdateOrderStatusResult parseJson(String data) throws Exception {
		UpdateOrderStatusResult result = new UpdateOrderStatusResult();
		result.parseData(data);
		return result;
	}

}
