/*
 * Runs a payment through the Alipay SDK and reports the result. pay hands the signed order to the
 * SDK on a new thread, then posts the raw result string to the main thread. There, onPayFinished
 * uses getValue to read resultStatus. If it is the paid status, onPayFinished checks the returned
 * order with checkSign, and only then shows a success toast and notifies the PayResult listener.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.app.sdk.AliPay;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.net.URLDecoder;

/**
 * 支付宝快捷支付：把已签名的订单交给支付宝，支付结果（resultStatus 9000 且订单签名验证通过为成功）
 * 在主线程通过 PayResult 通知。
 */
public class Alipay {

	public interface PayResult {
		void onSuccess();

		void onFailed();
	}

	/** 支付宝：订单支付成功 */
	private static final String STATUS_PAID = "9000";

	private PayResult mPayResult;

	public void setOnPayResult(PayResult payResult) {
		mPayResult = payResult;
	}

	/**
	 * 支付订单。orderInfo 为 PayOrder.toPayString 生成的已签名订单。
	 */
	public void pay(final Activity activity, final String orderInfo) {
		// The handler is created on the calling thread but bound to the main looper, so
		// onPayFinished and the listener callbacks run on the UI thread whatever thread calls pay.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// 支付宝的 pay 一直阻塞到用户完成或放弃支付，不能在主线程调用
				final String result = new AliPay(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayFinished(activity, result);
					}
				});
			}
		}.start();
	}

	private void onPayFinished(Activity activity, String result) {
		// If resultStatus is missing, getValue returns null; null fails the equals check and
		// counts as a failure.
		if (!STATUS_PAID.equals(getValue(result, "resultStatus"))) {
			Util.toast(activity, R.string.pay_failed);
			if (mPayResult != null) {
				mPayResult.onFailed();
			}
		} else if (!checkSign(getValue(result, "result"))) {
			Util.toast(activity, R.string.check_sign_failed);
			if (mPayResult != null) {
				mPayResult.onFailed();
			}
		} else {
			Util.toast(activity, R.string.pay_success);
			if (mPayResult != null) {
				mPayResult.onSuccess();
			}
		}
	}

	/**
	 * 支付结果中的订单必须标明 success="true"，且其签名能用商户公钥验证（订单未被篡改）。
	 */
	private boolean checkSign(String order) {
		if (order == null || !order.contains("success=\"true\"")) {
			return false;
		}
		String publicKey = WiseSiteApplication.getContext().getBusinessPublicKey();
		// Example: for an order ending in &sign="abc%2B", signAt points at the ampersand. The
		// signed content is everything before it, and the signature is the text between the quotes
		// after URL-decoding, which gives abc+.
		int signAt = order.indexOf("&sign=\"");
		if (TextUtils.isEmpty(publicKey) || signAt < 0) {
			return false;
		}
		int start = signAt + "&sign=\"".length();
		int end = order.indexOf('"', start);
		if (end < 0) {
			return false;
		}
		try {
			String sign = URLDecoder.decode(order.substring(start, end), "UTF-8");
			return Rsa.doCheck(order.substring(0, signAt), sign, publicKey);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 支付结果 resultStatus={..};memo={..};result={..} 中某一项的值 */
	private static String getValue(String result, String key) {
		// Example: for resultStatus={9000};memo={};result={x}, the key resultStatus yields 9000.
		// For the key result, the value has no trailing "};", so the last '}' ends it and x is
		// returned.
		if (result == null) {
			return null;
		}
		String prefix = key + "={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = result.indexOf("};", start);
		if (end < 0) {
			end = result.lastIndexOf('}');
		}
		// If no closing brace follows the value, end is -1 or lies before start, and null is
		// returned instead of an exception.
		return end < start ? null : result.substring(start, end);
	}
}
