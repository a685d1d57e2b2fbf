/*
 * Removes an item from the cart and parses the reply into a DelCartResult. The accountID, userID
 * and keyCode setters add the same JSON parameters that CartAction uses.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.DelCartResult;

public class DelCartItemAction extends SoapAction<DelCartResult> {

	public DelCartItemAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected DelCartResult parseJson(String json) throws Exception {
		DelCartResult  result = new DelCartResult();
		result.parseData(json);
		return result;
	}
	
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
