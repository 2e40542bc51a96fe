/*
 * Builds the ranking home screen: a title bar with a search button and a tab strip, above a
 * two-page pager with a female page at index 0 and a male page at index 1. Loading starts two
 * RankingManager refreshes whose results come back as events. A BookIndexResult fills all three
 * lists of both pages at once, while each PageResult fills one list chosen by its book type. The
 * subscriber chooses between content and error status, and the handlers write to the pager only
 * while the status is STATE_CONTENT.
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
import com.dallalin.bookreader.core.index.activity.RankingGenderActivity;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.adapter.RankingPagerAdapter;
import com.dallalin.bookreader.core.index.data.model.RankingHomeBooks;
import com.dallalin.bookreader.core.index.domian.BookListGroup;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.dallalin.bookreader.core.index.response.BookIndexResult;
import com.dallalin.bookreader.core.index.response.PageResult;
import com.dallalin.bookreader.core.index.search.RankingManager;

import java.util.List;

public class RankingFragment extends StatefulFragment {
    private View rootView;
    private RankingPagerAdapter pagerAdapter;
    private RankingEventSubscriber eventSubscriber;
    private View titleBarView;
    private TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment; registration follows the view lifecycle in onCreateView and
        // onDestroyView.
        eventSubscriber = new RankingEventSubscriber(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before loadRankings starts the refreshes, so their events have a receiver.
        eventSubscriber.register();

        // tabLayout is assigned only in createContentView, which therefore must have run before
        // setupTabs calls tabLayout.setupWithViewPager.
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_ranking, rootView, false);
        setupTabs();
        loadRankings();

        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        titleBarView = inflater.inflate(R.layout.view_book_ranking_title_bar, container, false);

        titleBarView.findViewById(R.id.book_ranking_title_bar_right_image)
                .setOnClickListener(this::openSearch);

        View barView = titleBarView.findViewById(R.id.book_ranking_title_bar);
        ViewCompat.setElevation(barView, 10.0F);

        tabLayout = (TabLayout) titleBarView.findViewById(R.id.book_ranking_title_bar_tab_layout);
        return titleBarView;
    }

    private void openSearch(View view) {
        startActivity(SearchActivity.createIntent(activity, false));
    }

    private void setupTabs() {
        addStatusView(rootView);

        // The keys are page positions, 0 for female and 1 for male. The same numbers are the first
        // argument of every pagerAdapter setter below, so reordering the pages here means changing
        // those calls too.
        SparseArray<RankingPagerAdapter.RankingSection> items = new SparseArray<>(2);

        RankingPagerAdapter.RankingSection section = new RankingPagerAdapter.RankingSection();
        section.male = false;
        section.title = getString(R.string.common_female);
        section.header = getString(R.string.book_ranking_home_female);
        section.iconRes = R.drawable.ico_gender_setup_girl;
        section.hotLabel = getString(R.string.book_ranking_home_label_female_hot);
        section.praiseLabel = getString(R.string.book_ranking_home_label_female_praise);
        section.searchLabel = getString(R.string.book_ranking_home_label_female_search);
        section.clickListener = this::openFemaleRanking;
        items.put(0, section);

        section = new RankingPagerAdapter.RankingSection();
        section.male = true;
        section.title = getString(R.string.common_male);
        section.header = getString(R.string.book_ranking_home_male);
        section.iconRes = R.drawable.ico_gender_setup_boy;
        section.hotLabel = getString(R.string.book_ranking_home_label_male_hot);
        section.praiseLabel = getString(R.string.book_ranking_home_label_male_praise);
        section.searchLabel = getString(R.string.book_ranking_home_label_male_search);
        section.clickListener = this::openMaleRanking;
        items.put(1, section);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.ranking_book_view_pager);
        pagerAdapter = new RankingPagerAdapter(this, items);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, ViewPager never destroys either page while
        // swiping.
        viewPager.setOffscreenPageLimit(items.size());

        // The tabs mirror the pager's pages, and MODE_FIXED gives each tab equal width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void openFemaleRanking(View view) {
        // The female ranking opens with 2 as the second argument and the male one below with 1,
        // each with its matching header text.
        startActivity(RankingGenderActivity.createIntent(getActivity(), 2, getString(R.string
                .book_ranking_home_female)));
    }

    private void openMaleRanking(View view) {
        startActivity(RankingGenderActivity.createIntent(getActivity(), 1, getString(R.string
                .book_ranking_home_male)));
    }

    /**
     * Both refreshes are started before showStatus(STATE_LOADING). The handlers below ignore data unless the
     * status is 1.
     */
    private void loadRankings() {
        RankingManager.getInstance().refresh();
        RankingManager.getInstance().refreshAllRankings();

        showStatus(STATE_LOADING);
    }

    @Override
    public boolean isManagedView(View statusView) {
        // The title bar stays in the container on a status change; the other children are
        // replaced.
        return titleBarView != statusView;
    }

    @Override
    protected void onRetry() {
        loadRankings();
    }

    /**
     * Each group is looked up by its RankingHomeBooks type key; a type missing from bag comes back
     * as null from SparseArray.get and is passed on as null.
     */
    private void handleRankingBooks(SparseArray<BookListGroup> bag) {
        if (getStatus() != STATE_CONTENT) {
            return;
        }

        pagerAdapter.setSubjects(0, bag.get(RankingHomeBooks.BOOK_TYPE_HOT_FEMALE),
                bag.get(RankingHomeBooks.BOOK_TYPE_PRAISE_FEMALE), bag.get(RankingHomeBooks.BOOK_TYPE_SEARCH_FEMALE));
        pagerAdapter.setSubjects(1, bag.get(RankingHomeBooks.BOOK_TYPE_HOT_MALE),
                bag.get(RankingHomeBooks.BOOK_TYPE_PRAISE_MALE), bag.get(RankingHomeBooks.BOOK_TYPE_SEARCH_MALE));
    }

    private void handleGenderBooks(int type, List<RankingDetail.RankingDetailBook> books) {
        if (getStatus() != STATE_CONTENT) {
            return;
        }

        // page in PageResult carries one of the six book types. Male types go to page 1 and female
        // types to page 0; any other value changes nothing. For example, BOOK_TYPE_PRAISE_FEMALE
        // becomes setPraiseBooks(0, books).
        switch (type) {
            case RankingHomeBooks.BOOK_TYPE_HOT_MALE:
                pagerAdapter.setHotBooks(1, books);
                break;
            case RankingHomeBooks.BOOK_TYPE_PRAISE_MALE:
                pagerAdapter.setPraiseBooks(1, books);
                break;
            case RankingHomeBooks.BOOK_TYPE_SEARCH_MALE:
                pagerAdapter.setSearchBooks(1, books);
                break;
            case RankingHomeBooks.BOOK_TYPE_HOT_FEMALE:
                pagerAdapter.setHotBooks(0, books);
                break;
            case RankingHomeBooks.BOOK_TYPE_PRAISE_FEMALE:
                pagerAdapter.setPraiseBooks(0, books);
                break;
            case RankingHomeBooks.BOOK_TYPE_SEARCH_FEMALE:
                pagerAdapter.setSearchBooks(0, books);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away; onCreateView registers it again for a new view.
        eventSubscriber.unregister();
        super.onDestroyView();
    }

    private static class RankingEventSubscriber extends BaseEventSubscriber {
        private RankingFragment owner;

        private RankingEventSubscriber(RankingFragment owner) {
            this.owner = owner;
        }

        /**
         * Success needs code 0 and a non-empty indexMap; code 0 with a null or empty map is shown
         * as an error, just like a non-zero code. The status is set to content before
         * handleRankingBooks, whose guard checks that status.
         */
        public void onEvent(BookIndexResult result) {
            if (result.code == 0) {
                if (result.indexMap != null && result.indexMap.size() > 0) {
                    owner.showStatus(STATE_CONTENT);
                    owner.handleRankingBooks(result.indexMap);
                } else {
                    owner.showStatus(STATE_ERROR);
                }
            } else {
                owner.showStatus(STATE_ERROR);
            }
        }

        /**
         * There is no code check here. Non-empty items mean content and fill one list, while null
         * or empty items are dropped without any status change, so a failed page never shows an
         * error.
         */
        public void onEvent(PageResult result) {
            if (result.items != null && !result.items.isEmpty()) {
                owner.showStatus(STATE_CONTENT);
                owner.handleGenderBooks(result.page, result.items);
            }
        }
    }
}
