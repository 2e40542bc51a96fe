/*
 * Robolectric tests drive the search screen: its hot words, search history, suggestions while
 * typing, and the result list with its highlight and empty state. setUp resets the host and the
 * app's stores, then opens the screen and waits for five hot words. tearDown takes the activity
 * through to destroyed. Several tests call tearDown and then open to check what outlives the
 * screen, such as the hot-word position and the history. The helpers read texts out of views and
 * lay out a RecyclerView so its rows exist as children. The searched helper treats the loading
 * dialog closing as the end of a search.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.base.event.EventBus;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.model.AutoSuggestResult;
import com.dallalin.bookreader.core.index.response.KeywordsPage;
import com.dallalin.bookreader.core.index.view.SearchHotWordsView;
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
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Every open replaces this controller, and tearDown acts only on the current one. When
     * reopening, tearDown must come before open, or the earlier activity is never taken down.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() {
        TestHost.setUp();
        // the app's stores opened afresh, as in a new process
        ContentManagerFactory.getInstance().setUserId(0);
        open();
    }

    @After
    public void tearDown() {
        // The steps follow the lifecycle order, so the activity is fully destroyed before a
        // reopened screen reads back the hot-word position and the history.
        controller.pause().stop().destroy();
    }

    /** Opens the screen as the bookshelf's search button does. */
    private void open() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready to query as soon as get() returns it.
        controller = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup();
        activity = controller.get();
        ViewGroup words = activity.findViewById(R.id.search_hot_words_wrap_layout);
        // Every test starts only once the first page of hot words is filled, so later reads of the
        // wrap layout never race that load.
        assertTrue(TestHost.waitUntil(() -> words.getChildCount() == 5));
    }

    private List<String> texts(int id) {
        return TestHost.texts(activity.findViewById(id));
    }

    private EditText edit() {
        return activity.findViewById(R.id.search_title_bar_edit);
    }

    private List<View> rows(int id, int min) {
        return rows((RecyclerView) activity.findViewById(id), min);
    }

    /** The rows of a list, laid out on a tall screen, once it shows at least min of them. */
    static List<View> rows(RecyclerView list, int min) {
        // A RecyclerView attaches child rows only during layout, and here nothing lays it out on
        // its own. Each time the condition is checked, it measures and lays the list out on a 480
        // by 4000 area so many rows attach at once. isShown keeps a list that is still hidden from
        // counting as ready.
        assertTrue(TestHost.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.isShown() && list.getChildCount() >= min;
        }));
        // These are the attached children in layout order, so rows that fall beyond the 4000-pixel
        // height are not included.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> listTexts(int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(id, 1)) {
            texts.addAll(TestHost.texts(row));
        }
        return texts;
    }

    /** The row of the list whose first text is the given one, once it shows. */
    private View row(int id, String text) {
        // A one-element array lets the lambda store the match, since a lambda can capture only
        // effectively final locals. If several rows share the text, the loop keeps the last one.
        View[] found = new View[1];
        assertTrue(TestHost.waitUntil(() -> {
            for (View row : rows(id, 1)) {
                if (TestHost.texts(row).get(0).equals(text)) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Waits for the search under way (its loading dialog) to end. */
    private void searched() {
        // This relies on the search having opened a loading dialog, which is then the latest
        // dialog shown.
        assertTrue(TestHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    private Intent nextStarted() {
        // Each call takes the intent off Robolectric's queue of started activities and returns
        // null when nothing was started, which the tag-less suggestion check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hotWordsShowFiveAndChangeShowsTheNextFive() {
        // change tapped before any words arrive does nothing
        new SearchHotWordsView(activity).findViewById(R.id.search_hot_words_change).performClick();
        assertEquals(Arrays.asList("星河剑尊", "凤倾天下", "都市神医", "江南旧事", "万古丹帝"),
                texts(R.id.search_hot_words_wrap_layout));
        // With seven words and five to a page, the second page starts at index 5: it shows the
        // words at 5 and 6, then wraps to 0, 1 and 2.
        activity.findViewById(R.id.search_hot_words_change).performClick();
        // seven words: the next page wraps around
        assertEquals(Arrays.asList("长安夜行", "锦绣农女", "星河剑尊", "凤倾天下", "都市神医"),
                texts(R.id.search_hot_words_wrap_layout));

        // the position is stored: the screen opened again goes on from it
        tearDown();
        open();
        // The stored position carries on to the third page, starting at 10 mod 7 = 3. That gives
        // 江南旧事 and 万古丹帝 (3, 4), 长安夜行 and 锦绣农女 (5, 6), then 星河剑尊 (0).
        assertEquals(Arrays.asList("江南旧事", "万古丹帝", "长安夜行", "锦绣农女", "星河剑尊"),
                texts(R.id.search_hot_words_wrap_layout));
    }

    @Test
    public void searchesGoToHistoryWhichSearchesAgainAndClears() {
        edit().setText("剑尊");
        // The title bar's right image searches the typed text. Waiting for the result rows makes
        // sure this first search has landed in history.
        activity.findViewById(R.id.search_title_bar_right_image).performClick();
        rows(R.id.search_fuzzy_recycler_view, 1);
        ((ViewGroup) activity.findViewById(R.id.search_hot_words_wrap_layout)).getChildAt(1).performClick();
        searched();
        assertEquals("凤倾天下", edit().getText().toString());
        assertEquals(Arrays.asList("凤倾天下", "剑尊"), texts(R.id.search_history_list));

        // Back from the results clears the field and returns to the view holding the history.
        activity.onBackPressed();
        assertEquals("", edit().getText().toString());
        ((ViewGroup) activity.findViewById(R.id.search_history_list)).getChildAt(1)
                .findViewById(R.id.search_history_item_text).performClick();
        assertEquals("剑尊", edit().getText().toString());
        assertEquals("星河剑尊", TestHost.texts(rows(R.id.search_fuzzy_recycler_view, 1).get(0)).get(0));
        assertEquals(Arrays.asList("剑尊", "凤倾天下"), texts(R.id.search_history_list));

        // Clearing hides the whole history block. The reopened screen must still hide it, so the
        // clearing reaches storage.
        activity.findViewById(R.id.search_history_clean).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_view).getVisibility());
        tearDown();
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_view).getVisibility());
    }

    @Test
    public void typingShowsSuggestionsAndABookOpensItsDetail() {
        // A single typed character brings up suggestions without any search action.
        edit().setText("星");
        row(R.id.search_suggest_recycler_view, "星河剑尊");
        // Each suggestion row shows its text, then a label chosen by its kind: book title,
        // category or tag.
        assertEquals(Arrays.asList("星河剑尊", "书名", "星辰之约", "书名", "星际科幻", "分类", "星际", "标签"),
                listTexts(R.id.search_suggest_recycler_view));
        // Tapping a book suggestion opens its detail screen with that book's id. The tapped text
        // also goes into history.
        row(R.id.search_suggest_recycler_view, "星河剑尊").performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5e8a1c2b3d4f5a6b7c8d0001", detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
        assertEquals(Collections.singletonList("星河剑尊"), texts(R.id.search_history_list));
    }

    @Test
    public void searchShowsHighlightedResultsThatOpenDetailOrTheEmptyState() {
        edit().setText("剑尊");
        // The keyboard's search action starts a search just as the title bar button does.
        edit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View first = rows(R.id.search_fuzzy_recycler_view, 1).get(0);
        TextView title = first.findViewById(R.id.common_book_list_item_title);
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The highlight covers characters 2 to 4 of 星河剑尊, which is exactly the typed 剑尊. There is
        // only one span.
        assertEquals(2, spanned.getSpanStart(spans[0]));
        assertEquals(4, spanned.getSpanEnd(spans[0]));
        first.performClick();
        assertEquals("5e8a1c2b3d4f5a6b7c8d0001", nextStarted().getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // A query with no match keeps its text in the field, and the list's first row is the
        // empty-state view instead of a book.
        edit().setText("无此书");
        activity.findViewById(R.id.search_title_bar_right_image).performClick();
        searched();
        assertEquals("无此书", edit().getText().toString());
        assertTrue(rows(R.id.search_fuzzy_recycler_view, 1).get(0).findViewById(R.id.common_empty_text).isShown());
    }

    /** Types on a newly opened screen and taps a suggestion; returns the screen it starts. */
    private String tapSuggestion(String typed, String text) {
        // Each tap starts on a newly opened screen, so no earlier activity or started intent
        // carries over. History still persists across reopening.
        tearDown();
        open();
        edit().setText(typed);
        row(R.id.search_suggest_recycler_view, text).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void suggestionsRouteByTagAndStalePagesAreDropped() {
        // The suggestion's kind picks the screen: a category opens the category list, a tag opens
        // the tag list, and an author opens the author list.
        assertEquals(CategoryBookListActivity.class.getName(), tapSuggestion("星", "星际科幻"));
        assertEquals(TagBookListActivity.class.getName(), tapSuggestion("星", "星际"));
        assertEquals(AuthorBookListActivity.class.getName(), tapSuggestion("云中", "云中客"));
        // All three taps are in history, newest first, after two reopenings.
        assertEquals(Arrays.asList("云中客", "星际", "星际科幻"), texts(R.id.search_history_list));

        // a page stamped before the shown one is stale
        KeywordsPage stale = new KeywordsPage();
        stale.code = 0;
        // Suggestion is an inner class, so it is built through an instance of AutoSuggestResult.
        AutoSuggestResult.Suggestion old = new AutoSuggestResult().new Suggestion();
        old.text = "云";
        old.tag = "tag";
        stale.keywords = Collections.singletonList(old);
        // Timestamp 1 is older than the page already shown for 云中, so the posted page must leave
        // the two suggestion texts unchanged.
        stale.timestamp = 1;
        EventBus.getInstance().post(stale);
        TestHost.pass(10);
        assertEquals(Arrays.asList("云中客", "作者"), listTexts(R.id.search_suggest_recycler_view));

        // a suggestion without a tag shows without a label, and a tap on it opens nothing
        tearDown();
        open();
        edit().setText("无此书"); // the server suggests nothing for it
        old.tag = null;
        // A current timestamp makes the same page newer than anything shown, so this time it is
        // accepted. With its tag now null, its single row has only the text.
        stale.timestamp = System.currentTimeMillis();
        EventBus.getInstance().post(stale);
        row(R.id.search_suggest_recycler_view, "云").performClick();
        assertEquals(Collections.singletonList("云"), listTexts(R.id.search_suggest_recycler_view));
        assertNull(nextStarted());
    }

    @Test
    public void historyKeepsTheFiveNewestAndMovesARepeatToTheFront() {
        // Six distinct searches overflow the five-entry history, so 一 drops out and 六五四三二 remains.
        // Searching 三 again moves it to the front rather than adding a copy.
        for (String text : Arrays.asList("一", "二", "三", "四", "五", "六", "三")) {
            edit().setText(text);
            activity.findViewById(R.id.search_title_bar_right_image).performClick();
            searched();
        }
        assertEquals(Arrays.asList("三", "六", "五", "四", "二"), texts(R.id.search_history_list));
        tearDown();
        open();
        // Reopening shows the same five in the same order, so the history is stored.
        assertEquals(Arrays.asList("三", "六", "五", "四", "二"), texts(R.id.search_history_list));
    }
}
