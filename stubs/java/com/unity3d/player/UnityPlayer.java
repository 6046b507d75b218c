// Stand-in for the Unity engine's bridge to the game's scripts: it prints each message so that a run can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("UnitySendMessage", gameObject + " " + method + " " + arg);
	}
}
