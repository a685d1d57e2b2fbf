/*
 * Pages through a shop list: moveToNextPage sends the current page, and parseJson advances it only
 * when the returned list has items, so after an empty page the same page number is sent again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;

public class ShopListAction extends SoapAction<ShopItemsResult> {

	public ShopListAction(ACTION_TYPE type, String soapAction) {
		super(type, soapAction);
	}

	/**
	 * Page number sent with the next request, counted from 1.
	 */
	private int page = 1;

	@Override
	protected ShopItemsResult parseJson(String data) throws Exception {
		ShopItemsResult result = new ShopItemsResult();
		result.parseData(data);
		if (result.list != null && result.list.size() > 0) {
			// Example: page 1 returns ten items, so page becomes 2; a null or empty list leaves it
			// at 2.
			page++;
		}
		return result;
	}

	/**
	 * Resets the counter and sends page 1 for a fresh listing.
	 */
	public void moveToFristPage() {
		page = 1;
		addJsonParam("page", page);
	}

	public void moveToNextPage() {
		addJsonParam("page", page);
	}

	/**
	 * 0:智能排序，1:销量，2:店铺最新，3:点击量
	 * 
	 * @param type
	 */
	public void setType(int type) {
		addJsonParam("type", type);
	}
	
	/**
	 * 0:店铺类别为空，1：新品上架 2：热销产品 3：品牌店 4：超市 5：临期处理
	 * 
	 * @param type
	 */
	public void setTypeId(int type) {
		addJsonParam("type", type);
	}

	public void setKeyword(String keyword) {
		addJsonParam("keyword", keyword);
	}
	
}
