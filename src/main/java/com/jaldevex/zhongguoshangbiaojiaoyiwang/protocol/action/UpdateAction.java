/*
 * Wraps the raw reply body in an UpdateResult by leaving all parsing to its parseData, then
 * returns it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateResult;

public class UpdateAction extends SoapAction<UpdateResult> {

	public UpdateAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}

	@Override
	protected UpdateResult parseJson(String data) throws Exception {
		UpdateResult result = new UpdateResult();
		// Any exception from parseData propagates, and no result is returned.
		result.parseData(data);
		return result;
	}

}
