package com.dallalin.bookreader.common.core.base;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.index.response.SourceResult;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.reader.control.ChapterContentLoader;
import com.dallalin.bookreader.core.reader.model.LoadResult;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's services reach the book API stand-in through the app's own server setting, never the
 * fixed address.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private static final String BOOK = "5e8a1c2b3d4f5a6b7c8d0001";

    /** Hears the results the services post, as the screens do. */
    public static class Results extends BaseEventSubscriber {
        final List<Object> heard = new ArrayList<>();

        public void onEvent(SourceResult result) {
            heard.add(result);
        }

        public void onEvent(LoadResult result) {
            heard.add(result);
        }
    }

    private final Results results = new Results();

    @Before
    public void setUp() {
        TestHost.setUp();
        results.register();
    }

    @After
    public void tearDown() {
        results.unregister();
    }

    @Test
    public void theBookServiceLoadsABooksDetailFromTheServer() {
        assertEquals(TestServer.url(), ApiRequest.getBaseUrl());
        assertEquals(TestServer.url(), ApiRequest.getSecondaryUrl());
        BookRemoteService.getInstance().loadBookDetail(BOOK);
        assertTrue(TestHost.waitUntil(() -> !results.heard.isEmpty()));
        SourceResult result = (SourceResult) results.heard.get(0);
        assertEquals(0, result.code);
        assertEquals("星河剑尊", result.source.title);
        assertEquals("云中客", result.source.author);
    }

    @Test
    public void theChapterLoaderCachesTheTextOfEitherContentType() throws Exception {
        List<String> texts = new ArrayList<>();
        // moxiang serves json, qingfeng html pages with an ad block in the text
        for (String toc : new String[]{"6f9b2d3c4e5a6b7c8d9e0001", "6f9b2d3c4e5a6b7c8d9e0002"}) {
            BookToc catalog = BookRemoteService.getInstance().requestCatalog(BOOK, toc);
            BookToc.TocChapter chapter = catalog.chapters.get(1);
            assertTrue(chapter.link.startsWith(TestServer.url()));
            results.heard.clear();
            ChapterContentLoader.getInstance().loadChapter(BOOK, chapter.title + catalog.contentType, chapter.link,
                    catalog.contentType, catalog.getContentSelector(), true);
            assertTrue(TestHost.waitUntil(() -> !results.heard.isEmpty()));
            assertEquals(0, ((LoadResult) results.heard.get(0)).pendingIndex);
            texts.add(new String(Files.readAllBytes(BookCacheUtils.getChapterFile(BOOK,
                    chapter.title + catalog.contentType).toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(texts.get(0).startsWith("洞中端坐着一具白骨"));
        assertEquals(texts.get(0), texts.get(1));
        assertFalse(texts.get(1).contains("广告"));
    }
}
