/*
 * Fragment that wraps its content in fragment_base, with loading, empty and error layouts managed
 * by a StateViewHelper, matching BaseActivity's behaviour for fragments. The helper is created in
 * onAttach, so it already exists when onCreateView runs. onCreateView adds the subclass's
 * createContentView result to the root and then attaches the status layouts to that root.
 * Subclasses override createContentView, isManagedView and onRetry, and switch states with
 * showStatus.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.StateViewHelper;

public abstract class StatefulFragment extends BaseFragment {
    /**
     * Same mode numbers as BaseActivity, so the two can be used interchangeably.
     */
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_LOADING = 0;
    protected StateViewHelper statusLayout;

    /**
     * Delegates the managed-view check to the fragment, so subclasses can exclude views by
     * overriding isManagedView.
     */
    private class StatusHelper extends StateViewHelper {
        private StatefulFragment outerFragment;

        private StatusHelper(Context context, StatefulFragment outerFragment) {
            super(context);
            this.outerFragment = outerFragment;
        }

        @Override
        public boolean isManagedView(View v) {
            return this.outerFragment.isManagedView(v);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new helper is created on every attach, so a re-attached fragment starts with a fresh
        // helper.
        this.statusLayout = new StatusHelper(context, this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned root becomes the helper's container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        View contentView = createContentView(inflater, rootView);
        // With no content view, the root holds only the status layouts.
        if (contentView != null) {
            rootView.addView(contentView);
        }
        initStatusViews(rootView);
        return rootView;
    }

    private void initStatusViews(ViewGroup rootView) {
        this.statusLayout.setContainer(rootView);
        this.statusLayout.setLayoutForMode(R.layout.activity_common_loading, STATE_LOADING);
        this.statusLayout.setLayoutForMode(R.layout.activity_common_empty, STATE_EMPTY);
        this.statusLayout.setLayoutForMode(R.layout.activity_common_error, STATE_ERROR);
        View errorButton = this.statusLayout.findViewInContent(R.id.common_error_button);
        if (errorButton != null) {
            errorButton.setOnClickListener(v -> onRetryClick(v));
        }
    }

    private void onRetryClick(View v) {
        onRetry();
    }

    /**
     * By default, every view is managed by the helper.
     */
    public boolean isManagedView(View v) {
        return true;
    }

    protected void setEmptyText(String text) {
        ((TextView) this.statusLayout.findViewInContent(R.id.common_empty_text)).setText(text);
    }

    protected void setErrorText(String text) {
        ((TextView) this.statusLayout.findViewInContent(R.id.common_error_text)).setText(text);
    }

    /**
     * Sets the view as the helper's default content.
     */
    public void addStatusView(View view) {
        this.statusLayout.setDefaultView(view);
    }

    public void showStatus(int status) {
        this.statusLayout.switchMode(status);
    }

    public int getStatus() {
        return this.statusLayout.getCurrentMode();
    }

    /**
     * Searches the given view first and falls back to the helper's content when the id is not
     * found there; the result can still be null.
     */
    protected <T extends View> T findViewSafe(@NonNull View view, @IdRes int id) {
        View fView = view.findViewById(id);
        if (fView == null) {
            return this.statusLayout.findViewInContent(id);
        }
        return (T) fView;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void onRetry() {
    }
}
