// Stand-in for the Vungle SDK (not served here): a served native ad. No ad is ever served, so nothing
// implements it.
package com.vungle.warren;

import android.view.View;

public interface VungleNativeAd {
    View renderNativeView();

    void setAdVisibility(boolean visible);

    void finishDisplayingAd();
}
