/*
 * Drives the Alipay purchase path on a phone whose purchases go to Alipay. Each test calls the
 * game's purchase, lets the phone settle, and then inspects three things: the AlipayActivity that
 * was opened, the latest dialog, and the UnitySendMessage log. The payer's answer is set on
 * AlipayPayer before buying, so the order is answer first, then buy. With no answer set, the buy
 * ends unpaid.
 */
package com.alnora.chickenrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alipay.AlipayPayer;
import com.alnora.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayPurchaseTest {
	/**
	 * Phone(false) is the setup under which MarketBillingTest shows billing unsupported and
	 * purchases routed to AlipayActivity.
	 */
	private final Phone phone = new Phone(false);
	private final UnityActivity game = phone.startGame();

	private AlipayActivity buy(String id) {
		game.purchase(id);
		phone.settle();
		// The last started activity is taken to be the Alipay screen; the cast fails the test if
		// purchase opened something else.
		return (AlipayActivity) phone.activities.get(phone.activities.size() - 1);
	}

	/**
	 * Joins the whole Unity message log into one string, so contains can find a message anywhere
	 * in it.
	 */
	private String sent() {
		return Phone.logged("UnitySendMessage").toString();
	}

	@Test
	public void unpaidAnswerClosesProgressAndActivityWithoutCoins() {
		AlipayActivity alipay = buy("1000");

		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The progress dialog was created for the payment but has already been closed by the
		// unpaid answer.
		assertFalse(progress.isShowing());
		assertTrue(alipay.isFinishing());
		assertFalse(sent().contains("SetBuySuccess"));
	}

	@Test
	public void paidAnswerGrantsCoinsOrRemovesAds() {
		AlipayPayer.answerPaid(true);

		assertTrue(buy("1000").isFinishing());
		assertTrue(sent().contains("DifficultTip SetBuySuccess 1000"));

		// removead grants no coins; instead it sets the static flag and the abp preference, which
		// survives as a stored setting.
		assertTrue(buy("removead").isFinishing());
		assertTrue(UnityActivity.hasRemovedAd);
		assertTrue(game.getSharedPreferences("com.bobgame.chickenrun_preferences", Context.MODE_PRIVATE)
				.getBoolean("abp", false));
	}

	@Test
	public void malformedResultShowsErrorAndFailsTheBuy() {
		// An answer string the activity cannot accept as a result, which sends it down the error
		// path.
		AlipayPayer.answerWith("resultStatus={9000}");
		AlipayActivity alipay = buy("1000");

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("In-app purchase error", shadowOf(error).getTitle());
		assertTrue(sent().contains("DifficultTip SetBuyFail error"));
		// The activity stays open while the error dialog is up; only the OK button finishes it.
		assertFalse(alipay.isFinishing());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertTrue(alipay.isFinishing());
	}

	@Test
	public void unknownIdShowsErrorThatClosesTheActivity() {
		// 42 is not a product id the activity knows, so it shows an error instead of paying.
		AlipayActivity alipay = buy("42");

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertFalse(alipay.isFinishing());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertTrue(alipay.isFinishing());
	}
}
