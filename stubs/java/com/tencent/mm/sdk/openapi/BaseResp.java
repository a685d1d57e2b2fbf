// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.BaseResp —— 微信的回应（没有微信的设备上不会有）。
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	/** 回应类型（ConstantsAPI.COMMAND_*） */
	public abstract int getType();
}
