// Stand-in for the Market's in-app billing service (a billing service, not rebuilt). Bound in by the host as
// the Market, it answers the support check as supported, a purchase with a buy page that ends unpaid (the
// user cancelled), and a restore with no purchases. Only a test's own call to answerPaid makes a purchase
// end paid: then it tells of the order and sends its purchase-state data, signed with a key of its own that
// is not the app's. answerError makes every request answer that response code.
package com.alnora.host;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import unnamed.MarketBillingStub;

public class MarketStandIn extends Service {
	private static boolean paid;
	private static int errorCode;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> ordersByNotification = new HashMap<String, String>();
	private long nextId = 1;
	private KeyPair marketKey;

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void answerError(int responseCode) {
		errorCode = responseCode;
	}

	private final MarketBillingStub binder = new MarketBillingStub() {
		public IBinder asBinder() {
			return this;
		}

		public Bundle sendBillingRequest(Bundle request) {
			return answer(request);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private Bundle answer(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		System.out.println("[market] " + method + " " + request.getString("ITEM_ID", ""));
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", errorCode);
		if (errorCode != 0 || method.equals("CHECK_BILLING_SUPPORTED")) {
			return response;
		}
		long requestId = nextId++;
		response.putLong("REQUEST_ID", requestId);
		if (method.equals("REQUEST_PURCHASE")) {
			Intent buyPage = new Intent("com.android.vending.billing.BUY").putExtra("item", request.getString("ITEM_ID"));
			response.putParcelable("PURCHASE_INTENT",
					PendingIntent.getActivity(this, (int) requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
			broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
					.putExtra("response_code", paid ? 0 : 1));
			if (paid) {
				String notificationId = "n" + requestId;
				ordersByNotification.put(notificationId, request.getString("ITEM_ID"));
				broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION")) {
			StringBuilder orders = new StringBuilder();
			for (String notificationId : request.getStringArray("NOTIFY_IDS")) {
				String productId = ordersByNotification.get(notificationId);
				if (productId != null) {
					orders.append(orders.length() == 0 ? "" : ",").append("{\"notificationId\":\"").append(notificationId)
							.append("\",\"orderId\":\"order-").append(notificationId).append("\",\"packageName\":\"")
							.append(request.getString("PACKAGE_NAME")).append("\",\"productId\":\"").append(productId)
							.append("\",\"purchaseTime\":").append(System.currentTimeMillis()).append(",\"purchaseState\":0}");
				}
			}
			String signedData = "{\"nonce\":" + request.getLong("NONCE") + ",\"orders\":[" + orders + "]}";
			broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
					.putExtra("response_code", 0));
			broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
					.putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", sign(signedData)));
		} else {
			broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
					.putExtra("response_code", 0));
		}
		return response;
	}

	private String sign(String data) {
		try {
			if (marketKey == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				marketKey = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(marketKey.getPrivate());
			signature.update(data.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void broadcast(final Intent intent) {
		intent.setPackage(getPackageName());
		main.post(new Runnable() {
			public void run() {
				sendBroadcast(intent);
			}
		});
	}
}
