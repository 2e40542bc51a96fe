/*
 * Settings screen that shows subscription status, the cache location and size, a daily-alarm
 * toggle and a language picker, and sends each action to a singleton manager. Slow work (measuring
 * and cleaning the cache) goes to SettingManager, which answers by posting result events. The
 * nested subscriber, registered in onCreate and unregistered in onDestroy, writes those results
 * into the views. initViews must run before refreshCacheSize and before onResume, because the
 * event handlers and the toggle code use the views it looks up. The code swaps out the toggle's
 * listener whenever it changes the toggle itself, so only user taps save the preference and
 * schedule or cancel alarms.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.util.ActivityTracker;
import com.dallalin.bookreader.common.utils.LocaleHelper;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.response.BookSearchResult;
import com.dallalin.bookreader.core.setting.response.BookDetailResult;
import com.dallalin.bookreader.core.setting.manager.AlarmScheduler;
import com.dallalin.bookreader.core.setting.manager.SettingManager;
import com.dallalin.googleplay.GooglePlayManager;

import java.util.Locale;

public class SettingActivity extends BaseActivity {
    /**
     * Created by the field initialiser, so the subscriber exists before onCreate; it keeps a
     * reference to this activity until it is unregistered.
     */
    private SettingEventSubscriber eventSubscriber = new SettingEventSubscriber(this);
    private TextView subscriptionView;
    private TextView cacheSizeView;
    private ToggleButton alarmToggle;
    private String[] languageNames;
    private TextView languageValueView;

    public SettingActivity() {
        super("setting");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_title);
        setContentView(R.layout.activity_setting);
        // Registered before the first size request below, so the BookDetailResult posted by
        // loadCacheSizeAsync is not missed.
        eventSubscriber.register();
        initViews();
        refreshCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once in onCreate, so a subscription bought on the
        // purchase screen shows when the user comes back.
        refreshSubscription();
        // The toggle shows on only when the saved preference is on and notifications are allowed.
        // With the preference on but notifications blocked it shows off, and the preference itself
        // is left as it is.
        boolean alarmReady = SettingManager.getInstance().isAlarmEnabled()
                && SettingManager.getInstance().areNotificationsEnabled();
        setAlarmToggleChecked(alarmReady);
    }

    private void refreshSubscription() {
        // Subscribed users see the subscribed text followed directly by the subscription date;
        // others see the prompt to subscribe.
        String statusText = GooglePlayManager.getInstance().isSubscribed()
                ? getString(R.string.disclaimer_subscribed) + GooglePlayManager.getInstance().getSubscriptionDate()
                : getString(R.string.disclaimer_subscribe);
        subscriptionView.setText(statusText);
    }

    /**
     * Finds views and registers click listeners.
     */
    private void initViews() {
        subscriptionView = findViewById(R.id.setting_sub);
        findViewById(R.id.setting_sub).setOnClickListener(view -> onSubscribeClick(view));
        findViewById(R.id.setting_disclaimer).setOnClickListener(view -> onDisclaimerClick(view));
        findViewById(R.id.setting_history).setOnClickListener(view -> onHistoryClick(view));
        TextView cachePathView = findViewById(R.id.setting_cache_path);
        cachePathView.setText(FileUtils.getCachePath());
        cacheSizeView = findViewById(R.id.setting_cache_size);
        findViewById(R.id.setting_cache).setOnClickListener(view -> onCleanCacheClick(view));
        alarmToggle = findViewById(R.id.setting_alarms_toggle);
        languageNames = getResources().getStringArray(R.array.setting_language);
        findViewById(R.id.setting_language).setOnClickListener(view -> onLanguageClick(view));
        languageValueView = findViewById(R.id.setting_language_value);
        // The saved language index picks the label directly, so it must be a valid position in the
        // language array (0 to length - 1).
        languageValueView.setText(languageNames[SettingManager.getInstance().getLanguage()]);
    }

    private void onSubscribeClick(View view) {
        GooglePlayManager.getInstance().subscribe(this);
    }

    private void onDisclaimerClick(View view) {
        startActivity(DisclaimerActivity.createIntent(this));
    }

    private void onHistoryClick(View view) {
        startActivity(HistoryBookListActivity.createIntent(this));
    }

    private void onCleanCacheClick(View view) {
        // Cleanup starts only from the confirm button; cancel just closes the dialog.
        showCustomDialog(null, getString(R.string.setting_clean_cache_tips),
                getString(R.string.common_string_cancel), getString(R.string.setting_clean_cache_yes),
                (dialogInterface, i) -> dialogInterface.dismiss(),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    cleanCache();
                });
    }

    private void onLanguageClick(View view) {
        showLanguageDialog(SettingManager.getInstance().getLanguage());
    }

    /**
     * Loads cache sizes and triggers the update callback.
     */
    private void refreshCacheSize() {
        SettingManager.getInstance().loadCacheSizeAsync();
    }

    private void cleanCache() {
        // Cleanup is started only when showLoading returns true; the BookSearchResult handler
        // below dismisses the loading view afterwards.
        if (showLoading()) {
            SettingManager.getInstance().cleanCacheAsync(this);
        }
    }

    @Override
    protected void onDestroy() {
        eventSubscriber.unregister();
        super.onDestroy();
    }

    /**
     * Alarm switch listener.
     */
    private CompoundButton.OnCheckedChangeListener alarmListener = (buttonView, isChecked) -> {
        // The preference is saved before the notification check, so with notifications blocked it
        // stays true while the toggle is switched back off. After the user allows notifications in
        // system settings, onResume shows the toggle on.
        SettingManager.getInstance().setAlarmEnabled(isChecked);
        if (isChecked) {
            if (SettingManager.getInstance().areNotificationsEnabled()) {
                AlarmScheduler.getInstance().scheduleAlarms();
            } else {
                // Unchecking goes through setAlarmToggleChecked, so this listener is not
                // re-entered and cancelAlarms is not called.
                setAlarmToggleChecked(false);
                showCustomDialog(null, getString(R.string.setting_notification_setup_desc),
                        getString(R.string.common_string_cancel), getString(R.string.common_string_setup),
                        (dialogInterface, i) -> dialogInterface.dismiss(),
                        (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // Takes the user to this app's system settings page, where
                            // notifications can be allowed.
                            SettingManager.getInstance().openAppSettings(SettingActivity.this);
                        });
            }
        } else {
            AlarmScheduler.getInstance().cancelAlarms();
        }
    };

    private void setAlarmToggleChecked(boolean checked) {
        // Detach the listener so that changing the state here does not trigger it
        alarmToggle.setOnCheckedChangeListener(null);
        alarmToggle.setChecked(checked);
        alarmToggle.setOnCheckedChangeListener(alarmListener);
    }

    private void showLanguageDialog(final int currentLanguage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_language_title);
        // Tapping a row applies the choice at once; there is no confirm step.
        builder.setSingleChoiceItems(languageNames, currentLanguage,
                (dialog, which) -> onLanguageSelected(currentLanguage, dialog, which));
        // The only button is cancel, placed in the positive slot, which is why its colour is set
        // through BUTTON_POSITIVE below.
        builder.setPositiveButton(R.string.common_string_cancel,
                (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only after show(), so this lookup must stay after
        // dialog.show(); the null check covers a dialog without that button.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(Color.BLACK);
        }
    }

    private void onLanguageSelected(int currentLanguage, DialogInterface dialog, int which) {
        // Picking the language already in use only closes the dialog, so the app is not restarted
        // for nothing.
        if (currentLanguage != which) {
            // The index order must match SettingManager.applyLanguage: 0 clears the override back
            // to the system locale, and 1 and 2 set a Chinese locale. Any other index is ignored
            // apart from closing the dialog.
            switch (which) {
                case 0:
                    LocaleHelper.resetLocale(this);
                    SettingManager.getInstance().setLanguage(which);
                    languageValueView.setText(languageNames[which]);
                    restartApp();
                    break;
                case 1: // Simplified Chinese
                    LocaleHelper.setLocale(this, Locale.SIMPLIFIED_CHINESE);
                    SettingManager.getInstance().setLanguage(which);
                    languageValueView.setText(languageNames[which]);
                    restartApp();
                    break;
                case 2: // Traditional Chinese
                    LocaleHelper.setLocale(this, Locale.TRADITIONAL_CHINESE);
                    SettingManager.getInstance().setLanguage(which);
                    languageValueView.setText(languageNames[which]);
                    restartApp();
                    break;
            }
        }
        dialog.dismiss();
    }

    private void restartApp() {
        finish();
        ActivityTracker.getInstance().restartApp(this);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * Static nested class, so it holds the activity only through the explicit field. onEvent is
     * overloaded by result type: BookDetailResult carries the size from loadCacheSizeAsync, and
     * BookSearchResult comes after cleanCacheAsync and also, without data, from
     * SettingManager.deleteCacheFile.
     */
    private static class SettingEventSubscriber extends BaseEventSubscriber {
        private SettingActivity activity;

        private SettingEventSubscriber(SettingActivity activity) {
            this.activity = activity;
        }

        /**
         * Shows the new cache size.
         *
         * @param result new cache size
         */
        public void onEvent(BookDetailResult result) {
            // A null data, set when the size calculation fails before the text is set, leaves the
            // previous text in place.
            if (result.data != null) {
                activity.cacheSizeView.setText(result.data);
            }
        }

         /**
         * Hides the loading view and shows the cache size left after cleanup.
         *
         * @param result result of the cache cleanup
         */
         public void onEvent(BookSearchResult result) {
             // Dismisses loading unconditionally. data is null when cleanup threw, and the old size
             // text then stays.
             activity.dismissLoading();
             if(result.data!=null) {
                 activity.cacheSizeView.setText(result.data);
             }
         }
    }

}
