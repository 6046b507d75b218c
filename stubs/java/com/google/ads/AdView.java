// Stand-in for the AdMob SDK (com.google.ads): a plain banner view naming its ad unit, which tells its
// listener onReceiveAd once loadAd was called. No ad is fetched.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener listener;
	private boolean loaded;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (size.width * density));
		setHeight((int) (size.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setText("Ad " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (loaded && listener != null) {
			listener.onReceiveAd(this);
		}
	}

	public void destroy() {
		listener = null;
	}
}
