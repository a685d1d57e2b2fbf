/*
 * Fetches advertising data as an AdvResult; unlike the other actions it fixes its own request,
 * ACTION_COMMON with action name "adinfo", so callers pass no arguments.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;

public class BannerAction extends SoapAction<AdvResult>{

	public static enum ADV_TYPE{
		SUB,//二级页面的
		MAIN,//主页的
		START,//启动画面的
		NONE//没有广告
		
	}
	
	public BannerAction() {
		super(ACTION_TYPE.ACTION_COMMON, "adinfo");
	}

	@Override
	protected AdvResult parseJson(String json) throws Exception {
		AdvResult result = new AdvResult();
		result.parseData(json);
		return result;
	}

}
