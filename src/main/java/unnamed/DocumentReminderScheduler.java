/*
 * Reads the saved reminder dates and sets one exact wake-up alarm for each future date. Each alarm
 * is delivered to DocumentReminders with the date in its extras.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cz.zalrobex.feba_mont.DocumentReminders;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The stored document reminder dates and their alarms, one a date at 08:00 local time. */
public final class DocumentReminderScheduler {
    public static Set<String> scheduledIds(Context context) {
        // Copied into a new set because the set that SharedPreferences returns must not be
        // modified; an absent key gives an empty set.
        return new HashSet<>(context.getSharedPreferences("document_reminders", Context.MODE_PRIVATE)
                .getStringSet("dates", Collections.emptySet()));
    }

    public static PendingIntent pendingIntentFor(Context context, String date) {
        // The date in the data URI makes each date's intent distinct under Intent equality, so
        // dates that share one request code still get separate PendingIntents. For the same date,
        // the existing PendingIntent is reused and its extras are updated.
        Intent intent = new Intent(context, DocumentReminders.class)
                .setAction("feba.document.reminder")
                .setData(Uri.fromParts("feba-date", date, null))
                .putExtra("date", date);
        return PendingIntent.getBroadcast(context, DocumentReminders.REQUEST_CODE, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void schedule(Context context, Set<String> dates) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        for (String date : dates) {
            long at;
            try {
                // Only ISO dates parse: "2099-05-01" becomes 08:00 that day in the device's zone,
                // while text like "9999-99-99" or "1.5.2099" throws and is skipped.
                at = LocalDate.parse(date).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (DateTimeParseException e) {
                continue;
            }
            // Times already past get no alarm, so a date such as "2001-01-01" never fires.
            if (at > System.currentTimeMillis()) {
                // Setting an alarm with an equal PendingIntent replaces the earlier one, so
                // rescheduling a date never doubles it.
                alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntentFor(context, date));
            }
        }
    }
}
