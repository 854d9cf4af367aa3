package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Replacement of androidx.core's NotificationManagerCompat; b is the platform NotificationManager. */
public final class wa0 {
    public final NotificationManager b;

    public wa0(Context context) {
        b = context.getSystemService(NotificationManager.class);
    }
}
