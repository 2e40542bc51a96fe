/*
 * Holds one category tag: a display label plus the major, gender and type strings, the same three
 * names BookByCategoriesRequest sends as parameters.
 */
package com.dallalin.bookreader.core.index.domian;

import java.io.Serializable;

public class BookCategoryTag implements Serializable {
    public String label;
    public String major;
    public String gender;
    public String type;

    public BookCategoryTag(String label, String major, String gender, String type) {
        this.label = label;
        this.major = major;
        this.gender = gender;
        this.type = type;
    }
}
