/*
 * Tests the version check run at game start. StandInServer holds one entry per package: version
 * code, version name, force flag, market URL and web URL. When that code is higher than the
 * game's, the check opens UpdateActivity with a dialog. A forced update hides the negative button
 * and cannot be cancelled, and a second start on the same day does not ask.
 */
package com.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.alnora.host.Phone;
import com.alnora.host.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private static final String MURL = "market://details?id=com.alnora.chickenrun";
	private static final String FURL = "http://update.example/chickenrun-1.1.apk";

	/** The update screen that the check opened within that many seconds, or null. */
	private static UpdateActivity updateScreen(Phone phone, long seconds) {
		// Waits on the wall clock, not the simulated one. Each round settles the phone and scans
		// every activity for an update screen.
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
			phone.settle();
			for (Activity activity : phone.activities) {
				if (activity instanceof UpdateActivity) {
					return (UpdateActivity) activity;
				}
			}
		}
		return null;
	}

	private static void serverHas(String vcode, String force) throws Exception {
		// The game counts as version 1 here: code 1 on the server opens nothing and 2 asks; force
		// '1' makes the update mandatory.
		StandInServer.start().versions.put("com.alnora.chickenrun", new String[] { vcode, "1.1", force, MURL, FURL });
	}

	@Test
	public void newerVersionAsksAndUpdateOpensMarketAndLaterCloses() throws Exception {
		Phone phone = new Phone(true);
		serverHas("2", "0");
		phone.startGame();
		UpdateActivity update = updateScreen(phone, 20);
		assertNotNull(update);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version 1.1 is found. Do you want to update now?", shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertEquals(MURL, phone.started.get(phone.started.size() - 1).getDataString());
		// Positive opens the market but leaves the screen open; negative finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		phone.settle();
		assertTrue(update.isFinishing());
	}

	@Test
	public void forcedVersionCannotBeSkippedAndOpensWebUrlWithoutMarket() throws Exception {
		// Without the market, the update button opens the web URL instead of the market one.
		Phone phone = new Phone(false);
		serverHas("2", "1");
		phone.startGame();
		assertNotNull(updateScreen(phone, 20));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version 1.1 is found. You must update your game to continue.",
				shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertEquals(FURL, phone.started.get(phone.started.size() - 1).getDataString());
	}

	@Test
	public void sameVersionOpensNothingAndSecondStartThatDayDoesNotAsk() throws Exception {
		Phone phone = new Phone(true);
		serverHas("1", "0");
		phone.startGame();
		assertNull(updateScreen(phone, 8));

		// The server now offers a newer version, yet the second start that day still does not ask.
		serverHas("2", "0");
		phone.startGame();
		assertNull(updateScreen(phone, 8));
	}
}
