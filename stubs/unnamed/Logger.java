package unnamed;

import android.util.Log;

/** Replacement of the library's logger: warnings and errors go to android.util.Log. */
public final class Logger {
    public static void warn(String message) {
        Log.w("unnamed", message);
    }

    public static void error(String message) {
        Log.e("unnamed", message);
    }
}
