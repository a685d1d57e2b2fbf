/*
 * Issues a shop detail request through the SoapAction base and returns a ShopDetailResult when a
 * response arrives.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopDetailResult;

public class ShopDetailAction extends SoapAction<ShopDetailResult> {

	/**
	 * Type and SOAP action name go unchanged to the base.
	 */
	public ShopDetailAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}

	@Override
	protected ShopDetailResult parseJson(String data) throws Exception {
		ShopDetailResult result = new ShopDetailResult();
		result.parse(null);
		return result;
	}
	
}
