/*
 * Finishes a biometric prompt opened by BiometricLoginHandler, using the cipher that the prompt
 * unlocked. The cipher must already be set up for encryption when a password is given, and for
 * decrypting saved otherwise. The stored iv is what lets a later decrypting cipher be built for
 * the same key.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Ends a biometric login prompt: with a password, encrypts it and keeps "cipher" and "iv"; without,
 * decrypts the saved ciphertext and answers the password. Every end frees the handler.
 */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricLoginHandler handler;
    public final String password;
    public final c80 callback;
    public final String saved;

    public BiometricAuthCallback(BiometricLoginHandler handler, String password, c80 callback, String saved) {
        this.handler = handler;
        this.password = password;
        this.callback = callback;
        this.saved = saved;
    }

    @Override
    public void onAuthenticationError(int code, CharSequence message) {
        // Cleared before answering, so the handler accepts a new prompt even after an error.
        handler.running = false;
        callback.b("biometric", String.valueOf(message), null);
    }

    @Override
    public void onAuthenticationSucceeded(CryptoObject crypto) {
        handler.running = false;
        try {
            Cipher cipher = crypto.cipher;
            if (password != null) {
                // The preferences come lazily through SharedPrefsSupplier. commit() stores cipher
                // and iv, both Base64 without line breaks, synchronously, before true is answered.
                byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
                ((SharedPreferences) ((SharedPrefsSupplier) handler.prefs).get()).edit()
                        .putString("cipher", Base64.encodeToString(encrypted, Base64.NO_WRAP))
                        .putString("iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                        .commit();
                callback.c(Boolean.TRUE);
            } else {
                // saved must be the Base64 text written under "cipher", decoded with the same
                // NO_WRAP flag it was written with.
                byte[] plain = cipher.doFinal(Base64.decode(saved, Base64.NO_WRAP));
                callback.c(new String(plain, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure, decryption included, answers "biometric" with the exception's message,
            // or with a fixed prompt to log in with the password when the exception has no
            // message.
            callback.b("biometric", e.getMessage() == null ? "Přihlaste se heslem." : e.getMessage(), null);
        }
    }
}
