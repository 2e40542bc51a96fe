// Stand-in for the Facebook Audience Network SDK (not served here): the AdChoices view of a native
// ad. No ad is ever served, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // The ad and its layout are ignored, so no AdChoices icon is added, unlike the SDK's view.
        super(context);
    }
}
