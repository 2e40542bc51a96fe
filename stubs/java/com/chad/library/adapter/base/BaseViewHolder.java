// Stand-in for BaseRecyclerViewAdapterHelper 2.x (see BaseQuickAdapter): the view holder of
// BaseQuickAdapter, with helpers for the views of one row.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Sets the text of a TextView. */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /** Finds a view of the row. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // Each call searches the row's view tree again, unlike the library's BaseViewHolder, which
        // caches the views it finds by id.
        return (V) itemView.findViewById(viewId);
    }

    /** Sets the text colour of a TextView. */
    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    /** Shows a view, or hides it without keeping its space. */
    public void setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Makes clicks on a child view reach the adapter's child click listener. */
    public void addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(view -> adapter.onChildClick(this, view));
    }
}
