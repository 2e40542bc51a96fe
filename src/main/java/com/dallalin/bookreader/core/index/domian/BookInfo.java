/*
 * Serializable book summary whose getDisplay getters pass title, author, intro and last chapter
 * through StringUtils.toDisplayText before display.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;

public class BookInfo implements Serializable {

    public String _id;
    public String title;
    public String author;
    public String shortIntro;
    public String lastChapter;
    public String cover;

    public String site;

    /**
     * Stays raw: there is no display getter for this count, or for cover and site.
     */
    public int latelyFollower;

    public String getDisplayTitle() {
        return StringUtils.toDisplayText(title);
    }

    public String getDisplayAuthor() {
        return StringUtils.toDisplayText(author);
    }

    public String getDisplayShortIntro() {
        return StringUtils.toDisplayText(shortIntro);
    }

    public String getDisplayLastChapter() {
        return StringUtils.toDisplayText(lastChapter);
    }
}
