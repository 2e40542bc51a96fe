// Stand-in for the AppLovin SDK (not served here): its view helpers.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class AppLovinSdkUtils {
    /** Nothing is fetched here, so the image view is left as it is. */
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizePx) {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
