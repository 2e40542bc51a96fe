/*
 * Checks MainActivity's bottom tabs. A click shows the chosen tab's fragment and hides the others,
 * a revisited tab reuses its fragment and views, and the launch intent picks the opening tab.
 * Fragments are found in the support FragmentManager by the MainTab constant's name(), the tag the
 * activity gives them. click() idles the main looper after each click, because fragment
 * transactions run after the click returns.
 */
package com.dallalin.bookreader.app;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.fragment.BookshelfFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * newIntent's int is the tab's value; 0 opens the bookshelf, as the first test shows.
     */
    private static MainActivity launch(int tab) {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), tab)).setup().get();
    }

    private static Fragment tab(MainActivity main, MainTab tab) {
        // Returns null for a tab that was never opened, as the last test shows for the bookshelf.
        return main.getSupportFragmentManager().findFragmentByTag(tab.name());
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomTabsSwitchAndEachKeepsItsState() {
        MainActivity main = launch(0);
        Fragment shelf = tab(main, MainTab.TAB_BOOKSHELF);
        // isVisible() is true only for a fragment that is added, not hidden, and attached to a
        // shown view.
        assertTrue(shelf instanceof BookshelfFragment && shelf.isVisible());

        click(main, R.id.id_tab_bottom_ranking);
        Fragment ranking = tab(main, MainTab.TAB_RANKING);
        assertTrue(ranking instanceof RankingFragment && ranking.isVisible());
        // Hidden, not removed: the later assertSame relies on the same instance staying in the
        // manager.
        assertTrue(shelf.isHidden());
        assertTrue(main.findViewById(R.id.id_tab_bottom_ranking).isSelected());

        click(main, R.id.id_tab_bottom_category);
        assertTrue(tab(main, MainTab.TAB_CATEGORY) instanceof CategoryFragment);
        assertTrue(ranking.isHidden());

        // back on a tab: the same fragment with the same views, not a new one
        View shelfView = shelf.getView();
        click(main, R.id.id_tab_bottom_bookshelf);
        assertSame(shelf, tab(main, MainTab.TAB_BOOKSHELF));
        assertSame(shelfView, shelf.getView());
        assertTrue(shelf.isVisible());
        // Selection follows the tab, so the category button is no longer selected.
        assertFalse(main.findViewById(R.id.id_tab_bottom_category).isSelected());
        assertEquals(MainTab.TAB_BOOKSHELF, main.getTab());
    }

    @Test
    public void theTabChosenByTheIntentOpens() {
        MainActivity main = launch(MainTab.TAB_CATEGORY.getValue());
        assertEquals(MainTab.TAB_CATEGORY, main.getTab());
        assertTrue(tab(main, MainTab.TAB_CATEGORY).isVisible());
        assertTrue(main.findViewById(R.id.id_tab_bottom_category).isSelected());
        // No bookshelf fragment exists, so launching on the category tab did not create the
        // default tab.
        assertNull(tab(main, MainTab.TAB_BOOKSHELF));
    }
}
