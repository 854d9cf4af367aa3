package unnamed;

import javax.crypto.Cipher;

/** Replacement of androidx.biometric's BiometricPrompt.CryptoObject: the cipher the prompt unlocks. */
public final class CryptoObject {
    /**
     * Holds only a cipher, while androidx also takes a Signature or a Mac.
     */
    public final Cipher cipher;

    public CryptoObject(Cipher cipher) {
        this.cipher = cipher;
    }
}
