/*
 * Tests the book detail screen. open() builds it through newIntent like a search suggestion would
 * and waits until it is loaded and its source count is shown; tearDown destroys the controller
 * after each test. The tests read the header, intro, author and recommendation blocks as text
 * lists and add and remove the book from the shelf while counting BookStateEvent posts. They also
 * follow each tappable part to the screen it starts. clickDialog is package-visible, and the other
 * activity tests use it to answer the latest confirmation dialog.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.response.BookStateEvent;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.ebook.reader.novel.hongyan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    /**
     * Set by open(). tearDown dereferences it, so every test must call open before it ends.
     */
    private ActivityController<BookDetailActivity> controller;
    private BookDetailActivity activity;

    @Before
    public void setUp() {
        TestHost.setUp();
        ContentManagerFactory.getInstance().setUserId(0);
    }

    @After
    public void tearDown() {
        // Runs the screen through its normal shutdown order so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** Opens a book's detail as a search suggestion does, once its sources are counted. */
    private void open(String bookId, String author) {
        controller = Robolectric.buildActivity(BookDetailActivity.class,
                BookDetailActivity.newIntent(RuntimeEnvironment.getApplication(), bookId, author)).setup();
        activity = controller.get();
        // The source count is awaited as well as status 1, so tests can read it right after open.
        assertTrue(TestHost.waitUntil(() -> activity.getStatus() == 1
                && text(R.id.book_detail_api_source_count).length() > 0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> texts(int id) {
        return TestHost.texts(activity.findViewById(id));
    }

    /** Clicks the button of the shown dialog that bears the label. */
    static void clickDialog(String label) {
        // Only the latest dialog is examined. A button matches when it is visible (visibility 0 is
        // View.VISIBLE) and its label is equal, and the positive button is checked before the
        // negative one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which).getVisibility() == 0 && label.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                // A wait whose condition is already true, called after the click and before the
                // caller's assertions run.
                TestHost.waitUntil(() -> true);
                return;
            }
        }
        // When no visible button bears the label, the test fails with the label as the message.
        throw new AssertionError(label);
    }

    private Intent nextStarted(Class<?> screen) {
        // Takes the next started intent from the shadow and fails if it targets another class.
        // Each call consumes one start, in the order the screens were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsHeaderIntroAuthorBooksRecommendationsAndSources() {
        open("5e8a1c2b3d4f5a6b7c8d0001", "云中客");
        // Header texts come in view order: title, author, status, major and minor category, then
        // the update line.
        assertEquals(Arrays.asList("星河剑尊", "云中客", "连载中", "玄幻", "东方玄幻", "更新于：2024-05-12 08:30"),
                texts(R.id.book_detail_header));
        TextView intro = activity.findViewById(R.id.book_detail_desc_expand_text_view);
        assertTrue(intro.getText().toString().startsWith("青云镇少年林逸"));
        // The intro starts collapsed at four lines, and a click expands it to Integer.MAX_VALUE
        // lines.
        assertEquals(4, intro.getMaxLines());
        intro.performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        // the author's other book, without "more"
        assertEquals(Arrays.asList("作者的其他作品", "万古丹帝", "云中客", "第三章 丹成惊人"),
                texts(R.id.book_detail_author_own));
        // Each recommended book adds title, author and latest chapter after the heading, so three
        // books give 1 + 3 * 3 = 10 texts.
        assertEquals(Arrays.asList("相关推荐", "万古丹帝", "云中客", "第三章 丹成惊人", "都市神医", "林北辰",
                "第三章 登门道谢", "大明锦衣卫", "墨青山", "第四章 夜探侍郎府"), texts(R.id.book_detail_recommend));
        assertEquals("共2个来源", text(R.id.book_detail_api_source_count));
    }

    @Test
    public void addToShelfAndRemoveAgain() {
        // Collects the state of every BookStateEvent for this book. Adding and then removing must
        // post exactly two events.
        List<Integer> events = new ArrayList<>();
        BaseEventSubscriber shelf = new BaseEventSubscriber() {
            public void onEvent(BookStateEvent event) {
                if ("5e8a1c2b3d4f5a6b7c8d0001".equals(event.bookId)) {
                    events.add(event.state);
                }
            }
        };
        // Registered before the screen opens so that no event of this test is missed; it is
        // unregistered at the end.
        shelf.register();
        open("5e8a1c2b3d4f5a6b7c8d0001", "云中客");
        assertEquals("加入书架", text(R.id.book_detail_collect));
        activity.findViewById(R.id.book_detail_collect).performClick();
        // The shelf changes only after 确定 is confirmed, and the button label then toggles.
        clickDialog("确定");
        assertEquals("移出书架", text(R.id.book_detail_collect));
        assertEquals("星河剑尊", BookshelfService.getInstance().getBook("5e8a1c2b3d4f5a6b7c8d0001").title);

        activity.findViewById(R.id.book_detail_collect).performClick();
        clickDialog("确定");
        assertEquals("加入书架", text(R.id.book_detail_collect));
        assertNull(BookshelfService.getInstance().getBook("5e8a1c2b3d4f5a6b7c8d0001"));
        assertEquals(2, events.size());
        shelf.unregister();
    }

    @Test
    public void chipMoreRecommendationAndReadOpenTheirScreens() {
        open("5e8a1c2b3d4f5a6b7c8d0003", "林北辰");
        // three of the author's other fifty books, and "more"
        List<String> own = texts(R.id.book_detail_author_own);
        assertEquals(Arrays.asList("作者的其他作品", "更多"), own.subList(0, 2));
        // The block holds the heading, the 更多 button, then title, author and chapter per book.
        // That gives 2 + 3 * 3 = 11 texts for three shown books.
        assertEquals(2 + 3 * 3, own.size());

        activity.findViewById(R.id.book_detail_major_cate).performClick();
        // The major category chip opens the tag list with that category as EXTRA_TAG.
        assertEquals("都市", nextStarted(TagBookListActivity.class).getStringExtra(TagBookListActivity.EXTRA_TAG));
        activity.findViewById(R.id.book_detail_author_own).findViewById(R.id.book_detail_recommend_book_more).performClick();
        Intent author = nextStarted(AuthorBookListActivity.class);
        assertEquals("林北辰", author.getStringExtra(AuthorBookListActivity.EXTRA_AUTHOR));
        assertEquals("5e8a1c2b3d4f5a6b7c8d0003", author.getStringExtra(AuthorBookListActivity.EXTRA_BOOK_ID));
        activity.findViewById(R.id.book_detail_recommend).findViewById(R.id.book_detail_recommend_1).performClick();
        Intent other = nextStarted(BookDetailActivity.class);
        // Index 2 of the recommendation texts is the first listed book's author (index 0 is the
        // heading, index 1 its title). The detail started by book_detail_recommend_1 must carry
        // that author.
        assertEquals(texts(R.id.book_detail_recommend).get(2), other.getStringExtra(BookDetailActivity.EXTRA_BOOK_AUTHOR));

        activity.findViewById(R.id.book_detail_read).performClick();
        // The read button asks first. Once 立即阅读 confirms, the detail starts the reader with this
        // book and finishes itself.
        clickDialog("立即阅读");
        BookPage book = (BookPage) nextStarted(BookReaderActivity.class).getSerializableExtra(BookReaderActivity.EXTRA_COLL_BOOK);
        assertEquals("5e8a1c2b3d4f5a6b7c8d0003", book.id);
        assertTrue(activity.isFinishing());
    }
}
