// 替身：百度定位 SDK 的 com.baidu.location.LocationClient —— 定位设备。
// 没有真的定位：start()（未启动时）和 requestLocation() 之后，在主线程把一次定位结果交给当时已注册的监听；
// stop() 之后不再交付。位置取自系统属性 baidu.location.lat / baidu.location.lng（度）和 baidu.location.city；
// 未设（或为空）经纬度时按真 SDK 的方式报告定位失败（无效经纬度，无城市）。
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** 真 SDK 表示无效经纬度的值 */
	private static final double NO_FIX = 4.9E-324;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	/**
	 * This stub ignores the context, which the SDK's client uses to reach its declared location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	/** 替身没有 key 鉴权 */
	public void setAK(String key) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			report();
		}
	}

	public void stop() {
		mStarted = false;
	}

	/** 定位服务启动着时再报一次位置 */
	public void requestLocation() {
		if (mStarted) {
			report();
		}
	}

	private void report() {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readLocation() {
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {
			return new BDLocation(NO_FIX, NO_FIX, null);
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				"all".equals(mOption.addrType) ? System.getProperty("baidu.location.city") : null);
	}
}
