/*
 * Reads payment account settings from a JSON reply. When flag is 1 it copies the partner id,
 * account and two key strings. Otherwise it stores the msg text.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class PayAccountResult extends SoapResult {
	private String msg;
	private int flag;
	private String partnerId;
	private String account;
	private String businessPrivateKey;
	private String businessPublicKey;

	public String getAccount() {
		return account;
	}

	public String getBusinessPrivateKey() {
		return businessPrivateKey;
	}

	public String getBusinessPublicKey() {
		return businessPublicKey;
	}

	public String getPartnerId() {
		return partnerId;
	}

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		flag = result.getInt("flag");
		if (1 == flag) {
			// Unlike the sibling results, msg must already be a JSON object here, not a string
			// holding JSON text; getJSONObject throws otherwise.
			JSONObject msgObject = result.getJSONObject("msg");
			// All four keys are required; getString throws on a missing one, leaving the fields
			// assigned before it set.
			partnerId = msgObject.getString("partner_id");
			account = msgObject.getString("account");
			businessPrivateKey = msgObject.getString("business_private_key");
			businessPublicKey = msgObject.getString("alipay_public_key");
		} else {
			msg = result.getString("msg");
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBusinessPrivateKey(String businessPrivateKey) {
		this.businessPrivateKey = businessPrivateKey;
	}

	public void setBusinessPublicKey(String businessPublicKey) {
		this.businessPublicKey = businessPublicKey;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
}
