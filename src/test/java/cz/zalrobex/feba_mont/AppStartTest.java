/*
 * Checks what MainActivity sets up at start: a secure window and exactly the three method
 * channels. It also checks how the share channel answers unknown methods and handler exceptions.
 */
package cz.zalrobex.feba_mont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.hh0;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsSecureWithTheThreeChannels() {
        Host host = new Host();
        // A non-zero result means FLAG_SECURE is set on the window.
        assertNotEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // Set equality, so an extra or missing channel fails the test.
        assertEquals(Set.of("cz.zalrobex.feba/share", "cz.zalrobex.feba/invoice_documents", "cz.zalrobex.feba/receipt_scan"),
                ((hh0) host.activity.flutterEngine.c.l).handlers.keySet());
        assertTrue(host.share("vibrate", null).notImplemented);
    }

    @Test
    public void handlerExceptionReachesDartAsError() {
        // A String where a count is expected makes the handler throw. The reply must then carry
        // code "error" and the exception's message rather than no answer at all.
        Host.Reply reply = new Host().share("setAppBadge", Map.of("count", "tři"));
        assertEquals("error", reply.code);
        assertTrue(reply.message.contains("String"));
    }
}
