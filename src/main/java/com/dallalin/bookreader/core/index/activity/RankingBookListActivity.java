/*
 * Shows ranking book lists for one or more sections passed in the intent as serialized BookListTag
 * entries. With more than one section it builds one RankingBookListFragment per section, setting
 * its ranking id and title, and pages them under tabs and a divider. With a single section it
 * hides the tabs, divider and pager and puts one fragment straight into the container. Unlike the
 * category screen, fragments get no position index.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.ChannelFragmentAdapter;
import com.dallalin.bookreader.core.index.domian.BookListTag;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;

import java.util.ArrayList;
import java.util.List;

public class RankingBookListActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "bundle_title";
    public static final String EXTRA_SECTIONS = "bundle_sections";
    private List<BookListTag> sections;
    private List<RankingBookListFragment> fragments = new ArrayList<>();

    public RankingBookListActivity() {
        super("ranking_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_book_list);

        // Unchecked cast of the serialized extra; newIntent stores an ArrayList. The list must
        // hold at least one section, since the single-section path reads sections.get(0).
        sections = (List<BookListTag>) getIntent().getSerializableExtra(EXTRA_SECTIONS);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));

        initViews();
    }

    private void initViews() {
        TabLayout tabLayout = findViewById(R.id.ranking_book_list_tab_layout);
        View tabLayoutDivider = findViewById(R.id.ranking_book_list_divider);
        ViewPager viewPager = findViewById(R.id.ranking_book_list_view_pager);
        FrameLayout container = findViewById(R.id.ranking_book_list_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tabs appear only for two or more sections; the divider is shown or hidden together with
        // the tab row.
        if (sections.size() > 1) {
            // Clearing first keeps the list from holding duplicate fragments if the views are
            // built again.
            fragments.clear();
            for (BookListTag section : sections) {
                RankingBookListFragment fragment = new RankingBookListFragment();
                // Each fragment is configured with the section's id and label before the adapter
                // receives it.
                fragment.setRankingId(section.id);
                fragment.setRankingTitle(section.label);
                fragments.add(fragment);
            }
            tabLayout.setVisibility(View.VISIBLE);
            tabLayoutDivider.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            viewPager.setAdapter(new ChannelFragmentAdapter(fragmentManager, fragments));
            // Keeps up to two pages alive on each side of the current one, so with three rankings
            // every page stays loaded while paging.
            viewPager.setOffscreenPageLimit(2);
            // page changes need no handling here
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });
            tabLayout.setupWithViewPager(viewPager);
            // MODE_FIXED spreads all tabs across the width without scrolling, so each added
            // ranking narrows every tab.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setVisibility(View.GONE);
            tabLayoutDivider.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            RankingBookListFragment fragment = new RankingBookListFragment();
            fragment.setRankingId(sections.get(0).id);
            fragment.setRankingTitle(sections.get(0).label);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace swaps out any fragment already in the container rather than stacking a
            // second one.
            transaction.replace(R.id.ranking_book_list_container, fragment);
            transaction.commit();
        }
    }

    public static Intent newIntent(Context context, String title, ArrayList<BookListTag> sections) {
        Intent intent = new Intent(context, RankingBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SECTIONS, sections);
        return intent;
    }
}
