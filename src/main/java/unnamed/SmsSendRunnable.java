/*
 * Middle step of the SMS top-up, which UnityMessageHandler schedules 8 seconds after the first
 * text. It sends two more texts in a row with the shared SmsManager and does not touch the UI.
 */
package unnamed;

import android.telephony.SmsManager;

class SmsSendRunnable implements Runnable {
    final UnityMessageHandler owner;
    final SmsManager smsManager;

    SmsSendRunnable(UnityMessageHandler owner, SmsManager smsManager) {
        this.owner = owner;
        this.smsManager = smsManager;
    }

    public void run() {
        smsManager.sendTextMessage("1065000000000002", null,
                "<SMS_PAYMENT_CODE>", null, null);
        smsManager.sendTextMessage("1065000000000001", null,
                "<SMS_PAYMENT_CODE>", null, null);
    }
}
