// The host's part of running the app under Robolectric, as a phone would: it plays the device (external
// storage mounted, a ready GSM SIM, the Market installed and bound to MarketStandIn, or no Market), builds
// the activities and services that the app starts, and runs the loopers, the background work and the clock.
// Each Phone starts as a new process would: the servers' stand-ins answer from their data files again.
package com.alnora.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alnora.chickenrun.UnityActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

public class Phone {
	public static final String MARKET_BIND = "com.android.vending.billing.MarketBillingService.BIND";

	public final Application app = RuntimeEnvironment.getApplication();
	/** Every activity that the app started, in order: its own are built, the others only kept. */
	public final List<Intent> started = new ArrayList<Intent>();
	/** The activities of the app that were built, the latest last. */
	public final List<Activity> activities = new ArrayList<Activity>();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int startId;

	public Phone(boolean withMarket) {
		freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		telephony.setSubscriberId("460001234567890");
		telephony.setSimOperator("46000");
		telephony.setSimCountryIso("cn");
		if (withMarket) {
			PackageInfo market = new PackageInfo();
			market.packageName = "com.android.vending";
			shadowOf(app.getPackageManager()).installPackage(market);
			MarketStandIn billing = Robolectric.buildService(MarketStandIn.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(MARKET_BIND).setPackage("com.android.vending"),
					new ComponentName("com.android.vending", MarketStandIn.class.getName()), billing.onBind(null));
		} else {
			shadowOf(app).declareActionUnbindable(MARKET_BIND);
		}
	}

	/** Robolectric keeps one process for all tests: the app's static state is set back as a new process has it. */
	private static void freshProcess() {
		try {
			setStatic("unnamed.BillingHelper", "instance", null);
			setStatic("unnamed.BillingHelper", "billingSupported", false);
			setStatic("unnamed.PurchaseNotifier", "observer", null);
			setStatic("com.inapp.BillingService", "marketService", null);
			((java.util.Collection<?>) getStatic("com.inapp.BillingService", "pendingRequests")).clear();
			((Map<?, ?>) getStatic("com.inapp.BillingService", "sentRequests")).clear();
			((Map<?, ?>) getStatic("com.alnora.chickenrun.AlipayActivity", "products")).clear();
			UnityActivity.hasRemovedAd = false;
			MarketStandIn.answerPaid(false);
			MarketStandIn.answerError(0);
			com.alipay.AlipayPayer.answerPaid(false);
			com.alipay.AlipayPayer.answerWith(null);
			com.getjar.sdk.GetJarPage.answerPaid(false);
			StandInServer.start().reload();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static java.lang.reflect.Field field(String className, String name) throws Exception {
		java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object getStatic(String className, String name) throws Exception {
		return field(className, name).get(null);
	}

	private static void setStatic(String className, String name, Object value) throws Exception {
		field(className, name).set(null, value);
	}

	/** Launches the game as the launcher does, and runs what its start asked for. */
	public UnityActivity startGame() {
		UnityActivity game = Robolectric.buildActivity(UnityActivity.class).setup().get();
		activities.add(game);
		settle();
		return game;
	}

	/** Runs the main looper, the services and activities that the app started, and waits out its background work. */
	public void settle() {
		for (int quiet = 0; quiet < 4;) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				busy = true;
				startService(intent);
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				busy = true;
				startActivity(intent);
			}
			if (busy) {
				quiet = 0;
			} else {
				quiet++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/** What the app logged under that tag, in order: the stand-ins log what they are given. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Settles until the condition holds, for about 20 s at most: background work can outlast one settle's quiet spell. */
	public boolean settleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
			settle();
		}
		return condition.getAsBoolean();
	}

	/** Moves the clock on, a second at a time, settling after each. */
	public void advance(Duration duration) {
		for (long left = duration.toMillis(); left > 0; left -= 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, left)));
			settle();
		}
	}

	/** The running service of that class, if the app started it. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> serviceClass) {
		return (T) services.get(serviceClass.getName());
	}

	private void startService(Intent intent) {
		if (intent.getComponent() == null) {
			return; // a binding to another app, which Robolectric makes itself
		}
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		try {
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				services.put(name, service);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		service.onStartCommand(intent, 0, ++startId);
	}

	private void startActivity(Intent intent) {
		started.add(intent);
		ComponentName component = intent.getComponent();
		if (component != null && component.getPackageName().equals(app.getPackageName())) {
			try {
				activities.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
						intent).setup().get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
