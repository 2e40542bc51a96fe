// Stand-in for the Google Play billing and sign-in library (not served here). Billing answers
// unpaid: nothing is subscribed or ad-free, and a purchase never completes. There is no account
// service, so login signs in a local user.
package com.dallalin.googleplay;

import android.app.Activity;

public final class GooglePlayManager {
    private static final GooglePlayManager INSTANCE = new GooglePlayManager();

    private boolean loggedIn;
    private boolean adFree;

    public static GooglePlayManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public boolean isAdFree() {
        return adFree;
    }

    /** For tests only: a test's own call stands for a user who bought the ad-free option. */
    public void setAdFreeForTest(boolean adFree) {
        this.adFree = adFree;
    }

    public boolean isSubscribed() {
        return false;
    }

    /** Not subscribed, so there is no subscription to describe. */
    public String getSubscriptionInfo() {
        return "";
    }

    public String getSubscriptionDate() {
        return "";
    }

    /** There is no store here, so the purchase never completes. */
    public void subscribe(Activity activity) {
    }

    public void startSubscription(Activity activity) {
    }

    public void login(Activity activity) {
        loggedIn = true;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
