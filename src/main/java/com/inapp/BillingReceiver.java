package com.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the Market's billing broadcasts and hands each on to BillingService as it came.
 */
public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent command = new Intent(intent);
		command.setClass(context, BillingService.class);
		context.startService(command);
	}
}
