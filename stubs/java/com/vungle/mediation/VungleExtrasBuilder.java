// Stand-in for AdMob's Vungle mediation extras (not served here, called under its renamed names):
// builds the extras bundle from the placements, the sound switch a(boolean) and the user id
// b(String).
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {
    private final Bundle extras = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        extras.putStringArray("placements", placements);
    }

    public VungleExtrasBuilder a(boolean soundEnabled) {
        extras.putBoolean("sound_enabled", soundEnabled);
        return this;
    }

    public VungleExtrasBuilder b(String userId) {
        extras.putString("user_id", userId);
        return this;
    }

    public Bundle build() {
        return extras;
    }
}
