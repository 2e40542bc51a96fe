/*
 * Table-of-contents model, filled by Gson from a toc response or copied from a MixTocResult by the
 * second constructor. getContentSelector then picks, based on contentType, which field locates the
 * chapter text.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookToc implements Serializable {
    /**
     * Defaults to true, so a TOC built without a response value reads as ok.
     */
    public boolean ok = true;
    public String _id;

    public String book;
    public String link;
    public String name;
    public String source; //表示源
    public String updated;
    public String contentType;
    public String jsonPath;
    public String contentCssSelector;

    public List<TocChapter> chapters; //章节

    /**
     * Leaves every field except ok at its default.
     */
    public BookToc() {
    }

    /**
     * Copies a mix-atoc result into the TOC shape, so mixTocResult.mixToc must not be null. link
     * and name are not copied and stay null. chapters is empty when the source list is null or
     * empty.
     */
    public BookToc(MixTocResult mixTocResult) {
        ok = mixTocResult.ok;
        _id = mixTocResult.mixToc._id;
        book = mixTocResult.mixToc.book;
        updated = mixTocResult.mixToc.updated;
        source = mixTocResult.mixToc.source;
        contentType = mixTocResult.mixToc.updated;
        contentType = mixTocResult.mixToc.contentType;
        jsonPath = mixTocResult.mixToc.jsonPath;
        contentCssSelector = mixTocResult.mixToc.contentCssSelector;
        chapters = new ArrayList<>();
        // The null-and-empty check guards the loop; each MixTocChapter becomes a TocChapter that
        // carries only title, link and unreadble.
        if (mixTocResult.mixToc.chapters != null && !mixTocResult.mixToc.chapters.isEmpty()) {
            for (MixTocResult.MixTocChapter mixTocChapter : mixTocResult.mixToc.chapters) {
                chapters.add(new TocChapter(mixTocChapter));
            }
        }
    }

    /**
     * Static nested class; isVip, currency, totalpage, partsize and order stay at their defaults
     * when it is built from a mix chapter.
     */
    public static class TocChapter implements Serializable {

        public boolean unreadble;
        public String title;
        public String link;
        public String chapterCover;
        public boolean isVip; //是否是vip
        public int currency; //货币
        public int totalpage;
        public int partsize;
        public int order;

        public String getDisplayTitle() {
            return StringUtils.toDisplayText(title);
        }

        public TocChapter() {
        }

        public TocChapter(MixTocResult.MixTocChapter mixTocChapter) {
            title = mixTocChapter.title;
            link = mixTocChapter.link;
            unreadble = mixTocChapter.unreadble;
        }
    }

    /**
     * Returns jsonPath when contentType is json, contentCssSelector when it is html, and null for
     * any other value; equals is called on the literal, so a null contentType also yields null.
     */
    public String getContentSelector() {
        if ("json".equals(contentType)) {
            return jsonPath;
        } else if ("html".equals(contentType)) {
            return contentCssSelector;
        } else {
            return null;
        }
    }

    public static class TocRequest extends ApiRequest<BookToc> {

        /**
         * Requests the chapter list for bookId with view set to chapters.
         */
        public TocRequest(String bookId) {
            super("toc", bookId, BookToc.class);
            addParam("view", "chapters");
        }
    }
}
