/*
 * Handles the weekly fixed reminder's alarm by showing the notification and then setting the next
 * alarm, so each firing chains the following week's.
 */
package cz.zalrobex.feba_mont;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReminderHelper;

/** Shows the weekly fixed reminder when its alarm fires, and schedules the next one. */
public final class FixedReminder extends BroadcastReceiver {
    public static final int REQUEST_CODE = 9403;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if ("feba.fixed.reminder".equals(intent.getAction())) {
            ReminderHelper.showNotification(context);
            ReminderHelper.scheduleReminder(context);
        }
    }
}
