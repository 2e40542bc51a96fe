/*
 * Base fragment that holds the page name, a cache flag for subclasses, the last visibility hint
 * and a reference to the host activity when it is a BaseActivity. Its start overrides play the
 * same push-right animation the activity uses.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ebook.reader.novel.hongyan.R;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected boolean cacheEnabled;
    protected final String pageName;
    protected boolean userVisible;

    public BaseFragment() {
        this(null);
    }

    public BaseFragment(String pageName) {
        this(pageName, false);
    }

    public BaseFragment(String pageName, boolean cacheEnabled) {
        this.pageName = pageName;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null when the host is not a BaseActivity; the start methods below dereference it,
        // so they require a BaseActivity host.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only setUserVisibleHint updates userVisible; onHiddenChanged does not change it.
        this.userVisible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The animation is applied after the start call so that it affects that transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
