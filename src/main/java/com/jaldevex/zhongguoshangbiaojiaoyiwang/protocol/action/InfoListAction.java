/*
 * Requests a paged information list filtered by mtype. Unlike BusinessAction, the page counter
 * advances only when the parsed list holds at least one item.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItemsResult;

/***
 * 时尚风采
 * 
 *
 */
public class InfoListAction extends SoapAction<InfoItemsResult> {

	/**
	 * Next page to send; reset by moveToFristPage, sent by moveToNextPage and advanced in
	 * parseJson.
	 */
	private int page = 1;
	public InfoListAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	public void setTypeId(int mtype) {
		addJsonParam("mtype", mtype);
	}
	public void moveToFristPage() {
		page = 1;
		addJsonParam("page", page);
	}

	public void moveToNextPage() {
		addJsonParam("page", page);
	}
	
	@Override
	protected InfoItemsResult parseJson(String json) throws Exception {
		InfoItemsResult parser = new InfoItemsResult();
		parser.parseData(json);
		// With an empty or null list the counter stays put: if page 3 returns nothing, page stays
		// 3 and the next moveToNextPage asks for page 3 again.
		if(parser.list!=null&&parser.list.size()>0){
			++page;
		}
		return parser;
	}

}
