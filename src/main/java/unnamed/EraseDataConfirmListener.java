/*
 * A dialog button listener that passes code 5 to UnityActivity.notifyDialogConfirm, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnora.chickenrun.UnityActivity;

public class EraseDataConfirmListener implements DialogInterface.OnClickListener {
	final UnityActivity activity;

	public EraseDataConfirmListener(UnityActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		UnityActivity.notifyDialogConfirm(activity, 5);
	}
}
