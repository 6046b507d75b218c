/*
 * Wraps UnityActivity.fetchAdInfo for the stored activity and app id so it can be posted or run on
 * another thread.
 */
package unnamed;

import com.alnora.chickenrun.UnityActivity;

public class FetchAdRunnable implements Runnable {
    final UnityActivity activity;
    final String appId;

    public FetchAdRunnable(UnityActivity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void run() {
        UnityActivity.fetchAdInfo(activity, appId);
    }
}
