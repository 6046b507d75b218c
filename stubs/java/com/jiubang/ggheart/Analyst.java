// Stand-in for the analytics client: it prints what it is given and sends nothing.
package com.jiubang.ggheart;

import android.content.Context;
import android.util.Log;

public class Analyst {
	private static final String TAG = "Analyst";

	public Analyst(Context context) {
	}

	public void setUaNumber(String uaNumber) {
		Log.i(TAG, "ua " + uaNumber);
	}

	public void setDUMMY_PAGE_INSTALL(String page) {
		Log.i(TAG, "install page " + page);
	}

	public void setINTERVAL(int interval) {
		Log.i(TAG, "interval " + interval);
	}

	public void startAnalysation() {
		Log.i(TAG, "start");
	}

	public void uploadReferrerInfo() {
		Log.i(TAG, "referrer");
	}

	public void stopAnalysation() {
		Log.i(TAG, "stop");
	}
}
