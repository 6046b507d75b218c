/*
 * Opens the update's download page when a dialog button is clicked.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.update.UpdateActivity;

public class UpdateDialogClickListener implements DialogInterface.OnClickListener {

	final UpdateActivity activity;
	final String marketUrl, webUrl;

	public UpdateDialogClickListener(UpdateActivity owner,
			String marketUrl, String webUrl) {
		activity = owner;
		this.marketUrl = marketUrl;
		this.webUrl = webUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		// The market URL is used only when it is non-empty and UpdateActivity.canUseMarket allows
		// it. Otherwise the web URL is used, so webUrl must be valid whenever the market is
		// unavailable.
		if (marketUrl == null || marketUrl.equals("")
				|| !UpdateActivity.canUseMarket(activity)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
		}
		activity.startActivity(intent);
	}
}
