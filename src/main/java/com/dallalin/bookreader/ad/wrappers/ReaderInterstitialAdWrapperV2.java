/*
 * The V2 reader interstitial always loads Facebook, plus two of four other providers chosen by a
 * counter stored under READER_INTERSTITIAL_AD_COUNT. showAd prefers a ready Facebook ad; otherwise
 * it tries the pair loaded at the same count and falls back to the second provider. The counter
 * advances only when the rotation is used, so a Facebook show leaves the pair unchanged for the
 * next chapter.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.dallalin.bookreader.ad.providers.fb.FBReaderAdProvider;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderInterstitialAdProvider;

/**
 * 阅读过程中的插页
 */
public enum ReaderInterstitialAdWrapperV2 {
    INSTANCE;

    public void loadAd(final Activity activity) {

        // The listener is null, so no callback here reloads after dismissal or falls back on
        // failure as the V1 chain does.
        FBReaderAdProvider.INSTANCE.loadAd(null);

        // Each pair overlaps the next by one provider. For example, count 5 gives 5 % 4 = 1, which
        // loads AppLovin and IronSource, while count 4 loaded Vungle and AppLovin.
        long readerInterstitialAd = AdPreferences.getLong(AdRemoteConfig.READER_INTERSTITIAL_AD_COUNT, 0L);
        switch ((int) (readerInterstitialAd % 4)) {
            case 0:
                VungleReaderInterstitialAdProvider.INSTANCE.loadAd();
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                break;
            case 1:
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                break;
            case 2:
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                MopubReaderInterstitialAdProvider.INSTANCE.load(activity, null);
                break;
            case 3:
                MopubReaderInterstitialAdProvider.INSTANCE.load(activity, null);
                VungleReaderInterstitialAdProvider.INSTANCE.loadAd();
                break;
        }

    }

    public boolean showAd(final Activity activity) {
        boolean isShowAd = false;
        if (FBReaderAdProvider.INSTANCE.isReady()) {
            // Returns before the counter is read or saved, so the rotation stays at the same
            // count.
            return FBReaderAdProvider.INSTANCE.show();
        }
        long readerInterstitialAd = AdPreferences.getLong(AdRemoteConfig.READER_INTERSTITIAL_AD_COUNT, 0L);
        switch ((int) (readerInterstitialAd % 4)) {
            case 0:
                isShowAd = VungleReaderInterstitialAdProvider.INSTANCE.showAd();
                if (!isShowAd) {
                    isShowAd = AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                }
                break;
            case 1:
                isShowAd = AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                if (!isShowAd) {
                    isShowAd = IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                }
                break;
            case 2:
                isShowAd = IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                if (!isShowAd) {
                    isShowAd = MopubReaderInterstitialAdProvider.INSTANCE.show();
                }
                break;
            case 3:
                isShowAd = MopubReaderInterstitialAdProvider.INSTANCE.show();
                if (!isShowAd) {
                    isShowAd = VungleReaderInterstitialAdProvider.INSTANCE.showAd();
                }
                break;
        }
        // The counter advances even when neither provider showed an ad. For example, count 3 tries
        // Mopub then Vungle and saves 4, so the next load uses case 0.
        AdPreferences.putLong(AdRemoteConfig.READER_INTERSTITIAL_AD_COUNT, readerInterstitialAd + 1);
        return isShowAd;
    }

    /**
     * Only AppLovin and Mopub are released here; the other providers are not touched.
     */
    public void destroyAd(final Activity activity) {
        AppLovinInterstitialProvider.INSTANCE.clearAd();
        MopubReaderInterstitialAdProvider.INSTANCE.destroy();
    }
}
