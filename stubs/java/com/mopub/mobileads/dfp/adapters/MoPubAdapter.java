// Stand-in for AdMob's MoPub mediation adapter (not served here): named as the key of an ad
// request's extras, and builds those extras.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

public class MoPubAdapter {

    public static final class BundleBuilder {
        private final Bundle extras = new Bundle();

        public BundleBuilder setPrivacyIconSize(int sizeDp) {
            extras.putInt("privacy_icon_size_dp", sizeDp);
            return this;
        }

        public Bundle build() {
            return extras;
        }
    }
}
