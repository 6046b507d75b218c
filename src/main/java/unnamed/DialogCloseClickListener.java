/*
 * Closes the owning AlipayActivity whenever any dialog button is clicked, ignoring which button it
 * was.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnora.chickenrun.AlipayActivity;

public class DialogCloseClickListener implements DialogInterface.OnClickListener {

	final AlipayActivity activity;

	public DialogCloseClickListener(AlipayActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
