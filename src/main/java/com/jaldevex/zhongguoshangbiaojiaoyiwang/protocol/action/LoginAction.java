/*
 * Sends a login request and parses the reply into a LoginResult. The credentials go into the
 * request as the JSON parameters "username" and "userpass".
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;

public class LoginAction extends SoapAction<LoginResult>{

	public LoginAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected LoginResult parseJson(String json) throws Exception {
		LoginResult result = new LoginResult();
		result.parseData(json);
		return result;
	}
	
	public void setUserName(String mUserName) {
		addJsonParam("username", mUserName);
	}

	/**
	 * The password is added as given, under the key "userpass".
	 */
	public void setPassword(String mPassword) {
		addJsonParam("userpass", mPassword);
	}

}
