/*
 * Builds one analytics event at a time in a shared singleton: beginEvent starts a fresh parameter
 * bundle, the chained setters fill it, and logEvent sends it to Firebase Analytics under the name
 * "ad_event_reader" and then drops it. Setters called before beginEvent or after logEvent change
 * nothing, and a logEvent with no event begun sends nothing.
 */
package com.dallalin.bookreader.ad.config;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public enum AdLogEventReader {
    INSTANCE;

    private Bundle params;

    public void beginEvent() {
        this.params = new Bundle();
    }

    public AdLogEventReader setShown(boolean shown) {
        if (this.params != null) {
            this.params.putBoolean("is_shown", shown);
        }
        return INSTANCE;
    }

    public AdLogEventReader setAdType(String adType) {
        if (params != null) {
            params.putString("ad_type", adType);
        }
        return INSTANCE;
    }

    public AdLogEventReader setAdSource(String adSource) {
        if (params != null) {
            params.putString("ad_source", adSource);
        }
        return INSTANCE;
    }

    public AdLogEventReader setMediationAdapter(String mediationAdapter) {
        if (params != null) {
            params.putString("mediation_adapter", mediationAdapter);
        }
        return INSTANCE;
    }

    public void logEvent(Activity activity) {
        if (params != null) {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
            analytics.logEvent("ad_event_reader", params);
        }
        // The bundle is cleared even when nothing was sent, so each event needs its own
        // beginEvent.
        params = null;
    }
}
