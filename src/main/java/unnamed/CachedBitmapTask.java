/*
 * Loads a bitmap off the main thread through NoticeUtils.loadCachedBitmap, using only the first
 * argument given to execute; subclasses handle the result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class CachedBitmapTask extends AsyncTask<String, Void, Bitmap> {

	private Context context;

	public CachedBitmapTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return NoticeUtils.loadCachedBitmap(context, params[0]);
	}

}
