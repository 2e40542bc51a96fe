/*
 * Hosts the app's three main tabs in one content container, switching them through fragment
 * transactions driven by the bottom tab bar. The bar reports each selection to
 * onBottomTabSelected, the only place fragments are added, shown or hidden; setTab and getTab just
 * pass through to the bar. MainTabController holds this activity as its tab host from onCreate
 * until onDestroy, so other code can switch tabs through it. The starting tab comes from an int
 * extra set by newIntent.
 */
package com.dallalin.bookreader.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app.view.BottomTabBarView;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.common.main.MainTabController;
import com.dallalin.bookreader.common.main.MainTabHost;
import com.dallalin.bookreader.core.index.fragment.BookshelfFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;

/**
 * The main screen: bookshelf, rankings and categories under the bottom tabs. Each tab's fragment
 * is added once and then only shown or hidden, so it keeps its state.
 */
public class MainActivity extends BaseActivity implements BottomTabBarView.TabSelectListener, MainTabHost {

    /**
     * Extra key holding the tab's int value, read back with MainTab.fromValue; when absent, it
     * defaults to 0.
     */
    private static final String EXTRA_TAB = "main_tab";

    private BottomTabBarView tabBar;

    public MainActivity() {
        super("main", false);
    }

    public static Intent newIntent(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (BottomTabBarView) findViewById(R.id.main_bottom_tab_bar);
        // The listener and the controller's host are both set before the first setTab, so they are
        // ready before any tab is requested.
        tabBar.setOnBottomTabSelectedListener(this);
        MainTabController.getInstance().setTabHost(this);
        setTab(MainTab.fromValue(getIntent().getIntExtra(EXTRA_TAB, 0)));
    }

    @Override
    public boolean onBottomTabSelected(MainTab tab, boolean fromUser) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every existing fragment except the chosen tab's, so only one is visible in
        // main_content.
        for (MainTab other : MainTab.values()) {
            // Fragments are tagged with the enum name. After recreation the fragment manager
            // restores them with those tags, so they are found again and not added twice.
            Fragment fragment = fragmentManager.findFragmentByTag(other.name());
            if (other != tab && fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tab.name());
        if (fragment == null) {
            // The first selection of a tab creates its fragment; later selections only show it, so
            // it keeps its state.
            transaction.add(R.id.main_content, createFragment(tab), tab.name());
        } else {
            transaction.show(fragment);
        }
        // Lets the switch go through after state is saved without throwing; such a change may not
        // survive a restore.
        transaction.commitAllowingStateLoss();
        // Always true: every selection is accepted.
        return true;
    }

    /**
     * Any tab other than ranking and category, including the bookshelf, gets a BookshelfFragment.
     */
    private static Fragment createFragment(MainTab tab) {
        switch (tab) {
            case TAB_RANKING:
                return new RankingFragment();
            case TAB_CATEGORY:
                return new CategoryFragment();
            default:
                return new BookshelfFragment();
        }
    }

    @Override
    public void setTab(MainTab mainTab) {
        tabBar.setCurrentTab(mainTab);
    }

    @Override
    public MainTab getTab() {
        return tabBar.getCurrentTab();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the controller keeps no reference to this finished activity.
        MainTabController.getInstance().setTabHost(null);
        super.onDestroy();
    }
}
