/*
 * Checks the GetJar free-coin path. getFreeCoin opens the GetJar page for a known price. Only a
 * paid answer, set through GetJarPage.answerPaid before the call, sends GetFreeCoinsSuccess to
 * Unity and shows the earned dialog. Results are read from Robolectric's log by tag and from the
 * latest alert dialog.
 */
package com.alnora.chickenrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.alnora.host.Phone;
import com.getjar.sdk.GetJarPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GetJarFreeCoinsTest {
	private final Phone phone = new Phone(true);
	private final UnityActivity game = phone.startGame();

	private void getFreeCoin(String price) {
		game.getFreeCoin(price);
		phone.settle();
	}

	@Test
	public void unpaidCloseSendsNothingAndShowsNoDialog() {
		getFreeCoin("1000");

		// One GetJarPage entry shows the page opened exactly once, even though it was closed
		// without paying.
		assertEquals(1, ShadowLog.getLogsForTag("GetJarPage").size());
		assertTrue(ShadowLog.getLogsForTag("UnitySendMessage").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void successSendsFreeCoinsAndShowsEarnedDialog() {
		GetJarPage.answerPaid(true);
		getFreeCoin("1000");

		// The message carries the object name, the method and the price, separated by spaces.
		assertEquals("GetFreeCoins GetFreeCoinsSuccess 1000", ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg);
		assertEquals("Congratulations! You have earned 1000 free coins!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unknownPriceShowsNothing() {
		getFreeCoin("42");

		// An unknown price never reaches the GetJar page and no dialog appears either.
		assertTrue(ShadowLog.getLogsForTag("GetJarPage").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
