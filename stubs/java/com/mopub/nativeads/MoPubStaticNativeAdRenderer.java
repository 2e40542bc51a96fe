// Stand-in for the MoPub SDK (not served here): renders native ads with a ViewBinder.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
