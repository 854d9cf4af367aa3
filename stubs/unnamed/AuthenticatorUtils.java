package unnamed;

/** Replacement of androidx.biometric's AuthenticatorUtils. */
public final class AuthenticatorUtils {
    public static boolean isDeviceCredentialAllowed(int authenticators) {
        return (authenticators & 32768) != 0;
    }
}
