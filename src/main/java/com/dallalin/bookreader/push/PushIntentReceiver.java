/*
 * Brings the app to the front whenever its broadcast arrives.
 */
package com.dallalin.bookreader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallalin.bookreader.app2.AppUtils;

/**
 * Receives the tap on an update notification (UpdateNotifier) and brings the app to the front.
 */
public class PushIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read, so any broadcast delivered here has the
        // same effect.
        AppUtils.bringAppToFront(context);
    }
}
