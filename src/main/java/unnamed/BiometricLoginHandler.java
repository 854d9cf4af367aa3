/*
 * Packs four unrelated roles into one class, and each role is chosen by the constructor used. The
 * MainActivity constructor gives biometric login: an AES-GCM key in the Android keystore encrypts
 * or decrypts the password behind a biometric prompt. The owner constructor drives a saved-state
 * registry through attach, restore and save. The no-argument constructor gives a listener queue
 * that is drained under a lock. The matrix constructor grows a bounding box one projected point at
 * a time. Every method casts the shared fields to the type its own constructor stored, so calling
 * a method built for a different role fails with ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import cz.zalrobex.feba_mont.MainActivity;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayDeque;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class BiometricLoginHandler {

    // Activity, lifecycle owner, lock object or transform matrix, depending on the constructor used.
    public final Object activity;

    // Preferences supplier, saved-state registry, listener queue or bounds array, depending on the constructor used.
    public Object prefs;

    private final String alias = "feba.biometric.login.v1";

    // Busy, attached, draining or affine flag, depending on the constructor used.
    public boolean running = false;

    public BiometricLoginHandler(SavedStateRegistryOwner owner) {
        this.activity = owner;
        SavedStateRegistry registry = new SavedStateRegistry();
        registry.components = new SafeIterableMap();
        registry.allowingSavingState = true;
        this.prefs = registry;
    }

    public BiometricLoginHandler(MainActivity activity) {
        this.activity = activity;
        PrefsLoader loader = new PrefsLoader(0, this);
        this.prefs = new SharedPrefsSupplier(loader);
    }

    public BiometricLoginHandler() {
        this.activity = new Object();
    }

    public BiometricLoginHandler(boolean affine, double[] matrix, double[] bounds) {
        this.running = affine;
        this.activity = matrix;
        this.prefs = bounds;
    }

    /**
     * A non-null password means enrolment: stored data is wiped, a fresh key is made, and the
     * cipher is set up to encrypt. A null password means login: it decrypts the stored ciphertext.
     * Every failure goes to the callback with code "biometric" and clears the busy flag.
     */
    public void authenticate(String password, c80 callback) {
        SharedPrefsSupplier supplier = (SharedPrefsSupplier) prefs;
        MainActivity mainActivity = (MainActivity) activity;
        if (running) {
            callback.b("busy", "Ověření už probíhá.", null);
            return;
        }

        try {
            BiometricChecker checker = new BiometricChecker(new ActivityHolder(mainActivity));
            // 15 = strong biometrics only
            int authenticators = 15;
            if (checker.canAuthenticate(15) != 0) {
                throw new IllegalStateException("Nastavte otisk prstu nebo podporovanou biometrii v telefonu.");
            }

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (password != null) {
                // Clears the whole preferences file and the old key before making a new key. Any
                // earlier ciphertext is dropped along with the key that could read it.
                clearBiometricData();

                KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // The key can be used only after the user authenticates, and enrolling new
                // biometrics invalidates it. Once invalidated, cipher init throws and the catch
                // block reports the error.
                keyGen.init(new KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setUserAuthenticationRequired(true)
                        .setInvalidatedByBiometricEnrollment(true)
                        .build());
                keyGen.generateKey();
            }

            Key key = keyStore.getKey(alias, null);
            // getKey returns null when the alias is missing. instanceof turns that into the same
            // "not enrolled" error as a key of the wrong type.
            SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
            if (secretKey == null) {
                throw new IllegalStateException("Nejprve se přihlaste heslem a zapněte biometrii.");
            }

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The stored ciphertext is read only on the login path. On the enrolment path, saved
            // stays null.
            String saved = password == null ? ((SharedPreferences) supplier.get()).getString("cipher", null) : null;
            if (password == null && saved == null) {
                throw new IllegalStateException("Nejprve zapněte biometrii při přihlášení.");
            }
            if (password != null) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            } else {
                // The IV must be the one stored when the ciphertext was made, or GCM's 128-bit tag
                // check fails during decryption.
                cipher.init(
                        Cipher.DECRYPT_MODE,
                        secretKey,
                        new GCMParameterSpec(128, Base64.decode(((SharedPreferences) supplier.get()).getString("iv", ""), Base64.NO_WRAP))
                );
            }

            // Set only after every check before the prompt has passed. The later argument checks
            // can still throw, and the catch block resets the flag.
            running = true;
            BiometricPrompt prompt = new BiometricPrompt(
                    mainActivity,
                    ContextCompat.getMainExecutor(mainActivity),
                    new BiometricAuthCallback(this, password, callback, saved)
            );

            PromptInfo builder = new PromptInfo(1);
            builder.title = password == null ? "Přihlásit do NORVA TECH" : "Zapnout biometrické přihlášení";
            builder.allowedAuthenticators = 15;
            builder.negativeButtonText = "Zrušit";
            PromptInfo info = builder.build();
            CryptoObject cryptoObject = new CryptoObject(cipher);
            int allowed = info.allowedAuthenticators;
            // A non-zero value on the built prompt overrides the default of 15. Here the builder
            // sets 15, so the value is unchanged.
            if (allowed != 0) {
                authenticators = allowed;
            }
            // Weak biometrics cannot unlock a crypto object.
            if ((authenticators & 0xff) == 255) {
                throw new IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.");
            }
            if (Build.VERSION.SDK_INT < 30 && AuthenticatorUtils.isDeviceCredentialAllowed(authenticators)) {
                throw new IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.");
            }
            prompt.authenticate(info, cryptoObject);
        } catch (Exception e) {
            running = false;
            String message = e.getMessage();
            callback.b("biometric", message == null ? "Přihlaste se heslem." : message, null);
        }
    }

    /**
     * commit writes synchronously, and it removes every key in this preferences file, not only the
     * ones for ciphertext and IV.
     */
    public void clearBiometricData() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        ((SharedPreferences) ((SharedPrefsSupplier) prefs).get()).edit().clear().commit();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) keyStore.deleteEntry(alias);
    }

    // Projects (x, y) through the matrix and widens the bounds {minX, maxX, minY, maxY} to include it.
    public void includePoint(double x, double y) {
        // The matrix is read in column-major order: x' = m0·x + m4·y + m12. Example: with the
        // identity matrix, affine on, bounds {0,1,0,1} and the point (2,3), bounds become
        // {0,2,0,3}.
        double[] matrix = (double[]) activity;
        boolean affine = running;
        double scale = 1.0;
        // Non-affine matrices divide by w = m3·x + m7·y + m15 for the perspective divide. A w of 0
        // makes the scale infinite.
        if (!affine) {
            scale = 1.0 / (matrix[7] * y + matrix[3] * x + matrix[15]);
        }
        double projectedX = (matrix[4] * y + matrix[0] * x + matrix[12]) * scale;
        double projectedY = (matrix[5] * y + matrix[1] * x + matrix[13]) * scale;
        double[] bounds = (double[]) prefs;
        if (projectedX < bounds[0]) {
            bounds[0] = projectedX;
        } else if (projectedX > bounds[1]) {
            bounds[1] = projectedX;
        }
        if (projectedY < bounds[2]) {
            bounds[2] = projectedY;
            // Returns early because, when min is at most max, a Y below the minimum cannot also be
            // above the maximum.
            return;
        }
        if (projectedY > bounds[3]) {
            bounds[3] = projectedY;
        }
    }

    /**
     * Must run while the owner's lifecycle is still INITIALIZED. Setting running records the
     * attach, so performRestore does not attach a second time.
     */
    public void performAttach() {
        LifecycleOwner owner = (SavedStateRegistryOwner) activity;
        LifecycleRegistry lifecycle = owner.getLifecycle();
        if (lifecycle.state == LifecycleState.INITIALIZED) {
            lifecycle.addObserver(new Recreator(0, owner));
            SavedStateRegistry registry = (SavedStateRegistry) prefs;
            if (!registry.attached) {
                lifecycle.addObserver(new SavedStateObserver(2, registry));
                registry.attached = true;
                running = true;
                return;
            }
            Logger.error("SavedStateRegistry was already attached.");
            return;
        }
        Logger.error("Restarter must be created only during owner's initialization stage");
    }

    /**
     * Runs only before the owner reaches STARTED. It accepts one restore; a second call only logs.
     * A null bundle leaves restoredState null.
     */
    public void performRestore(Bundle bundle) {
        if (!running) {
            performAttach();
        }
        LifecycleRegistry lifecycle = ((SavedStateRegistryOwner) activity).getLifecycle();
        if (lifecycle.state.compareTo(LifecycleState.STARTED) >= 0) {
            String message = "performRestore cannot be called when owner is " + lifecycle.state;
            throw new IllegalStateException(message);
        }
        SavedStateRegistry registry = (SavedStateRegistry) prefs;
        if (registry.attached) {
            if (!registry.restored) {
                registry.restoredState = bundle != null ? bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
                registry.restored = true;
                return;
            }
            Logger.error("SavedStateRegistry was already restored.");
            return;
        }
        Logger.error("You must call performAttach() before calling performRestore(Bundle).");
    }

    /**
     * Starts from the restored state not yet used, then adds each provider's current state. A
     * provider's entry replaces a restored entry with the same key. Nothing is written when the
     * result is empty.
     */
    public void performSave(Bundle outBundle) {
        SavedStateRegistry registry = (SavedStateRegistry) prefs;
        Bundle components = new Bundle();
        Bundle restoredState = (Bundle) registry.restoredState;
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        SafeIterableMap providers = (SafeIterableMap) registry.components;
        // The iterator is recorded in the map's iterators table before the loop walks the
        // providers.
        IteratorWithAdditions iterator = new IteratorWithAdditions(providers);
        providers.iterators.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((SavedStateProvider) entry.getValue()).saveState());
        }
        if (!components.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
        }
    }

    /**
     * Locks on the object made in the no-argument constructor. The queue is created on the first
     * enqueue.
     */
    public void enqueue(TaskCompletionListener listener) {
        synchronized (activity) {
            if (prefs == null) {
                prefs = new ArrayDeque<>();
            }
            ((ArrayDeque) prefs).add(listener);
        }
    }

    // Delivers the task to every queued listener; only one caller drains at a time.
    public void drain(Task task) {
        synchronized (activity) {
            if (prefs == null || running) {
                return;
            }
            running = true;
        }
        // Listeners run outside the lock, so they can enqueue more work. That work is picked up by
        // the same loop. The flag is cleared under the lock only once the queue is found empty.
        while (true) {
            TaskCompletionListener listener;
            synchronized (activity) {
                listener = (TaskCompletionListener) ((ArrayDeque) prefs).poll();
                if (listener == null) {
                    running = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }
}
