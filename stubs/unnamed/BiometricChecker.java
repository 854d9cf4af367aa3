package unnamed;

import android.hardware.biometrics.BiometricManager;

/** Replacement of androidx.biometric's BiometricManager over the platform's; 0 = can authenticate. */
public final class BiometricChecker {
    public final ActivityHolder holder;

    public BiometricChecker(ActivityHolder holder) {
        this.holder = holder;
    }

    public int canAuthenticate(int authenticators) {
        // Platform call only; androidx adds fallbacks below API 30.
        return holder.activity.getSystemService(BiometricManager.class).canAuthenticate(authenticators);
    }
}
