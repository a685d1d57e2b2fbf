/*
 * Builds this action's typed result by handing the raw reply body to the parseData method of a new
 * ShopCart2OrderResult.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopCart2OrderResult;

public class ShopCart2OrderAction extends SoapAction<ShopCart2OrderResult>{

	@Override
	protected ShopCart2OrderResult parseJson(String data) throws Exception {
		// A new object on each call keeps results from separate replies apart.
		ShopCart2OrderResult result = new ShopCart2OrderResult();
		result.parseData(data);
		return result;
	}

	public ShopCart2OrderAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}
	
}
