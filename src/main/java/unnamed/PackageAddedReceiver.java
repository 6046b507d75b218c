/*
 * Listens for package-installed broadcasts for a NoticeService; constructing it registers it with
 * the service. On each broadcast it finds the first shown notice whose package matches and credits
 * the install only if it came within an hour of showing. It drops that notice from shownTimes
 * either way.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.jb.noticead.NoticeService;

import java.util.Iterator;

public class PackageAddedReceiver extends BroadcastReceiver {
	final NoticeService service;

	public PackageAddedReceiver(NoticeService paramNoticeService) {
		this.service = paramNoticeService;
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addDataScheme("package");
		paramNoticeService.registerReceiver(this, localIntentFilter);
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// strip the "package:" prefix
			String packageName = paramIntent.getDataString().substring(8);
			if (this.service.shownTimes != null) {
				Iterator localIterator = this.service.shownTimes.keySet().iterator();
				NoticeItem localNoticeItem;
				// The loop stops at the first match. With no match the method returns and
				// shownTimes is untouched.
				do {
					if (!localIterator.hasNext()) {
						return;
					}
					localNoticeItem = (NoticeItem) localIterator.next();
				} while (!localNoticeItem.packageName.equals(packageName));
				long shownTime = ((Long) this.service.shownTimes.get(localNoticeItem)).longValue();
				// Installed within one hour (3600000 ms) of being shown: count the install, refresh
				// in two hours (7200000 ms), and cancel its pending 2002 check.
				if (System.currentTimeMillis() - shownTime <= DateUtils.HOUR_IN_MILLIS) {
					this.service.markInstalled(localNoticeItem);
					if (NoticeService.getHandler(this.service) != null) {
						NoticeService.getHandler(this.service).sendEmptyMessageDelayed(2001,
								7200000L);
						NoticeService.getHandler(this.service).removeMessages(2002,
								localNoticeItem);
					}
				}
				// Removing through the iterator avoids a ConcurrentModificationException. The
				// removal runs even past the one-hour window, so a late install is dropped rather
				// than credited later.
				localIterator.remove();
			}
		}
	}
}
