// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPI —— 与微信 App 打交道的接口（实例由 WXAPIFactory 给出）。
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean openWXApp();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
