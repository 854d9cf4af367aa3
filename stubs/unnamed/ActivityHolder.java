package unnamed;

import android.app.Activity;

/** Replacement of androidx.biometric's host holder: the activity that shows the prompt. */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
