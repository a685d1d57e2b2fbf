/*
 * Parses an industry reply into a new IndustryHome, filled from the raw JSON by its parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;

/**
 * account : admin type : //0推荐行业 ;//1周边行业
 * 
 *
 */
public class IndustryAction extends SoapAction<IndustryHome> {

	public IndustryAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected IndustryHome parseJson(String json) throws Exception {
		IndustryHome home = new IndustryHome();
		home.parseData(json);
		return home;
	}

}
