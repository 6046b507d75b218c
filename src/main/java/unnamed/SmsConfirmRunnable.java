/*
 * Last step of the SMS top-up, which UnityMessageHandler schedules 16 seconds after the request.
 * It sends one more text, closes the progress dialog, posts message 600 or 601 to the activity's
 * message handler and tells Unity the purchase succeeded.
 */
package unnamed;

import android.app.ProgressDialog;
import android.telephony.SmsManager;

import com.unity3d.player.UnityPlayer;
import com.alnora.chickenrun.UnityActivity;

class SmsConfirmRunnable implements Runnable {
    final UnityMessageHandler owner;
    final SmsManager smsManager;
    final ProgressDialog dialog;
    final String orderId;

    SmsConfirmRunnable(UnityMessageHandler owner, SmsManager smsManager, ProgressDialog dialog, String orderId) {
        this.owner = owner;
        this.smsManager = smsManager;
        this.dialog = dialog;
        this.orderId = orderId;
    }

    public void run() {
        smsManager.sendTextMessage("1065000000000002", null,
                "<SMS_PAYMENT_CODE>", null, null);

        dialog.dismiss();
        // The code is chosen from the order id: an id containing "1000" posts 600, any other id,
        // such as "500", posts 601.
        UnityActivity.getMessageHandler(owner.activity).sendEmptyMessage(orderId.contains("1000") ? 600 : 601);
        UnityPlayer.UnitySendMessage("DifficultTip", "SetBuySuccess", orderId);
    }
}
