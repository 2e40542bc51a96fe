/*
 * Sets the status bar's look for each screen style on Lollipop and later; older versions are left
 * unchanged.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {
    public static final int STYLE_READER = 100;
    public static final int STYLE_DEFAULT = 101;
    public static final int STYLE_SPLASH = 0x66;

    /**
     * STYLE_SPLASH and STYLE_READER draw the screen under a transparent status bar; any other
     * style gives a white bar with dark icons (API 23 and up).
     */
    public static void setStatusBarStyle(Activity activity, int style) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (style == STYLE_SPLASH || style == STYLE_READER) {
            window.setStatusBarColor(Color.TRANSPARENT);
            // setSystemUiVisibility replaces all earlier flags, so switching to this style also
            // clears the light-bar flag.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // On API 21 and 22 the bar turns white, but the icon colour is not changed.
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
