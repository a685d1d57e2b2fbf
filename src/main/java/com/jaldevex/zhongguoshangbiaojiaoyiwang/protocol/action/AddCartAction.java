/*
 * Turns the server's add-to-cart reply into an AddCartResult, which fills itself from the raw JSON
 * through its own parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddCartResult;

public class AddCartAction extends SoapAction<AddCartResult>{

	public AddCartAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected AddCartResult parseJson(String json) throws Exception {
		AddCartResult  result = new AddCartResult();
		result.parseData(json);
		return result;
	}

}
