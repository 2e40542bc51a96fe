// Stand-in for the Vungle SDK (not served here): told how starting the SDK went.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
