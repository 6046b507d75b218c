/*
 * When a dialog is cancelled, replays a Back key press on the activity with a null event, so
 * cancelling acts like pressing Back.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyCancelListener implements DialogInterface.OnCancelListener{
	Activity activity;
	public BackKeyCancelListener(Activity activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
