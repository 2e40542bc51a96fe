/*
 * Base activity that wraps each screen's content in a shared layout with a title bar and swappable
 * loading, empty and error views. It also provides loading dialogs, a saved-locale override and
 * slide animations on every start and finish. When statusEnabled, a StateViewHelper is created in
 * the constructor, but it is attached to common_root_content only in onCreate, so subclasses must
 * call setContentView after super.onCreate. The setContentView overloads and findViewById route
 * through the helper, so a subclass's layout sits in the helper's default slot. Instances register
 * with ActivityTracker in onCreate and unregister in onDestroy.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.StateViewHelper;
import com.dallalin.bookreader.common.dialog.AlertDialogBuilder;
import com.dallalin.bookreader.common.dialog.LoadingDialog;
import com.dallalin.bookreader.common.util.ActivityTracker;
import com.dallalin.bookreader.common.util.ActivityUtils;
import com.dallalin.bookreader.common.utils.LocaleHelper;
import com.dallalin.bookreader.common.view.CommonTitleBarView;

import java.util.Locale;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Mode numbers passed to StateViewHelper.switchMode and setLayoutForMode; StatefulFragment
     * uses the same values.
     */
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_LOADING = 0;
    protected FragmentManager fragmentManager;
    private LoadingDialog loadingDialog;
    private String pageName;
    private final boolean statusEnabled;
    /**
     * Null when statusEnabled is false; every method that guards on statusEnabled avoids touching
     * it in that case.
     */
    private StateViewHelper statusLayout;
    private CommonTitleBarView titleBar;

    public interface Callback2 {
        void execute();
    }

    /**
     * Reports every view except the title bar as managed by the helper.
     */
    private class ActivityStatusLayout extends StateViewHelper {
        private ActivityStatusLayout(Context context) {
            super(context);
        }

        @Override
        public boolean isManagedView(View v) {
            return v != BaseActivity.this.titleBar;
        }
    }

    public BaseActivity() {
        this(null);
    }

    public BaseActivity(String pageName) {
        this(pageName, STATE_CONTENT);
    }

    public BaseActivity(String pageName, int status) {
        this(pageName, status, true);
    }

    public BaseActivity(String pageName, boolean statusEnabled) {
        this(pageName, STATE_CONTENT, statusEnabled);
    }

    /**
     * Records the initial mode before any container exists; the mode layouts are attached later,
     * in initStatusViews.
     */
    public BaseActivity(String pageName, int status, boolean statusEnabled) {
        this.statusEnabled = statusEnabled;
        this.pageName = pageName;
        if (statusEnabled) {
            this.statusLayout = new ActivityStatusLayout(this);
            this.statusLayout.switchMode(status);
        }
    }

    /**
     * The order matters: activity_base must be inflated before initStatusViews looks up
     * common_root_content and the title bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().register(this);
        this.fragmentManager = getSupportFragmentManager();
        // Calls super directly so the base layout bypasses this class's override, which would
        // place it in the helper's default slot.
        super.setContentView(R.layout.activity_base);
        initStatusViews();
    }

    /**
     * The retry listener is attached only if the error layout contains common_error_button, and a
     * click calls onRetry. The back arrow on the title bar calls goBack.
     */
    private void initStatusViews() {
        if (this.statusEnabled) {
            this.statusLayout.setContainer((ViewGroup) findViewById(R.id.common_root_content));
            this.statusLayout.setLayoutForMode(R.layout.activity_common_loading, STATE_LOADING);
            this.statusLayout.setLayoutForMode(R.layout.activity_common_empty, STATE_EMPTY);
            this.statusLayout.setLayoutForMode(R.layout.activity_common_error, STATE_ERROR);
            this.titleBar = (CommonTitleBarView) findViewById(R.id.common_title_bar);
            ViewCompat.setElevation(this.titleBar, 10.0f);
            this.titleBar.setLeftImageOnClickListener(v -> onLeftImageClick(v));
            View errorButton = this.statusLayout.findViewInContent(R.id.common_error_button);
            if (errorButton != null) {
                errorButton.setOnClickListener(v -> onErrorRetryClick(v));
            }
        }
    }

    private void onLeftImageClick(View v) {
        goBack();
    }

    private void onErrorRetryClick(View v) {
        onRetry();
    }

    /**
     * Does nothing when status views are disabled or before onCreate has found the title bar.
     */
    @Override
    public void setTitle(int titleId) {
        if (this.statusEnabled && this.titleBar != null) {
            this.titleBar.setTitle(getString(titleId));
        }
    }

    public void setTitleText(String title) {
        if (this.statusEnabled && this.titleBar != null) {
            this.titleBar.setTitle(title);
        }
    }

    protected void goBack() {
        onBackPressed();
    }

    /**
     * Precondition: status views are enabled and the empty layout contains a TextView with id
     * common_empty_text.
     */
    protected void setEmptyText(String text) {
        ((TextView) this.statusLayout.findViewInContent(R.id.common_empty_text)).setText(text);
    }

    /**
     * Precondition: status views are enabled and the error layout contains a TextView with id
     * common_error_text.
     */
    protected void setErrorText(String text) {
        ((TextView) this.statusLayout.findViewInContent(R.id.common_error_text)).setText(text);
    }

    public CommonTitleBarView getTitleBar() {
        return this.statusEnabled ? this.titleBar : null;
    }

    protected int getStatusBarStyle() {
        return ActivityUtils.STYLE_DEFAULT;
    }

    /**
     * Applies the saved locale before the activity's resources are used. On API 26 and above,
     * newBase is replaced by a configuration context; on older versions the existing resources are
     * updated in place. With no saved locale, the system configuration is kept.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale language = LocaleHelper.getSavedLocale(newBase);
        if (language != null) {
            Resources resources = newBase.getResources();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                configuration.setLocale(language);
                configuration.setLocales(new LocaleList(new Locale[]{language}));
                newBase = newBase.createConfigurationContext(configuration);
            } else {
                configuration.locale = language;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().unregister(this);
        super.onDestroy();
    }

    public void showMessageDialog(String message) {
        showCustomDialog(null, message, null, getString(R.string.common_string_confirm), null, (dialog, which) -> dialog.dismiss());
    }

    public void showDialog(String message, String confirmText, DialogInterface.OnClickListener listener) {
        showCustomDialog(null, message, null, confirmText, null, listener);
    }

    public void showCustomDialog(String title, String message, String confirmText, String cancelText, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialogBuilder(this).setTitle(title).setMessage(message).setPositiveButton(confirmText, confirmListener).setNegativeButton(cancelText, cancelListener).show();
    }

    /** Not destroyed, and not finishing unless finishingAllowed. */
    public boolean isActivityAlive(boolean finishingAllowed) {
        return !isDestroyed() && (finishingAllowed || !isFinishing());
    }

    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Returns true only when it actually shows the dialog. It returns false if the activity is
     * finishing or the dialog is already showing, and in that case the message and cancelable flag
     * are not updated. A single dialog is created lazily and reused, and its cancel listener, set
     * once, forwards to onLoadingCancelled.
     */
    public boolean showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return false;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setOnCancelListener(dialog -> onLoadingCancelled());
        }
        if (this.loadingDialog.isShowing()) {
            return false;
        }
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setMessage(message);
        this.loadingDialog.show();
        return true;
    }

    protected void onLoadingCancelled() {
    }

    public boolean showLoadingMessage(String message) {
        return showLoading(message, true);
    }

    public boolean showLoading() {
        return showLoading(null, true);
    }

    public boolean showLoadingCancelable(boolean cancelable) {
        return showLoading(null, cancelable);
    }

    public boolean showLoadingRes(int messageId) {
        return showLoadingMessage(getString(messageId));
    }

    public boolean showLoadingRes(int messageId, boolean cancelable) {
        return showLoading(getString(messageId), cancelable);
    }

    /**
     * The layout goes into the helper's default slot when status views are enabled. Only this
     * overload applies the status bar style; the View overloads do not.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (this.statusEnabled) {
            this.statusLayout.setDefaultLayout(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
        ActivityUtils.setStatusBarStyle(this, getStatusBarStyle());
    }

    @Override
    public void setContentView(View view) {
        if (this.statusEnabled) {
            this.statusLayout.setDefaultView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (this.statusEnabled) {
            this.statusLayout.setDefaultViewWithParams(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    public void addStatusView(View view, int status) {
        if (this.statusEnabled) {
            this.statusLayout.setViewForModeFill(view, status);
        }
    }

    public void setStatusView(int layoutId, int status) {
        if (this.statusEnabled) {
            this.statusLayout.setLayoutForMode(layoutId, status);
        }
    }

    /**
     * When the normal lookup returns null, falls back to the helper's content, so views inside the
     * helper's layouts can still be found.
     */
    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        View view = super.findViewById(id);
        if (!this.statusEnabled || view != null) {
            return (T) view;
        }
        return this.statusLayout.findViewInContent(id);
    }

    public void showStatus(int status) {
        if (this.statusEnabled) {
            this.statusLayout.switchMode(status);
        }
    }

    /**
     * Reports STATE_CONTENT when status views are disabled.
     */
    public int getStatus() {
        if (this.statusEnabled) {
            return this.statusLayout.getCurrentMode();
        }
        return STATE_CONTENT;
    }

    protected String parseTitle(Intent intent) {
        return null;
    }

    protected void onRetry() {
    }

    /**
     * An IllegalStateException thrown by the default back handling is caught, and the activity is
     * finished instead.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    protected Map<String, String> getExtraParams(Intent intent) {
        return null;
    }

    public String getPageName() {
        return this.pageName;
    }

    /**
     * Every start plays the push-right animation by default; pass false to
     * startActivityWithAnimation to skip it. overridePendingTransition is called after the start
     * so that it applies to that transition.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityWithAnimation(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResultWithAnimation(intent, requestCode, true);
    }

    public void startActivityWithAnimation(Intent intent, boolean isPush) {
        super.startActivity(intent);
        if (isPush) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode, boolean isPush) {
        super.startActivityForResult(intent, requestCode);
        if (isPush) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Every finish, including the fallback in onBackPressed, plays the push-left animation;
     * finishWithAnimation(false) finishes without it.
     */
    @Override
    public void finish() {
        finishWithAnimation(true);
    }

    public void finishWithAnimation(boolean isPop) {
        super.finish();
        if (isPop) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
