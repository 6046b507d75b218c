/*
 * Runs NoticeUtils.fetchNotice off the main thread. Results reach the caller only as Handler
 * messages 1001 or 1002, never as the task's own result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

public class NoticeQueryTask extends AsyncTask<String, Void, Void> {

	Context context;
	Handler handler;
	
	public NoticeQueryTask(Context ctx, Handler handler) {
		this.handler = handler;
		this.context = ctx;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Only the first URL is used.
		String url = params[0];
		NoticeUtils.fetchNotice(context, url, handler);
		return null;
	}
}
