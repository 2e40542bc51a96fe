/*
 * Checks two ad-configuration rules under Robolectric. An ad-free purchase turns every ad entry
 * point into a no-op. A remote-config fetch that fails leaves the values stored before it. Each
 * test starts from TestHost.setUp() and turns logging on, because the evidence is read from
 * ShadowLog per tag and from the rotation counters kept in AdPreferences, not from any provider
 * object.
 */
package com.dallalin.bookreader.ad;

import android.app.Activity;
import android.content.Intent;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.app.SplashActivity;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.googleplay.GooglePlayManager;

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
public class AdConfigTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        LogUtils.init(true, null);
    }

    @Test
    public void anAdFreeUserIsAskedForNoAd() {
        // The flag lives on a singleton, so the finally block resets it; later tests in the same
        // process still expect ads.
        GooglePlayManager.getInstance().setAdFreeForTest(true);
        try {
            assertFalse(AdConfig.isAdEnabled());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 4500 ms of simulated time is enough for the splash to move on, as the MainActivity
            // check after it shows.
            TestHost.pass(4500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Each wrapper entry point is called directly, so every one of them is covered, not
            // only the ones the splash reaches.
            BackForeProviderWrapper.INSTANCE.loadAd(splash);
            BackForeProviderWrapper.INSTANCE.showAd(splash);
            ReaderAdWrapper.INSTANCE.loadAd(splash);
            // showAd returns false because nothing was shown.
            assertFalse(ReaderAdWrapper.INSTANCE.showAd(splash, false));
            TestHost.pass(4000);
            // no provider was asked and no rotation moved on
            for (String tag : new String[]{"FacebookBackForeAdProvider", "FBReaderAdProvider", "reader_ad", "ReaderAd"}) {
                assertTrue(tag, ShadowLog.getLogsForTag(tag).isEmpty());
            }
            // All three counters stay 0. A normal splash start raises START_COUNT to 1 (see
            // StartProviderWrapperTest), so 0 here means no rotation step ran.
            assertEquals(0, AdPreferences.getInt(AdRemoteConfig.START_COUNT, 0));
            assertEquals(0, AdPreferences.getInt(AdRemoteConfig.BACK_FORE_COUNT, 0));
            assertEquals(0, AdPreferences.getLong(AdRemoteConfig.READER_CHAPTER_COUNT, 0));
        } finally {
            GooglePlayManager.getInstance().setAdFreeForTest(false);
        }
    }

    @Test
    public void theFailedRemoteFetchKeepsTheStoredValues() {
        // nothing stored yet: the getters' own defaults
        assertEquals(1, AdRemoteConfig.getReaderAdVersion());
        assertTrue(AdRemoteConfig.isReportEnabled());
        assertEquals("", AdRemoteConfig.getAnnouncement());

        // These values differ from the defaults just checked, so a value that was kept can be told
        // apart from one that was reset.
        AdPreferences.putInt(AdRemoteConfig.READER_AD_VERSION, 2);
        AdPreferences.putBoolean(AdRemoteConfig.REPORT_ENABLED, false);
        // The fetch takes an Activity; a bare one built and set up by Robolectric is enough.
        AdRemoteConfig.fetchRemoteConfig(Robolectric.buildActivity(Activity.class).setup().get());
        TestHost.pass(100);
        // get(0) is the first RemoteConfig entry, the fetch result, and its text shows the fetch
        // failed.
        assertTrue(ShadowLog.getLogsForTag("RemoteConfig").get(0).msg.contains("isSuccessful = false"));
        assertEquals(2, AdRemoteConfig.getReaderAdVersion());
        assertFalse(AdRemoteConfig.isReportEnabled());
        // the book API stays at the server the stored setting names
        assertTrue(AdRemoteConfig.isRemoteUrlEnabled());
        // The host stored before the fetch still equals the shared server's URL after the failed
        // fetch.
        assertEquals(TestServer.url(), AdRemoteConfig.getRemoteUrlHost());
    }
}
