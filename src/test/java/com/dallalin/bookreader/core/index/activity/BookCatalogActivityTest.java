/*
 * Opens the catalog for a BookPage that has only an id set, then checks the four chapters listed.
 * It checks that clicking a row returns the chapter index and a BookCatalogInfo. It also checks
 * that the index still follows ascending order after the title-bar button reverses the list.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookCatalogActivityTest {

    @Test
    public void aBookWithoutSourceGetsTheMixedCatalogAndRowsMapBackToChapterIndexes() {
        TestHost.setUp();
        ContentManagerFactory.getInstance().setUserId(0);
        // Built from a null CollectedBook with only the id set, so the catalog works from the id
        // alone.
        BookPage book = new BookPage((CollectedBook) null);
        book.id = "5e8a1c2b3d4f5a6b7c8d0001";
        BookCatalogActivity catalog = Robolectric.buildActivity(BookCatalogActivity.class,
                BookCatalogActivity.newIntent(RuntimeEnvironment.getApplication(), book, false)).setup().get();
        RecyclerView list = catalog.findViewById(R.id.book_chapter_recycler_view);
        // Rows are read only after status 1, when the chapter list has loaded.
        assertTrue(TestHost.waitUntil(() -> catalog.getStatus() == 1));
        List<View> rows = SearchActivityTest.rows(list, 4);
        assertEquals(Arrays.asList("第一章 后山古洞", "第二章 剑尊残魂", "第三章 经脉重塑", "第四章 宗门大比"),
                TestHost.texts(list));

        rows.get(1).performClick();
        // A row click sets a result intent rather than starting a screen. EXTRA_CHAPTERS holds a
        // BookCatalogInfo whose _id must equal the fixture catalog id.
        Intent result = shadowOf(catalog).getResultIntent();
        assertEquals(1, result.getIntExtra(BookCatalogActivity.EXTRA_CATALOG_INDEX, -1));
        BookCatalogActivity.BookCatalogInfo info =
                (BookCatalogActivity.BookCatalogInfo) result.getSerializableExtra(BookCatalogActivity.EXTRA_CHAPTERS);
        assertEquals("6f9b2d3c4e5a6b7c8d9e0001", info._id);

        catalog.findViewById(R.id.common_title_bar_right_image).performClick();
        // Rows are fetched again after the toggle because the list now shows them in reverse.
        rows = SearchActivityTest.rows(list, 4);
        assertEquals(Arrays.asList("第四章 宗门大比", "第三章 经脉重塑", "第二章 剑尊残魂", "第一章 后山古洞"),
                TestHost.texts(list));
        // Row 0 now shows chapter four, and its result index is 3. The index is the chapter's
        // ascending position (4 chapters, 4 - 1 - 0 = 3), not the row position.
        rows.get(0).performClick();
        assertEquals(3, shadowOf(catalog).getResultIntent().getIntExtra(BookCatalogActivity.EXTRA_CATALOG_INDEX, -1));
    }
}
