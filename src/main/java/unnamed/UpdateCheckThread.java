/*
 * Checks a server for a newer version of the app on a worker thread, reading context and appKey
 * from its UpdateChecker. It waits five seconds, then sends a GET with the app key, package name,
 * version code and version name. A non-empty 200 reply is parsed as JSON and opens UpdateActivity
 * with the download URLs, the prompt text and the force flag.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.update.UpdateActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UpdateCheckThread extends Thread {

	final UpdateChecker owner;

	UpdateCheckThread(UpdateChecker updateChecker) {
		super();

		owner = updateChecker;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// The delay runs inside the try, so an interrupt is caught and no request is sent.
			sleep(5000);

			String pkg = owner.context.getPackageName();
			PackageInfo pkgInfo = owner.context.getPackageManager()
					.getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
			StringBuffer sb = new StringBuffer();
			sb.append("http://update.example/upgrade.php").append("?id=").append(owner.appKey)
					.append("&pkg=").append(pkg).append("&vcode=")
					.append(pkgInfo.versionCode).append("&vname=")
					.append(pkgInfo.versionName);
			HttpGet httpRequest = new HttpGet(sb.toString());
			HttpResponse response = httpClient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] strResult = EntityUtils.toByteArray(response
						.getEntity());
				String forceUpdate = new String(strResult);
				// Any missing JSON key, a malformed body or a network error is caught below, and
				// no screen opens.
				if (forceUpdate != null && !forceUpdate.equals("")) {
					JSONObject js = new JSONObject(forceUpdate);
					int force = js.getInt("force");
					String pkgname = js.getString("pkg");
					String furl = js.getString("furl");
					String murl = js.getString("murl");
					String nvname = js.getString("vname");
					// A force value of 0 asks the user, and any other value demands the update.
					// XXX is then replaced by the new vname.
					String text = force == 0 ? "New version XXX is found. Do you want to update now?"
							: "New version XXX is found. You must update your game to continue.";
					text = text.replace("XXX", nvname);
					Intent intent = new Intent(owner.context,
							UpdateActivity.class);
					intent.putExtra("murl", murl);
					intent.putExtra("furl", furl);
					intent.putExtra("text", text);
					intent.putExtra("force", force);
					owner.context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether or not the check succeeded.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
