// Stand-in for the MoPub SDK (not served here): makes the view of a native ad from its ViewBinder's layout.
// No ad is ever served, so there are no assets to bind into it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }
}
