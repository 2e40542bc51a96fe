// Stand-in for the AdMob SDK (not served here): the assets of a served native ad. No ad is ever
// served, so nothing implements them.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
