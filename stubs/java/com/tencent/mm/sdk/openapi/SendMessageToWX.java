// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.SendMessageToWX —— “发消息到微信”请求（Req）。
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0：会话，1：朋友圈 */
		public int scene;

		@Override
		public int getType() {
			return 2; // ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
		}
	}
}
