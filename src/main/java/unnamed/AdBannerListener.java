/*
 * Handles banner ad events. Only a received ad does anything: it empties the activity's ad
 * container and adds the activity's ad view with the layout given at construction. If billing
 * allows, it also adds a tappable remove-ads icon on the right, placed above the child whose id is
 * 1000. The other ad callbacks are empty.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.alnora.chickenrun.R;
import com.alnora.chickenrun.UnityActivity;

public class AdBannerListener implements AdListener {
    final UnityActivity activity;
    final RelativeLayout.LayoutParams layoutParams;

    public AdBannerListener(UnityActivity activity, RelativeLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }

    public void onDismissScreen(Ad ad) {
    }

    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
    }

    public void onLeaveApplication(Ad ad) {
    }

    public void onPresentScreen(Ad ad) {
    }

    public void onReceiveAd(Ad ad) {
        // Clearing first stops repeated ad deliveries from piling up duplicate views in the
        // container.
        UnityActivity.getAdContainer(activity).removeAllViews();
        UnityActivity.getAdContainer(activity).addView(UnityActivity.getAdView(activity), layoutParams);
        if (MarketBilling.shouldShowRemoveAdButton()) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.abp);
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ABOVE, 1000);
            imageView.setClickable(true);
            // The click handler reaches the activity through this listener's field, so the icon
            // opens the same dialog 400 as the other remove-ads icons.
            imageView.setOnClickListener(new AdIconPurchaseListener(this));
            UnityActivity.getAdContainer(activity).addView(imageView, params);
        }
    }

}
