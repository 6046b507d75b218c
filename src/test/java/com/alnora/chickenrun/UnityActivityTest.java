/*
 * Exercises UnityActivity's own features on a phone with billing: wake lock and startup work,
 * message and confirm dialogs, SMS charging, rating and sharing links, analytics forwarding, and
 * the carrier check on the subscriber id. Each test starts a game from the shared Phone, calls one
 * entry point, and settles the phone so posted work runs. It then reads the outcome from dialogs,
 * started intents, shadows or the UnitySendMessage log.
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
import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.alnora.host.Phone;
import com.jb.noticead.NoticeService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
	private final Phone phone = new Phone(true);

	/**
	 * The SmsManager shadow keeps the last sent text, so it is cleared before each test; the null
	 * check in the airplane-mode test depends on this.
	 */
	@Before
	public void noSmsSentYet() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/**
	 * Joins the latest alert's title and message with a colon, so one string comparison covers
	 * both.
	 */
	private static String shownText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	/**
	 * Scans every started intent and keeps the last match, so a later rate call wins over an
	 * earlier one; returns null when nothing matches.
	 */
	private Intent lastOpened(String action) {
		Intent found = null;
		for (Intent intent : phone.started) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}

	@Test
	public void startHoldsWakeLockWhileShownAddsAdContainerStartsNoticeServiceAndStampsUpdateCheck() {
		UnityActivity game = phone.startGame();

		// The lock is held while the activity is in front, released on pause and taken again on
		// resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.onPause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.onResume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(UnityActivity.getAdContainer(game).getParent() != null);
		assertTrue(phone.service(NoticeService.class) != null);
		// A positive last_time shows that startup stamped the update check, which UpdateCheckTest
		// relies on to skip a second check that day.
		assertTrue(game.getSharedPreferences("update", Context.MODE_PRIVATE).getLong("last_time", 0) > 0);
	}

	@Test
	public void messageDialogsShowTheirTextAndEraseConfirmTellsTheGame() {
		UnityActivity game = phone.startGame();
		String[] expected = { "New Section Unlocked: UNDERSEA has been unlocked. Get Ready!",
				"New Item Unlocked: A new dress [Wasabi] has been unlocked!",
				"In-app purchase error: Purchase failed. Please try again later!",
				"GetJar Rewards: Congratulations! You have earned 1000 free coins!" };
		// Each id pairs with the expected title and message at the same index; for example, 300
		// gives the purchase error and 502 the GetJar reward.
		int[] ids = { 1, 205, 300, 502 };
		for (int i = 0; i < ids.length; i++) {
			game.showMessageDialog(ids[i]);
			phone.settle();
			assertEquals(expected[i], shownText());
		}

		// Confirm id 5 is the erase dialog; the positive button sends OnDialogConfirm with that
		// same id to the Option Menu object.
		game.showConfirmDialog(5, 0);
		phone.settle();
		assertEquals("Erase Game Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertTrue(Phone.logged("UnitySendMessage").contains("Option Menu OnDialogConfirm 5"));
	}

	@Test
	public void smsChargeSendsTheTextsAndGrantsAfterSixteenSeconds() {
		UnityActivity game = phone.startGame();
		game.smsCharge("1000");
		phone.settle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// The first text goes out immediately, while the progress dialog is still showing.
		assertEquals("1065000000000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		// Only after sixteen simulated seconds does the charge complete: the second text goes to a
		// different address and the grant follows.
		phone.advance(Duration.ofSeconds(16));
		assertFalse(progress.isShowing());
		assertEquals("1065000000000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shownText().contains("为您加上1000金币"));
		assertTrue(Phone.logged("UnitySendMessage").contains("DifficultTip SetBuySuccess 1000"));
	}

	@Test
	public void smsChargeRefusesInAirplaneModeOrWithoutSim() {
		UnityActivity game = phone.startGame();
		// Airplane mode is checked before any text is sent; the refusal shows a dialog and still
		// reports SetBuyFail.
		Settings.System.putInt(game.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		game.smsCharge("1000");
		phone.settle();
		assertTrue(shownText().contains("飞行模式"));

		Settings.System.putInt(game.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		// With airplane mode off but the SIM absent, the charge is refused with the signal message
		// instead.
		shadowOf(game.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		game.smsCharge("3000");
		phone.settle();
		assertTrue(shownText().contains("请确认您的手机有信号"));
		// Exactly two SetBuyFail messages, one per refusal, and no SMS left in the cleared shadow.
		assertEquals(2, Phone.logged("UnitySendMessage").stream().filter(m -> m.startsWith("DifficultTip SetBuyFail")).count());
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void rateOpensTheMarketWhenInstalledAndSearchSharesTheGame() {
		UnityActivity game = phone.startGame();
		game.rate("");
		phone.settle();
		assertEquals("market://details?id=com.bobgame.chickenrun2.languagepack.china",
				lastOpened(Intent.ACTION_VIEW).getDataString());

		// Removing the store package makes rate fall back from the market scheme to the web store
		// URL for the same package.
		shadowOf(game.getPackageManager()).removePackage("com.android.vending");
		game.rate("");
		phone.settle();
		assertEquals("http://play.google.com/store/apps/details?id=com.bobgame.chickenrun2.languagepack.china",
				lastOpened(Intent.ACTION_VIEW).getDataString());

		game.search("");
		phone.settle();
		// search opens a chooser; the share intent wrapped inside it carries the game's name in
		// its text.
		Intent share = lastOpened(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Run, Run, Chicken 2012"));
	}

	@Test
	public void analyticsEventsPauseAndResumeReachTheAgent() {
		UnityActivity game = phone.startGame();
		game.onEvent("level_done");
		game.onPause();
		// The agent receives the resume from startup first, then the event, then the pause, in
		// call order.
		assertEquals(List.of("resume UnityActivity", "event level_done", "pause UnityActivity"), Phone.logged("MobclickAgent"));
	}

	@Test
	public void onlyChinaMobileImsisAreCmcc() {
		UnityActivity game = phone.startGame();
		TelephonyManager telephony = game.getSystemService(TelephonyManager.class);
		String[] imsis = { "460001234567890", "460021234567890", "460011234567890", "460031234567890",
				"310260000000000", null };
		// Only subscriber ids beginning 46000 and 46002 count; 46001, 46003, a foreign id and a
		// null id all give false rather than failing.
		boolean[] cmcc = { true, true, false, false, false, false };
		for (int i = 0; i < imsis.length; i++) {
			shadowOf(telephony).setSubscriberId(imsis[i]);
			// The subscriber id is the assertion message, so a failure names the case.
			assertEquals(imsis[i], cmcc[i], game.isCMCC());
		}
	}
}
