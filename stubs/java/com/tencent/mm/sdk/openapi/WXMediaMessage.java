// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.WXMediaMessage —— 要分享的消息（说明与媒体对象）。
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String description;
	public IMediaObject mediaObject;

	/** 消息里的媒体对象（文字、图片、网页……） */
	public interface IMediaObject {
	}
}
