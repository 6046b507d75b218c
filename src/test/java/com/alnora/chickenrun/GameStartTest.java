package com.alnora.chickenrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import com.alnora.host.Phone;
import com.jb.noticead.NoticeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void startHoldsWakeLockAddsAdContainerStartsNoticeServiceAndStampsUpdateCheck() {
		Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertTrue(UnityActivity.getAdContainer(game).getParent() != null);
		assertTrue(phone.service(NoticeService.class) != null);
		long stamp = game.getSharedPreferences("update", Context.MODE_PRIVATE).getLong("last_time", 0);
		assertTrue(stamp > 0);
		assertTrue(game.isSupportBilling());
	}
}
