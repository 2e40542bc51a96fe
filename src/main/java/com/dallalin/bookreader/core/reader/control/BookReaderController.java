/*
 * Drives the reader screen's side effects and its background loading of chapter lists. The
 * screen-on methods share one Handler and the lastFlipTime stamp: applyScreenOnPolicy creates the
 * handler and must run before refreshScreenOn or releaseScreenOn. The battery receiver and the
 * brightness observer are each registered from an activity and stay registered until their
 * matching unregister method runs. loadPage and loadFromSource run on runAsync, fetch a catalog
 * through BookRemoteService, and publish a ReaderContent or a ReaderSession through postEvent,
 * even when the request fails.
 */
package com.dallalin.bookreader.core.reader.control;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.model.BookSourceList;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.model.ReaderContent;
import com.dallalin.bookreader.core.reader.model.ReaderSession;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.page.PageController;
import com.dallalin.bookreader.core.reader.utils.BrightnessHelper;

import java.util.ArrayList;
import java.util.List;

public class BookReaderController extends BaseComponent
{
    /**
     * Created lazily in applyScreenOnPolicy. The no-argument Handler binds to the calling thread's
     * Looper, so that call must come from a looper thread such as the main thread.
     */
    private Handler handler;
    /**
     * Wall-clock millis of the last timer restart; refreshScreenOn compares against it.
     */
    private long lastFlipTime;
    private BroadcastReceiver batteryReceiver;

    private ContentObserver brightnessObserver;
    /**
     * Set only after all three registrations succeed, and cleared on unregister or release.
     */
    private boolean observerRegistered = false;

    private static final String TAG = "BookReaderController";
    private static final Uri BRIGHTNESS_MODE_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private static final Uri BRIGHTNESS_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

    /**
     * Queried by raw key name, because Settings.System has no public constant for this key.
     */
    private static final Uri AUTO_BRIGHTNESS_ADJ_URI =
            Settings.System.getUriFor("screen_auto_brightness_adj");

    public BookReaderController()
    {

    }

    /**
     * ScreenOnType.time picks the mode: below 0 keeps the screen on indefinitely, above 0 keeps it
     * on for that many milliseconds (postDelayed takes millis, so 300000 clears the flag five
     * minutes later), and 0 clears the flag at once.
     */
    public void applyScreenOnPolicy(BookReaderActivity activity)
    {
        if (this.handler == null) {
            // Later calls reuse this handler, so removeCallbacksAndMessages(null) can cancel the
            // clear task posted by an earlier call.
            this.handler = new Handler();
        }

        ScreenOnType screenOnType = ReaderSettings.getInstance().getScreenOnType();
        int time = screenOnType.time;

        // 如果-1，表示常亮
        if (time < 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Cancel any pending timeout that would clear the keep-screen-on flag
            this.handler.removeCallbacksAndMessages(null);
        } else if (time > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Restart the timeout after which the keep-screen-on flag is cleared
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(() -> clearScreenOnFlagAfterTimeout(activity), time);
        } else {
            // Cancels any pending clear task first, so a late task cannot act after this explicit
            // clear.
            this.handler.removeCallbacksAndMessages(null);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Stamps the time so refreshScreenOn does not restart the timer within the next 60
        // seconds.
        this.lastFlipTime = System.currentTimeMillis();
    }

    private static void clearScreenOnFlagAfterTimeout(BookReaderActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Needs the handler from applyScreenOnPolicy; after release() the field is null and this call
     * would throw.
     */
    public void releaseScreenOn(BookReaderActivity activity)
    {
        this.handler.removeCallbacksAndMessages(null);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Restarts the timer at most once per 60000 ms. With the last stamp at t=0, a call at 45 s
     * does nothing and a call at 61 s reposts the clear task. When time is 0 or negative, only the
     * stamp moves and the flag is left as it is.
     */
    public void refreshScreenOn(BookReaderActivity activity)
    {
        // 如果和上一次翻页间隔了60秒,那么则重新计时。
        if (System.currentTimeMillis() - lastFlipTime > 60 * 1000) {
            ScreenOnType screenOnType = ReaderSettings.getInstance().getScreenOnType();
            int time = screenOnType.time;
            if (time > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // 如果存在任务，那么则移除
                this.handler.removeCallbacksAndMessages(null);
                this.handler.postDelayed(() -> clearScreenOnFlagAfterIdle(activity), time);
            }
            lastFlipTime = System.currentTimeMillis();
        }
    }

    private static void clearScreenOnFlagAfterIdle(BookReaderActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Applies the saved brightness before it registers, then forwards battery level and minute
     * ticks to the PageController. Each call builds a new receiver in the field, so
     * unregisterBatteryReceiver only reaches the latest one.
     */
    public void registerBatteryReceiver(BookReaderActivity activity, PageController pageController)
    {
        applyBrightnessSettings(activity);
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // Passes the raw "level" extra as it stands, with 0 when the extra is absent;
                    // it is not divided by the "scale" extra.
                    int level = intent.getIntExtra("level", 0);
                    pageController.onBatteryLevel(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    pageController.onTimeTick();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime like this, and
        // ACTION_BATTERY_CHANGED is sticky, so the current level usually arrives right after
        // registering.
        activity.registerReceiver(this.batteryReceiver, filter);
    }

    /**
     * The app's own auto flag decides between following system auto brightness and the fixed value
     * saved in ReaderSettings.
     */
    private void applyBrightnessSettings(BookReaderActivity activity)
    {
        ReaderSettings settings = ReaderSettings.getInstance();
        if (settings.isBrightnessAuto()) {
            BrightnessHelper.setAutoBrightness(activity);
        } else {
            int brightness = settings.getBrightness();
            BrightnessHelper.setBrightness(activity, brightness);
        }
    }

    public void unregisterBatteryReceiver(BookReaderActivity activity)
    {
        if (this.batteryReceiver != null) {
            activity.unregisterReceiver(this.batteryReceiver);
            // Nulling the field makes a second call a no-op instead of an unregister of an unknown
            // receiver.
            this.batteryReceiver = null;
        }
    }

    public void registerBrightnessObserver(BookReaderActivity activity)
    {
        // While one is registered it is kept: a new one would take its field, and the registered
        // one could never be unregistered.
        if (observerRegistered) {
            return;
        }
        // The Handler makes onChange run on the looper of the thread that registers the observer.
        this.brightnessObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange)
            {
                // The platform may call this overload with no URI. The null it forwards matches
                // none of the branches below, so such a change is ignored.
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri)
            {
                if (selfChange) {
                    return;
                }

                // Changes are followed only while the reader itself is in auto mode; in manual
                // mode the saved fixed brightness stays.
                if (!ReaderSettings.getInstance().isBrightnessAuto()) {
                    return;
                }

                if (BRIGHTNESS_MODE_URI.equals(uri)) {
                    // A change of the brightness mode alone needs no action
                } else if (BRIGHTNESS_URI.equals(uri)
                        && !BrightnessHelper.isAutoBrightness(activity)) {
                    // The system is in manual mode, so the new system brightness value is copied
                    // into the window.
                    BrightnessHelper.setBrightness(activity,
                            BrightnessHelper.getSystemBrightness(activity));
                } else if (AUTO_BRIGHTNESS_ADJ_URI.equals(uri)
                        && BrightnessHelper.isAutoBrightness(activity)) {
                    // The system is in auto mode and its adjustment changed, so auto brightness is
                    // applied to the window again.
                    BrightnessHelper.setAutoBrightness(activity);
                }
            }
        };

        try {
            if (!observerRegistered) {
                ContentResolver resolver = activity.getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                // notifyForDescendants is false, so only these exact setting URIs trigger the
                // observer.
                resolver.registerContentObserver(BRIGHTNESS_MODE_URI,
                        false, this.brightnessObserver);
                resolver.registerContentObserver(BRIGHTNESS_URI,
                        false, this.brightnessObserver);
                resolver.registerContentObserver(AUTO_BRIGHTNESS_ADJ_URI,
                        false, this.brightnessObserver);
                observerRegistered = true;
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "register mBrightObserver error! " + e);
        }
    }

    public void unregisterBrightnessObserver(BookReaderActivity activity)
    {
        try {
            // The flag guard stops a second unregister and a call made before any registration.
            if (brightnessObserver != null && observerRegistered) {
                ContentResolver resolver = activity.getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                observerRegistered = false;
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "unregister BrightnessObserver error! " + e);
        }
    }

    /**
     * Only drops references and resets the flag. Call the unregister methods first, because this
     * does not remove the receiver or observer from the system.
     */
    public void release()
    {
        this.batteryReceiver = null;
        this.brightnessObserver = null;
        this.handler = null;
        this.observerRegistered = false;
    }

    public void loadPage(BookPage book, boolean refresh)
    {
        runAsync(() -> {
            prepareContent(book, refresh);
        });
    }

    /**
     * For a collected book, this first fills the chapters and bookmarks from local stores. On
     * refresh it clears the bookmark list and deletes the stored bookmarks and reading record.
     * loadContent then replaces the chapters from the network when the catalog request succeeds.
     */
    private void prepareContent(BookPage book, boolean refresh)
    {
        ReaderContent content = new ReaderContent();

        if (book.isCollected) {
            List<ChapterItem> chapters = ReaderSettings.getInstance().getCollectionStore()
                    .queryByBookId(book.id);
            content.chapters = chapters;
            content.bookmarks = ReaderSettings.getInstance()
                    .getChapterStore().queryByBookId(book.id);
            content.cached = isAllChaptersReady(chapters);
            if (refresh) {
                content.bookmarks = new ArrayList<>();
                ReaderSettings.getInstance().getChapterStore().deleteByBookId(book.id);
                ReaderSettings.getInstance().getRecordStore().deleteRecord(book.id);
            }
        }

        loadContent(book, content);
    }

    /**
     * Status ends as 0 when any chapters exist. It becomes -1000 whenever a source id is set but
     * no crawler info is present, even if chapters loaded. If the request throws, the local
     * chapters from prepareContent, or none, are what gets posted.
     */
    private void loadContent(BookPage book, ReaderContent content)
    {
        try {
            BookRemoteService remote = BookRemoteService.getInstance();
            BookToc sourceInfo = remote.requestCatalog(book.id, book.custBookSourceId);

            // The source fields on book change only when the catalog reply is ok. Chapters are
            // built either way.
            if (sourceInfo.ok) {
                book.custBookSourceId = sourceInfo._id;
                book.custBookSourceType = sourceInfo.contentType;
                book.custBookCrawlerInfo = sourceInfo.getContentSelector();
            }

            List<ChapterItem> chapters = remote.buildReaderChapters(sourceInfo,
                    book.id, sourceInfo._id, book.isCollected);
            content.chapters = chapters;
            content.cached = isAllChaptersReady(chapters);
        } catch (ApiException e) {
            LogUtils.error(e);
        }

        if (content.chapters != null && !content.chapters.isEmpty()) {
            content.status = 0;
        }

        if (!TextUtils.isEmpty(book.custBookSourceId) && book.custBookCrawlerInfo == null) {
            content.status = -1000;
        }

        postEvent(content);
    }

    /**
     * Empty or null counts as not ready; otherwise every chapter must report isCached(). Three
     * chapters with one uncached returns false.
     */
    private boolean isAllChaptersReady(List<ChapterItem> list)
    {
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            ChapterItem chapter = list.get(i);
            if (!chapter.isCached()) {
                return false;
            }
        }

        return true;
    }

    public void loadFromSource(BookPage book, int readChapterIndex, BookSourceList.BookSource source)
    {
        runAsync(() -> {
            loadSource(source, book, readChapterIndex);
        });
    }

    /**
     * Switches the book to the given source and reports the chapter index to resume at. The
     * session is posted even after an ApiException; its fields are then left as ReaderSession's
     * defaults, without status 0.
     */
    private void loadSource(BookSourceList.BookSource source, BookPage book, int readChapterIndex)
    {
        ReaderSession session = new ReaderSession();

        String nextSourceId = source._id;
        try {
            BookRemoteService remote = BookRemoteService.getInstance();
            BookToc sourceInfo = remote.requestCatalog(book.id, nextSourceId);
            List<ChapterItem> chapters = remote.buildReaderChapters(sourceInfo,
                    book.id, nextSourceId, book.isCollected);
            boolean allChapterReady = isAllChaptersReady(chapters);

            // If the book in bookcase is collected, the binding relationship is saved.
            BookshelfService service = BookshelfService.getInstance();
            // The binding is saved only for a collected book that the bookshelf still holds. The
            // stored chapter and record entries are deleted because they belonged to the previous
            // source.
            if (book.isCollected && service.getBook(book.id) != null) {
                BookCatalogActivity.BookCatalogInfo catalog = new BookCatalogActivity.BookCatalogInfo(sourceInfo);
                service.bindBookSource(book.id, source, catalog);

                ReaderSettings.getInstance().getChapterStore().deleteByBookId(book.id);
                ReaderSettings.getInstance().getRecordStore().deleteRecord(book.id);
            }

            session.status = 0;
            session.chapters = chapters;
            session.cached = allChapterReady;
            session.bookInfo = source;
            session.sourceInfo = sourceInfo;
            session.chapterIndex = readChapterIndex;
            session.isUpdate = false;
        } catch (ApiException e) {
            LogUtils.error(e);
        }

        postEvent(session);
    }
}
