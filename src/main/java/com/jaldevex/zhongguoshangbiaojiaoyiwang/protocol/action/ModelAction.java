/*
 * Parses a model reply into a ModelResult and stores each parsed result in FileCache under
 * CACHE_KEY before returning it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;

public class ModelAction extends SoapAction<ModelResult> {

	public static final String CACHE_KEY = "ModelAction";

	public ModelAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}

	@Override
	protected ModelResult parseJson(String json) throws Exception {
		ModelResult result = new ModelResult();
		result.parseData(json);
		// This put runs only after parseData returns without throwing, so a failed parse leaves
		// the cache untouched.
		FileCache.getInstance().put(CACHE_KEY, result, true);
		return result;
	}

}
