/*
 * Dispatches commands from the game on the handler's thread. Codes up to 1000 open the activity
 * dialog with that id. 1001 turns the ad banner on or off, 1002 shows an ad for a given app id,
 * 1003 replaces the banner with a downloaded app icon that links to a URL, and 2000 runs an SMS
 * top-up. For other codes above 1000 the ad container's visibility is updated afterwards. The SMS
 * branch returns early and completes through two delayed runnables.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.unity3d.player.UnityPlayer;
import com.alnora.chickenrun.R;
import com.alnora.chickenrun.UnityActivity;

public class UnityMessageHandler extends Handler {
    final UnityActivity activity;

    public UnityMessageHandler(UnityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays true for every code except 1001 with an arg1 of zero, so the other branches leave
        // the container visible.
        boolean shouldShowAd = true;
        if (msg.what > 1000) {
            if (msg.what == 1001) {
                // A non-zero arg1 means show; zero makes the block below clear the container's
                // views and hide it.
                shouldShowAd = msg.arg1 != 0;
                if (shouldShowAd) {
                    UnityActivity.showAd(activity, UnityActivity.getAppId(), false);
                }
            } else if (msg.what == 1002) {
                String appId = msg.getData().getString("id");
                UnityActivity.showAd(activity, appId, UnityActivity.isAdsEnabled(activity));
            } else if (msg.what == 1003) {
                // Does nothing when ads are disabled, but the container is still made visible
                // afterwards.
                if (UnityActivity.isAdsEnabled(activity)) {
                    UnityActivity.getAdContainer(activity).removeAllViews();
                    Bundle bundle = msg.getData();
                    // The bundle must carry a "pic" byte array and a "url"; a missing "pic" makes
                    // the .length read below throw.
                    byte[] appIconBytes = bundle.getByteArray("pic");
                    String clickUrl = bundle.getString("url");
                    //将字节数组转换为ImageView可调用的Bitmap对象
                    Bitmap appIconBitmap = BitmapFactory.decodeByteArray(appIconBytes, 0,
                            appIconBytes.length);

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageBitmap(appIconBitmap);
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new UriClickListener(this, clickUrl));
                    // The fixed id lets the remove-ads icon below anchor itself above the app
                    // icon.
                    int id = 999;
                    imageView.setId(id);
                    UnityActivity.getAdContainer(activity).addView(imageView, layoutParams);

                    if (MarketBilling.shouldShowRemoveAdButton()) {
                        ImageView imageView2 = new ImageView(activity);
                        imageView2.setImageResource(R.drawable.abp);
                        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ABOVE, id);
                        imageView2.setClickable(true);
                        imageView2.setOnClickListener(new RemoveAdIconListener(this));
                        UnityActivity.getAdContainer(activity).addView(imageView2, params);
                    }
                }
            } else if (msg.what == 2000) {
                // Created before the try so the catch block can dismiss it.
                ProgressDialog progressDialog = new ProgressDialog(activity);
                String productId = msg.getData().getString("id");
                try {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("正在处理短信充值，请不要退出程序...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    final SmsManager smsManager = SmsManager.getDefault();

                    // First of four texts: one now, two after 8 seconds and one after 16 seconds.
                    // The non-cancelable progress dialog stays up until the last one.
                    smsManager.sendTextMessage("1065000000000001", null,
                            "<SMS_PAYMENT_CODE>", null, null);

                    // A Handler created with no arguments binds to the current thread's looper, so
                    // both runnables run on this handler's thread.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new SmsSendRunnable(this, smsManager), 8000);

                    Handler handler2 = new Handler();
                    handler2.postDelayed(new SmsConfirmRunnable(this, smsManager, progressDialog, productId), 16000);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // On failure, 602 is posted to the activity's message handler and Unity gets
                    // SetBuyFail for the product.
                    UnityActivity.getMessageHandler(activity).sendEmptyMessage(602);
                    UnityPlayer.UnitySendMessage("DifficultTip", "SetBuyFail", productId);
                }
                // Skips the container update below.
                return;
            }
            // Reached by 1001, 1002, 1003 and any other unmatched code above 1000 except 2000.
            if (UnityActivity.getAdContainer(activity) != null) {
                if (!shouldShowAd) {
                    UnityActivity.getAdContainer(activity).removeAllViews();
                }
                UnityActivity.getAdContainer(activity).setVisibility(shouldShowAd ? View.VISIBLE : View.GONE);
                UnityActivity.getAdContainer(activity).invalidate();
            }
        } else {
            // Any code of 1000 or less is treated as a dialog id.
            activity.showDialog(msg.what);
        }
    }
}
