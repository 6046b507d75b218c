/*
 * Runs the client side of Market in-app billing. Each public request method builds a
 * BillingRequest bundle and calls runRequest, which sends it at once when the binder is held, or
 * starts a bind and queues the request until onServiceConnected drains the queue. A purchase whose
 * answer carries a buy page is kept by its request id until the matching response-code broadcast
 * arrives. Notify broadcasts trigger GET_PURCHASE_INFORMATION, and purchase-state broadcasts are
 * verified, reported, then confirmed. The binder, the queue and the sent-request table are static,
 * so every instance shares them.
 */
package com.inapp;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import unnamed.MarketBillingStub;
import unnamed.PurchaseInfo;
import unnamed.PurchaseNotifier;
import unnamed.PurchaseRequest;
import unnamed.PurchaseVerifier;
import unnamed.ResponseCode;

/**
 * Talks to the Market's billing service: binds to it, sends the requests, and handles the Market's
 * broadcasts that BillingReceiver hands on.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";
	/**
	 * onStartCommand compares the forwarded intent's action with these three strings and ignores
	 * any other action.
	 */
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	/**
	 * Null until onServiceConnected and again after a disconnect or a RemoteException; runRequest
	 * uses it to choose between sending and queueing.
	 */
	private static IMarketBillingService marketService;
	/**
	 * Requests made before the binder arrived, run first-in first-out in onServiceConnected.
	 */
	private static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Purchase requests by the REQUEST_ID the Market returned, removed when the matching
	 * response-code broadcast arrives.
	 */
	private static final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
	/**
	 * Supplies the NONCE put into restore and notification requests.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * One request to the Market; a purchase carries its PurchaseRequest.
	 */
	class BillingRequest {
		final Bundle request = new Bundle();
		final PurchaseRequest purchase;

		/**
		 * Every request carries the method name, API version 1 and the package name; callers add
		 * method-specific keys afterwards. getPackageName comes from the outer service, so its
		 * base context must already be attached, as setContext does.
		 */
		BillingRequest(String method, PurchaseRequest purchase) {
			this.purchase = purchase;
			request.putString("BILLING_REQUEST", method);
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", getPackageName());
		}

		/**
		 * True when the request was sent with an OK answer or queued behind a bind that started;
		 * false when binding fails, and the request is then dropped.
		 */
		boolean runRequest() {
			if (marketService != null) {
				return runIfConnected();
			}
			if (bindToMarketBillingService()) {
				pendingRequests.add(this);
				return true;
			}
			return false;
		}

		boolean runIfConnected() {
			String method = request.getString("BILLING_REQUEST");
			try {
				Bundle response = marketService.sendBillingRequest(request);
				// A null bundle or a missing code counts as RESULT_ERROR, and ResponseCode.valueOf
				// maps an out-of-range number to RESULT_ERROR as well.
				ResponseCode code = response == null ? ResponseCode.RESULT_ERROR
						: ResponseCode.valueOf(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
				Log.i(TAG, method + ": " + code);
				// Posted before the OK test, so a failed support check still reports false.
				if (method.equals("CHECK_BILLING_SUPPORTED")) {
					PurchaseNotifier.postBillingSupported(code == ResponseCode.RESULT_OK);
				}
				if (code != ResponseCode.RESULT_OK) {
					return false;
				}
				if (purchase != null) {
					PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
					if (buyPage == null) {
						return false;
					}
					// Lets the later RESPONSE_CODE broadcast be matched back to this purchase.
					sentRequests.put(response.getLong("REQUEST_ID", -1), this);
					PurchaseNotifier.startIntent(buyPage, new Intent());
				}
				return true;
			} catch (RemoteException e) {
				Log.w(TAG, method + ": the Market's billing service is gone", e);
				// Clearing the binder makes the next runRequest bind again instead of using the
				// dead one.
				marketService = null;
				return false;
			}
		}
	}

	/**
	 * Lets a caller create this service with new and give it a context, since such an instance has
	 * no base context of its own.
	 */
	public void setContext(Context context) {
		attachBaseContext(context);
	}

	public boolean checkBillingSupported() {
		return new BillingRequest("CHECK_BILLING_SUPPORTED", null).runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		BillingRequest request = new BillingRequest("REQUEST_PURCHASE", new PurchaseRequest(productId, developerPayload));
		request.request.putString("ITEM_ID", productId);
		if (developerPayload != null) {
			request.request.putString("DEVELOPER_PAYLOAD", developerPayload);
		}
		return request.runRequest();
	}

	public boolean restoreTransactions() {
		BillingRequest request = new BillingRequest("RESTORE_TRANSACTIONS", null);
		request.request.putLong("NONCE", random.nextLong());
		return request.runRequest();
	}

	private boolean sendNotifyIds(String method, String[] notifyIds) {
		BillingRequest request = new BillingRequest(method, null);
		request.request.putLong("NONCE", random.nextLong());
		request.request.putStringArray("NOTIFY_IDS", notifyIds);
		return request.runRequest();
	}

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			intent.setPackage("com.android.vending");
			// True only when the bind started; the binder itself arrives later in
			// onServiceConnected.
			return bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "could not bind to the Market's billing service", e);
			return false;
		}
	}

	/**
	 * Verifies the Market's signed purchase-state data; each verified order is recorded and reported,
	 * and its notification confirmed. Data that fails the check is dropped.
	 */
	private void purchaseStateChanged(String signedData, String signature) {
		ArrayList<String> notifyIds = new ArrayList<String>();
		ArrayList<PurchaseInfo> purchases = PurchaseVerifier.verifyPurchase(signedData, signature, notifyIds);
		if (purchases == null) {
			Log.w(TAG, "purchase-state data failed the signature check");
			return;
		}
		for (PurchaseInfo purchase : purchases) {
			PurchaseNotifier.postPurchaseState(this, purchase.state, purchase.productId, purchase.orderId,
					purchase.purchaseTime, purchase.developerPayload);
		}
		// Only orders that carried a notificationId are confirmed; with none, nothing is sent.
		if (!notifyIds.isEmpty()) {
			sendNotifyIds("CONFIRM_NOTIFICATIONS", notifyIds.toArray(new String[notifyIds.size()]));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_NOTIFY.equals(action)) {
			sendNotifyIds("GET_PURCHASE_INFORMATION", new String[] { intent.getStringExtra("notification_id") });
		} else if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			purchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
		} else if (ACTION_RESPONSE_CODE.equals(action)) {
			// Unknown or already handled request ids find nothing, so nothing is posted.
			BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", -1));
			if (request != null) {
				PurchaseNotifier.postRequestResult(this, request.purchase,
						ResponseCode.valueOf(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		marketService = MarketBillingStub.asInterface(binder);
		// Stops early when a send fails and clears marketService, leaving the remaining requests
		// queued for the next connection.
		while (marketService != null && !pendingRequests.isEmpty()) {
			pendingRequests.removeFirst().runIfConnected();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		marketService = null;
	}
}
