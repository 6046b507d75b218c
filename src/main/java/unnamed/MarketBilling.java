package unnamed;

import android.content.Context;

/**
 * The game's view of Market in-app billing: started once, asked whether billing is supported, and
 * used to send purchase requests.
 */
public class MarketBilling {
	public static void init(Context context) {
		BillingHelper.initialize(context);
	}

	public static boolean isEnabled() {
		return BillingHelper.isBillingSupported();
	}

	public static boolean purchase(String productId, String price) {
		return BillingHelper.sendPurchase(productId, price);
	}

	public static boolean shouldShowRemoveAdButton() {
		return isEnabled();
	}
}
