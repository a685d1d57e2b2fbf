/*
 * Requests topic data through the SoapAction base and returns a TopicInResult parsed from the
 * response text.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TopicInResult;

public class TopicAction extends SoapAction<TopicInResult> {
	
	/**
	 * Key name for storing topic results in a cache.
	 */
	public final static String CACHE_KEY = "TopicResult";

	public TopicAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}

	@Override
	protected TopicInResult parseJson(String data) throws Exception {
		TopicInResult result = new TopicInResult();
		result.parseData(data);
		return result;
	}

}
