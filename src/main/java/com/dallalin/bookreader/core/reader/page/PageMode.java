/*
 * Lists the page-turn modes; PageView.setPageMode picks its animation class from these.
 */
package com.dallalin.bookreader.core.reader.page;

public enum PageMode {
    SIMULATION,
    COVER,
    SLIDE,
    NONE,
    SCROLL,
}
