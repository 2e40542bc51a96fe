/*
 * Manages a single MoPub interstitial for the reader. load creates and loads a new
 * MoPubInterstitial and relays the loaded, failed and dismissed events to the caller's listener.
 * show displays a ready ad and drops the reference, and the lifecycle methods forward to MoPub.
 * load does nothing until the MoPub SDK has been initialized elsewhere. The interstitial field is
 * the only state: it is replaced on each fresh load and cleared after show or destroy, so each
 * instance is shown at most once through this class.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;

import com.dallalin.bookreader.base.log.LogUtils;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public enum MopubReaderInterstitialAdProvider {
    INSTANCE;

    private MoPubInterstitial interstitial;

    public void load(Activity activity, MopubInterstitialListener listener) {
        // Returns without calling the listener, so a caller waiting for onLoaded or onFailed gets
        // neither.
        if (!MoPub.isSdkInitialized()) return;
        
        // An already loaded ad is reported at once with a null interstitial instead of a new load,
        // so listeners must accept null in onLoaded.
        if (isReady()) {
            LogUtils.debug("wefunad", "isReady = true");
            if (listener != null) {
                listener.onLoaded(null);
            }
            return;
        }

        // A new instance is built per load, and its listener captures this call's listener, so
        // events go to the caller that started the load.
        interstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                LogUtils.debug("wefunad", "[MOPUB LOG] onInterstitialLoaded");
                if(listener != null){
                    listener.onLoaded(moPubInterstitial);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                LogUtils.debug("wefunad", "[MOPUB LOG] onInterstitialFailed" + moPubInterstitial.toString() + " === " + moPubErrorCode);
                if(listener != null){
                    listener.onFailed(moPubInterstitial, moPubErrorCode);
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                LogUtils.debug("wefunad", "[MOPUB LOG] onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                LogUtils.debug("wefunad", "[MOPUB LOG] onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                // The dismissed instance is destroyed here because show has already dropped the
                // field's reference, so destroy() would no longer reach it.
                if (moPubInterstitial != null) {
                    moPubInterstitial.destroy();
                }
                LogUtils.debug("wefunad", "[MOPUB LOG] onInterstitialDismissed");
                if(listener != null){
                    listener.onDismissed(moPubInterstitial);
                }
            }
        });
        interstitial.load();
    }

    public boolean isReady() {
        return interstitial != null && interstitial.isReady();
    }

    public boolean show() {
        if (isReady()) {
            LogUtils.debug("wefunad", "[MOPUB LOG] ad ready");
            interstitial.show();
            // Clearing the field makes isReady false at once, so the next load builds a fresh
            // interstitial; the shown one is destroyed on dismissal.
            interstitial = null;
            return true;
        }
        LogUtils.debug("wefunad", "[MOPUB LOG] ad not ready");
        return false;
    }

    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    public void onPause(Activity activity){
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity){
        MoPub.onResume(activity);
    }

    public void onStop(Activity activity){
        MoPub.onStop(activity);
    }

    /**
     * Callbacks for load: onLoaded may receive null when an ad was already ready, and onDismissed
     * receives an instance that has already been destroyed.
     */
    public interface MopubInterstitialListener{
        void onLoaded(MoPubInterstitial mopub);
        void onFailed(MoPubInterstitial mopub, MoPubErrorCode error);
        void onDismissed(MoPubInterstitial mopub);
    }
}
