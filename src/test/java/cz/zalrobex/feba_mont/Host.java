/*
 * Test helper that builds MainActivity in Robolectric and talks to it the way the Dart side would.
 * Each call sends new b80(method, arguments) on the activity's messenger and idles the main looper
 * so posted answers arrive. It then hands back a Reply that records the answer. Replies waiting on
 * a prompt or a permission stay not done until the test resolves them.
 */
package cz.zalrobex.feba_mont;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import unnamed.AndroidKeyStoreStandIn;
import unnamed.b80;
import unnamed.c80;
import unnamed.hh0;

/**
 * The host's part: the phone (keystore stand-in, a biometric sensor, notifications allowed) and
 * the Dart side, which sends calls on the messenger that MainActivity registered its channels on.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MainActivity activity;

    public Host() {
        AndroidKeyStoreStandIn.install();
        // Clears any prompt left over from an earlier test, so authenticate calls act on this
        // test's session.
        ShadowBiometricPrompt.reset();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The activity is built last so that it starts with the keystore, sensor and permission
        // already in place; setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        ((hh0) activity.flutterEngine.c.l).send(channel, new b80(method, arguments), reply);
        // Without idling, answers posted to the main looper would not yet have reached the reply.
        idle();
        return reply;
    }

    public Reply share(String method, Object arguments) {
        // Shortcut for the share channel, which most tests use.
        return call("cz.zalrobex.feba/share", method, arguments);
    }

    public static void idle() {
        // Runs all tasks due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the Dart side gets: a value, an error, or not implemented. */
    public static final class Reply implements c80 {
        public boolean done;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;

        @Override
        public void a() {
            // Each kind of answer sets done, so done being false means no answer yet.
            done = notImplemented = true;
        }

        @Override
        public void b(String code, String message, Object details) {
            done = true;
            this.code = code;
            this.message = message;
        }

        @Override
        public void c(Object value) {
            done = true;
            this.value = value;
        }

        @Override
        public String toString() {
            // Used in assertion messages, ordered so that an error shows its code and message.
            return !done ? "(no reply yet)" : notImplemented ? "not implemented"
                    : code != null ? "error " + code + ": " + message
                    : describe(value);
        }

        static String describe(Object value) {
            if (value instanceof List) {
                return ((List<?>) value).stream().map(Reply::describe).collect(Collectors.joining(", ", "[", "]"));
            } else if (value instanceof Map) {
                return ((Map<?, ?>) value).entrySet().stream().map(e -> e.getKey() + "=" + describe(e.getValue()))
                        .collect(Collectors.joining(", ", "{", "}"));
            }
            // Byte arrays show only their length, and lists and maps are described element by
            // element, which keeps the messages short.
            return value instanceof byte[] ? "bytes[" + ((byte[]) value).length + "]" : String.valueOf(value);
        }
    }
}
