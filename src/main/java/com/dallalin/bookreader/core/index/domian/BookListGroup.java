/*
 * A titled group of book-list tags; the list starts empty rather than null, and the short title
 * has a display getter.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书单集合
 */
public class BookListGroup implements Serializable {
    public String shortTitle;
    public ArrayList<BookListTag> bookListSubjectList = new ArrayList<>();

    public String getDisplayShortTitle() {
        return StringUtils.toDisplayText(shortTitle);
    }
}
