/*
 * Shows and schedules a reminder driven by the "fixed_reminder" shared preferences.
 * showNotification posts a notification with the stored "text" when notifications are allowed.
 * scheduleReminder sets one wake-up alarm for the next selected day at the stored hour and minute,
 * using the "enabled", "time" and "days" entries. Both methods read the same preference file, so
 * edits there take effect on the next call. Each scheduling call sets only the next occurrence,
 * whose broadcast goes to FixedReminder.
 */
package unnamed;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import cz.zalrobex.feba_mont.FixedReminder;
import cz.zalrobex.feba_mont.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ReminderHelper {
    public static final void showNotification(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Before Android 13 posting needs no runtime permission; from then on the method returns
        // silently unless POST_NOTIFICATIONS has been granted.
        if (sdkInt < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            String text = context.getSharedPreferences("fixed_reminder", 0).getString("text", "");
            // A missing or blank reminder text means no notification is posted at all.
            if (text != null && !StringsKt.isBlank(text)) {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Channels exist only from API 26; creating a channel again with the same id does
                // not make a duplicate.
                if (sdkInt >= 26) {
                    notificationManager.createNotificationChannel(new NotificationChannel("reminders", "Připomínky", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses a
                // matching existing PendingIntent but gives it the new intent's extras.
                PendingIntent contentIntent = PendingIntent.getActivity(context, FixedReminder.REQUEST_CODE, new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationBuilder builder = new NotificationBuilder(context, "reminders");
                builder.notification.icon = android.R.drawable.ic_dialog_info;
                builder.contentTitle = NotificationBuilder.limitLength("ACME APP");
                builder.contentText = NotificationBuilder.limitLength(text);
                ExpandedTextStyle style = new ExpandedTextStyle(0);
                style.bigText = NotificationBuilder.limitLength(text);
                builder.setStyle(style);
                builder.contentIntent = contentIntent;
                // Auto-cancel removes the notification once the user taps it.
                builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                builder.priority = Notification.PRIORITY_DEFAULT;
                // The fixed id means each call replaces the previously shown reminder instead of
                // stacking another.
                notificationManager.notify(9403, builder.build());
                return;
            }
        }
    }

    /**
     * Schedules the next reminder only when it is enabled and "time" holds "hour:minute". A
     * missing or non-numeric part means no alarm is set; extra parts are ignored.
     * Nor is one set when "days" holds no day from 1 to 7.
     */
    public static void scheduleReminder(Context context) {
        // A disabled or never-set reminder schedules nothing and leaves any alarm that is already
        // set untouched.
        if (!context.getSharedPreferences("fixed_reminder", 0).getBoolean("enabled", false)) {
            return;
        }
        String string = context.getSharedPreferences("fixed_reminder", 0).getString("time", "");
        if (string != null) {
            // For example, "08:30" splits into ["08", "30"], which gives hour 8 and minute 30.
            List parts = StringsKt.split(string, new char[]{':'}, false, 0);
            String hourText = (String) CollectionsKt.getOrNull(parts, 0);
            if (hourText != null) {
                Integer hourValue = StringsKt.toIntOrNull(hourText);
                if (hourValue != null) {
                    int hour = hourValue;
                    String minuteText = (String) CollectionsKt.getOrNull(parts, 1);
                    if (minuteText != null) {
                        Integer minuteValue = StringsKt.toIntOrNull(minuteText);
                        if (minuteValue != null) {
                            int minute = minuteValue;
                            SharedPreferences sharedPreferences = context.getSharedPreferences("fixed_reminder", 0);
                            // Builds the strings "1" to "7" by stepping the range iterator by
                            // hand. They serve both as the default day set, meaning every day, and
                            // as the list of valid days.
                            IntStepRange dayRange = new IntStepRange(1, 7, 1);
                            ArrayList allDays = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayRange, 10));
                            Iterator it = dayRange.iterator();
                            while (true) {
                                IntStepIterator dayIterator = (IntStepIterator) it;
                                boolean hasMore = dayIterator.hasMore;
                                if (!hasMore) {
                                    break;
                                }
                                int day = dayIterator.nextValue;
                                if (day == dayIterator.finalElement) {
                                    if (!hasMore) {
                                        throw new NoSuchElementException();
                                    }
                                    dayIterator.hasMore = false;
                                } else {
                                    dayIterator.nextValue = dayIterator.step + day;
                                }
                                allDays.add(String.valueOf(day));
                            }
                            Set<String> stringSet = sharedPreferences.getStringSet("days", CollectionsKt.toSet(allDays));
                            stringSet.getClass();
                            // Returning when the stored set holds none of "1" to "7" also
                            // guarantees that the search loop below finds a day within a week.
                            if (Collections.disjoint(stringSet, allDays)) {
                                return;
                            }
                            // Starts from today at the chosen hour and minute, with seconds and
                            // milliseconds cleared so the alarm lands exactly on the minute.
                            Calendar instance = Calendar.getInstance();
                            instance.set(Calendar.SECOND, 0);
                            instance.set(Calendar.MILLISECOND, 0);
                            instance.set(Calendar.HOUR_OF_DAY, hour);
                            instance.set(Calendar.MINUTE, minute);
                            // Advance day by day until the time is in the future and falls on a selected day
                            // (days stored as 1 = Monday ... 7 = Sunday).
                            while (instance.getTimeInMillis() <= System.currentTimeMillis()
                                    || !stringSet.contains(String.valueOf((instance.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1))) {
                                // Calendar numbers Sunday=1 to Saturday=7, so (x+5)%7+1 maps
                                // Monday (2) to 1 and Sunday (1) to 7. Example: at Wednesday 10:00
                                // with time 09:00 and days {"1"}, Wednesday 09:00 is past and
                                // Thursday to Sunday are not selected, so Monday 09:00 is chosen.
                                instance.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            try {
                                // The broadcast PendingIntent always has the same request code and
                                // action, so a later call replaces this alarm rather than adding a
                                // second one. setAndAllowWhileIdle lets the alarm fire during
                                // Doze, but the system may defer it.
                                context.getSystemService(AlarmManager.class).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(),
                                        PendingIntent.getBroadcast(context, FixedReminder.REQUEST_CODE,
                                                new Intent(context, FixedReminder.class).setAction("feba.fixed.reminder"),
                                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                                return;
                            } catch (SecurityException e) {
                                // Scheduling was refused; the reminder is simply not set.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
