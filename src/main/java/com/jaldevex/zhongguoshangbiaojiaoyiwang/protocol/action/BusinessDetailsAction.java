/*
 * Parses a business-details reply into a new BusinessDetailsResult, filled by its own parseData
 * from the raw JSON.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BusinessDetailsResult;

public class BusinessDetailsAction extends SoapAction<BusinessDetailsResult>{

	public BusinessDetailsAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected BusinessDetailsResult parseJson(String json) throws Exception {
		BusinessDetailsResult  result = new BusinessDetailsResult();
		result.parseData(json);
		return result;
	}

}
