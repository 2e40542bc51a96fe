// Stand-in for the Vungle SDK (not served here): the listener of an ad load.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
