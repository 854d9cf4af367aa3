/*
 * One class serves three roles chosen by mode, and mode 2 passes every call to
 * MainActivity.handleShareCall. In mode 1 a "scan" call takes the activity's single
 * pendingScanResult slot and launches the scan into a fixed cache file. In mode 0 the launcher's
 * answer empties that slot, returns the photo's bytes and deletes the file.
 */
package unnamed;

import androidx.core.content.FileProvider;

import cz.zalrobex.feba_mont.MainActivity;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * mode 2: the share channel's handler; mode 1: the receipt_scan channel's handler; mode 0: the
 * scan launcher's result callback, which answers the photo's bytes (null when cancelled).
 */
public final class ChannelHandler implements MethodCallHandler, ActivityResultCallback {
    public final MainActivity activity;
    public final int mode;

    public ChannelHandler(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private File photo() {
        return new File(activity.getCacheDir(), "receipt_scan.jpg");
    }

    @Override
    public void a(b80 call, c80 result) throws Exception {
        if (mode == 2) {
            MainActivity.handleShareCall(activity, call, result);
        } else if (!"scan".equals(call.a)) {
            result.a();
        } else if (activity.pendingScanResult != null) {
            result.b("busy", "Skenování už probíhá.", null);
        } else {
            File photo = photo();
            // Deleting any old photo first means that a length above zero later can only come from
            // this capture.
            photo.delete();
            // The slot is filled before launching, so a second scan that arrives meanwhile is
            // refused as busy.
            activity.pendingScanResult = result;
            activity.scanLauncher.a(
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo));
        }
    }

    @Override
    public void a(Object taken) {
        c80 result = activity.pendingScanResult;
        activity.pendingScanResult = null;
        File photo = photo();
        if (result != null) {
            // Bytes are answered only when the launcher reported true and the file is non-empty; a
            // cancelled or empty capture answers null.
            result.c(Boolean.TRUE.equals(taken) && photo.length() > 0 ? FilesKt.readBytes(photo) : null);
        }
        // The photo is deleted on every result, even when no call was waiting.
        photo.delete();
    }
}
