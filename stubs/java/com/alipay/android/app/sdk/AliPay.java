/*
 * Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk.AliPay, 支付宝快捷支付), an outside
 * payment service. It takes no money: pay() answers "not completed" (resultStatus 6001, the user left the
 * payment) for every order. Only a test may make it answer "paid" by calling setAnswerPaid(true) (and
 * setAnswerPaid(false) afterwards); the paid answer is resultStatus 9000 with the order echoed back and
 * success="true" appended, as the SDK reports a completed payment.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;

public class AliPay {

	private static volatile boolean answerPaid = false;

	/** For tests only: whether the following payments are answered as paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public AliPay(Activity activity) {
	}

	/** Pays the signed order; blocks until the payment ends and returns the SDK's result string. */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
