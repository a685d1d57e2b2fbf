/*
 * Parses an image-list reply into a new ImageItemsResult, which fills itself from the raw JSON
 * through parseData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ImageItemsResult;

/**
 * 时尚风采
 * 
 *
 */
public class ImageItemsAction extends SoapAction<ImageItemsResult> {

	public ImageItemsAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	@Override
	protected ImageItemsResult parseJson(String json) throws Exception {
		ImageItemsResult parser = new ImageItemsResult();
		parser.parseData(json);
		return parser;
	}

}
