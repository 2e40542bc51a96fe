/*
 * Manages which of four state views (loading, content, empty, error) sits in a container, with
 * each mode constant indexing a slot that holds a view and its layout params. switchMode records
 * the new mode, removes the container children that the subclass's isManagedView accepts, and
 * attaches the new mode's view if both that view and the container exist. Registering a view for
 * the mode already current attaches it at once when a container is set. findViewInContent searches
 * the container first and then the detached state views.
 */
package com.dallalin.bookreader.app2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class StateViewHelper {
    /**
     * Mode values double as indices into views and layoutParams, so they must stay within 0..3.
     */
    public static final int MODE_LOADING = 0;
    public static final int MODE_CONTENT = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_ERROR = 3;

    /**
     * Starts in MODE_CONTENT. Setting that slot with a container already present shows it at once,
     * while switchMode(MODE_CONTENT) at first does nothing.
     */
    private int currentMode = MODE_CONTENT;

    /**
     * One slot per mode; null means no view was set for that mode.
     */
    private View[] views = new View[4];
    private ViewGroup.LayoutParams[] layoutParams = new ViewGroup.LayoutParams[4];
    /**
     * While null, views are stored but never attached or removed.
     */
    private ViewGroup container = null;
    private Context context = null;

    public StateViewHelper(Context context) {
        this.context = context;
    }

    /**
     * 设置状态 View 所在的外层容器
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setDefaultLayout(int layoutRes) {
        // Passing container as parent with attachToRoot false inflates the layout against it
        // without adding it; the MATCH_PARENT params below are what get used when it is attached.
        View contentView = LayoutInflater.from(context).inflate(layoutRes, container, false);
        setDefaultViewWithParams(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置默认的掩盖View
     */
    public void setDefaultView(View view) {
        // Unlike setDefaultLayout, the height here is WRAP_CONTENT.
        setDefaultViewWithParams(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills the MODE_CONTENT slot.
     */
    public void setDefaultViewWithParams(View view, ViewGroup.LayoutParams layoutParams) {
        setViewForMode(view, layoutParams, MODE_CONTENT);
    }

    public void setViewForMode(View view, ViewGroup.LayoutParams layoutParams, int state) {
        validateMode(state);
        views[state] = view;
        this.layoutParams[state] = layoutParams;
        if (currentMode == state && container != null) {  //已经初始化 这种情况，直接刷新一下
            // Managed children are removed first so the previous view for this mode is replaced,
            // not stacked.
            removeChildViews();
            container.addView(view, layoutParams);
        }
    }

    public void setViewForModeFill(View view, int state) {
        setViewForMode(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), state);
    }

    public void setLayoutForMode(int layoutRes, int state) {
        View view = LayoutInflater.from(context).inflate(layoutRes, container, false);
        setViewForMode(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), state);
    }

    /**
     * Decides which container children count as state views; only those are removed on a switch,
     * so other children stay.
     */
    public abstract boolean isManagedView(View view);

    public final <T extends View> T findViewInContent(int viewId) {

        // The container is searched first, covering the view currently attached.
        View result = (container == null) ? null : container.findViewById(viewId);

        if (null == result) {   //在这个容器里面没有查到，还得从内容view中查找view

            for (View stateView : views) {
                // Views with a parent are skipped, since one attached to container was already
                // searched; only detached state views are searched here.
                if (null == stateView || null != stateView.getParent()) {
                    continue;
                }
                result = stateView.findViewById(viewId);
                if (null != result) {
                    break;
                }
            }
        }

        // Unchecked cast: a mismatched T shows up as a ClassCastException where the caller assigns
        // the result.
        return (T) result;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void switchMode(int newMode) {
        // Repeating the current mode does nothing, so its view is not re-added.
        if (newMode == currentMode) {
            return;
        }
        currentMode = newMode;
        validateMode(newMode);
        // Managed children are removed even when the new mode has no view, which leaves the
        // container with no state view.
        removeChildViews();
        View view = views[newMode];
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = layoutParams[newMode];
        // Params fall back to MATCH_PARENT width and WRAP_CONTENT height when the slot has none,
        // such as after setViewForMode with null params.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Without a container the mode is still recorded, but nothing is attached.
        if (container == null) {
            return;
        }
        container.addView(view, params);
    }

    private void removeChildViews() {
        if (container == null) {
            return;
        }
        int childCount = container.getChildCount();
        // iterate backwards so removals do not shift the remaining indices
        for (int i = childCount - 1; i >= 0; i--) {
            View it = container.getChildAt(i);
            if (isManagedView(it)) {
                container.removeView(it);
            }
        }
    }

    /**
     * Rejects any value other than the four modes with IllegalStateException, before it can index
     * the arrays.
     */
    private void validateMode(int mode) {
        if (mode == MODE_LOADING
                || mode == MODE_ERROR
                || mode == MODE_EMPTY
                || mode == MODE_CONTENT) {
            return;
        }
        throw new IllegalStateException("illegal mode for content, please check StateViewHelper");
    }
}
