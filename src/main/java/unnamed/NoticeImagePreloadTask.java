/*
 * Loads every given image URL through NoticeUtils.loadCachedBitmap in the background, reading from
 * the cache or downloading and caching. It reports true only when every one decodes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class NoticeImagePreloadTask extends AsyncTask<String, Void, Boolean> {
	private Context context;
	/**
	 * Stays -1 when no URLs were passed. Otherwise it counts the URLs that did not yield a bitmap.
	 */
	int pendingCount = -1;

	public NoticeImagePreloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		int nPrefetch = params.length;
		if (nPrefetch == 0) {
			return false;
		}
		pendingCount = nPrefetch;

		for (int i = 0; i < nPrefetch; i++) {
			Bitmap bmp = NoticeUtils.loadCachedBitmap(context, params[i]);
			if (bmp != null) {
				pendingCount--;
			}
		}
		if (pendingCount == 0) {
			return true;
		}
		return false;

	}
}
