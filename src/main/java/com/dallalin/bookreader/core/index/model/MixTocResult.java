/*
 * Gson model for a mix-atoc chapter catalog: an ok flag and a MixToc holding source details and a
 * chapter list. BookToc's second constructor copies it into the TOC shape.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍章节，目录
 * Book chapter, catalog
 */
public class MixTocResult implements Serializable {
    /**
     * Defaults to true, so a response without ok still reads as successful.
     */
    public boolean ok = true;
    public MixToc mixToc;

    public class MixToc implements Serializable {
        public String _id;
        public String book;
        public String source; //表示源
        public String updated;
        public String contentType;
        public String jsonPath;
        public String contentCssSelector;
        /**
         * Both counts are kept as raw strings, and BookToc's copying constructor does not carry
         * them over.
         */
        public String chaptersCount1;
        public String chaptersUpdated;

        public List<MixTocChapter> chapters;

    }

    public class MixTocChapter implements Serializable {
        public boolean unreadble;
        public String title;
        public String link;//章节地址，唯一标识, 获取章节内容需要这个参数。

        public String getDisplayTitle() {
            return StringUtils.toDisplayText(title);
        }
    }

    /**
     * 获取mix-atoc章节目录
     * {bookId}
     */
    public static class MixTocRequest extends ApiRequest<MixTocResult> {

        /**
         * Requests the catalog for bookId with view set to chapters.
         */
        public MixTocRequest(String bookId) {
            super("mix-atoc", bookId, MixTocResult.class);
            addParam("view", "chapters");
        }
    }
}
