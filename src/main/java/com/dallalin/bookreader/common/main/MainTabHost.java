/*
 * Contract for a view that can switch to, and report, the current main tab.
 */
package com.dallalin.bookreader.common.main;

public interface MainTabHost {
    void setTab(MainTab mainTab);
    MainTab getTab();
}
