/*
 * Checks the two channels that answer only after another activity returns. invoice_documents.pick
 * opens the document picker and answers with a list of name and bytes maps. receipt_scan.scan
 * opens the camera and answers with the photo bytes. Each test starts a call, takes the intent the
 * activity started, and checks that a second call gets the "busy" code while the first is pending.
 * It then feeds a result back through answer and reads the pending reply. A cancel gives an empty
 * list for pick and null for scan.
 */
package cz.zalrobex.feba_mont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerScanTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own Host and no
     * pending request carries over.
     */
    final Host host = new Host();

    /**
     * Writes the bytes to a cache file and returns its content URI, the form a picker hands back;
     * files outside the cache dir would be refused by getUriForFile.
     */
    Uri document(String name, byte[] bytes) throws Exception {
        File file = new File(host.app.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return FileProvider.getUriForFile(host.app, "cz.zalrobex.feba_mont.fileprovider", file);
    }

    /**
     * Delivers the result as the system does when the started activity finishes, then calls
     * Host.idle before the caller reads the reply.
     */
    void answer(Intent request, int resultCode, Intent data) {
        shadowOf(host.activity).receiveResult(request, resultCode, data);
        Host.idle();
    }

    @Test
    public void pickAnswersTheChosenFilesOrNoneWhenCancelled() throws Exception {
        Host.Reply pick = host.call("cz.zalrobex.feba/invoice_documents", "pick", null);
        Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertArrayEquals(new String[]{"application/pdf", "image/*"}, request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertEquals("busy", host.call("cz.zalrobex.feba/invoice_documents", "pick", null).code);
        Intent chosen = new Intent();
        // Both documents go into ClipData, the form a multi-select picker uses, and the list keeps
        // their order, so index 0 is faktura.pdf.
        ClipData clip = ClipData.newRawUri("", document("faktura.pdf", new byte[]{1, 2}));
        clip.addItem(new ClipData.Item(document("uctenka.png", new byte[]{3})));
        chosen.setClipData(clip);
        answer(request, Activity.RESULT_OK, chosen);
        List<Map<String, Object>> files = (List<Map<String, Object>>) pick.value;
        assertEquals("faktura.pdf", files.get(0).get("name"));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) files.get(0).get("bytes"));
        assertEquals("uctenka.png", files.get(1).get("name"));

        Host.Reply cancelled = host.call("cz.zalrobex.feba/invoice_documents", "pick", null);
        answer(shadowOf(host.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), cancelled.value);
        // A method the channel does not know is reported as not implemented, not as an error.
        assertEquals(true, host.call("cz.zalrobex.feba/invoice_documents", "other", null).notImplemented);
    }

    @Test
    public void scanAnswersThePhotoOrNullWhenCancelled() throws Exception {
        Host.Reply scan = host.call("cz.zalrobex.feba/receipt_scan", "scan", null);
        Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        assertEquals("busy", host.call("cz.zalrobex.feba/receipt_scan", "scan", null).code);
        try (OutputStream out = host.app.getContentResolver().openOutputStream(
                request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
        }
        answer(request, Activity.RESULT_OK, null);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, (byte[]) scan.value);

        Host.Reply cancelled = host.call("cz.zalrobex.feba/receipt_scan", "scan", null);
        answer(shadowOf(host.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.done);
        assertNull(cancelled.value);
    }
}
