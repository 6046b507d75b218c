/*
 * Shows an update dialog with the message from the "text" extra; "Update now" hands the "murl" and
 * "furl" extras to UpdateDialogClickListener.
 */
package com.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.BackKeyCancelListener;
import unnamed.UpdateDialogClickListener;

/**
 * Tells of a newer version and opens where to get it; a forced update can't be skipped.
 */
public class UpdateActivity extends Activity {
	/**
	 * A NameNotFoundException from the package lookup means the Market package is not installed.
	 */
	public static boolean canUseMarket(UpdateActivity activity) {
		try {
			activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Update")
				.setMessage(intent.getStringExtra("text"))
				.setPositiveButton("Update now", new UpdateDialogClickListener(this,
						intent.getStringExtra("murl"), intent.getStringExtra("furl")))
				.setOnCancelListener(new BackKeyCancelListener(this));
		// With "force" absent or 0, a "Later" button finishes the activity; any other value drops
		// that button and makes the dialog non-cancelable, so back cannot dismiss it.
		if (intent.getIntExtra("force", 0) == 0) {
			builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			builder.setCancelable(false);
		}
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
