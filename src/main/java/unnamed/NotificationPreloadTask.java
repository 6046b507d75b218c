/*
 * Callback for NoticeImagePreloadTask: on success it reads the current notice's lastShown image
 * back from the cache, which NoticeHandler appended to the preload list, and shows the
 * notification of the given type. On failure it reports status 5.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.jb.noticead.NoticeService;

class NotificationPreloadTask extends NoticeImagePreloadTask {
	final NoticeHandler handler;
	final int type;

	NotificationPreloadTask(NoticeHandler paramNoticeHandler, Context paramContext,
			int type) {
		super(paramContext);
		this.handler = paramNoticeHandler;
		this.type = type;
	}

	protected void onImagesLoaded(Boolean paramBoolean) {
		if (paramBoolean.booleanValue()) {
			Bitmap localBitmap = NoticeUtils.loadCachedBitmap(this.handler.service,
					NoticeService.getCurrentNotice(handler.service).getLastShown());
			this.handler.service.showNotification(this.type, localBitmap);
		} else {
			this.handler.service.reportStatus(NoticeService.getCurrentNotice(handler.service),
					5);
		}
	}

	@Override
	protected void onPostExecute(Boolean paramObject) {
		onImagesLoaded(paramObject);
	}
}
