package com.dallalin.bookreader.ad.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The stand-in networks never fill, so no adapter renders here: this inflates each layout as its
 * adapter does and checks the views the adapter looks up and casts.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLayoutsTest {

    /** Inflates the layout into a frame without attaching; then pairs of view id and type. */
    private static void check(int layout, Class<?> root, Object... views) {
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = LayoutInflater.from(frame.getContext()).inflate(layout, frame, false);
        assertTrue(view.getClass().getName(), root.isInstance(view));
        for (int i = 0; i < views.length; i += 2) {
            View found = view.findViewById((Integer) views[i]);
            assertTrue(frame.getResources().getResourceEntryName((Integer) views[i]), ((Class<?>) views[i + 1]).isInstance(found));
        }
    }

    @Test
    public void eachAdapterLayoutHoldsTheViewsItBinds() {
        // AdMob (AdmobNativeAdapter, AdmobNativeAdapter2)
        check(R.layout.admob_native_ad_layout, FrameLayout.class, R.id.unifyview, UnifiedNativeAdView.class,
                R.id.ad_media, MediaView.class, R.id.ad_image, ImageView.class, R.id.ad_headline, TextView.class,
                R.id.ad_body, TextView.class, R.id.ad_call_to_action, TextView.class, R.id.ad_app_icon, ImageView.class,
                R.id.ad_price, View.class, R.id.ad_stars, View.class, R.id.ad_store, View.class, R.id.ad_advertiser, View.class);
        // AppLovin (AppLovinNativeAdapter2)
        check(R.layout.applovin_native_ad_layout, FrameLayout.class, R.id.ad_headline, TextView.class,
                R.id.ad_body, TextView.class, R.id.ad_media_view_placeholder, FrameLayout.class,
                R.id.ad_app_icon, ImageView.class, R.id.ad_call_to_action, TextView.class);
        // Facebook (FacebookNativeAdapter, FacebookNativeAdapter2): a container per style, one content
        for (int container : new int[]{R.layout.fb_native_ad_default_container, R.layout.fb_native_ad_default_container_landscape,
                R.layout.fb_native_ad_dialog_container, R.layout.fb_native_ad_reader_container, R.layout.fb_native_ad_reader_half_container}) {
            check(container, NativeAdLayout.class, R.id.ad_choices_container, LinearLayout.class);
        }
        check(R.layout.fb_native_ad_layout, LinearLayout.class, R.id.native_ad_icon, AdIconView.class,
                R.id.native_ad_title, TextView.class, R.id.native_ad_media, com.facebook.ads.MediaView.class,
                R.id.native_ad_social_context, TextView.class, R.id.native_ad_body, TextView.class,
                R.id.native_ad_sponsored_label, TextView.class, R.id.native_ad_call_to_action, Button.class);
        // MoPub (MopubBannerAdapter; MopubNativeAdapter's view binder)
        check(R.layout.mopub_native_ad_banner_container, MoPubView.class);
        check(R.layout.mopub_native_ad_container, View.class, R.id.native_main_image, ImageView.class,
                R.id.native_icon_image, ImageView.class, R.id.native_title, TextView.class, R.id.native_text, TextView.class,
                R.id.native_cta, TextView.class, R.id.native_privacy_information_icon_image, ImageView.class);
        // Vungle (VungleNativeAdapter)
        check(R.layout.vungle_native_ad_reader_container, FrameLayout.class);
    }
}
