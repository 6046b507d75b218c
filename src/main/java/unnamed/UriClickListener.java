/*
 * Click handler for the downloaded app icon: it parses the stored URL and opens it with an
 * ACTION_VIEW intent from the handler's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UriClickListener implements View.OnClickListener {
    final UnityMessageHandler owner;
    final String uriString;

    UriClickListener(UnityMessageHandler owner, String uriString) {
        this.owner = owner;
        this.uriString = uriString;
    }

    public void onClick(View v) {
        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            owner.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
