/*
 * Checks the start-ad rotation: which provider pair SplashActivity loads, and how START_COUNT
 * picks the pair and moves on after each start. It also holds logged(), which the other wrapper
 * tests import statically. facebookFailed() and admobFailed() name the log line each provider
 * writes when a load fails. Since nothing fills in the test environment, a failure line is the
 * proof that a provider was asked.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.content.Intent;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.app.SplashActivity;
import com.dallalin.bookreader.base.log.LogUtils;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartProviderWrapperTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        // the providers tell of their failed loads only in the log
        LogUtils.init(true, null);
    }

    /** Whether a provider logged the text under the tag since the test began. */
    static boolean logged(String tag, String text) {
        // Substring match over every entry for the tag; after a ShadowLog.clear() only entries
        // logged since the clear count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static boolean facebookFailed() {
        return logged("FacebookBackForeAdProvider", "Interstitial ad failed to load");
    }

    private static boolean admobFailed() {
        // The tag is the shared "reader_ad", so only the message text tells this provider apart
        // from the others logging under it.
        return logged("reader_ad", "BackForeAdProvider onAdFailedToLoad");
    }

    @Test
    public void splashLoadsItsStartAdsAndLeavesWithoutAFill() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4500 ms of simulated time covers the splash wait before it hands over to MainActivity.
        TestHost.pass(4500);
        // the first start loads the Facebook and AdMob pair, which report no fill
        assertTrue(facebookFailed());
        assertTrue(admobFailed());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // START_COUNT went from 0 to 1 during this start.
        assertEquals(1, AdPreferences.getInt(AdRemoteConfig.START_COUNT, 0));
    }

    @Test
    public void startCountPicksTheProviderPairAndWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Presetting the counter to 4 selects slot 4 without four earlier starts.
        AdPreferences.putInt(AdRemoteConfig.START_COUNT, 4);
        StartProviderWrapper.INSTANCE.loadProviders(activity);
        TestHost.pass(100);
        // slot 4 is Unity then Facebook
        assertTrue(UnityAds.isInitialized());
        assertTrue(facebookFailed());
        // Neither the AdMob nor the "[VUNGLE LOG]" line appears, so only slot 4's pair was loaded.
        assertFalse(admobFailed());
        assertFalse(logged("reader_ad", "[VUNGLE LOG]"));
        // false because neither provider filled, so nothing was shown.
        assertFalse(StartProviderWrapper.INSTANCE.showAd(activity));
        // After the load and the failed show the counter reads 5.
        assertEquals(5, AdPreferences.getInt(AdRemoteConfig.START_COUNT, 0));

        // 5 wraps to slot 0: Facebook then AdMob
        ShadowLog.clear();
        StartProviderWrapper.INSTANCE.loadProviders(activity);
        TestHost.pass(100);
        // The same pair as the splash test, which ran with count 0, so count 5 selects slot 0
        // again: with slots 0 to 4, 5 mod 5 = 0.
        assertTrue(facebookFailed());
        assertTrue(admobFailed());
        // Pairs with the two loadProviders calls on the same bare activity.
        StartProviderWrapper.INSTANCE.onDestroy(activity);
    }
}
