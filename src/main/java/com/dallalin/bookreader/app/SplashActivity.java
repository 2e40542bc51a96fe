/*
 * Runs the launch screen: it checks storage permission, starts background services and data
 * refreshes, waits a fixed timeout, then tries a start ad before opening MainActivity. Control
 * moves from onCreate through checkStoragePermission to startAppInit, either directly or after the
 * EasyPermissions callbacks or the system settings screen. startAppInit schedules onSplashTimeout,
 * and onSplashTimeout is the only place that sets readyToLeave. goToMain is reached from the ad
 * callback, onResume, back presses and the timeout, but it navigates only after that flag is set
 * and while the activity is still alive.
 */
package com.dallalin.bookreader.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.util.ActivityUtils;
import com.dallalin.bookreader.common.util.PermissionHelper;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.search.CategoryManager;
import com.dallalin.bookreader.core.index.search.RankingManager;
import com.dallalin.bookreader.core.index.search.SearchManager;
import com.dallalin.bookreader.core.setting.manager.SettingManager;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.GooglePlayManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SplashActivity";

    /**
     * Delay in milliseconds between startAppInit and onSplashTimeout, however far ad loading has
     * got.
     */
    private static final long SPLASH_DELAY_MS = 4000;

    private Handler handler = new Handler();
    /**
     * Set in onDestroy. Handler and ad callbacks can still arrive after that, so goToMain and
     * scheduleTimeout check this flag together with isFinishing().
     */
    private boolean destroyed = false;

    /**
     * Gates goToMain. Until the timeout fires, an ad callback, a resume or a back press leaves the
     * splash where it is. If permission is never granted, the flag stays false and the screen
     * never navigates.
     */
    private boolean readyToLeave = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the incoming base context to SettingManager before super attaches it, so the
        // activity is built on whatever that call sets up.
        SettingManager.getInstance().onAttachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    public SplashActivity() {
        super("splash",  false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        GooglePlayManager.getInstance().init();
        TextView appNameTv = (TextView) findViewById(R.id.splash_app_name);
        appNameTv.setText(AppUtils.getAppName(SplashActivity.this));

        // Init may start here synchronously or later from a permission callback. Either way, the
        // timeout is only scheduled from startAppInit.
        checkStoragePermission();
        BackForeProviderWrapper.INSTANCE.recordInterstitialTime();

        AdRemoteConfig.fetchRemoteConfig(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StartProviderWrapper.INSTANCE.onResume(this);
        // On the first resume readyToLeave is still false, so this does nothing. If the activity
        // resumes after the timeout, for example when a full-screen ad closes, it moves on to
        // MainActivity.
        goToMain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StartProviderWrapper.INSTANCE.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // A pending timeout would show a start ad on this destroyed screen.
        handler.removeCallbacksAndMessages(null);
        StartProviderWrapper.INSTANCE.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: before the timeout a back press is ignored, and
        // after it the press leaves for MainActivity instead of closing the app.
        goToMain();
    }

    private void startAppInit() {
        this.startService(new Intent(this, DownloadService.class));
        RankingManager.getInstance().refresh();
        CategoryManager.getInstance().refresh();
        RankingManager.getInstance().refreshAllRankings();
        SearchManager.getInstance().refresh();

        // The callback is registered before the providers load, so any completion from the ad
        // wrapper goes through goToMain's readyToLeave gate.
        StartProviderWrapper.INSTANCE.setCallback(this::goToMain);
        StartProviderWrapper.INSTANCE.loadProviders(this);

        scheduleTimeout();
    }


    /**
     * schedule for timeout
     */
    private void scheduleTimeout() {
        // Skips scheduling when init runs on a screen that is already closing, for example a
        // permission grant arriving during teardown.
        if (isFinishing() || destroyed) {
            return;
        }

        // onDestroy() removes this callback.
        handler.postDelayed(this::onSplashTimeout, SPLASH_DELAY_MS);
    }

    private void onSplashTimeout() {
        readyToLeave = true;
        // showAd returning false means no ad is shown, so the app leaves at once. Otherwise
        // leaving waits for the ad callback or a later resume.
        if (!StartProviderWrapper.INSTANCE.showAd(this)) {
            goToMain();
        }
    }

    private void goToMain() {
        if (!readyToLeave) {
            return;
        }
        if (isFinishing() || destroyed) {
            return;
        }
        // Starts MainActivity first, then finishes the splash. overridePendingTransition comes
        // last so it overrides the animation of this transition: no enter animation, and the
        // splash fades with splash_anim_out.
        startActivityWithAnimation(createMainIntent(), false);
        finishWithAnimation(false);
        overridePendingTransition(0, R.anim.splash_anim_out);
    }

    private Intent createMainIntent() {
        // Copies every extra from the launch intent onto the MainActivity intent, so data the
        // splash was started with reaches the main screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            return MainActivity.newIntent(this, 0).putExtras(getIntent().getExtras());
        } else {
            return MainActivity.newIntent(this, 0);
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected int getStatusBarStyle() {
        return ActivityUtils.STYLE_SPLASH;
    }

    public void checkStoragePermission() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startAppInit();
        } else {
            // Uses request code 1. The outcome comes back through onRequestPermissionsResult,
            // which hands it to PermissionHelper with this activity as the EasyPermissions
            // callback receiver.
            PermissionHelper.requestPermissions(
                this,
                getString(R.string.permission_request_storage_rationale),
                R.string.permission_dialog_positive,
                R.string.permission_dialog_negative,
                1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startAppInit();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens the app-settings dialog, and the user's return from settings
        // arrives in onActivityResult. A plain denial closes the splash without init.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            // This will display a dialog directing them to enable the permission in app settings.
            new AppSettingsDialog.Builder(this)
                .setRationale(R.string.permission_request_storage_rationale)
                .setTitle(R.string.permission_dialog_title)
                .setNegativeButton(R.string.permission_dialog_no)
                .setPositiveButton(R.string.permission_dialog_yes).build()
                .show();
        } else {
            // exit
            finishWithAnimation(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // The settings screen always returns RESULT_CANCELED, so the permission is checked
            // again: granted starts init, otherwise the app exits.
            if (PermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Goes back through checkStoragePermission, which checks the permission again and
                // then calls startAppInit.
                checkStoragePermission();
            } else {
                // exit
                finishWithAnimation(false);
            }
        }
    }
}
