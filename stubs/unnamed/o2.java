package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of androidx.activity's result contracts. 2 = open documents (input: MIME types,
 * output: list of Uri); 3 = take picture (input: output Uri, output: Boolean).
 */
public final class o2 {
    public final int kind;

    public o2(int kind) {
        this.kind = kind;
    }

    public Intent createIntent(Object input) {
        if (kind == 2) {
            return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .putExtra(Intent.EXTRA_MIME_TYPES, (String[]) input)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    .setType("*/*");
        }
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, (Uri) input);
    }

    public Object parseResult(int resultCode, Intent intent) {
        boolean ok = resultCode == Activity.RESULT_OK;
        if (kind != 2) {
            return ok;
        }
        List<Uri> uris = new ArrayList<>();
        if (ok && intent != null) {
            // androidx merges getData() with the clip items and drops duplicate and null URIs, but
            // here the clip items replace getData() when present and are kept as given.
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (intent.getData() != null) {
                uris.add(intent.getData());
            }
        }
        return uris;
    }
}
