/*
 * Handles integer message codes for a NoticeService on the given Looper, reading and clearing the
 * service's shared state and rescheduling work through the service's handler. Code 1001 takes a
 * NoticeItem and schedules code 1000. It then runs ordered checks that either report a status or
 * start an image task, which later shows the notification. Code 1002 retries 1000 later, 2001
 * refreshes daily data and resets statistics, and 2002 credits an install for a shown notice.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jb.noticead.NoticeService;

import java.util.ArrayList;

public class NoticeHandler extends Handler {
	final NoticeService service;

	public NoticeHandler(NoticeService paramNoticeService, Looper paramLooper) {
		super(paramLooper);
		this.service = paramNoticeService;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 2001:
			// Pending 2001 messages are dropped first. If fetchDailyData returns false, nothing is
			// reset.
			NoticeService.getHandler(this.service).removeMessages(2001);
			if (this.service.fetchDailyData()) {
				NoticeUtils.setStatistics(this.service, "");
				NoticeUtils.setNoShowStatistics(this.service, "");
				if (this.service.noticeStates != null) {
					this.service.noticeStates.clear();
				}
				if (this.service.pendingNotices == null)
					return;
				this.service.pendingNotices.clear();
				return;
			}
			break;
		case 1001:
			NoticeUtils.setNoticeFailed(this.service, false);
			// arg1 is stored as the next notice time and also used as the delay in ms before code
			// 1000 fires. Removing earlier 1000 messages keeps only one pending.
			NoticeUtils.setNextNoticeTime(this.service, paramMessage.arg1);
			NoticeService.getHandler(this.service).removeMessages(1000);
			NoticeService.getHandler(this.service).sendEmptyMessageDelayed(1000,
					paramMessage.arg1);
			NoticeService.setCurrentNotice(this.service, (NoticeItem) paramMessage.obj);

			// A null obj leaves the current notice null and skips every check below.
			if (NoticeService.getCurrentNotice(this.service) != null) {
				String packageName = NoticeService.getCurrentNotice(this.service)
						.getPackageName();
				ArrayList localList = (ArrayList) FileStorage.readFromExternal("temp");
				// Only the first matching check reports: a title listed in the "temp" file gives
				// 1, an already installed package gives 3, an enabled notice on a small screen
				// gives 4, and unmounted external storage gives 2.
				if (localList != null
						&& localList.contains(NoticeService.getCurrentNotice(
								this.service).getTitle()))
					service.reportStatus(
							NoticeService.getCurrentNotice(service), 1);
				else if ((packageName != null)
						&& (NoticeUtils.createContextForPackage(this.service,
								packageName) != null))
					service.reportStatus(
							NoticeService.getCurrentNotice(service), 3);
				else if ((NoticeService.getCurrentNotice(service).isEnabled())
						&& (NoticeUtils.isSmallScreen(service)))
					service.reportStatus(
							NoticeService.getCurrentNotice(service), 4);
				else if (!Environment.getExternalStorageState().equals("mounted"))
					service.reportStatus(
							NoticeService.getCurrentNotice(service), 2);
				else if (NoticeService.getCurrentNotice(service).getId() != null) {
					int type = Integer.parseInt(NoticeService.getCurrentNotice(
							service).getId());
					// Ids 1 to 3 load one bitmap from lastShown, id 4 preloads every url plus
					// lastShown, and any other id shows nothing.
					switch (type) {
					default:
						break;
					case 1:
					case 2:
					case 3:
						new NotificationBitmapTask(this, service, type)
								.execute(new String[] { NoticeService
										.getCurrentNotice(service)
										.getLastShown() });
						break;
					case 4: {
						// Copying the list keeps the add below from changing the notice's own
						// urls, since getUrls returns the live list.
						ArrayList localArrayList = new ArrayList(
								NoticeService.getCurrentNotice(service)
										.getUrls());
						localArrayList.add(NoticeService.getCurrentNotice(
								service).getLastShown());
						String[] arrayOfString = new String[localArrayList
								.size()];
						localArrayList.toArray(arrayOfString);
						new NotificationPreloadTask(this, service, type).execute(arrayOfString);
						break;
					}
					}
				}
			}
			break;
		case 1002:
			NoticeService.getHandler(this.service).removeMessages(1000);
			// 900000 ms is 15 minutes.
			NoticeService.getHandler(this.service).sendEmptyMessageDelayed(
					1000, 900000L);
			NoticeUtils.setNoticeFailed(this.service, true);
			break;
		case 1000:
			service.reportPv();
			NoticeUtils.setLastNoticeTimeNow(service);
			break;
		case 2002:
			NoticeItem n = (NoticeItem) paramMessage.obj;
			if (n != null && n.getPackageName() != null
					&& service.shownTimes != null
					&& service.shownTimes.containsKey(n)) {
				// The entry is removed once checked; the install is counted only if its package is
				// now installed.
				String pn = n.getPackageName();
				if (NoticeUtils.createContextForPackage(service, pn) != null) {
					service.markInstalled(n);
					// On a confirmed install, a refresh with code 2001 follows after 7200000 ms,
					// which is two hours.
					if (NoticeService.getHandler(service) != null)
						NoticeService.getHandler(service).sendEmptyMessageDelayed(
								2001, 7200000L);
				}
				service.shownTimes.remove(n);
			}

		}
	}
}
