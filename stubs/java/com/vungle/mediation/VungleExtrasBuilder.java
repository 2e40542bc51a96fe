// Stand-in for AdMob's Vungle mediation extras (not served here): builds the extras bundle from
// the placements, the sound switch setSoundEnabled(boolean) and the user id setUserId(String).
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {
    private final Bundle extras = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        extras.putStringArray("placements", placements);
    }

    public VungleExtrasBuilder setSoundEnabled(boolean soundEnabled) {
        extras.putBoolean("sound_enabled", soundEnabled);
        return this;
    }

    public VungleExtrasBuilder setUserId(String userId) {
        extras.putString("user_id", userId);
        return this;
    }

    public Bundle build() {
        return extras;
    }
}
