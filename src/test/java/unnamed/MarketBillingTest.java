package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.alnora.chickenrun.AlipayActivity;
import com.alnora.chickenrun.UnityActivity;
import com.alnora.host.MarketStandIn;
import com.alnora.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketBillingTest {
	/**
	 * True when any message logged under the tag contains the text.
	 */
	private static boolean logged(String tag, String message) {
		return Phone.logged(tag).stream().anyMatch(logged -> logged.contains(message));
	}

	/** The quantity recorded of a product, 0 when none. */
	private static int quantity(Phone phone, String productId) {
		// Scans every purchased row (column 0 the product id, column 1 the quantity) and keeps the
		// last match; 0 when none matches.
		PurchaseDatabase database = new PurchaseDatabase(phone.app);
		Cursor cursor = database.queryPurchased();
		int quantity = 0;
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals(productId)) {
				quantity = cursor.getInt(1);
			}
		}
		cursor.close();
		database.close();
		return quantity;
	}

	@Test
	public void purchaseStartsBuyPageAndUnpaidEndSendsNoCoins() {
		Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		assertTrue(game.isSupportBilling());

		game.purchase("1000");
		phone.settle();
		Intent buyPage = phone.started.get(phone.started.size() - 1);
		assertEquals("com.android.vending.billing.BUY", buyPage.getAction());
		// The game's id 1000 maps to the product id ending in buy1000.
		assertEquals("com.bobgame.chickenrun.buy1000", buyPage.getStringExtra("item"));
		assertTrue(logged("InAppBillingInternal", "user canceled purchase"));
		assertFalse(logged("UnitySendMessage", "SetBuySuccess"));
		assertEquals(0, quantity(phone, "com.bobgame.chickenrun.buy1000"));
	}

	@Test
	public void purchaseThatCannotBeSentGivesBuyFailAndDialog300() {
		Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		// The market refuses the request, so the buy cannot be sent.
		MarketStandIn.answerError(ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal());

		game.purchase("1000");
		phone.settle();
		assertTrue(logged("UnitySendMessage", "DifficultTip SetBuyFail error"));
		// 300 is the purchase-error dialog whose text UnityActivityTest checks.
		assertEquals(300, (int) shadowOf(game).getLastShownDialogId());
	}

	@Test
	public void withoutTheMarketBillingIsUnsupportedAndPurchaseGoesToAlipay() {
		Phone phone = new Phone(false);
		UnityActivity game = phone.startGame();
		assertFalse(game.isSupportBilling());

		game.purchase("1000");
		phone.settle();
		Intent alipay = phone.started.get(phone.started.size() - 1);
		assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
		assertEquals("1000", alipay.getStringExtra("id"));
	}

	@Test
	public void verifiedPurchaseStatesGrantCoinsRemoveAdsAndRefundsLowerTheQuantity() {
		final Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		long now = System.currentTimeMillis();

		// Posts a purchased state straight to the notifier, as a verified purchase would arrive.
		PurchaseNotifier.postPurchaseState(game, PurchaseState.PURCHASED, "com.bobgame.chickenrun.buy1000", "o1", now, null);
		assertTrue(phone.settleUntil(() -> logged("UnitySendMessage", "DifficultTip SetBuySuccess 1000")));
		assertEquals(1, quantity(phone, "com.bobgame.chickenrun.buy1000"));

		// Ads are shown first so their hiding by removead can be observed.
		game.showHideAds(true);
		phone.settle();
		final View ads = UnityActivity.getAdContainer(game);
		assertEquals(View.VISIBLE, ads.getVisibility());
		PurchaseNotifier.postPurchaseState(game, PurchaseState.PURCHASED, "com.bobgame.chickenrun.buyremovead", "o2", now, null);
		assertTrue(phone.settleUntil(() -> ads.getVisibility() == View.GONE));
		assertTrue(UnityActivity.hasRemovedAd);
		assertTrue(game.getSharedPreferences("com.bobgame.chickenrun_preferences", 0).getBoolean("abp", false));

		// A refund of the same product lowers its recorded quantity below one.
		PurchaseNotifier.postPurchaseState(game, PurchaseState.REFUNDED, "com.bobgame.chickenrun.buy1000", "o3", now, null);
		assertTrue(phone.settleUntil(() -> quantity(phone, "com.bobgame.chickenrun.buy1000") < 1));
	}

	@Test
	public void ownedItemsReachTheHelperAtTheNextStart() throws Exception {
		final Phone first = new Phone(true);
		UnityActivity game = first.startGame();
		PurchaseNotifier.postPurchaseState(game, PurchaseState.PURCHASED, "com.bobgame.chickenrun.buy1000", "o1", 0, null);
		assertTrue(first.settleUntil(() -> quantity(first, "com.bobgame.chickenrun.buy1000") == 1));

		Phone second = new Phone(true);
		second.startGame();
		// The helper singleton is private, so reflection reads it to check what the second start
		// loaded into ownedItems.
		java.lang.reflect.Field instance = BillingHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		final BillingHelper helper = (BillingHelper) instance.get(null);
		assertTrue(second.settleUntil(() -> helper.ownedItems.contains("com.bobgame.chickenrun.buy1000")));
	}

	@Test
	public void paidPurchaseFailsTheSignatureCheckAndGrantsNothing() {
		final Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		MarketStandIn.answerPaid(true);

		game.purchase("1000");
		assertTrue(phone.settleUntil(() -> logged("BillingService", "failed the signature check")));
		// One more settle lets anything posted after the log line run before checking that nothing
		// was granted.
		phone.settle();
		assertFalse(logged("UnitySendMessage", "SetBuySuccess"));
		assertEquals(0, quantity(phone, "com.bobgame.chickenrun.buy1000"));
	}

	@Test
	public void restoreTransactionsReachesTheMarketAndGrantsNothing() {
		Phone phone = new Phone(true);
		phone.startGame();

		// Restore reaches the market and gets RESULT_OK, yet neither Unity nor the database sees a
		// purchase.
		BillingHelper.restoreTransactions();
		phone.settle();
		assertTrue(logged("BillingService", "RESTORE_TRANSACTIONS: RESULT_OK"));
		assertFalse(logged("UnitySendMessage", "SetBuySuccess"));
		assertEquals(0, quantity(phone, "com.bobgame.chickenrun.buy1000"));
	}
}
