/*
 * Drives the biometric methods on the share channel through the sensor shadow: saving and reading
 * a password, clearing the key, error paths and the unlock check. A reply stays not done until its
 * prompt is resolved, so each test touches the sensor or raises an error before asserting.
 */
package cz.zalrobex.feba_mont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.hardware.biometrics.BiometricManager;

import java.security.KeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class BiometricTest {
    final Host host = new Host();

    static void touchSensor() {
        // Resolves the open prompt, then idles the main looper so the callback's answer reaches
        // the Reply.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Host.idle();
    }

    @Test
    public void savedPasswordIsReadBackThroughASecondPromptAndCleared() throws Exception {
        Host.Reply save = host.share("biometricSave", "tajné heslo");
        // The save is answered only once the sensor is touched.
        assertFalse(save.done);
        touchSensor();
        assertEquals(true, save.value);
        // The stored text must be ciphertext, not the password itself.
        assertNotEquals("tajné heslo", host.app.getSharedPreferences("biometric_login", 0).getString("cipher", null));
        Host.Reply read = host.share("biometricRead", null);
        touchSensor();
        assertEquals("tajné heslo", read.value);

        assertEquals(true, host.share("biometricClear", null).value);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Clearing must also delete the keystore alias, so a later read has nothing to decrypt
        // with and answers "biometric".
        assertFalse(keyStore.containsAlias("feba.biometric.login.v1"));
        assertEquals("biometric", host.share("biometricRead", null).code);
    }

    @Test
    public void errorsAnswerAndLeaveTheHandlerUsable() {
        // Reading before anything was saved answers at once with this message.
        assertEquals("Nejprve se přihlaste heslem a zapněte biometrii.", host.share("biometricRead", null).message);
        Host.Reply save = host.share("biometricSave", "x");
        // While the save prompt is open, the handler refuses any other prompt as busy.
        assertEquals("busy", host.share("biometricRead", null).code);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "Zrušeno");
        Host.idle();
        assertEquals("biometric", save.code);
        assertEquals("Zrušeno", save.message);
        // After the error, the handler must accept a new prompt and succeed.
        Host.Reply again = host.share("biometricSave", "x");
        touchSensor();
        assertEquals(true, again.value);
    }

    @Test
    public void unlockNeedsASensor() {
        Host.Reply unlock = host.share("unlockBiometric", null);
        touchSensor();
        assertEquals(true, unlock.value);
        ((ShadowBiometricManager) Shadow.extract(host.app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // With the sensor reported as unavailable, unlock answers "unavailable".
        assertEquals("unavailable", host.share("unlockBiometric", null).code);
    }
}
