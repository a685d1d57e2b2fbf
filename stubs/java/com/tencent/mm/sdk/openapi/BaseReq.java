// 替身：微信 SDK（旧包 com.tencent.mm.sdk.openapi）的 BaseReq —— 发给微信的请求。
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** 请求类型（ConstantsAPI.COMMAND_*） */
	public abstract int getType();
}
