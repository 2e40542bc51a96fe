/*
 * Shows three tabbed category pages under a custom title bar that has a search button. initViews
 * builds the pager from three titled pages and links it to the tab layout created in
 * createContentView. loadData shows the loading status and asks CategoryManager to refresh. The
 * nested subscriber receives the RankingResult and either shows the error status or passes the
 * weekly, daily and monthly lists to pages 0, 1 and 2. The subscriber is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.adapter.CategoryViewPagerAdapter;
import com.dallalin.bookreader.core.index.response.RankingResult;
import com.dallalin.bookreader.core.index.search.CategoryManager;

public class CategoryFragment extends StatefulFragment {

    private View rootView;
    private View titleBarView;
    private TabLayout tabLayout;
    private CategoryViewPagerAdapter pagerAdapter;
    private CategoryEventSubscriber subscriber;

    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriber = new CategoryEventSubscriber(this);
    }

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before loadData, so a result delivered for that refresh finds the subscriber
        // in place.
        subscriber.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_category, rootView, false);
        initViews();
        loadData();
        return rootView;
    }


    /**
     * The title bar becomes the content view, and isManagedView keeps it out of status changes.
     * tabLayout is captured here because initViews needs it.
     */
    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container) {
        titleBarView = inflater.inflate(R.layout.view_book_category_title_bar, container, false);
        View layoutTitle = titleBarView.findViewById(R.id.book_category_title_bar);
        ViewCompat.setElevation(layoutTitle, 10);
        tabLayout = (TabLayout) titleBarView.findViewById(R.id.book_category_title_bar_tab_layout);


        View searchView = this.titleBarView.findViewById(R.id.book_category_title_bar_right_image);
        searchView.setOnClickListener((view) -> onSearchClick(view));
        return titleBarView;
    }

    private void onSearchClick(View searchButton) {

        startActivity(SearchActivity.createIntent(activity, false));
    }


    private void initViews() {
        addStatusView(rootView);
        // Keys 0, 1 and 2 are the indexes onCategoriesLoaded later uses to fill the pages.
        SparseArray<CategoryViewPagerAdapter.CategoryPage> pages = new SparseArray<>(3);
        CategoryViewPagerAdapter.CategoryPage weeklyPage = new CategoryViewPagerAdapter.CategoryPage();
        weeklyPage.title = getString(R.string.book_category_home_female);
        pages.put(0, weeklyPage);
        CategoryViewPagerAdapter.CategoryPage dailyPage = new CategoryViewPagerAdapter.CategoryPage();
        dailyPage.title = getString(R.string.book_category_home_male);
        pages.put(1, dailyPage);
        CategoryViewPagerAdapter.CategoryPage monthlyPage = new CategoryViewPagerAdapter.CategoryPage();
        monthlyPage.title = getString(R.string.book_category_home_press);
        pages.put(2, monthlyPage);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.category_book_view_pager);
        pagerAdapter = new CategoryViewPagerAdapter(this, pages);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps all of them alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED gives the three tabs equal fixed widths instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void loadData() {
        showStatus(STATE_LOADING);
        CategoryManager.getInstance().refresh();
    }
    
    @Override
    public boolean isManagedView(View v) {
        return titleBarView != v;
    }
    
    @Override
    protected void onRetry() {
        loadData();
    }

    /**
     * Each list goes to the page key set in initViews: weekly to 0, daily to 1 and monthly to 2.
     */
    private void onCategoriesLoaded(RankingResult categories) {
        pagerAdapter.setPageBooks(0, categories.weekly);
        pagerAdapter.setPageBooks(1, categories.daily);
        pagerAdapter.setPageBooks(2, categories.monthly);
    }

    @Override
    public void onDestroyView() {
        subscriber.unregister();
        super.onDestroyView();
    }

    private static class CategoryEventSubscriber extends BaseEventSubscriber {
        private CategoryFragment owner;

        private CategoryEventSubscriber(CategoryFragment owner) {
            this.owner = owner;
        }

        public void onEvent(RankingResult categories) {
            // A zero code alone is not enough: an empty or missing daily list also shows the error
            // status, while the weekly and monthly lists are not checked.
            if (categories.code == 0) {
                if (categories.daily == null || categories.daily.isEmpty()) {
                    owner.showStatus(STATE_ERROR);
                } else {
                    owner.showStatus(STATE_CONTENT);
                    owner.onCategoriesLoaded(categories);
                }
            } else {
                owner.showStatus(STATE_ERROR);
            }
        }
    }
}
