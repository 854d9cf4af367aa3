/*
 * Turns a plain unlock prompt's outcome into a channel answer, with no key or stored data
 * involved.
 */
package unnamed;

/** Answers an unlock prompt: true on success, error "biometric" with the message otherwise. */
public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public final c80 result;

    public BiometricCallback(c80 result) {
        this.result = result;
    }

    @Override
    public void onAuthenticationError(int code, CharSequence message) {
        // String.valueOf turns a null message into the text "null".
        result.b("biometric", String.valueOf(message), null);
    }

    @Override
    public void onAuthenticationSucceeded(CryptoObject crypto) {
        result.c(Boolean.TRUE);
    }
}
