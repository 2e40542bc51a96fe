/*
 * A named category section with a cover and a book count; its tags go in a list that starts empty,
 * and the name has a display getter.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CategorySection implements Serializable {

    public String name;
    public String bookCover;
    public int bookCount;

    public ArrayList<BookCategoryTag> sectionList = new ArrayList<>();

    public CategorySection(String name, String bookCover, int bookCount) {
        this.name = name;
        this.bookCover = bookCover;
        this.bookCount = bookCount;
    }

    public String getDisplayName() {
        return StringUtils.toDisplayText(name);
    }
}
