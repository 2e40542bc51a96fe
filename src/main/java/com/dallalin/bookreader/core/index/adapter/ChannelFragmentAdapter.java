/*
 * Serves a fixed, caller-built list of fragments to a state-saving pager. The list is held by
 * reference rather than copied, and a null list gives an empty pager.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;

import java.util.List;

/**
 * Pager tabs over ranking list fragments; tab titles come from each fragment's ranking title.
 */
public class ChannelFragmentAdapter extends FragmentStatePagerAdapter {
    private List<RankingBookListFragment> fragments;

    public ChannelFragmentAdapter(FragmentManager fm, List<RankingBookListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position is not range-checked, so it must be below getCount; a null list yields a null
        // title.
        return (fragments==null)? null: StringUtils.toDisplayText(fragments.get(position).getRankingTitle());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance for the position, so a page the pager recreates after
        // destroying it gets the same fragment object.
        return (fragments==null)? null:fragments.get(position);
    }

    @Override
    public int getCount() {
        return (fragments==null)? 0:fragments.size();
    }
}
