/*
 * Each alarm broadcast that carries an intent takes a wake lock and reschedules alarms through
 * AlarmScheduler, then asks BookshelfService to update the books.
 */
package com.dallalin.bookreader.core.setting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.setting.manager.AlarmScheduler;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("AlarmBroadcastReceiver", "onReceive");
        // A null intent does nothing at all, not even taking the wake lock.
        if (intent != null) {
            AlarmScheduler.getInstance().acquireWakeLock();

            AlarmScheduler.getInstance().scheduleAlarms();

            BookshelfService.getInstance().requestBooksUpdate();
        }
    }
}
