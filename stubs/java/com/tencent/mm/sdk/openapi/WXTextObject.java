// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.WXTextObject —— 文字类媒体对象。
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
