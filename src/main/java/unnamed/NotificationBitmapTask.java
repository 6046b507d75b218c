/*
 * Callback for CachedBitmapTask: once the bitmap for the current notice loads, it asks the service
 * to show the notification of the given type. If loading returned null, it reports status 5
 * instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.jb.noticead.NoticeService;

class NotificationBitmapTask extends CachedBitmapTask {
	final NoticeHandler handler;
	final int type;

	NotificationBitmapTask(NoticeHandler paramNoticeHandler, Context paramContext,
			int type) {
		super(paramContext);
		this.handler = paramNoticeHandler;
		this.type = type;
	}

	protected void onBitmapLoaded(Bitmap paramBitmap) {
		super.onPostExecute(paramBitmap);
		if (paramBitmap != null) {
			this.handler.service.showNotification(this.type, paramBitmap);
		} else {
			this.handler.service.reportStatus(NoticeService.getCurrentNotice(handler.service),
					5);
		}
	}

	@Override
	protected void onPostExecute(Bitmap paramObject) {
		onBitmapLoaded(paramObject);
	}
}
