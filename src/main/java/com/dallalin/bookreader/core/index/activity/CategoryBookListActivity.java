/*
 * Shows book lists for one or more category sections passed in the intent as serialized
 * BookCategoryTag entries. With more than one section it builds one CategoryBookListFragment per
 * section and pages them under tabs. With a single section it hides the tabs and pager and puts
 * one fragment straight into the container. Each fragment gets the section's major, gender, type
 * and position, and uses its label as its title.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.TabFragmentAdapter;
import com.dallalin.bookreader.core.index.domian.BookCategoryTag;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryBookListActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "bundle_title";
    public static final String EXTRA_SECTIONS = "bundle_sections";
    private List<BookCategoryTag> sections;
    private List<CategoryBookListFragment> fragments = new ArrayList<>();

    public CategoryBookListActivity() {
        super("category_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_book_list);

        // Unchecked cast of the serialized extra; newIntent stores an ArrayList. The list must
        // hold at least one section, since both branches of initViews read sections.get(0) or
        // iterate it.
        sections = (List<BookCategoryTag>) getIntent().getSerializableExtra(EXTRA_SECTIONS);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));

        initViews();
    }

    private void initViews() {
        TabLayout tabLayout = findViewById(R.id.category_book_list_tab_layout);
        ViewCompat.setElevation(tabLayout, 6);
        ViewPager viewPager = findViewById(R.id.category_book_list_view_pager);
        FrameLayout container = findViewById(R.id.category_book_list_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tabs are used only for two or more sections; exactly one section takes the container
        // path.
        if (sections.size() > 1) {
            // Clearing first keeps the list from holding duplicate fragments if the views are
            // built again.
            fragments.clear();
            for (int i = 0; i < sections.size(); i++) {
                BookCategoryTag section = sections.get(i);
                CategoryBookListFragment fragment = new CategoryBookListFragment();
                // The position i is passed as the fragment's index, e.g. the third tab gets 2; the
                // single-section path always passes 0.
                fragment.initParams(section.major, section.gender, section.type, i);
                fragment.setTitle(section.label);
                fragments.add(fragment);
            }
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            viewPager.setAdapter(new TabFragmentAdapter(fragmentManager, fragments));
            // Keeps up to two pages alive on each side of the current one, so with three sections
            // every page stays loaded while paging.
            viewPager.setOffscreenPageLimit(2);
            // page changes need no handling here
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {}

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int position) {}
            });
            // The tab titles come from the adapter, which is fed the fragments titled with the
            // section labels.
            tabLayout.setupWithViewPager(viewPager);
            // MODE_FIXED spreads all tabs across the width without scrolling, so each added
            // section narrows every tab.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            BookCategoryTag section = sections.get(0);
            CategoryBookListFragment fragment = new CategoryBookListFragment();
            fragment.initParams(section.major, section.gender, section.type, 0);
            fragment.setTitle(section.label);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace swaps out any fragment already in the container rather than stacking a
            // second one.
            transaction.replace(R.id.category_book_list_container, fragment);
            transaction.commit();
        }
    }

    public static Intent newIntent(Context context, String title, ArrayList<BookCategoryTag> sections) {
        Intent intent = new Intent(context, CategoryBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SECTIONS, sections);
        return intent;
    }
}
