package unnamed;

import android.app.Activity;

/** Replacement of androidx.activity's result launcher: starts the contract's intent for a result. */
public final class t2 {
    public final Activity activity;
    public final int requestCode;
    public final o2 contract;

    public t2(Activity activity, int requestCode, o2 contract) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
    }

    public void a(Object input) {
        // Skips androidx's synchronous-result check, so the intent always starts.
        activity.startActivityForResult(contract.createIntent(input), requestCode);
    }
}
