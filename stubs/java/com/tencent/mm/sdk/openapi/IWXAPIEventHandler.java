// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPIEventHandler —— 接收微信传来的请求与回应（IWXAPI.handleIntent 交给它）。
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
