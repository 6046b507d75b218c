/*
 * Builds an Alipay order for the product named by the launching intent's "id" extra and hands it
 * to AlipayPayer while a progress dialog shows. onCreate fills the static product table first,
 * then looks up the item. An unknown id shows an error dialog that finishes the activity, and a
 * payer that refuses to start has its progress dismissed before an error appears. The payment
 * result goes to AlipayResultHandler, which receives this activity; dismissProgress is public so
 * the dialog can be closed from there.
 */
package com.alnora.chickenrun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alipay.AlipayPayer;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityFinishClickListener;
import unnamed.AlipayResultHandler;
import unnamed.DialogCloseClickListener;
import unnamed.PurchaseOrder;

/**
 * Pays for coins or for removing ads through Alipay, when Market billing is not supported.
 */
public class AlipayActivity extends Activity {
	/**
	 * Keyed by the id the launching intent sends, such as "500" or "removead"; being static,
	 * getProducts reads the same table from outside, and each onCreate puts the same keys again,
	 * replacing earlier entries.
	 */
	private static Map<String, PurchaseOrder> products = new HashMap<String, PurchaseOrder>();

	private ProgressDialog progressDialog;

	public static Map<String, PurchaseOrder> getProducts() {
		return products;
	}

	private void initProducts() {
		products.put("500", new PurchaseOrder(this, "500 coins", "Run Run Chicken 2012", "2.00"));
		products.put("1000", new PurchaseOrder(this, "1000 coins", "Run Run Chicken 2012", "4.00"));
		products.put("2000", new PurchaseOrder(this, "2000 coins", "Run Run Chicken 2012", "6.00"));
		products.put("5500", new PurchaseOrder(this, "5500 coins", "Run Run Chicken 2012", "15.00"));
		products.put("removead", new PurchaseOrder(this, "Remove ads", "Run Run Chicken 2012", "6.00"));
	}

	/**
	 * Null after dismissal, so a second call does nothing.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Joins key="value" pairs with &; out_trade_no is the current time in milliseconds, and
	 * subject, body and total_fee come from the PurchaseOrder.
	 */
	private String getOrderInfo(PurchaseOrder order) {
		return "partner=\"YOUR_ALIPAY_PARTNER\"&seller=\"YOUR_ALIPAY_SELLER\"&out_trade_no=\""
				+ System.currentTimeMillis() + "\"&subject=\"" + order.subject + "\"&body=\"" + order.body
				+ "\"&total_fee=\"" + order.totalFee + "\"&notify_url=\"YOUR_ALIPAY_NOTIFY_URL\"";
	}

	private void showError(String message, DialogInterface.OnClickListener closeListener) {
		new AlertDialog.Builder(this).setTitle("In-app purchase error").setMessage(message)
				.setPositiveButton("OK", closeListener).setCancelable(false).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProducts();
		// A missing extra gives null, which finds no entry, so it takes the error path too.
		PurchaseOrder order = products.get(getIntent().getStringExtra("id"));
		if (order == null) {
			showError("This item can't be bought.", new ActivityFinishClickListener(this));
			return;
		}
		progressDialog = ProgressDialog.show(this, "", "Connecting to Alipay...", true, false);
		if (!new AlipayPayer().pay(getOrderInfo(order), new AlipayResultHandler(this), 1, this)) {
			dismissProgress();
			showError("Alipay could not be started.", new DialogCloseClickListener(this));
		}
	}
}
