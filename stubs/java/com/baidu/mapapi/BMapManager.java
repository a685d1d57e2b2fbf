// 替身：百度地图 SDK 2.x 的 com.baidu.mapapi.BMapManager —— 地图引擎管理。
// 没有引擎也没有 key 鉴权服务：只记住是否 init 过（destroy 后须重新 init），不回调 MKGeneralListener。
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean mInited;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		mInited = true;
		return true;
	}

	/** @return 已 init 过则启动成功 */
	public boolean start() {
		return mInited;
	}

	public void stop() {
	}

	public void destroy() {
		mInited = false;
	}
}
