/*
 * Drives the chain from detail screen to source picker to chapter catalog to reader under
 * Robolectric. Each screen's result intent is passed back by hand through
 * ShadowActivity.receiveResult, and the test checks that the chosen source reaches both the reader
 * intent and the shelf record. A second test points the API host at a closed local port so the
 * picker shows its error state, then retries against the test server. setUp resets the host and
 * sets user id 0 before every test. picker() hands its for-result request back through a one-slot
 * array, so the caller can later deliver the picker's result against the same intent.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookApiAndSourceListActivityTest {
    /**
     * Fixture id of the book under test. QINGFENG is the source id expected after the second
     * source row is picked.
     */
    private static final String BOOK = "5e8a1c2b3d4f5a6b7c8d0001";
    private static final String QINGFENG = "6f9b2d3c4e5a6b7c8d9e0002";

    @Before
    public void setUp() {
        TestHost.setUp();
        ContentManagerFactory.getInstance().setUserId(0);
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned, so
     * callers can click its views at once.
     */
    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Wraps SearchActivityTest.rows for the RecyclerView with the given view id, always passing 1
     * as the second argument.
     */
    private static List<View> rows(Activity activity, int list) {
        return SearchActivityTest.rows((RecyclerView) activity.findViewById(list), 1);
    }

    /** The text colours of the source rows: blue marks the current source. */
    private static List<Integer> sourceColours(Activity picker) {
        List<Integer> colours = new ArrayList<>();
        for (View row : rows(picker, R.id.book_source_list_recycler_view)) {
            colours.add(((TextView) row.findViewById(R.id.book_source_list_item_source)).getCurrentTextColor());
        }
        return colours;
    }

    /**
     * Opens the detail of BOOK and returns only once the source count text is filled, so later
     * clicks act on a screen whose sources are counted.
     */
    private static BookDetailActivity detail() {
        BookDetailActivity detail = launch(BookDetailActivity.class,
                BookDetailActivity.newIntent(RuntimeEnvironment.getApplication(), BOOK, "云中客"));
        assertTrue(TestHost.waitUntil(() -> ((TextView) detail.findViewById(R.id.book_detail_api_source_count)).length() > 0));
        return detail;
    }

    /**
     * Clicks the catalogue button and keeps the started-for-result request in request[0]. It then
     * launches the picker from that request's intent and waits for status 1.
     */
    private static BookApiAndSourceListActivity picker(BookDetailActivity detail, ShadowActivity.IntentForResult[] request) {
        detail.findViewById(R.id.book_detail_catalogue).performClick();
        request[0] = shadowOf(detail).getNextStartedActivityForResult();
        BookApiAndSourceListActivity picker = launch(BookApiAndSourceListActivity.class, request[0].intent);
        assertTrue(TestHost.waitUntil(() -> picker.getStatus() == 1));
        return picker;
    }

    @Test
    public void catalogueSourceCatalogAndChapterOpenTheReaderThere() throws Exception {
        // An empty file at chapter two's cache path marks that chapter as cached, and the catalog
        // later colours its row with load_txt_color_3. mkdirs returns false if the directory
        // already exists, so this assertion needs a fresh cache directory.
        File cached = BookCacheUtils.getChapterFile(BOOK, "第二章 剑尊残魂");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        BookDetailActivity detail = detail();
        // The book is put on the shelf first; the shelf record is then where the picked source is
        // later expected to appear.
        detail.findViewById(R.id.book_detail_collect).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        BookApiAndSourceListActivity picker = picker(detail, request);
        int normal = picker.getResources().getColor(R.color.load_txt_color_6);
        int blue = picker.getResources().getColor(R.color.common_blue);
        // Before any pick both source rows use the normal colour. The same check after the pick
        // expects the second row to turn blue.
        assertEquals(Arrays.asList(normal, normal), sourceColours(picker));

        // Row 1 is the second source. Its click starts the catalog for a result instead of
        // finishing the picker directly.
        rows(picker, R.id.book_source_list_recycler_view).get(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        BookCatalogActivity catalog = launch(BookCatalogActivity.class, pick.intent);
        assertTrue(TestHost.waitUntil(() -> catalog.getStatus() == 1));
        List<View> chapters = rows(catalog, R.id.book_chapter_recycler_view);
        assertEquals(Arrays.asList("第一章 后山古洞", "第二章 剑尊残魂", "第三章 经脉重塑"),
                TestHost.texts(catalog.findViewById(R.id.book_chapter_recycler_view)));
        int cachedColour = catalog.getResources().getColor(R.color.load_txt_color_3);
        // Only the row of the cached chapter two takes the cached colour; chapter one keeps the
        // normal colour.
        assertEquals(cachedColour, ((TextView) chapters.get(1)).getCurrentTextColor());
        assertEquals(normal, ((TextView) chapters.get(0)).getCurrentTextColor());

        // descending, then the second row (chapter two); the book is on the shelf: confirm the change
        catalog.findViewById(R.id.common_title_bar_right_image).performClick();
        // After the toggle, row 0 is chapter three, so row 1 is still chapter two. Chapter two is
        // index 1 in ascending order, which matches the EXTRA_BOOK_POSITION of 1 expected at the
        // reader.
        assertEquals("第三章 经脉重塑", ((TextView) rows(catalog, R.id.book_chapter_recycler_view).get(0)).getText().toString());
        rows(catalog, R.id.book_chapter_recycler_view).get(1).performClick();
        // The catalog finishes with a result only after the dialog's 切换 button is clicked.
        BookDetailActivityTest.clickDialog("切换");
        assertTrue(catalog.isFinishing());
        // Results are delivered by hand, first from catalog to picker and then from picker to
        // detail. Each is keyed by the intent the parent started for result, so the order of these
        // calls matters.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Receiving the picker's result makes the detail start the reader. Its extras carry
        // chapter index 1 and a BookPage whose custBookSourceId is the picked source, and the
        // shelf copy must carry the same id.
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra(BookReaderActivity.EXTRA_BOOK_POSITION, -1));
        assertEquals(QINGFENG, ((BookPage) reader.getSerializableExtra(BookReaderActivity.EXTRA_COLL_BOOK)).custBookSourceId);
        assertEquals(QINGFENG, BookshelfService.getInstance().getBook(BOOK).custBookSourceId);

        // the picker opened again marks the book's source
        assertEquals(Arrays.asList(normal, blue), sourceColours(picker(detail(), request)));
    }

    @Test
    public void aFailedSourceRequestShowsTheErrorStateAndRetries() throws Exception {
        BookDetailActivity detail = detail();
        // ServerSocket(0) takes a free port and try-with-resources closes it at once, so the host
        // stored under REMOTE_URL_HOST_2 refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            AdPreferences.putString(AdRemoteConfig.REMOTE_URL_HOST_2, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // refreshUrls is called after the preference write, so ApiRequest is refreshed once the
        // changed host is stored.
        ApiRequest.refreshUrls();
        detail.findViewById(R.id.book_detail_catalogue).performClick();
        BookApiAndSourceListActivity picker = launch(BookApiAndSourceListActivity.class,
                shadowOf(detail).getNextStartedActivity());
        // Status 3 is the error state the picker reaches once its source request fails.
        assertTrue(TestHost.waitUntil(() -> picker.getStatus() == 3));

        // After TestServer.use, the error button's retry must bring the picker to status 1 with
        // two source rows, the same two the detail counted.
        TestServer.use();
        picker.findViewById(R.id.common_error_button).performClick();
        assertTrue(TestHost.waitUntil(() -> picker.getStatus() == 1));
        assertEquals(2, rows(picker, R.id.book_source_list_recycler_view).size());
    }
}
