/*
 * Builds a region request by adding keyCode, userID and accountID as JSON parameters through the
 * SoapAction base, and turns the returned text into a RegionResult by letting the result parse it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.RegionResult;

public class RegionAction extends SoapAction<RegionResult> {

	@Override
	protected RegionResult parseJson(String data) throws Exception {
		// A fresh result is built for each response, so nothing carries over between calls.
		RegionResult result = new RegionResult();
		result.parseData(data);
		return result;
	}

	public RegionAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}

	public void setKeyCode(String keyCode) {
		addJsonParam("keyCode", keyCode);
	}

	public void setUserID(String userID) {
		addJsonParam("userID", userID);
	}

	public void setAccountID(String accountID) {
		addJsonParam("accountID", accountID);
	}
	
}
