/*
 * Checks the share channel's file exports in the cache's exports folder. It covers opening and
 * sharing one file, sharing many files under unique names, and the delayed and explicit clean-ups.
 * Time is moved through the main looper's clock, so delayed deletions run only when the test
 * advances it.
 */
package cz.zalrobex.feba_mont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    final Host host = new Host();
    /**
     * The folder the exports are written to and later emptied.
     */
    final File exports = new File(host.activity.getCacheDir(), "exports");

    byte[] read(Uri uri) throws Exception {
        try (InputStream in = host.app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    Intent started() {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        // A chooser wraps the real intent in EXTRA_INTENT; unwrapping it lets the tests check the
        // inner intent either way.
        return intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    static void waitFor(Duration duration) {
        // Advances the main looper's clock by the duration and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void openWritesTheFileAndViewsItThenCleansUpAfterTwoMinutes() throws Exception {
        byte[] pdf = {37, 80, 68, 70};
        waitFor(Duration.ofSeconds(30)); // the clean-up after the first resume
        // The name's space and slash must become underscores on disk, as the file checked below
        // shows.
        assertEquals(true, host.share("open", Map.of("bytes", pdf, "name", "faktura 01/2.pdf")).value);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(pdf, read(view.getData()));
        File file = new File(exports, "faktura_01_2.pdf");
        // One second short of two minutes the file is still there, and the next second removes it,
        // which pins the delay at two minutes.
        waitFor(Duration.ofSeconds(119));
        assertTrue(file.exists());
        waitFor(Duration.ofSeconds(1));
        assertFalse(file.exists());
        // Missing bytes answer "no_bytes" instead of opening anything.
        assertEquals("no_bytes", host.share("open", Map.of("name", "a.pdf")).code);
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        byte[] png = {1, 2, 3};
        // With no name given, the export is named alfa.png and sent as image/png.
        assertEquals(true, host.share("share", Map.of("bytes", png)).value);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("alfa.png", stream.getLastPathSegment());
        assertArrayEquals(png, read(stream));
    }

    @Test
    public void shareManyGivesUniqueNamesAndCleansUpAfterFiveMinutes() throws Exception {
        List<Object> files = new ArrayList<>();
        // The list holds duplicates, a case variant, a name without an extension and a blank name,
        // followed by one entry without bytes.
        for (String name : new String[]{"a.pdf", "A.pdf", "a.pdf", "zprava", "zprava", "  "}) {
            files.add(Map.of("bytes", name.getBytes(), "name", name));
        }
        files.add(Map.of("name", "no-bytes.pdf"));
        assertEquals(true, host.share("shareMany", Map.of("files", files)).value);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> names = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            names.add(uri.getLastPathSegment());
        }
        // Names are made unique regardless of case. "A.pdf" after "a.pdf" becomes "A (2).pdf", and
        // the third "a.pdf" becomes "a (3).pdf". The repeated "zprava" gets a number and ".pdf",
        // the blank name becomes "dokument.pdf", and the entry without bytes is left out.
        assertEquals(List.of("a.pdf", "A (2).pdf", "a (3).pdf", "zprava", "zprava (2).pdf", "dokument.pdf"), names);
        // The second URI holds the second entry's bytes, so order and content survive the
        // renaming.
        assertArrayEquals("A.pdf".getBytes(), read(send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(1)));
        // After five minutes the folder must be empty.
        waitFor(Duration.ofMinutes(5));
        assertEquals(0, exports.list().length);
        // A list whose only entry has no bytes answers "no_bytes".
        assertEquals("no_bytes", host.share("shareMany", Map.of("files", List.of(Map.of("name", "x")))).code);
    }

    @Test
    public void clearExportsAndEachResumeEmptyTheExportCache() {
        host.share("share", Map.of("bytes", new byte[]{1}, "name", "a.pdf"));
        assertEquals(true, host.share("clearExports", null).value);
        assertEquals(0, exports.list().length);
        host.share("share", Map.of("bytes", new byte[]{1}, "name", "b.pdf"));
        // Resuming queues a clean-up that empties the folder once the wait has passed.
        host.activity.onResume();
        waitFor(Duration.ofSeconds(30));
        assertEquals(0, exports.list().length);
    }
}
