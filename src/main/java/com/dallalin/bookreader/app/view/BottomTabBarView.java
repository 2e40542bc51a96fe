/*
 * Inflates a bar of three BottomTabCellView cells and keeps at most one of them selected. Clicks
 * and setCurrentTab both go through selectTab. selectTab drops a reselection of the current tab,
 * gives the registered TabSelectListener a chance to veto, and only then clears every cell and
 * marks the chosen one. setTabFlagGone passes a flag-visibility change to the matching cell.
 */
package com.dallalin.bookreader.app.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.main.MainTab;

/**
 * 底部的选项卡
 */
public class BottomTabBarView extends LinearLayout implements View.OnClickListener {

    private BottomTabCellView tabBookshelf;
    private BottomTabCellView tabRanking;
    private BottomTabCellView tabCategory;

    /**
     * Null until the first selection is accepted, so the first call to setCurrentTab or the first
     * click always reaches the listener.
     */
    private MainTab currentTab = null;

    private TabSelectListener tabSelectListener;

    public BottomTabBarView(Context context) {
        super(context);
        initView(context);
    }

    public BottomTabBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomTabBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tab_bar, this, true);

        tabBookshelf = (BottomTabCellView) findViewById(R.id.id_tab_bottom_bookshelf);
        tabBookshelf.setOnClickListener(this);

        tabRanking = (BottomTabCellView) findViewById(R.id.id_tab_bottom_ranking);
        tabRanking.setOnClickListener(this);


        tabCategory = (BottomTabCellView) findViewById(R.id.id_tab_bottom_category);
        tabCategory.setOnClickListener(this);
    }

    public MainTab getCurrentTab() {
        return currentTab;
    }

    /**
     * Programmatic selection reaches the listener with isFromUserClick false, so the listener can
     * tell it apart from a tap.
     */
    public void setCurrentTab(MainTab tab) {
        selectTab(tab, false);
    }

    private void selectTab(MainTab tab, boolean isFromUserClick) {

        if (canSelectTab(tab, isFromUserClick)) {
            applyTabSelection(tab);
        }
    }

    /**
     * Returns false when the tab is already current, and in that case the listener is not asked.
     * Without a listener every new tab is accepted. With one, a false return leaves the selection
     * and currentTab unchanged.
     */
    private boolean canSelectTab(MainTab tab, boolean isFromUserClick) {
        if (getCurrentTab() == tab) {
            return false;
        }
        if (tabSelectListener != null) {

            if (!tabSelectListener.onBottomTabSelected(tab, isFromUserClick)) {

                return false;
            }
        }
        return true;
    }

    /**
     * Clears all three cells before selecting one, which keeps a single highlighted cell.
     * currentTab is updated only after the visual change.
     */
    private void applyTabSelection(MainTab tab) {
        clearTabSelection();
        switch (tab) {
            case TAB_BOOKSHELF:
                tabBookshelf.setSelected(true);
                break;
            case TAB_RANKING:
                tabRanking.setSelected(true);
                break;
            case TAB_CATEGORY:
                tabCategory.setSelected(true);
                break;
        }

        currentTab = tab;
    }

    private void clearTabSelection() {
        tabBookshelf.setSelected(false);
        tabRanking.setSelected(false);
        tabCategory.setSelected(false);
    }

    public void setOnBottomTabSelectedListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void setTabFlagGone(MainTab tab, boolean isGone) {
        switch (tab) {
            case TAB_BOOKSHELF:
                tabBookshelf.setFlagGone(isGone);
                break;
            case TAB_RANKING:
                tabRanking.setFlagGone(isGone);
                break;
            case TAB_CATEGORY:
                tabCategory.setFlagGone(isGone);
                break;
        }
    }

    /**
     * The local currentTab shadows the field. It only holds the tapped tab, and selectTab decides
     * whether the field changes. Clicks from views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {

        MainTab currentTab;
        switch (v.getId()) {
            case R.id.id_tab_bottom_bookshelf:
                currentTab = MainTab.TAB_BOOKSHELF;
                break;

            case R.id.id_tab_bottom_ranking:
                currentTab = MainTab.TAB_RANKING;
                break;

            case R.id.id_tab_bottom_category:
                currentTab = MainTab.TAB_CATEGORY;
                break;
            default:
                return;
        }

        selectTab(currentTab, true);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public interface TabSelectListener {

        /**
         * Return true to accept the new tab and false to keep the current selection.
         */
        boolean onBottomTabSelected(MainTab tab, boolean isFromUserClick);
    }
}
