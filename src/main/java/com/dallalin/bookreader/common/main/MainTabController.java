/*
 * Process-wide singleton that forwards tab selection and queries to the MainTabHost last passed to
 * setTabHost. Until a host is set, selectTab does nothing and getCurrentTab returns null.
 */
package com.dallalin.bookreader.common.main;

public class MainTabController {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MainTabController instance = new MainTabController();

    public static MainTabController getInstance() {
        return instance;
    }

    private MainTabHost tabHost;

    private MainTabController() {

    }

    public void setTabHost(MainTabHost tabHost) {
        this.tabHost = tabHost;
    }


    public void selectTab(MainTab tab) {
        if (tabHost != null) {
            this.tabHost.setTab(tab);
        }
    }

    public MainTab getCurrentTab() {
        if (tabHost != null) {
            return tabHost.getTab();
        }
        return null;
    }
}
