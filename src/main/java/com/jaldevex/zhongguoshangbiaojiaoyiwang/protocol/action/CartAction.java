/*
 * Loads the shopping cart into a CartResult; the three setters add accountID, userID and keyCode
 * as JSON request parameters before the request is sent.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CartResult;

public class CartAction extends SoapAction<CartResult> {

	public CartAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected CartResult parseJson(String json) throws Exception {
		CartResult  result = new CartResult();
		result.parseData(json);
		return result;
	}
	
	/**
	 * Key names are sent exactly as written here, including their case.
	 */
	public void setAccountID(String mAccountID){
		addJsonParam("accountID", mAccountID);
	}
	
	public void setUserID(String mUserID){
		addJsonParam("userID", mUserID);
	}
	
	public void setKeyCode(String mKeyCode){
		addJsonParam("keyCode", mKeyCode);
	}

}
