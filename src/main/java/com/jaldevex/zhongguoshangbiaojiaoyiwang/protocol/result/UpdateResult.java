/*
 * Wraps the version check, keeping an empty UpdateItem unless the response flag is 1.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

/**
 * 版本检查结果；失败时 item 的版本号为空（不升级）
 */
public class UpdateResult extends SoapResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Pre-set so getItem never returns null, even when flag is not 1 or parsing throws.
	 */
	private UpdateItem item = new UpdateItem();

	public UpdateItem getItem() {
		return item;
	}

	@Override
	public void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		if (obj.getInt("flag") == 1) {
			item = new UpdateItem(new JSONObject(obj.getString("msg")));
		}
	}
}
