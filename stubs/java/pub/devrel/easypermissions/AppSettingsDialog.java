// Stand-in for EasyPermissions' settings dialog (not served for the support library): explains why
// a permission denied for good is needed; its positive button opens the app's system settings
// screen for a result (DEFAULT_SETTINGS_REQ_CODE), its negative one returns RESULT_CANCELED for it.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Method;

/**
 * Collects the dialog's resource ids through the Builder and builds an AlertDialog from them on
 * show(). Any id left unset stays 0 and gets no default text, unlike EasyPermissions, whose
 * builder falls back to its own default title, rationale and button labels.
 */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 7534;

    private final Activity activity;
    private final int rationale;
    private final int title;
    private final int negativeButton;
    private final int positiveButton;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        rationale = builder.rationale;
        title = builder.title;
        negativeButton = builder.negativeButton;
        positiveButton = builder.positiveButton;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)),
                        DEFAULT_SETTINGS_REQ_CODE))
                .setNegativeButton(negativeButton, (dialog, which) -> cancel())
                .show();
    }

    /**
     * Declining answers the request with RESULT_CANCELED, which the activity reads as "leave".
     * onActivityResult is protected, hence the reflection.
     */
    private void cancel() {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                    Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int rationale;
        private int title;
        private int negativeButton;
        private int positiveButton;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
