// Stand-in for the GetJar rewards SDK: the context that a page answers through.
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarContext {
	final Context context;
	final ResultReceiver receiver;

	GetJarContext(Context context, ResultReceiver receiver) {
		this.context = context;
		this.receiver = receiver;
	}
}
