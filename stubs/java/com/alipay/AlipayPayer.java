// Stand-in for the Alipay payer (a billing service, not rebuilt). It answers every order unpaid, as the user
// cancelling would, in Alipay's result form, by sending message `what` to the handler it was given. Only a
// test's own call to answerPaid makes it answer paid: then it echoes the order with success="true". A test's own
// call to answerWith makes it answer the result given, as it is.
package com.alipay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AlipayPayer {
	private static boolean paid;
	private static String answer;

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void answerWith(String result) {
		answer = result;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		Log.i("AlipayPayer", "order " + orderInfo);
		String result;
		if (answer != null) {
			result = answer;
		} else if (paid) {
			result = "resultStatus={9000};memo={};result={" + orderInfo
					+ "&success=\"true\"&sign_type=\"RSA\"&sign=\"\"}";
		} else {
			result = "resultStatus={6001};memo={user cancelled};result={}";
		}
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
