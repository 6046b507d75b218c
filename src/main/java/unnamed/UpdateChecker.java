/*
 * Starts at most one UpdateCheckThread per day, tracking the last start time in the update
 * preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class UpdateChecker {

	Context context;
	String appKey;

	public UpdateChecker(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public void checkForUpdate() {
		SharedPreferences sp = context.getSharedPreferences("update",
				Context.MODE_PRIVATE);
		long lastTime = sp.getLong("last_time", 0);
		long curTime = System.currentTimeMillis();
		if (curTime - lastTime >= DateUtils.DAY_IN_MILLIS) { 
			// The time is saved before the thread runs, so a failed check still waits a full day
			// before the next one.
			sp.edit().putLong("last_time", curTime).commit();
			new UpdateCheckThread(this).start();
		}
	}
}
