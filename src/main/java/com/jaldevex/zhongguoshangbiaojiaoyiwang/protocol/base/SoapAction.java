/*
 * Describes one remote call as an operation name plus named parameters, which are serialized
 * together as a single JSON text. Subclasses supply only parseJson. putParams fills a SOAP
 * request. onFinish and onError turn a reply or a failure into a listener callback posted to the
 * main looper, so listeners always run on the UI thread.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 一次后台调用（doAct）：操作名 + JSON 参数。由 ProtocolManager 在工作线程中发送，
 * 结果在工作线程解析（parseJson），再在主线程回调 ActionListener。
 */
public abstract class SoapAction<T> {

	public enum ACTION_TYPE {
		/** 通用接口：R.string.COMMON_API / COMMON_NAMESPACE */
		ACTION_COMMON
	}

	public interface ActionListener<T> {
		void onSucceed(T result);

		void onError(int errorCode);
	}

	private final String mSoapAction;
	/**
	 * Keeps insertion order, so the JSON keys follow the order in which each name was first added.
	 * Every read and write locks this map.
	 */
	private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();
	/**
	 * Volatile, so the callbacks on the main thread see a listener set from any other thread.
	 */
	private volatile ActionListener<T> mListener;
	private volatile Future<?> mFuture;

	/** type：只有 ACTION_COMMON 一种接口 */
	public SoapAction(ACTION_TYPE type, String soapAction) {
		mSoapAction = soapAction;
	}

	protected abstract T parseJson(String json) throws Exception;

	/** 添加（或替换）一个 JSON 参数；值为 null 的参数不发送（JSONObject.put 去掉它） */
	public void addJsonParam(String name, Object value) {
		synchronized (mParams) {
			mParams.put(name, value);
		}
	}

	public Object getJsonParam(String name) {
		synchronized (mParams) {
			return mParams.get(name);
		}
	}

	public void setActionListener(ActionListener<T> listener) {
		mListener = listener;
	}

	public String getSoapAction() {
		return mSoapAction;
	}

	public String getWsdl() {
		return Constants.COMMON_API;
	}

	public String getTargetNameSpace() {
		return Constants.COMMON_NAMESPACE;
	}

	/** 操作名总要发送（method），所以有操作名就有参数 */
	public boolean hasParams() {
		return !TextUtils.isEmpty(mSoapAction);
	}

	/** 请求体：method = 操作名，json = 全部 addJsonParam 参数组成的 JSON 对象文本 */
	public void putParams(SoapObject request) {
		JSONObject json = new JSONObject();
		synchronized (mParams) {
			for (Map.Entry<String, Object> param : mParams.entrySet()) {
				try {
					// JSONObject.put throws for NaN or infinite numbers. Such a parameter is
					// logged and skipped, and the other parameters are still sent.
					json.put(param.getKey(), param.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		request.addProperty("method", mSoapAction);
		request.addProperty("json", json.toString());
	}

	/** 可以提交：有操作名，也有服务地址 */
	public boolean isValid() {
		return !TextUtils.isEmpty(mSoapAction) && !TextUtils.isEmpty(getWsdl());
	}

	public void setFuture(Future<?> future) {
		mFuture = future;
	}

	/** 工作线程：收到应答文本，解析后在主线程回调 */
	public void onFinish(String response) {
		final T result;
		try {
			// A parse failure is reported as error code 0, and no success callback is posted.
			result = parseJson(response);
		} catch (Exception e) {
			e.printStackTrace();
			onError(0);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The listener is read only when the posted task runs, so a listener cleared
				// before then receives nothing.
				ActionListener<T> listener = mListener;
				if (listener != null) {
					listener.onSucceed(result);
				}
			}
		});
	}

	/** 工作线程：调用失败（1043 网络错误，0 其他错误） */
	public void onError(final int errorCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The same late read applies here: a listener replaced between post and run gets
				// the error instead of the old one.
				ActionListener<T> listener = mListener;
				if (listener != null) {
					listener.onError(errorCode);
				}
			}
		});
	}
}
