/*
 * Builds one nearby-product page request. Each setter adds one named string parameter, execute
 * submits the task to the shared ProtocolManager, and parseJson hands back the raw msg text for
 * the listener to decode.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task;

import android.content.Context;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;

import org.json.JSONObject;

/**
 * 附近的产品（getLbsProductList）：按城市、LBS 分类、坐标和排序分页查询。
 * 监听者收到应答中 msg 的文本：成功时是产品（BussnissItem）的 JSON 数组。
 */
public class GetLbsProductListTask extends SoapAction<String> {

	public GetLbsProductListTask(Context context, SoapAction.ActionListener<String> listener) {
		super(SoapAction.ACTION_TYPE.ACTION_COMMON, "getLbsProductList");
		setActionListener(listener);
	}

	/** 城市 id，"0" 为全国 */
	public void setCityID(String cityId) {
		addJsonParam("cityid", cityId);
	}

	/** LBS 分类 id，"0" 为全部 */
	public void setLbsid(String lbsid) {
		addJsonParam("lbsid", lbsid);
	}

	public void setLatitude(String latitude) {
		addJsonParam("latitude", latitude);
	}

	public void setLongitude(String longitude) {
		addJsonParam("longitude", longitude);
	}

	/** 排序："0" 默认，"1" 距离最近，"2" 价格从低到高，"3" 价格从高到低 */
	public void setOrder(String order) {
		addJsonParam("order", order);
	}

	/** 页码，从 1 开始 */
	public void setPage(String page) {
		addJsonParam("page", page);
	}

	public void setPagesize(String pagesize) {
		addJsonParam("pagesize", pagesize);
	}

	public void execute() {
		// Each call submits this same instance again, with whatever parameters have been added so
		// far.
		ProtocolManager.getProtocolManager().submitAction(this);
	}

	@Override
	protected String parseJson(String json) throws Exception {
		// getString throws when msg is missing, so such a response ends in an exception from
		// parseJson rather than an empty result.
		return new JSONObject(json).getString("msg");
	}
}
