/*
 * Stores one token per server in the admin_device preferences, keyed by the server string itself.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the device approval token of each server in SharedPreferences. */
public final class DeviceApprovalStore {
    public final int kind;
    public final SharedPreferences prefs;

    public DeviceApprovalStore(int kind, Context context) {
        this.kind = kind;
        this.prefs = context.getSharedPreferences("admin_device", Context.MODE_PRIVATE);
    }

    public void save(String server, String token) {
        // commit() writes synchronously, and a second save for the same server replaces its token.
        prefs.edit().putString(server, token).commit();
    }

    public String load(String server) {
        // Answers null for a server with no saved token.
        return prefs.getString(server, null);
    }
}
