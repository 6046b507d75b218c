/*
 * View click handler that opens message dialog 400 on the activity it was built with, like the
 * remove-ads icon handlers.
 */
package unnamed;

import android.view.View;

import com.alnora.chickenrun.UnityActivity;

public class ShowMessageDialogListener implements View.OnClickListener {
	final UnityActivity activity;

	public ShowMessageDialogListener(UnityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showMessageDialog(400);
	}
}
