/*
 * On click, opens the notice's image path as a URI with ACTION_VIEW, letting the system pick the
 * app that handles it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jb.noticead.NoticeActivity;

public class DownloadClickListener implements View.OnClickListener {
	final NoticeActivity activity;

	public DownloadClickListener(NoticeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NoticeActivity.getNotice(activity).getImagePath()));
		activity.startActivity(intent);
	}
}
