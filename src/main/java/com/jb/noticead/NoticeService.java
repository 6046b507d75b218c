/*
 * Runs a background ad-notice service whose work is driven by messages on a NoticeHandler bound to
 * its own HandlerThread. onStartCommand first loads three things: per-notice counters and pending
 * no-show records from NoticeUtils storage, and a map of clicked notices from an internal file. It
 * then schedules message 1000 with a delay based on stored timings. showNotification posts a
 * notification for currentNotice whose tap intent comes back to this service with a custom action.
 * onStartCommand then records the click and opens a URL, a market page or NoticeActivity.
 * onDestroy clears queued messages, quits the looper and saves the click map.
 */
package com.jb.noticead;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.alnora.chickenrun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import unnamed.NoShowRecord;
import unnamed.FileStorage;
import unnamed.NoticeHandler;
import unnamed.NoticeItem;
import unnamed.NoticeQueryTask;
import unnamed.NoticeUtils;
import unnamed.PackageAddedReceiver;
import unnamed.NoticeState;
import unnamed.ServiceBinder;

public class NoticeService extends Service {
    /**
     * Maps a notice title (String) to its NoticeState; it is filled by loadStates and written back
     * in full by saveStates after every change.
     */
    public HashMap noticeStates;
    /**
     * Holds NoShowRecord entries; it stays null until loadPendingNotices runs, so reportStatus
     * depends on that call.
     */
    public ArrayList pendingNotices;
    /**
     * Maps a clicked NoticeItem to the millisecond time it was recorded; removeExpired drops
     * entries older than one hour.
     */
    public HashMap shownTimes;
    public static final String TAG = NoticeService.class.getSimpleName();
    String installId = "";
    private NotificationManager notificationManager;
    private int startDelay = 0;
    private NoticeItem currentNotice = null;
    private NoticeHandler handler;
    private Looper looper = null;
    /**
     * Makes the loading and scheduling in onStartCommand run once per service instance; later
     * starts only handle their intent.
     */
    private boolean running = false;
    private PackageAddedReceiver packageReceiver;
    private final IBinder binder = new ServiceBinder(this);
    /**
     * Five icons, one of which showNotification picks at random for each notification.
     */
    private int[] notifyIcons = {R.drawable.noticead_nofityicon1, R.drawable.noticead_nofityicon2,
            R.drawable.noticead_nofityicon3, R.drawable.noticead_nofityicon4, R.drawable.noticead_nofityicon5};

    /**
     * Sends both stored strings, the counters and the no-show records, and returns the boolean
     * from NoticeUtils.reportResult.
     */
    public boolean fetchDailyData() {
        String url = "http://adsys.example/adsys/getdailydata_stime.php";
        String statistics = NoticeUtils.getStatisticsValue(this);
        String noShowList = NoticeUtils.getNoShowStatistics(this);
        return NoticeUtils.reportResult(this, url, statistics, noShowList);
    }

    /**
     * Parses records of the form tag,title,shown,clicked,installed separated by '|', the layout
     * saveStates writes. For example, "a,17,1,0,0" becomes key "17" with shown = 1. Entries
     * already in the map stay, and a duplicate key overwrites them. Each record must hold five
     * fields with integers in the last three, or indexing or parseInt throws.
     */
    public void loadStates() {
        if (noticeStates == null) {
            noticeStates = new HashMap();
        }

        String statesRaw = NoticeUtils.getStatisticsValue(this);
        if (!statesRaw.equals("")) {
            // String.split takes a regular expression, so the pipe must be escaped to be matched
            // literally.
            String[] entries = statesRaw.split("\\|");

            for (String entry : entries) {
                String[] parts = entry.split("\\,");
                NoticeState state = new NoticeState();
                state.tag = parts[0];
                state.shown = Integer.parseInt(parts[2]);
                state.clicked = Integer.parseInt(parts[3]);
                state.installed = Integer.parseInt(parts[4]);
                noticeStates.put(parts[1], state);
            }
        }
    }

    public void saveStates() {
        StringBuilder sb = new StringBuilder();

        String key;
        for (Iterator iter = noticeStates.keySet().iterator(); iter.hasNext(); ) {
            key = (String) iter.next();
            NoticeState state = (NoticeState) noticeStates.get(key);
            // Commas and pipes in the tag become spaces so the tag cannot break the separators
            // loadStates splits on; the key is written unchanged.
            sb.append(String.valueOf(state.tag).replace(',', ' ').replace('|', ' '));
            sb.append(",");
            sb.append(key);
            sb.append(",");
            sb.append(state.shown);
            sb.append(",");
            sb.append(state.clicked);
            sb.append(",");
            sb.append(state.installed);
            // A separator is written only between records, so the string has no trailing pipe and
            // an empty map stores "".
            if (iter.hasNext()) {
                sb.append("|");
            }
        }

        NoticeUtils.setStatistics(this, sb.toString());
    }

    /**
     * Sets the installed flag to 1 on the title's entry, creating the entry tagged with getMessage
     * if it is absent, then saves the whole map. Because the flag is assigned rather than
     * incremented, repeated calls leave it at 1. noticeStates must already exist.
     */
    public void markInstalled(NoticeItem notice) {
        if (noticeStates.containsKey(notice.getTitle())) {
            NoticeState state = (NoticeState) noticeStates.get(notice.getTitle());
            state.installed = 1;
        } else {
            NoticeState state = new NoticeState();
            state.tag = notice.getMessage();
            state.installed = 1;
            noticeStates.put(notice.getTitle(), state);
        }

        saveStates();
    }

    /**
     * Same pattern as markInstalled for the shown flag; showNotification calls it after posting.
     */
    public void markShown(NoticeItem notice) {
        if (noticeStates.containsKey(notice.getTitle())) {
            NoticeState state = (NoticeState) noticeStates.get(notice.getTitle());
            state.shown = 1;
        } else {
            NoticeState state = new NoticeState();
            state.tag = notice.getMessage();
            state.shown = 1;
            noticeStates.put(notice.getTitle(), state);
        }

        saveStates();
    }

    /**
     * Same pattern for the clicked flag; onStartCommand calls it when a notification tap delivers
     * a notice.
     */
    public void markClicked(NoticeItem notice) {
        if (noticeStates.containsKey(notice.getTitle())) {
            NoticeState state = (NoticeState) noticeStates.get(notice.getTitle());
            state.clicked = 1;
        } else {
            NoticeState state = new NoticeState();
            state.tag = notice.getMessage();
            state.clicked = 1;
            noticeStates.put(notice.getTitle(), state);
        }

        saveStates();
    }

    public void reportPv() {
        String url = "http://adsys.example/adsys/get_notify_pv.php?";
        // handler is created in onCreate, so this only works after that point.
        new NoticeQueryTask(this, handler).execute(new String[]{ url });
    }

    /**
     * Removes entries recorded more than one hour (3600000 ms) ago through the iterator, which
     * allows deletion during iteration. An entry 3700000 ms old is removed, while one exactly
     * 3600000 ms old stays because the test is strict. It does nothing when the map is null.
     */
    public void removeExpired() {
        if (shownTimes != null) {
            long timeNow = System.currentTimeMillis();
            Iterator iter = shownTimes.keySet().iterator();

            while (iter.hasNext()) {
                NoticeItem item = (NoticeItem) iter.next();
                long timeShown = ((Long) shownTimes.get(item)).longValue();
                long difference = timeNow - timeShown;
                if (difference > DateUtils.HOUR_IN_MILLIS) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Parses tag,noticeId,count,reason records, the layout savePendingNotices writes. Records are
     * appended, so a second call without clearing the list adds the same records again.
     */
    public void loadPendingNotices() {
        if (pendingNotices == null) {
            pendingNotices = new ArrayList();
        }

        String noticeRaw = NoticeUtils.getNoShowStatistics(this);
        if (!noticeRaw.equals("")) {
            String[] entries = noticeRaw.split("\\|");

            for (String entry : entries) {
                String[] parts = entry.split("\\,");
                NoShowRecord record = new NoShowRecord();
                record.tag = parts[0];
                record.noticeId = parts[1];
                record.count = Integer.parseInt(parts[2]);
                record.reason = Integer.parseInt(parts[3]);
                pendingNotices.add(record);
            }
        }
    }

    /**
     * Writes records in list order, cleaning the tag as saveStates does; an empty list stores "",
     * which loadPendingNotices reads as no records.
     */
    public void savePendingNotices() {
        StringBuilder sb = new StringBuilder();
        int len = pendingNotices.size();

        for (int i = 0; i < len; i++) {
            NoShowRecord record = (NoShowRecord) pendingNotices.get(i);
            sb.append(String.valueOf(record.tag).replace(',', ' ').replace('|', ' '));
            sb.append(",");
            sb.append(record.noticeId);
            sb.append(",");
            sb.append(record.count);
            sb.append(",");
            sb.append(record.reason);
            if (i != len - 1) {
                sb.append("|");
            }

        }

        NoticeUtils.setNoShowStatistics(this, sb.toString());
    }

    /**
     * Adds a record with count 1 for this notice, saves the whole list and schedules message 2001
     * two hours (7200000 ms) later.
     */
    public void reportStatus(NoticeItem notice, int reason) {
        NoShowRecord record = new NoShowRecord();
        record.tag = notice.getMessage();
        record.noticeId = notice.getTitle();
        record.count = 1;
        record.reason = reason;
        pendingNotices.add(record);
        savePendingNotices();
        handler.sendEmptyMessageDelayed(2001, 7200000L);
    }

    public void showNotification(int type, Bitmap image) {
        NoticeItem notice = currentNotice;
        Notification notify = null;
        PendingIntent contentIntent = null;
        Intent notificationIntent = null;
        // Types 1 and 3 open the URI from getImagePath, type 2 opens it through the market path,
        // and type 4 opens NoticeActivity; any other type leaves contentIntent null. Intents with
        // the same action and data share one PendingIntent under request code 0, and
        // FLAG_UPDATE_CURRENT replaces its extra with the latest notice.
        switch (type) {
            case 1:
            case 3:
            notificationIntent = new Intent(this, NoticeService.class);
            notificationIntent.setData(Uri.parse(notice.getImagePath()));
            notificationIntent.setAction("com.action.start_url");
            notificationIntent.putExtra(NoticeItem.class.getSimpleName(), notice);
            contentIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            break;
            case 2:
            notificationIntent = new Intent(this, NoticeService.class);
            notificationIntent.putExtra(NoticeItem.class.getSimpleName(), notice);
            notificationIntent.setAction("com.action.start_market");
            notificationIntent.setData(Uri.parse(notice.getImagePath()));
            contentIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            break;
            case 4:
            notificationIntent = new Intent(this, NoticeService.class);
            notificationIntent.putExtra(NoticeItem.class.getSimpleName(), notice);
            notificationIntent.setAction("com.action.start_activity");
            contentIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Random rand = new Random();
        // nextInt(5) returns 0 to 4, matching the five entries of notifyIcons.
        int index = rand.nextInt(5);
        notify = new Notification(notifyIcons[index], notice.getStartTime(), System.currentTimeMillis());

        notify.contentView = new RemoteViews(getPackageName(), R.layout.noticead_layout);
        notify.contentView.setBitmap(R.id.app_icon, "setImageBitmap", image);
        notify.contentView.setTextViewText(R.id.app_title, notice.getDescription());
        notify.contentView.setTextViewText(R.id.notice_content, notice.getEndTime());
        Time time = new Time();
        time.setToNow();

        // FORMAT_SHOW_TIME with FORMAT_24HOUR gives only the time of day, such as 14:05.
        String timeNow = DateUtils.formatDateTime(this, time.toMillis(true),
                DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
        notify.contentView.setTextViewText(R.id.notice_time, timeNow);
        notify.contentIntent = contentIntent;
        // Auto-cancel removes the notification once the user taps it.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        String id = notice.getTitle();
        // The title is parsed as the notification id, so it must be a decimal int string; a second
        // notice with the same title replaces the earlier notification.
        notificationManager.notify(Integer.parseInt(id), notify);
        markShown(notice);
        // Appends the id to a list kept in the external file "temp", starting a new list when the
        // read returns null; ids are not deduplicated.
        ArrayList showedNoticeId = (ArrayList) FileStorage.readFromExternal("temp");
        if (showedNoticeId != null) {
            showedNoticeId.add(id);
            FileStorage.writeToExternal(showedNoticeId, "temp");
        } else {
            showedNoticeId = new ArrayList();
            showedNoticeId.add(id);
            FileStorage.writeToExternal(showedNoticeId, "temp");
        }

        handler.sendEmptyMessageDelayed(2001, 7200000L);
    }

    // Stops this service when another package already runs the same service.
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService("activity");
        List services = manager.getRunningServices(255);
        int len = services.size();

        for (int i = 0; i < len; i++) {
            ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) services.get(i);
            ComponentName serviceName = serviceInfo.service;
            String packageName = serviceName.getPackageName();
            String className = serviceName.getClassName();
            // The service's own entry is skipped by the package comparison, so only the same class
            // running under another package counts.
            if (!packageName.equals(getPackageName()) &&
                    className.equals(NoticeService.class.getName())) {
                stopSelf();
                return true;
            }

        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Handler messages run on this background-priority thread instead of the main thread;
        // handler must exist before onStartCommand posts to it.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new NoticeHandler(this, looper);
        notificationManager = (NotificationManager) getSystemService("notification");
    }

    @Override
    public void onDestroy() {
        running = false;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        // Each message code this class schedules is removed before the looper quits, so none is
        // delivered after destroy.
        if (handler != null &&
                handler.getLooper() != null) {
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(2001);
            handler.removeMessages(2002);
            handler.getLooper().quit();
        }

        if (noticeStates != null) {
            noticeStates.clear();
        }

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        if (shownTimes != null) {
            // Saved under the same file name onStartCommand reads, so recent clicks survive a
            // restart.
            FileStorage.writeToInternal("EffectiveInstallation3", this, shownTimes);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup is skipped when already running or when isServiceRunning has stopped this copy;
        // the intent handling below runs in both cases.
        if ((running) || (isServiceRunning())) {
        } else {
            running = true;
            this.startDelay = 2000;
            this.installId = "2b672d0b";

            loadStates();
            loadPendingNotices();
            // Restores the map saved by onDestroy; a null read falls back to an empty map.
            shownTimes = ((HashMap) FileStorage.readFromInternal("EffectiveInstallation3", this));
            if (shownTimes == null) {
                shownTimes = new HashMap();
            }

            removeExpired();
            packageReceiver = new PackageAddedReceiver(this);

            // Clears any queued 1000 first so only one is pending after this branch.
            handler.removeMessages(1000);
            // After a stored failure, the retry comes after 15 minutes (900000 ms).
            if (NoticeUtils.isNoticeFailed(this)) {
                handler.sendEmptyMessageDelayed(1000, 900000L);
            } else {
                long lastNoticeTime = NoticeUtils.getLastNoticeTime(this);
                long nextInterval = NoticeUtils.getNextNoticeTime(this);
                if (nextInterval == 0L) {
                    long time = NoticeUtils.getFirstNoticeTime(this);
                    // On the first ever start, message 1000 fires after startDelay (2000 ms) and
                    // the current time is stored as the first notice time.
                    if (time == 0L) {
                        handler.sendEmptyMessageDelayed(1000, startDelay);
                        NoticeUtils.setFirstNoticeTime(this, System.currentTimeMillis());
                    } else if (System.currentTimeMillis() >= time + startDelay) {
                        handler.sendEmptyMessageDelayed(1000, 600000L);
                    } else {
                        // Waits the remaining time but at least 10 minutes; for example, 1500 ms
                        // remaining becomes 600000 ms.
                        long gap = time + startDelay - System.currentTimeMillis();
                        if (gap < 600000L) {
                            gap = 600000L;
                        }

                        handler.sendEmptyMessageDelayed(1000, gap);
                    }

                } else if (System.currentTimeMillis() >= lastNoticeTime + nextInterval) {
                    handler.sendEmptyMessageDelayed(1000, 600000L);
                } else {
                    // Example: last = 1000000, interval = 3600000, now = 2000000 gives gap 2600000
                    // ms, which is above the 600000 ms floor and used as is.
                    long gap = lastNoticeTime + nextInterval - System.currentTimeMillis();
                    if (gap < 600000L) {
                        gap = 600000L;
                    }

                    handler.sendEmptyMessageDelayed(1000, gap);
                }
            }
        }

        if (intent != null) {
            NoticeItem card = (NoticeItem) intent.getSerializableExtra(NoticeItem.class.getSimpleName());
            // A click is counted only after setup has set running; a tap on a copy stopped by
            // isServiceRunning is not recorded.
            if (card != null && running) {
                markClicked(card);
                if (card.getPackageName() != null) {
                    shownTimes.put(card, Long.valueOf(System.currentTimeMillis()));
                    if (handler != null) {
                        // Message 2002 carries the card and fires after one hour, the same age at
                        // which removeExpired drops it; message 2001 follows after two hours.
                        handler.sendEmptyMessageDelayed(2001, 7200000L);
                        Message msg = Message.obtain();
                        msg.what = 2002;
                        msg.obj = card;
                        handler.sendMessageDelayed(msg, DateUtils.HOUR_IN_MILLIS);
                    }
                }
            }

            // The market branch starts the view intent from the context returned for
            // com.android.vending, and does nothing if that context is null.
            // FLAG_ACTIVITY_NEW_TASK is required because a service has no task to start an
            // activity in.
            if ((intent.getAction() != null) && (intent.getAction().equals("com.action.start_market"))) {
                Context context = NoticeUtils.createContextForPackage(this, "com.android.vending");
                if (context != null) {
                    Intent target = new Intent("android.intent.action.VIEW", intent.getData());
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(target);
                }
            } else if ((intent.getAction() != null) &&
                    (intent.getAction().equals("com.action.start_url"))) {
                Intent target = new Intent("android.intent.action.VIEW", intent.getData());
                target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(target);
            } else if ((intent.getAction() != null) &&
                    (intent.getAction().equals("com.action.start_activity"))) {
                // card is read above and is null when the intent carries no notice extra.
                Intent activityIntent = new Intent(this, NoticeActivity.class);
                activityIntent.putExtra(NoticeItem.class.getSimpleName(), card);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activityIntent);
            }
        }

        // START_STICKY asks the system to restart the service after it is killed; that restart can
        // pass a null intent, which the check above handles.
        return START_STICKY;
    }

    public static NoticeItem getCurrentNotice(NoticeService noticeService) {
        return noticeService.currentNotice;
    }

    public static NoticeItem setCurrentNotice(NoticeService noticeService, NoticeItem noticeItem) {
        noticeService.currentNotice = noticeItem;
        return noticeItem;
    }

    public static NoticeHandler getHandler(NoticeService noticeService) {
        return noticeService.handler;
    }
}
