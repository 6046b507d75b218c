/*
 * Starts the notice service through NoticeUtils.startNoticeService when the boot-completed
 * broadcast arrives; every broadcast is logged first, and other actions are ignored.
 */
package com.jb.noticead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.NoticeUtils;

public class NoticeadBootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Notify", "receive!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            NoticeUtils.startNoticeService(context);
        }
    }
}
