/*
 * Dialog button handler that closes the payment activity held by the owning Alipay result handler;
 * it is used by the purchase error alert.
 */
package unnamed;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final AlipayResultHandler owner;

    FinishActivityListener(AlipayResultHandler owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
