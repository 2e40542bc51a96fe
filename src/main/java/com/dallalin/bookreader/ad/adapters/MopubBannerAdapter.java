/*
 * Keeps a single MoPub banner view that is created, loaded and later refreshed in place, and moves
 * it into a placeholder when it has loaded. The first loadAd inflates the view and sets its unit
 * id and listener; later calls only force a refresh. The listener's loaded flag and the view
 * together decide isAdReady, and destroy resets both.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.log.LogUtils;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBannerAdapter {
    private MoPubView bannerView;
    private boolean bannerLoaded = false;

    /**
     * Does nothing until the MoPub SDK is initialized; the placeholder here only supplies layout
     * parameters and the view is not attached.
     */
    public void loadAd(String unitId, Context context, FrameLayout adPlaceHolder) {
        if (context == null || adPlaceHolder == null ||!MoPub.isSdkInitialized()) {
            return;
        }
        if (bannerView == null) {
            bannerView = (MoPubView) LayoutInflater.from(context).inflate(R.layout.mopub_native_ad_banner_container, adPlaceHolder, false);
            // The unit id is applied only when the view is created; later calls refresh the
            // existing view and their unitId argument has no effect.
            bannerView.setAdUnitId(unitId);
            bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    LogUtils.debug("reader_ad","[MOPUB LOG] onBannerLoaded");
                    // Once set, only destroy clears this flag, not a later failed refresh.
                    bannerLoaded = true;
                }
                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    LogUtils.debug("reader_ad","[MOPUB LOG] onBannerFailed" + errorCode);
                }
                @Override
                public void onBannerClicked(MoPubView banner) {
                    LogUtils.debug("reader_ad","[MOPUB LOG] onBannerClicked");
                }
                @Override
                public void onBannerExpanded(MoPubView banner) {
                    LogUtils.debug("reader_ad","[MOPUB LOG] onBannerExpanded");
                }
                @Override
                public void onBannerCollapsed(MoPubView banner) {
                    LogUtils.debug("reader_ad","[MOPUB LOG] onBannerCollapsed");
                }
            });
            bannerView.loadAd();
        } else {
            bannerView.forceRefresh();
        }
    }

    /**
     * Moves the shared banner view into the placeholder after emptying it; the same view instance
     * is reused on every show.
     */
    public void showAd(FrameLayout adPlaceHolder) {
        if (adPlaceHolder == null || !isAdReady()) {
            return;
        }
        adPlaceHolder.removeAllViews();
        adPlaceHolder.addView(bannerView);
    }

    public boolean isAdReady() {
        return bannerView != null && bannerLoaded;
    }

    public void destroy() {
        if (bannerView != null) {
            // isAdReady turns false until the next load, which inflates a new view, has loaded.
            bannerView.destroy();
            bannerView = null;
            bannerLoaded = false;
        }
    }
}
