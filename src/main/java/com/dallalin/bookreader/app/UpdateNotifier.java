/*
 * Each BookSearchResult event posts at most one notification, and tapping it sends a broadcast to
 * PushIntentReceiver. Every event, including one with no books, ends by releasing AlarmScheduler's
 * wake lock.
 */
package com.dallalin.bookreader.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.util.NotificationHelper;
import com.dallalin.bookreader.core.index.response.BookSearchResult;
import com.dallalin.bookreader.core.setting.manager.AlarmScheduler;
import com.dallalin.bookreader.push.PushIntentReceiver;

/**
 * Shows a notification when a BookSearchResult event reports books; instances come only from
 * subscribe().
 */
class UpdateNotifier extends BaseEventSubscriber {

    private UpdateNotifier() {
    }

    static void subscribe() {
        new UpdateNotifier().register();
    }

    /**
     * A null or empty book list posts nothing. One book uses the single-book format with its
     * title. Three books use the multiple-book format with the count 3.
     */
    public void onEvent(BookSearchResult result) {
        LogUtils.debug("Global", "onEvent : " + (result.books == null ? 0 : result.books.size()));
        if (result.books != null && !result.books.isEmpty()) {
            String message = result.books.size() == 1

                ? AppUtils.appContext.getString(R.string.notification_single_book_fromat, result.books.get(0).title)
                : AppUtils.appContext.getString(R.string.notification_multiple_book_fromat, result.books.size());
            // The same notification id is used for every event, so each update targets the same
            // notification slot.
            int notifyId = R.id.notification_update;

            Intent intent = new Intent(AppUtils.appContext, PushIntentReceiver.class);
            // Request code 3 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast and
            // updates its extras instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppUtils.appContext, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper helper = new NotificationHelper(AppUtils.appContext);
            helper.showNotification(notifyId, AppUtils.getCurrentAppName(), message, pendingIntent);
            LogUtils.debug("Global", "sendNotification");
        }
        // Runs outside the if, so the wake lock is released even when there is nothing to notify.
        AlarmScheduler.getInstance().releaseWakeLock();
    }
}
