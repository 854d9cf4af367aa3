package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt.Builder;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/**
 * Replacement of androidx.biometric's BiometricPrompt over the platform's
 * android.hardware.biometrics.BiometricPrompt. The callback gets the CryptoObject it was given.
 */
public final class BiometricPrompt {
    /** The callback type: an error (with the platform's code) or a success. */
    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationError(int code, CharSequence message);

        /**
         * Both methods are abstract and there is no onAuthenticationFailed; the library's callback
         * has empty defaults for all three, and its success gets an AuthenticationResult, not the
         * CryptoObject.
         */
        public abstract void onAuthenticationSucceeded(CryptoObject crypto);
    }

    public final Activity activity;
    public final Executor executor;
    public final AuthenticationCallback callback;

    public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info, CryptoObject crypto) {
        Builder builder = new Builder(activity).setTitle(info.title)
                .setNegativeButton(info.negativeButtonText, executor,
                        (dialog, which) -> callback.onAuthenticationError(13, info.negativeButtonText));
        if (info.allowedAuthenticators != 0) {
            builder.setAllowedAuthenticators(info.allowedAuthenticators);
        }
        android.hardware.biometrics.BiometricPrompt.AuthenticationCallback platform =
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int code, CharSequence message) {
                        callback.onAuthenticationError(code, message);
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        callback.onAuthenticationSucceeded(crypto);
                    }
                };
        // A null crypto runs a plain prompt, while the library's authenticate taking a
        // CryptoObject rejects null.
        if (crypto != null) {
            builder.build().authenticate(new android.hardware.biometrics.BiometricPrompt.CryptoObject(crypto.cipher),
                    new CancellationSignal(), executor, platform);
        } else {
            builder.build().authenticate(new CancellationSignal(), executor, platform);
        }
    }
}
