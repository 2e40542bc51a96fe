// Stand-in for a recycler view adapter library (not served here; named as the code calls it):
// the view holder of c_2, with helpers for the views of one row.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class e_2 extends RecyclerView.ViewHolder {
    c_2 adapter;

    public e_2(View view) {
        super(view);
    }

    /** Sets the text of a TextView. */
    public void a(int viewId, CharSequence text) {
        ((TextView) g(viewId)).setText(text);
    }

    /** Finds a view of the row. */
    @SuppressWarnings("unchecked")
    public <V extends View> V g(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    /** Sets the text colour of a TextView. */
    public void f(int viewId, int color) {
        ((TextView) g(viewId)).setTextColor(color);
    }

    /** Shows a view, or hides it without keeping its space. */
    public void c(int viewId, boolean visible) {
        g(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Makes clicks on a child view reach the adapter's child click listener. */
    public void d(int viewId) {
        g(viewId).setOnClickListener(view -> adapter.onChildClick(this, view));
    }
}
