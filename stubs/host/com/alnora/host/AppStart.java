// The start: launches the app under Robolectric, the Android host, as a phone would, and makes the calls that
// the game's scripts make, given on the command line; it prints what the app did. It is the host's part,
// not a test. Run it with
//   mvn -q test -Dtest=AppStart -Dcalls="showMessageDialog 1; purchase 1000; smsCharge 1000"
// -Dmarket=none plays a phone without the Market. Besides UnityActivity's public methods it knows
// `press <button text>` (a button of the latest dialog), `touchAd <n>` (the n-th view of the ad container),
// `tap` (the latest notification), `boot` (BOOT_COMPLETED) and `wait <seconds>` (the clock).
package com.alnora.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.chickenrun.UnityActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static final List<String> TAGS = Arrays.asList("UnitySendMessage", "MobclickAgent", "Analyst",
			"AlipayPayer", "GetJarPage", "BillingService", "InAppBillingInternal");

	private Phone phone;
	private UnityActivity game;
	private int logsSeen;
	private int startedSeen;
	private final Set<Dialog> dialogsSeen = new HashSet<Dialog>();
	private final Set<Integer> notificationsSeen = new HashSet<Integer>();
	private ShadowSmsManager.TextSmsParams smsSeen;
	private String adsSeen = "";

	@Test
	public void run() throws Exception {
		phone = new Phone(!"none".equals(System.getProperty("market")));
		System.out.println("== start");
		game = phone.startGame();
		Thread.sleep(5500); // the update check waits 5 s before it asks the server
		step(Duration.ofSeconds(5));
		for (String call : System.getProperty("calls", "").split(";")) {
			if (!call.trim().isEmpty()) {
				System.out.println("== " + call.trim());
				step(call(call.trim().split("\\s+")));
			}
		}
	}

	private Duration call(String[] words) throws Exception {
		String name = words[0];
		if (name.equals("wait")) {
			return Duration.ofSeconds(Long.parseLong(words[1]));
		} else if (name.equals("press")) {
			press(String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
		} else if (name.equals("touchAd")) {
			UnityActivity.getAdContainer(game).getChildAt(Integer.parseInt(words[1])).performClick();
		} else if (name.equals("tap")) {
			List<StatusBarNotification> shown = Arrays.asList(notificationManager().getActiveNotifications());
			shown.get(shown.size() - 1).getNotification().contentIntent.send();
		} else if (name.equals("boot")) {
			phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		} else {
			for (Method method : UnityActivity.class.getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == words.length - 1) {
					Object[] args = new Object[words.length - 1];
					for (int i = 0; i < args.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						args[i] = type == int.class ? Integer.valueOf(words[i + 1])
								: type == boolean.class ? Boolean.valueOf(words[i + 1]) : words[i + 1];
					}
					Object result = method.invoke(game, args);
					if (method.getReturnType() != void.class) {
						System.out.println("returned " + result);
					}
					return Duration.ofSeconds(20);
				}
			}
			throw new IllegalArgumentException("no such call: " + String.join(" ", words));
		}
		return Duration.ofSeconds(20);
	}

	private void press(String text) {
		ViewGroup window = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (View view : window.getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + text);
	}

	private void step(Duration clock) {
		phone.settle();
		report();
		for (long second = 0; second < clock.getSeconds(); second++) {
			phone.advance(Duration.ofSeconds(1));
			report();
		}
	}

	private NotificationManager notificationManager() {
		return phone.app.getSystemService(NotificationManager.class);
	}

	private void report() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			if (TAGS.contains(logs.get(logsSeen).tag)) {
				System.out.println("[" + logs.get(logsSeen).tag + "] " + logs.get(logsSeen).msg);
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialogsSeen.add(dialog)) {
				if (dialog instanceof ProgressDialog) {
					System.out.println("progress dialog: " + shadowOf((ProgressDialog) dialog).getMessage());
				} else if (dialog instanceof AlertDialog) {
					System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
							+ shadowOf((AlertDialog) dialog).getMessage());
				}
			}
		}
		for (; startedSeen < phone.started.size(); startedSeen++) {
			Intent intent = phone.started.get(startedSeen);
			Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("activity started: " + describe(intent) + (shared == null ? "" : " sharing " + describe(shared)));
		}
		for (StatusBarNotification shown : notificationManager().getActiveNotifications()) {
			if (notificationsSeen.add(shown.getId())) {
				View view = shown.getNotification().contentView.apply(phone.app, null);
				System.out.println("notification " + shown.getId() + ": " + shown.getNotification().tickerText + " |"
						+ texts(view));
			}
		}
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null && sms != smsSeen) {
			smsSeen = sms;
			System.out.println("SMS sent to " + sms.getDestinationAddress() + ": " + sms.getText());
		}
		String ads = ads();
		if (!ads.equals(adsSeen)) {
			adsSeen = ads;
			System.out.println("ad container: " + ads);
		}
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getComponent() != null) {
			text.append(" ").append(intent.getComponent().getShortClassName());
		}
		if (intent.getData() != null) {
			text.append(" ").append(intent.getData());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (!key.equals(Intent.EXTRA_INTENT)) {
					text.append(" ").append(key).append("=").append(extras.get(key));
				}
			}
		}
		return text.toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return " " + ((TextView) view).getText();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	private String ads() {
		RelativeLayout container = UnityActivity.getAdContainer(game);
		StringBuilder text = new StringBuilder(container.getVisibility() == View.VISIBLE ? "shown" : "hidden");
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			text.append(", ").append(i).append(": ").append(view.getClass().getSimpleName()).append(" id ").append(view.getId());
			if (view instanceof TextView) {
				text.append(" \"").append(((TextView) view).getText()).append("\"");
			}
		}
		return text.toString();
	}
}
