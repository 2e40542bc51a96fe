// Stand-in for the MoPub SDK (not served here): a served native ad. No ad is ever served, so nothing
// implements it.
package com.mopub.nativeads;

import android.view.View;

public abstract class NativeAd {
    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public abstract void destroy();

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
