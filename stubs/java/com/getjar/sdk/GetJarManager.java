// Stand-in for the GetJar rewards SDK: makes the context that its pages answer through.
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager {
	public static GetJarContext createContext(String developerKey, Context context, ResultReceiver receiver) {
		return new GetJarContext(context, receiver);
	}
}
