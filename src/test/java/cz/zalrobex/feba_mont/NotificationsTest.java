/*
 * Checks notifications through the share channel: the status query and app badge, document
 * reminder dates and their alarms, and the weekly fixed reminder. It also covers the one-at-a-time
 * permission request and opening the app's notification settings. Alarms are read from the alarm
 * shadow and fired by sending their PendingIntent, which runs the receivers under test.
 */
package cz.zalrobex.feba_mont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    final Host host = new Host();
    final NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
    final ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));

    String text(int id) {
        // Reads the text line of the posted notification with the given id.
        return String.valueOf(shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's PendingIntent delivers its broadcast, and idling then lets the
        // receiver run.
        alarm.operation.send();
        Host.idle();
    }

    @Test
    public void statusAndBadgeFollowTheNotificationSwitch() {
        // True because Host grants the notification permission.
        assertEquals(true, host.share("notificationStatus", null).value);
        assertEquals(true, host.share("setAppBadge", Map.of("count", 4)).value);
        Notification badge = shadowOf(notifications).getNotification(9402);
        // The count becomes the number on notification 9402, which is posted in the "pending"
        // channel.
        assertEquals(4, badge.number);
        assertEquals("pending", badge.getChannelId());
        assertEquals("K vyřízení: 4. Podrobnosti najdeš pod zvonkem v aplikaci.", text(9402));
        host.share("setAppBadge", Map.of("count", 0));
        // A count of zero removes the badge notification.
        assertNull(shadowOf(notifications).getNotification(9402));
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals(false, host.share("notificationStatus", null).value);
        // With notifications off, setting a badge answers "permission" instead of posting.
        assertEquals("permission", host.share("setAppBadge", Map.of("count", 1)).code);
    }

    @Test
    public void documentRemindersScheduleFutureDatesAndFireThenClear() throws Exception {
        // Mixes a future date, a past one, an impossible one, a non-ISO one and an entry with no
        // date.
        List<Object> dates = List.of(Map.of("date", "2099-05-01"), Map.of("date", "2001-01-01"),
                Map.of("date", "9999-99-99"), Map.of("date", "1.5.2099"), Map.of());
        assertEquals(true, host.share("documentReminders", Map.of("dates", dates)).value);
        // The non-ISO text and the missing date are not stored, while the past and impossible
        // dates are.
        assertEquals(Set.of("2099-05-01", "2001-01-01", "9999-99-99"),
                host.app.getSharedPreferences("document_reminders", 0).getStringSet("dates", null));
        // Only the future date gets an alarm: the past one is already due, and "9999-99-99" fails
        // to parse in schedule().
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is due at 08:00 local time on that date.
        assertEquals(LocalDateTime.of(2099, 5, 1, 8, 0),
                LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.getTriggerAtMs()), ZoneId.systemDefault()));
        fire(alarm);
        assertEquals("documents", shadowOf(notifications).getNotification(9401).getChannelId());
        // The notification was posted, so the documentReminders call must have set the receiver's
        // enabled switch.
        assertTrue(text(9401).contains("2099-05-01"));

        host.share("documentReminders", Map.of("dates", List.of(Map.of("date", "2099-06-01"))));
        // After the first alarm has fired, setting a new date leaves exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(true, host.share("clearDocumentReminders", null).value);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(9401));
        // Clearing removes the alarms, the showing reminder and every stored preference, the
        // switch included.
        assertTrue(host.app.getSharedPreferences("document_reminders", 0).getAll().isEmpty());
    }

    @Test
    public void fixedReminderFiresOnTheChosenDayAndSchedulesTheNext() throws Exception {
        // The time has no leading zero, the text has surrounding whitespace, and the days list
        // mixes 3 with 9.
        Map<String, Object> args = Map.of("enabled", true, "time", "6:05", "text", "  Odeslat výkazy\n", "days", List.of(3, 9));
        assertEquals(true, host.share("fixedReminder", args).value);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.getTriggerAtMs()), ZoneId.systemDefault());
        // The next alarm must fall on a Wednesday at 06:05 within the next eight days.
        assertEquals(DayOfWeek.WEDNESDAY, at.getDayOfWeek());
        assertEquals("06:05", at.toLocalTime().toString());
        assertTrue(at.isAfter(LocalDateTime.now()) && at.isBefore(LocalDateTime.now().plusDays(8)));
        fire(alarm);
        // The shown text is the trimmed one.
        assertEquals("Odeslat výkazy", text(9403));
        // Firing sets the next alarm, so exactly one remains.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // "24:00" is rejected: the reminder is switched off, its alarm and stored settings are
        // removed, and its notification is cancelled.
        host.share("fixedReminder", Map.of("enabled", true, "time", "24:00", "text", "x"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(host.app.getSharedPreferences("fixed_reminder", 0).getAll().isEmpty());
        assertNull(shadowOf(notifications).getNotification(9403));

        // A stored day set with no day in it sets no alarm and returns.
        host.app.getSharedPreferences("fixed_reminder", 0).edit().putBoolean("enabled", true)
                .putString("time", "08:00").putString("text", "x").putStringSet("days", Set.of()).commit();
        // Runs on a daemon thread with a five-second join, so an endless loop in onReceive fails
        // the assertion instead of hanging the test run.
        Thread firing = new Thread(() -> new FixedReminder().onReceive(host.app, new Intent("feba.fixed.reminder")));
        firing.setDaemon(true);
        firing.start();
        firing.join(5000);
        assertFalse(firing.isAlive());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void permissionRequestAnswersOnceAndFreesTheSlot() {
        shadowOf(host.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Map<String, Object> ask = Map.of("dates", List.of(Map.of("date", "2099-05-01")), "ask", true);
        Host.Reply first = host.share("documentReminders", ask);
        // With the permission denied and ask set, the reply waits for the user's answer.
        assertFalse(first.done);
        // The request is made with code 941, which onRequestPermissionsResult must then receive.
        assertEquals(941, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        // No alarm is set before the permission is granted.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Only one request may be open at a time, so the fixed reminder's ask answers "busy".
        assertEquals("busy", host.share("fixedReminder", Map.of("enabled", true, "time", "8:00", "text", "x", "ask", true)).code);
        host.activity.onRequestPermissionsResult(941, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting answers the waiting call with true and empties the slot.
        assertEquals(true, first.value);
        assertNull(host.activity.pendingPermissionResult);
        assertEquals(2, alarms.getScheduledAlarms().size()); // the fixed reminder's and the date's
        // The platform answers a request made while one is open with empty arrays: denied, slot freed.
        assertEquals(true, host.share("documentReminders", ask).value);
        // The slot is freed again, so later requests are not refused as busy.
        assertNull(host.activity.pendingPermissionResult);
    }

    @Test
    public void openNotificationSettingsOpensTheAppsSettings() {
        assertEquals(true, host.share("openNotificationSettings", null).value);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // The extra names this app's package, so the settings screen opens for this app.
        assertEquals("cz.zalrobex.feba_mont", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
