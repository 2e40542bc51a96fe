/*
 * Opens BookReaderActivity on a fetched book and pages through it to check the in-reader ads: the
 * preload when a chapter opens, the end-of-chapter prompt that asks for a chapter ad, and how
 * reader ad version 2 rotates its providers. openReader() must run first in each test, because it
 * sets the controller and chapter fields that nextChapter() and turnPage() act on. The ads never
 * fill in these tests, so the checks rely on log lines and on the counters kept in AdPreferences.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.page.PageView;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static com.dallalin.bookreader.ad.wrappers.StartProviderWrapperTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdWrapperTest {
    /**
     * Assigned by openReader(); both helpers and the final teardown use it.
     */
    private ActivityController<BookReaderActivity> controller;
    /**
     * The bottom bar's current-chapter label, the signal every wait in this class polls.
     */
    private TextView chapter;

    @Before
    public void setUp() {
        TestHost.setUp();
        LogUtils.init(true, null);
    }

    /**
     * Opens a book at its first chapter (test methods share the app's database, so each reads its
     * own book).
     */
    private BookReaderActivity openReader(String bookId, String firstChapter) throws Exception {
        // requestBookInfo returns the book info directly, so the book is fetched before the
        // activity is built from its intent.
        BookPage book = new BookPage(BookRemoteService.getInstance().requestBookInfo(bookId));
        controller = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.newIntent(RuntimeEnvironment.getApplication(), book)).setup();
        chapter = controller.get().findViewById(R.id.book_reader_bottom_bar_current_chapter);
        // waitUntil reports whether the title appeared; asserting on it fails the test at once
        // instead of going on with a reader that never loaded.
        assertTrue(TestHost.waitUntil(() -> chapter.getText().toString().equals(firstChapter)));
        return controller.get();
    }

    private void nextChapter(String title) {
        // Moves on with the bottom bar's next-chapter button rather than by turning pages, then
        // waits for the new title.
        controller.get().findViewById(R.id.book_reader_bottom_bar_next_chapter).performClick();
        assertTrue(TestHost.waitUntil(() -> chapter.getText().toString().equals(title)));
    }

    /** Turns to the next page as a tap does, the flip drawn as the next frames would. */
    private void turnPage() {
        BookReaderActivity reader = controller.get();
        ((PageView) reader.findViewById(R.id.book_reader_page_view)).nextPage();
        // Gives the flip two seconds of simulated time before the frame is drawn.
        TestHost.pass(2000);
        View decor = reader.getWindow().getDecorView();
        // The whole window is drawn by hand into an ARGB_8888 bitmap of its size, and the pass
        // after it lets anything posted by that draw run.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        TestHost.pass(100);
    }

    @Test
    public void chapterEndAsksForTheChapterAdAndReadingGoesOn() throws Exception {
        BookReaderActivity reader = openReader("5e8a1c2b3d4f5a6b7c8d0001", "第一章 后山古洞");
        // the chapter's ads are preloaded: the interstitial chain falls back from Facebook to
        // mediation, the video, native and half-page ads report no fill
        assertTrue(TestHost.waitUntil(() -> logged("ReaderAd", "MediationReaderInterstitialAdProvider : onError")));
        assertTrue(logged("ReaderAd", "FBReaderAdProvider: adError"));
        assertTrue(logged("MediationReaderRewardVideoProvider", "onRewardedVideoAdFailedToLoad"));
        // Exactly two AdmobNativeAdapter entries, so a third native request would fail this check.
        assertEquals(2, ShadowLog.getLogsForTag("AdmobNativeAdapter").size());

        // the chapter's end page: its native ad place stays empty, the tap-on prompt shows
        ViewGroup adPlace = reader.findViewById(R.id.book_reader_banner_container);
        View prompt = reader.findViewById(R.id.book_reader_action_view);
        turnPage();
        assertEquals("第一章 后山古洞", chapter.getText().toString());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // No child views, so the native ad place was not filled.
        assertEquals(0, adPlace.getChildCount());
        // a tap asks for the chapter ad (video first on the first count): nothing is shown
        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        // READER_CHAPTER_COUNT is stored as a long and rose from 0 to 1 with this single tap.
        assertEquals(1, AdPreferences.getLong(AdRemoteConfig.READER_CHAPTER_COUNT, 0));
        // No activity was started, so no full-screen ad opened.
        assertNull(shadowOf(reader).getNextStartedActivity());

        // reading goes on into the next chapter, whose short page ends in an empty half-page place
        ShadowLog.clear();
        turnPage();
        assertEquals("第二章 剑尊残魂", chapter.getText().toString());
        assertTrue(logged("ReaderAd", "FBReaderAdProvider: adError"));
        assertEquals(0, adPlace.getChildCount());

        // Takes the activity through pause, resume, pause, stop and destroy in order, so the
        // reader and its wrappers are torn down before the next test.
        controller.pause().resume().pause().stop().destroy();
    }

    /**
     * Stores the version first and then has each of the three reader wrappers reload its version
     * setup, in the same order for both values used here.
     */
    private static void loadVersionConfig(int version) {
        // as a fetched remote config does
        AdPreferences.putInt(AdRemoteConfig.READER_AD_VERSION, version);
        ReaderAdWrapper.loadVersionConfig();
        ReaderNativeAdWrapper.loadVersionConfig();
        ReaderAdHalfProviderWrapper.loadVersionConfig();
    }

    @Test
    public void version2RotatesItsInterstitialAndVideoProviders() throws Exception {
        loadVersionConfig(2);
        // The finally block puts back version 1, the getter's default shown in AdConfigTest, even
        // if an assertion fails, so later tests see the default providers.
        try {
            openReader("5e8a1c2b3d4f5a6b7c8d0002", "第一章 重回少年");
            // the first pairs: Vungle interstitial and video (then AppLovin and IronSource)
            assertTrue(TestHost.waitUntil(() -> logged("reader_ad", "[VUNGLE LOG] load error")));
            // No entries under the mediation video tag, which version 1 logs on its first chapter,
            // so version 2 starts with a different video provider.
            assertEquals(0, ShadowLog.getLogsForTag("MediationReaderRewardVideoProvider").size());
            nextChapter("第二章 一炉凡丹");
            // nothing filled: the video and the interstitial were both tried and both move on
            assertEquals(1, AdPreferences.getLong(AdRemoteConfig.READER_CHAPTER_COUNT, 0));
            assertEquals(1, AdPreferences.getLong(AdRemoteConfig.READER_VIDEO_AD_COUNT, 0));
            assertEquals(1, AdPreferences.getLong(AdRemoteConfig.READER_INTERSTITIAL_AD_COUNT, 0));
            controller.pause().resume().pause().stop().destroy();
        } finally {
            loadVersionConfig(1);
        }
    }
}
