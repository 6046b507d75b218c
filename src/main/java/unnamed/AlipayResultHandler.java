/*
 * Parses the result string of an Alipay payment. For message code 1 it dismisses the progress UI,
 * checks the status and success fields, pulls out the subject and matches it against
 * AlipayActivity's products. A remove-ads product sets the flag and saves it to preferences. Any
 * other product is reported to Unity as bought. The activity then finishes; if parsing throws, an
 * alert lets the user close it and Unity is told the purchase failed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.mobclick.android.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.alnora.chickenrun.AlipayActivity;
import com.alnora.chickenrun.UnityActivity;

import java.util.Iterator;

public class AlipayResultHandler extends Handler {
    final AlipayActivity activity;

    public AlipayResultHandler(AlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String strRet = (String) msg.obj;
            switch (msg.what) {
                case 1: {
                    activity.dismissProgress();
                    DebugLog.log("TEST", strRet);
                    try {
                        // The status is everything before ";memo=". Example:
                        // "resultStatus={9000};memo=..." gives "resultStatus={9000}". A missing
                        // marker makes indexOf return -1, substring throws, and control lands in
                        // the catch below.
                        String resultStatus = strRet.substring(0, strRet.indexOf(";memo="));
                        if (resultStatus.equals("resultStatus={9000}")) {
                            // Takes the text from "success=" up to "&sign_type=", so only an exact
                            // success="true" counts as paid.
                            String success = strRet.substring(strRet.indexOf("success="), strRet.indexOf("&sign_type="));
                            if (success.equals("success=\"true\"")) {
                                // Skips past the opening quote of the subject value; the subject
                                // ends at the quote that comes before "&body=".
                                int subjectStartIndex = strRet.indexOf("&subject=\"") + "&subject=\"".length();
                                String subject = strRet.substring(subjectStartIndex, strRet.indexOf("\"&body="));

                                // Linear search over product keys; the first product whose subject
                                // matches wins and the loop stops there.
                                Iterator<String> keyIterator = AlipayActivity.getProducts().keySet().iterator();
                                String key;
                                while (keyIterator.hasNext()) {
                                    key = keyIterator.next();
                                    if (AlipayActivity.getProducts().get(key).subject.equals(subject)) {
                                        // Remove-ads is recognised by its key text, not its
                                        // subject. It is persisted under "abp" so it survives
                                        // restarts, and Unity gets no message for it.
                                        if (key.contains("removead")) {
                                            UnityActivity.hasRemovedAd = true;
                                            SharedPreferences.Editor editor = activity.getSharedPreferences
                                                    ("com.bobgame.chickenrun_preferences", Context.MODE_PRIVATE).edit();
                                            editor.putBoolean("abp", true);
                                            editor.commit();
                                            MobclickAgent.onEvent(activity, "removead");
                                            break;
                                        }
                                        UnityPlayer.UnitySendMessage("DifficultTip", "SetBuySuccess", key);
                                        MobclickAgent.onEvent(activity, "gold" + key);
                                        break;
                                    }
                                }
                            }
                        }
                        // Reached by every path that doesn't throw, including a status other than
                        // 9000 or an unmatched subject, which close the activity without telling
                        // Unity anything.
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Finishing is left to the dialog's OK button so the error message stays
                        // visible.
                        new AlertDialog.Builder(activity).setTitle("In-app purchase error").
                                setMessage(e.getMessage()).
                                setPositiveButton("OK", new FinishActivityListener(this)).
                                create().show();

                        UnityPlayer.UnitySendMessage("DifficultTip", "SetBuyFail", "error");
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
