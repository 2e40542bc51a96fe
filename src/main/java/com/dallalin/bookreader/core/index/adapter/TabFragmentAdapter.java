/*
 * Serves category book list fragments as pager pages. Each tab is titled with the fragment's title
 * passed through StringUtils.toDisplayText, in the same way ChannelFragmentAdapter handles ranking
 * fragments.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private List<CategoryBookListFragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<CategoryBookListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position is not checked against the list, so it must come from the pager and be below
        // getCount.
        return (fragments==null)? null: StringUtils.toDisplayText(fragments.get(position).getTitle());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller-built instance, so a page the pager destroys and later requests again
        // gets the same fragment object.
        return (fragments==null)? null:fragments.get(position);
    }

    @Override
    public int getCount() {
        return (fragments==null)? 0:fragments.size();
    }
}
