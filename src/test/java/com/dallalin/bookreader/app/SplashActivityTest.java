/*
 * Covers SplashActivity's storage-permission flow for the three answers a user can give. A grant
 * starts DownloadService, refreshes the rankings and opens MainActivity on the bookshelf. A plain
 * deny finishes the splash. A deny for good shows a dialog that leads to the app's settings
 * screen, and coming back from it with the permission granted goes on as a grant does.
 * launchAndAnswer() plays the system dialog by setting shadow permission state and then calling
 * onRequestPermissionsResult itself. assertOpensMainOnTheBookshelf() then checks the hand-off.
 */
package com.dallalin.bookreader.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.search.RankingManager;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The only permission the splash asks for, as launchAndAnswer asserts.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.serve();
    }

    /**
     * Launches the splash and answers its storage request as the user does in the system dialog:
     * grant, deny (the system offers the rationale next time) or deny for good.
     */
    private SplashActivity launchAndAnswer(boolean grant, boolean forGood) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the last permission request; the assertion pins it to the storage
        // permission alone.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // the system's permission dialog
        assertEquals(request.requestCode, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        // Also removes that launch from the plain started-activity queue, so the later null check
        // in assertOpensMainOnTheBookshelf is not confused by it.
        shadowOf(splash).getNextStartedActivity();
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        } else {
            // The rationale flag is what separates the two deny cases: true after a plain deny,
            // false when forGood is true.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, !forGood);
        }
        // Delivers the answer directly: one result for the one permission requested.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return splash;
    }

    private static void assertOpensMainOnTheBookshelf(SplashActivity splash) {
        // Nothing is started right after the answer, because MainActivity follows only after the
        // splash delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 4500 ms of simulated time passes that delay.
        TestHost.pass(4500);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the splash's own intent, so the tab check covers what that
        // intent selects.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(MainTab.TAB_BOOKSHELF, activity.getTab());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainTab.TAB_BOOKSHELF.name()).isVisible());
    }

    @Test
    public void showsTheNameAsksForStorageAndOnceGrantedStartsTheAppAndOpensTheShelf() {
        SplashActivity splash = launchAndAnswer(true, false);
        assertEquals("小说阅读器", ((TextView) splash.findViewById(R.id.splash_app_name)).getText().toString());
        // The grant starts DownloadService; denyingClosesTheApp shows that no service starts on a
        // deny.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the ranking refresh fetched the six home lists
        assertTrue(TestHost.waitUntil(() -> RankingManager.getInstance().getCachedRanking(4) != null));
        assertOpensMainOnTheBookshelf(splash);
    }

    @Test
    public void denyingClosesTheApp() {
        SplashActivity splash = launchAndAnswer(false, false);
        // A plain deny finishes the splash directly, with no settings dialog.
        assertTrue(splash.isFinishing());
        // No service started, so the app did not start up.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void denyingForGoodOffersTheSettingsAndComingBackGrantedStartsTheApp() {
        SplashActivity splash = launchAndAnswer(false, true);
        // A deny for good keeps the splash open, waiting on its dialog.
        assertFalse(splash.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The for-result record is kept so it can be answered later with receiveResult; the next
        // line reads the same launch from the plain queue to check its action.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // the user allows storage there and comes back; the settings screen always cancels
        shadowOf(app).grantPermissions(STORAGE);
        // RESULT_CANCELED is returned despite the grant, so startup depends on the splash checking
        // the permission again; it was granted one line earlier.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertOpensMainOnTheBookshelf(splash);
    }
}
