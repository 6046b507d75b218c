/*
 * Writes text to the Android debug log under the given tag.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
	public static void log(String tag, String text) {
		Log.d(tag, text);
	}
}
