/*
 * Requests a paged list of businesses into a BussinesItemsResult. Callers add filters such as
 * type, stype, keyword, MemberID and ShopId as JSON parameters, then call moveToFristPage or
 * moveToNextPage to add the page number before the request is sent. The page counter starts at 1
 * and parseJson advances it after each parsed reply, so the next moveToNextPage asks for the
 * following page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;

public class BusinessAction extends SoapAction<BussinesItemsResult> {

	private int type;
	/**
	 * Next page number to send; reset to 1 by moveToFristPage and incremented in parseJson.
	 */
	private int page = 1;
	
	public BusinessAction(ACTION_TYPE action_type, String action) {
		super(action_type, action);
	}
	
	/**
	 * 0推荐商家；1最新；2结义；3特卖；4好评；5热门 
	 */
	public void setType(int type){
		this.type = type;
		addJsonParam("type", type);
	}
	
	public void moveToFristPage(){
		page = 1;
		addJsonParam("page", page);
	}
	
	/**
	 * Sends the current counter without changing it; the advance has already happened in
	 * parseJson.
	 */
	public void moveToNextPage(){
		addJsonParam("page", page);
	}
	
	public void setStype(int stype){
		addJsonParam("stype", stype);
	}
	
	public void setKeyword(String keyword){
		addJsonParam("keyword", keyword);
	}
	
	public void setMemberID(int mMemberID){
		addJsonParam("MemberID", mMemberID);
	}
	
	public void setShopId(int shopId){
		addJsonParam("ShopId", shopId);
	}
	
	@Override
	protected BussinesItemsResult parseJson(String json) throws Exception {
		BussinesItemsResult result = new BussinesItemsResult();
		result.parseData(json);
		// Advances no matter how many items came back: after page 1 is parsed the counter becomes
		// 2, so the next moveToNextPage sends page=2.
		++page;
		return result;
	}

}
