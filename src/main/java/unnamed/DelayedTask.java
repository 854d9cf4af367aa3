/*
 * A Runnable for work posted to run later. What target holds depends on code: a List of File for
 * 10 and the MainActivity for 9. Any other code does nothing.
 */
package unnamed;

import cz.zalrobex.feba_mont.MainActivity;

import java.io.File;
import java.util.List;

/** code 10: deletes each file of the list; code 9: clears the activity's export cache. */
public final class DelayedTask implements Runnable {
    public final int code;
    public final Object target;

    public DelayedTask(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        if (code == 10) {
            // Each delete's result is ignored, so a file that is already gone doesn't stop the
            // rest.
            for (File file : (List<File>) target) {
                file.delete();
            }
        } else if (code == 9) {
            ((MainActivity) target).clearExportCache();
        }
    }
}
