/*
 * Click handler for the banner's remove-ads icon: it opens message dialog 400 on the activity held
 * by the owning banner listener.
 */
package unnamed;

import android.view.View;

class AdIconPurchaseListener implements View.OnClickListener {
    final AdBannerListener owner;

    AdIconPurchaseListener(AdBannerListener owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.activity.showMessageDialog(400);
    }
}
