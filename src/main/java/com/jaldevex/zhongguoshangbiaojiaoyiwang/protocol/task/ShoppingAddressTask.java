/*
 * Sends one shipping-address request whose operation name comes from the constructor. Setters add
 * string parameters under the server's field names, execute submits the task, and parseJson
 * returns the msg text untouched.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task;

import android.content.Context;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;

import org.json.JSONObject;

/**
 * 收货地址：getShoppingAddress（列表）、setShoppingAddress（新增）、updateShoppingAddress（修改）、
 * delShoppingAddress（删除），操作名由调用者给出。
 * 监听者收到应答中 msg 的文本：列表为地址的 JSON 数组，修改类操作成功为 "ok"，否则为失败原因。
 */
public class ShoppingAddressTask extends SoapAction<String> {

	public ShoppingAddressTask(Context context, SoapAction.ActionListener<String> listener, String methodName) {
		// methodName is used directly as the action name, so it must match one of the four server
		// operations exactly.
		super(SoapAction.ACTION_TYPE.ACTION_COMMON, methodName);
		setActionListener(listener);
	}

	/** 会员 id */
	public void setPersonId(String personId) {
		addJsonParam("userid", personId);
	}

	/** 地址 id（修改、删除时） */
	public void setId(String id) {
		addJsonParam("id", id);
	}

	/** 收货人 */
	public void setUserName(String userName) {
		addJsonParam("name", userName);
	}

	public void setPhoneNumber(String phoneNumber) {
		addJsonParam("tel", phoneNumber);
	}

	public void setPostCode(String postCode) {
		addJsonParam("post_code", postCode);
	}

	/** 街道地址 */
	public void setDetailAddress(String detailAddress) {
		addJsonParam("detail_address", detailAddress);
	}

	/** 省市区：{"name":..,"id":..,"sub":{"name":..,"id":..,"sub":{..}}} 的 JSON 文本 */
	public void setAddress(String addressJson) {
		// The whole nested region object travels as one string parameter, not as a nested JSON
		// value, so the caller serialises it first.
		addJsonParam("address_json", addressJson);
	}

	/** 提交请求；请求内容全部来自上面的 set 方法，参数不携带数据 */
	public void execute(String... params) {
		ProtocolManager.getProtocolManager().submitAction(this);
	}

	@Override
	protected String parseJson(String json) throws Exception {
		// Returns msg as text for every operation; the listener decides whether it is an array,
		// "ok" or an error message.
		return new JSONObject(json).getString("msg");
	}
}
