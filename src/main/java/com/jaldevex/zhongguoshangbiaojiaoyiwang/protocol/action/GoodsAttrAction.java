/*
 * Parses a goods-attribute reply into a new GoodsAttrResult, filled from the raw JSON by its
 * parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.GoodsAttrResult;

public class GoodsAttrAction extends SoapAction<GoodsAttrResult> {

	public GoodsAttrAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected GoodsAttrResult parseJson(String json) throws Exception {
		GoodsAttrResult result = new GoodsAttrResult();
		result.parseData(json);
		return result;
	}

	
}
