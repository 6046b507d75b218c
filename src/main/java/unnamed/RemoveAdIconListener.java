/*
 * Click handler for the remove-ads icon added by UnityMessageHandler; it opens message dialog 400
 * on that handler's activity.
 */
package unnamed;

import android.view.View;

class RemoveAdIconListener implements View.OnClickListener {
    final UnityMessageHandler owner;

    RemoveAdIconListener(UnityMessageHandler owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.activity.showMessageDialog(400);
    }
}
