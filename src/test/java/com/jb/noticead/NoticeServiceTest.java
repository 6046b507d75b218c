/*
 * Covers the notice-ad service end to end against StandInServer: fetching the notice XML, retrying
 * after a failed fetch, and posting notifications by notice id. It also covers the checks that
 * suppress a notice and record why, what taps open, click and install counting, and the daily
 * upload that clears both statistics lists. Tests edit the server's XML by string replacement
 * before each fetch and move simulated time with advance or idle. They poll with settleUntil
 * because the service works on its own looper. restart quits that looper and builds a new Phone,
 * so state that must survive is read back from storage.
 */
package com.jb.noticead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnora.chickenrun.R;
import com.alnora.host.Phone;
import com.alnora.host.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.NoticeUtils;

@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {
	/**
	 * The store page that the XML points at; taps on push types 1 and 2, and the detail screen's
	 * download button, open it.
	 */
	private static final String URL = "http://play.google.com/store/apps/details?id=com.example.eggrun";

	/**
	 * Runs main-looper tasks due within the duration, then settles whatever they posted.
	 */
	private static void idle(Phone phone, Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		phone.settle();
	}

	private static ShadowNotificationManager notifications(Phone phone) {
		return shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Waits for the service to post the notification with that id and fails the test if it never
	 * appears.
	 */
	private static Notification posted(Phone phone, int id) {
		assertTrue(phone.settleUntil(() -> notifications(phone).getNotification(id) != null));
		return notifications(phone).getNotification(id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The process dies: the service's thread stops, and the next start is a new process. */
	private static Phone restart(Phone phone) {
		// Quitting the service's looper stops the old thread, so it cannot keep working once the
		// new Phone starts.
		NoticeService.getHandler(phone.service(NoticeService.class)).getLooper().quit();
		return new Phone(true);
	}

	/**
	 * Marks the advertised package as installed, which both the installed check and the install
	 * counting look for.
	 */
	private static void install(Phone phone) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.eggrun";
		shadowOf(phone.app.getPackageManager()).installPackage(info);
	}

	@Test
	public void failedFetchRetriesIn15MinutesThenTypeFourPreloadsAndPosts() throws Exception {
		Phone phone = new Phone(true);
		StandInServer server = StandInServer.start();
		// The edited XML is held back and the server answers nothing at first, so the first fetch
		// fails.
		String xml = server.noticeXml.replace("<push_type>1<", "<push_type>4<");
		server.noticeXml = null;
		phone.startGame();
		phone.advance(Duration.ofSeconds(2));
		assertTrue(phone.settleUntil(() -> NoticeUtils.isNoticeFailed(phone.app)));
		server.noticeXml = xml;
		// 899 seconds is one short of 15 minutes, so nothing is posted yet; the extra second at
		// 900 triggers the retry.
		idle(phone, Duration.ofSeconds(899));
		assertEquals(0, notifications(phone).size());
		phone.advance(Duration.ofSeconds(1));
		// Push type 4 preloads both preview pictures before posting, so the files exist once the
		// notification is up.
		Notification n = posted(phone, 7001);
		assertEquals("New game: Egg Run", n.tickerText.toString());
		View view = n.contentView.apply(phone.app, null);
		assertEquals("Egg Run", text(view, R.id.app_title));
		assertEquals("Free today only", text(view, R.id.notice_content));
		// The time field only needs to be non-empty, since its text depends on the clock.
		assertTrue(text(view, R.id.notice_time).length() > 0);
		File dir = phone.app.getDir("noticead", Context.MODE_PRIVATE);
		assertTrue(new File(dir, "preview1.png").exists() && new File(dir, "preview2.png").exists());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void checksReportOnlyTheFirstMatchInOrderShownInstalledPixelStoragePicture() throws Exception {
		Phone phone = new Phone(true);
		StandInServer server = StandInServer.start();
		// Shrinks the refetch interval from 86400000 ms (one day) to 60000 ms (one minute), so
		// each step below fetches after a 60-second idle.
		String xml = server.noticeXml.replace("86400000", "60000");
		server.noticeXml = xml;
		// Starts the service through the boot receiver rather than the game.
		new NoticeadBootupReceiver().onReceive(phone.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.settle();
		phone.advance(Duration.ofSeconds(2));
		posted(phone, 7001);
		// The first notice is posted before its package is installed and pixel is switched on, so
		// only the later fetches meet those checks.
		install(phone);
		xml = xml.replace("<pixel>false", "<pixel>true");
		// each fetch meets its own check and every later one: shown, installed, pixel, unmounted, bad picture
		String[] steps = { xml, xml.replace("7001", "7002"), xml.replace("7001", "7003").replace("eggrun<", "other<"),
				xml.replace("7001", "7004").replace("eggrun<", "other<").replace("<pixel>true", "<pixel>false"),
				xml.replace("7001", "7005").replace("eggrun<", "other<").replace("<pixel>true", "<pixel>false")
						.replace("notice_icon", "missing") };
		for (int i = 0; i < steps.length; i++) {
			server.noticeXml = steps[i];
			// Storage is unmounted on steps 2 and 3; on step 2 the earlier pixel check still wins,
			// and on step 3 it is the first one met.
			ShadowEnvironment.setExternalStorageState(i == 2 || i == 3 ? Environment.MEDIA_UNMOUNTED : Environment.MEDIA_MOUNTED);
			idle(phone, Duration.ofSeconds(60));
			// Expected tail of the no-show list: notice id, 1, then a reason code. Shown maps to
			// 1, installed to 3, pixel to 4, unmounted to 2 and a missing picture to 5. For
			// example, step 1 gives 7002,1,3.
			String entry = "700" + (i + 1) + ",1," + "13425".charAt(i);
			assertTrue(phone.settleUntil(() -> NoticeUtils.getNoShowStatistics(phone.app).endsWith(entry)));
		}
		// Entries are joined by '|' in fetch order, each prefixed with the notice's day field.
		assertEquals("20261217,7001,1,1|20261217,7002,1,3|20261217,7003,1,4|20261217,7004,1,2|20261217,7005,1,5",
				NoticeUtils.getNoShowStatistics(phone.app));
		// Only the first notice was ever posted; every later fetch was suppressed.
		assertEquals(1, notifications(phone).size());
	}

	@Test
	public void tapsOpenUrlMarketOrDetailScreenAndCountClicks() throws Exception {
		Phone phone = new Phone(true);
		StandInServer server = StandInServer.start();
		String xml = server.noticeXml.replace("86400000", "60000");
		phone.startGame();
		// Types 1 and 2 open the store URL directly; type 4 opens the detail screen, whose intent
		// carries no data.
		int[] types = { 1, 2, 4 };
		for (int i = 0; i < types.length; i++) {
			server.noticeXml = xml.replace("7001", "700" + (i + 1)).replace("<push_type>1", "<push_type>" + types[i]);
			idle(phone, Duration.ofSeconds(i == 0 ? 2 : 60));
			// Each fetch uses a new id, so the previous notice's shown state does not suppress it.
			posted(phone, 7001 + i).contentIntent.send();
			phone.settle();
			Intent opened = phone.started.get(phone.started.size() - 1);
			assertEquals(i < 2 ? URL : null, opened.getDataString());
			// The tap is counted as a click for that notice; the final field stays 0 until an
			// install, as the last test shows.
			assertTrue(NoticeUtils.getStatisticsValue(phone.app).contains("20261217,700" + (i + 1) + ",1,1,0"));
		}
		NoticeActivity detail = (NoticeActivity) phone.activities.get(phone.activities.size() - 1);
		// The icon loads in the background, so the test waits for it before reading the other
		// fields.
		assertTrue(phone.settleUntil(() -> NoticeActivity.getAppIcon(detail).getDrawable() != null));
		View root = detail.getWindow().getDecorView();
		assertEquals("Egg Run", text(root, R.id.app_title));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("Dec,01,2026", text(root, R.id.date_text));
		assertEquals("1million+downloads", text(root, R.id.app_number));
		assertEquals("5.24 MB", text(root, R.id.app_size));
		assertEquals("Roll the egg home before the fox gets it.", text(root, R.id.game_content));
		// Two preview images, matching the preview1 and preview2 files that type 4 preloads.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.AppPreview_container)).getChildCount());
		detail.findViewById(R.id.downloadBtn).performClick();
		phone.settle();
		assertEquals(URL, phone.started.get(phone.started.size() - 1).getDataString());
	}

	@Test
	public void dailyUploadSendsStatisticsAndNoShowListKeptOverARestartThenClearsThem() throws Exception {
		Phone phone = new Phone(true);
		StandInServer server = StandInServer.start();
		server.noticeXml = server.noticeXml.replace("86400000", "60000");
		phone.startGame();
		phone.advance(Duration.ofSeconds(2));
		Notification n = posted(phone, 7001);
		// The next fetch, a minute later, meets the already shown notice and records the first
		// no-show entry.
		idle(phone, Duration.ofSeconds(60));
		assertTrue(phone.settleUntil(() -> NoticeUtils.getNoShowStatistics(phone.app).length() > 0));
		// the process dies; the tap starts a new one, which reads both lists back before adding to them
		Phone restarted = restart(phone);
		n.contentIntent.send();
		restarted.settle();
		idle(restarted, Duration.ofMinutes(10));
		// A second entry joined by '|' proves the restored list was appended to rather than
		// replaced.
		assertTrue(restarted.settleUntil(() -> NoticeUtils.getNoShowStatistics(restarted.app).contains("|")));
		idle(restarted, Duration.ofHours(2));
		// The daily upload is expected within these two simulated hours.
		assertTrue(restarted.settleUntil(() -> server.dailyUploads.size() > 0));
		Map<String, String> upload = server.dailyUploads.get(0);
		// rst carries the click statistics and est carries the no-show list with both entries.
		assertEquals("20261217,7001,1,1,0", upload.get("rst"));
		assertEquals("20261217,7001,1,1|20261217,7001,1,1", upload.get("est"));
		// Once the upload has gone out, both lists are emptied.
		assertTrue(restarted.settleUntil(() -> NoticeUtils.getStatisticsValue(restarted.app).isEmpty()
				&& NoticeUtils.getNoShowStatistics(restarted.app).isEmpty()));
	}

	@Test
	public void restartReadsBackADateWithSeparatorsAndATapWhileAnotherAppRunsTheServiceStillOpens() throws Exception {
		Phone phone = new Phone(true);
		StandInServer server = StandInServer.start();
		// The day field now contains the ',' and '|' used to separate stored fields and entries,
		// yet the restart must still restore notice 7001.
		server.noticeXml = server.noticeXml.replace("20261217", "2026,12|17");
		phone.startGame();
		phone.advance(Duration.ofSeconds(2));
		Notification n = posted(phone, 7001);
		Phone restarted = restart(phone);
		restarted.startGame();
		// noticeStates is filled from storage when the new process starts the game.
		assertTrue(restarted.service(NoticeService.class).noticeStates.containsKey("7001"));
		Phone another = restart(restarted);
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName("com.example.other", NoticeService.class.getName());
		// A NoticeService is reported running under another package, yet the tap still opens the
		// store URL in this app.
		shadowOf((ActivityManager) another.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(other));
		n.contentIntent.send();
		another.settle();
		assertEquals(URL, another.started.get(another.started.size() - 1).getDataString());
	}

	@Test
	public void installWithinAnHourOfTheTapCountsAnInstall() throws Exception {
		Phone phone = new Phone(true);
		phone.startGame();
		phone.advance(Duration.ofSeconds(2));
		posted(phone, 7001).contentIntent.send();
		phone.settle();
		// 59 minutes keeps the install inside the hour after the tap.
		idle(phone, Duration.ofMinutes(59));
		install(phone);
		phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.eggrun")));
		phone.settle();
		// The final field turned to 1: the install was counted for notice 7001.
		assertEquals("20261217,7001,1,1,1", NoticeUtils.getStatisticsValue(phone.app));
	}
}
