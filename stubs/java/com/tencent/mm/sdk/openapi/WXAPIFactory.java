// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.WXAPIFactory。替身设备上没有装微信：给出的 IWXAPI
// 报告不支持（getWXAppSupportAPI() 0），打开微信、注册、发请求都返回 false，
// handleIntent 没有微信传来的东西可交，返回 false。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	/**
	 * The context, appId and checkSignature arguments are ignored in this stub, while the WeChat
	 * SDK builds an API bound to that app.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatApi();
	}

	/** 没有装微信的设备上的 IWXAPI */
	private static class NoWeChatApi implements IWXAPI {

		public boolean registerApp(String appId) {
			return false;
		}

		public int getWXAppSupportAPI() {
			return 0;
		}

		public boolean openWXApp() {
			return false;
		}

		public boolean sendReq(BaseReq req) {
			return false;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
