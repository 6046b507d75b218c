/*
 * Dialog button handler that starts a purchase of the "removead" product through the activity;
 * that key text is what AlipayResultHandler checks to switch ads off.
 */
package unnamed;

import android.content.DialogInterface;

import com.alnora.chickenrun.UnityActivity;

public class RemoveAdDialogListener implements DialogInterface.OnClickListener {
    final UnityActivity activity;

    public RemoveAdDialogListener(UnityActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.purchase("removead");
    }
}
