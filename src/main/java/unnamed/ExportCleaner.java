/*
 * A Runnable that deletes one file when run; if the file is already gone, nothing happens.
 */
package unnamed;

import java.io.File;

/** Deletes an exported file once its delay has passed. */
public final class ExportCleaner implements Runnable {
    public final File file;
    public final int mode;

    public ExportCleaner(File file, int mode) {
        this.file = file;
        this.mode = mode;
    }

    @Override
    public void run() {
        file.delete();
    }
}
