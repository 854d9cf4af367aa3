/*
 * Opens the "biometric_login" preferences from the handler's activity. SharedPrefsSupplier calls
 * it on first use, so the preferences are not loaded until needed.
 */
package unnamed;

import android.content.Context;

/** Loads the biometric login handler's SharedPreferences. */
public final class PrefsLoader {
    public final int kind;
    public final BiometricLoginHandler handler;

    public PrefsLoader(int kind, BiometricLoginHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    public Object load() {
        return ((Context) handler.activity).getSharedPreferences("biometric_login", Context.MODE_PRIVATE);
    }
}
