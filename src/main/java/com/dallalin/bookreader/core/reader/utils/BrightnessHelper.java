/*
 * Sets or releases a brightness override on one activity's window, and reads the system's
 * brightness mode and level without changing them.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The reader's brightness applies to its own window; the system setting is only read.
 */
public class BrightnessHelper {

    /**
     * brightness runs from 0 to 255.
     */
    public static void setBrightness(Activity activity, int brightness) {
        // The value is clamped before it is scaled to the window's 0..1 range: 300 becomes 1.0,
        // and 0 becomes 1 / 255, about 0.004, so the window is never set to exactly 0.
        setWindowBrightness(activity, Math.max(1, Math.min(255, brightness)) / 255f);
    }

    /**
     * The window follows the system brightness again.
     */
    public static void setAutoBrightness(Activity activity) {
        // BRIGHTNESS_OVERRIDE_NONE is negative, which tells the window to use the system level.
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public static boolean isAutoBrightness(Activity activity) {
        // A missing mode setting counts as manual.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getSystemBrightness(Activity activity) {
        // 128, about half of the 0..255 range, is returned when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    private static void setWindowBrightness(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value;
        // Changing the params object alone has no effect; setting them back on the window applies
        // the change.
        activity.getWindow().setAttributes(params);
    }
}
