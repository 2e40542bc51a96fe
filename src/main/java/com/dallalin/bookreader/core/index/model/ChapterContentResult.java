/*
 * Holds one chapter's title and body with an ok flag; the request puts the whole chapter URL,
 * encoded, after getSecondaryUrl()/chapter/.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 章节内容
 */
public class ChapterContentResult implements Serializable {

    public boolean ok;
    public ChapterContent chapter;

    public class ChapterContent implements Serializable {
        public String title;
        public String body;
    }

    public static class ChapterContentRequest extends ApiRequest<ChapterContentResult> {

        public ChapterContentRequest(String chapterUrl) {
            // Encoding turns characters such as / and : into escapes, so the chapter URL stays one
            // path segment.
            super(getSecondaryUrl() + "/chapter/" + URLEncoder.encode(chapterUrl), ChapterContentResult.class);
        }
    }
}
