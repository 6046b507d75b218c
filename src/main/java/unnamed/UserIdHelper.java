/*
 * Returns a device id cached in the external file "useid". On first use it builds the id from the
 * secure android_id setting and stores it back.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class UserIdHelper
{
  public static String getUserId(Context context)
  {
	  String androidId = (String)FileStorage.readFromExternal("useid");
	  if (androidId == null)
	  {
		  androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		  // One fixed android_id value is replaced by a hex string of 1027 × System.nanoTime(),
		  // which differs each time it is computed.
		  if ("9774d56d682e549c".equals(androidId))
			  androidId = String.valueOf(Long.toHexString(1027L * System.nanoTime()));
		  FileStorage.writeToExternal(androidId, "useid");
	  }
	  return androidId;
  }
}
