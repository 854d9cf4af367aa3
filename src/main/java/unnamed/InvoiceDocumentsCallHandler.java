/*
 * Handles "pick" on the invoice_documents channel by opening a document picker for PDFs and
 * images. The call's result is kept in the shared InvoiceDocumentsPicker until the picker answers.
 * The answer becomes a list of maps, each holding a display name and the file's bytes.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The invoice_documents channel's handler and its document picker's result callback. */
public final class InvoiceDocumentsCallHandler implements MethodCallHandler, ActivityResultCallback {
    public final InvoiceDocumentsPicker state;

    public InvoiceDocumentsCallHandler(InvoiceDocumentsPicker state) {
        this.state = state;
    }

    @Override
    public void a(b80 call, c80 result) {
        if (!"pick".equals(call.a)) {
            result.a();
        } else if (state.pending != null) {
            result.b("busy", "Výběr souborů už probíhá.", null);
        } else {
            state.pending = result;
            state.launcher.a(new String[]{"application/pdf", "image/*"});
        }
    }

    @Override
    public void a(Object uris) {
        c80 result = state.pending;
        // Cleared before any file is read, so a failure below still frees the slot.
        state.pending = null;
        // With no waiting call, the picker's answer has nobody to go to and is dropped.
        if (result == null) {
            return;
        }
        List<Map<String, Object>> files = new ArrayList<>();
        try {
            for (Uri uri : (List<Uri>) uris) {
                String name = null;
                try (Cursor cursor = state.activity.getContentResolver().query(
                        uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                }
                Map<String, Object> file = new HashMap<>();
                // When the provider gives no display name, the URI's last path segment is used
                // instead.
                file.put("name", name != null ? name : uri.getLastPathSegment());
                try (InputStream in = state.activity.getContentResolver().openInputStream(uri)) {
                    file.put("bytes", in.readAllBytes());
                }
                files.add(file);
            }
        } catch (Exception e) {
            // A failure on any file answers "pick_failed" and discards the files already read, so
            // Dart gets all of them or none.
            result.b("pick_failed", e.getMessage(), null);
            return;
        }
        result.c(files);
    }
}
