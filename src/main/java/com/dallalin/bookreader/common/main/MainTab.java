/*
 * Three main-screen tabs, each with a fixed integer value; fromValue turns a stored value back
 * into a tab.
 */
package com.dallalin.bookreader.common.main;

public enum MainTab {
    TAB_BOOKSHELF(0),
    TAB_RANKING(1),
    TAB_CATEGORY(2);

    private int value;
    private MainTab(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static MainTab fromValue(int value) {
        for (MainTab tab : MainTab.values()) {
            if (tab.getValue() == value) {
                return tab;
            }
        }
        // Unmatched values, such as 5 or -1, fall back to the bookshelf tab rather than null.
        return MainTab.TAB_BOOKSHELF;
    }
}
