/*
 * Checks three calls of the share channel through what the activity shows: setSecure through the
 * FLAG_SECURE window flag, openUrl through the intents it starts, and the admin-device token
 * through a later read.
 */
package cz.zalrobex.feba_mont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureUrlDeviceTest {
    final Host host = new Host();

    /**
     * Masks the window flags down to FLAG_SECURE, so the result is either 0 or the flag itself.
     */
    int secure() {
        return host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }

    @Test
    public void setSecureTakesAMapOrABareBoolean() {
        assertEquals(true, host.share("setSecure", Map.of("on", false)).value);
        assertEquals(0, secure());
        host.share("setSecure", true);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secure());
    }

    @Test
    public void openUrlOpensTelAndWebOnly() {
        // Scheme matching ignores case, so TEL gives a dial intent and HTTPS a view intent; a file
        // URL or a missing argument answers false and starts nothing.
        assertEquals(true, host.share("openUrl", Map.of("url", "TEL:+420123")).value);
        assertEquals(Intent.ACTION_DIAL, shadowOf(host.activity).getNextStartedActivity().getAction());
        assertEquals(true, host.share("openUrl", Map.of("url", "HTTPS://servis.example/a")).value);
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.activity).getNextStartedActivity().getAction());
        assertEquals(false, host.share("openUrl", Map.of("url", "file:///etc/passwd")).value);
        assertEquals(false, host.share("openUrl", null).value);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void deviceApprovalIsKeptPerServer() {
        assertEquals(true, host.share("adminDeviceSave", Map.of("server", "https://a", "token", "t1")).value);
        // A save with no server fails with the "device" code.
        assertEquals("device", host.share("adminDeviceSave", Map.of("token", "t2")).code);
        // The token is read back through a new Host after the first activity finishes, so it
        // outlives that activity; another server reads null.
        host.activity.finish();
        assertEquals("t1", new Host().share("adminDeviceRead", Map.of("server", "https://a")).value);
        assertNull(host.share("adminDeviceRead", Map.of("server", "https://b")).value);
    }
}
