/*
 * Runs when a document reminder alarm fires and posts one notification that names the date. It
 * does nothing if the intent has no date or if reminders are switched off in the
 * document_reminders preferences. Because it reads that stored switch on every delivery, an alarm
 * left over after reminders were turned off shows nothing.
 */
package cz.zalrobex.feba_mont;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NotificationBuilder;

/** Posts the document reminder (notification 9401) for the date its alarm was set for. */
public final class DocumentReminders extends BroadcastReceiver {
    public static final int REQUEST_CODE = 9401;

    @Override
    public void onReceive(Context context, Intent intent) {
        String date = intent.getStringExtra("date");
        // The switch defaults to false, so with nothing stored no reminder is shown.
        if (date == null || !context.getSharedPreferences("document_reminders", Context.MODE_PRIVATE)
                .getBoolean("enabled", false)) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating the channel on every delivery makes sure it exists before posting, even when
        // the receiver runs without the app's UI having started.
        manager.createNotificationChannel(
                new NotificationChannel("documents", "Doklady", NotificationManager.IMPORTANCE_DEFAULT));
        NotificationBuilder builder = new NotificationBuilder(context, "documents");
        builder.notification.icon = android.R.drawable.ic_dialog_info;
        builder.contentTitle = NotificationBuilder.limitLength("ALFA SERVIS · doklady");
        builder.contentText = NotificationBuilder.limitLength("Termín dokladu: " + date);
        builder.contentIntent = PendingIntent.getActivity(context, REQUEST_CODE,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setFlag(16, true);
        // The notification id is the same for every date, so a later reminder replaces an earlier
        // one that is still showing.
        manager.notify(REQUEST_CODE, builder.build());
    }
}
