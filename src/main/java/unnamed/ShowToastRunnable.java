package unnamed;

import com.alnora.chickenrun.UnityActivity;

public class ShowToastRunnable implements Runnable {
    final UnityActivity activity;
    final String text;

    public ShowToastRunnable(UnityActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void run() {
        UnityActivity.fetchAdInfo(activity, text);
    }
}
