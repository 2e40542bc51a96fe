/*
 * Drives MainActivity through leave-and-return lifecycles to check the background-to-foreground
 * ad: which provider pair each return loads, when the ad is actually asked for, and how an ad
 * click suppresses the next one. The controller built in setUp is shared with leaveAndReturn().
 * Every lifecycle step is followed by TestHost.pass(100), so queued provider callbacks have run
 * and logged before the checks. BACK_FORE_COUNT in AdPreferences is the counter the test reads
 * through count().
 */
package com.dallalin.bookreader.ad.wrappers;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.app.App;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.base.log.LogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static com.dallalin.bookreader.ad.wrappers.StartProviderWrapperTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackForeProviderWrapperTest {
    /**
     * Kept across the test so that every leaveAndReturn() acts on the same activity instance.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestHost.setUp();
        LogUtils.init(true, null);
        // Tab value 0 opens the bookshelf, the same launch MainActivityTest uses for its default
        // case.
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup();
        TestHost.pass(100);
    }

    /** The user leaves the app and comes back to it. */
    private void leaveAndReturn() {
        // pause then stop, and later restart then resume, is the callback order Android delivers
        // when the app goes to the background and comes back.
        main.pause().stop();
        TestHost.pass(100);
        main.restart().resume();
        TestHost.pass(100);
    }

    private static int count() {
        return AdPreferences.getInt(AdRemoteConfig.BACK_FORE_COUNT, 0);
    }

    @Test
    public void comingBackAsksForTheAdOnceAMinuteUnlessAnAdClickSkipsIt() {
        // none on a cold start
        assertFalse(logged("FacebookBackForeAdProvider", "Interstitial ad failed to load"));
        leaveAndReturn();
        // leaving loaded the first pair (Facebook, IronSource); the return asked for the ad
        assertTrue(logged("FacebookBackForeAdProvider", "Interstitial ad failed to load"));
        assertTrue(logged("reader_ad", "[IronSource LOG] onInterstitialAdLoadFailed"));
        assertTrue(logged("reader_ad", "[IronSource LOG] ad is not ready"));
        // Count 1 after the first return: the request made on coming back raised it from 0.
        assertEquals(1, count());

        // within a minute of it: the second pair (IronSource, AdMob) is loaded, not asked for
        ShadowLog.clear();
        leaveAndReturn();
        assertTrue(logged("reader_ad", "BackForeAdProvider onAdFailedToLoad"));
        assertFalse(logged("reader_ad", "ad is not ready"));
        // Still 1: the second return within the minute only loaded ads, so the counter did not
        // move.
        assertEquals(1, count());

        // an ad click leaves the app; coming back from it skips the ad and clears the flag
        BackForeProviderWrapper.INSTANCE.onAdClicked();
        leaveAndReturn();
        assertFalse(App.skipAdOnResume);
    }
}
