/*
 * Parses the home-screen reply into a HomeResult and exposes a CACHE_KEY constant; unlike
 * ModelAction, it writes nothing to a cache here.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;

public class HomeAction extends SoapAction<HomeResult>{
	public static final String CACHE_KEY = "HomeAction";

	public HomeAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	@Override
	protected HomeResult parseJson(String json) throws Exception {
		HomeResult home = new HomeResult();
		home.parseData(json);
		return home;
	}

}
