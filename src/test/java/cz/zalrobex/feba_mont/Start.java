/*
 * Runs a script of channel calls against MainActivity through Host and prints what happened. Each
 * line gives a channel, a method and optional JSON arguments. After each call the method answers
 * an activity started for a result, passes an open biometric prompt, and prints the reply. At the
 * end it lists the activities still started, the notifications posted and the alarms scheduled.
 */
package cz.zalrobex.feba_mont;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The start: launches MainActivity and plays the Dart side with the calls of a file (-Dcalls=...),
 * one a line: channel, method, arguments as JSON. The user touches the sensor when a prompt opens,
 * and answers the picker and the camera.
 * Then prints what the phone shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        // The script path comes from the calls system property and defaults to examples/calls.txt,
        // relative to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            // Splitting into at most three fields keeps the spaces inside the JSON: "ch m {"a":
            // 1}" gives ch, m and {"a": 1}.
            String[] parts = line.trim().split("\\s+", 3);
            // A blank line splits into one empty field, so it is skipped like a comment, and so is
            // a channel given without a method.
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            Object arguments = parts.length == 3 ? value(JsonParser.parseString(parts[2])) : null;
            Host.Reply reply = host.call(parts[0], parts[1], arguments);
            // Only the next activity started for a result is answered on each line.
            ShadowActivity.IntentForResult opened = shadowOf(host.activity).getNextStartedActivityForResult();
            if (opened != null) {
                answer(host, opened.intent);
            }
            // A shown prompt is always passed as successful, then Host.idle runs so its callback
            // can finish before the reply is printed.
            if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                Host.idle();
            }
            System.out.println(parts[1] + " -> " + reply);
        }
        // Drains the activities started without a result. A chooser is unwrapped to the intent it
        // carries in EXTRA_INTENT, so the real action, type, data and streams are printed.
        for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
            Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            Object streams = shown.hasExtra(Intent.EXTRA_STREAM) ? shown.getExtras().get(Intent.EXTRA_STREAM) : "";
            System.out.println("activity: " + shown.getAction() + " " + shown.getType() + " " + shown.getData() + " " + streams);
        }
        // Title, text and badge number of every notification still posted.
        for (StatusBarNotification posted : host.app.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("notification " + posted.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | number " + n.number);
        }
        // Instant.toString prints the trigger time as ISO-8601 in UTC.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(host.app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            System.out.println("alarm: " + Instant.ofEpochMilli(alarm.getTriggerAtMs()));
        }
    }

    /** The user answers an activity opened for a result: the camera takes a photo, the picker gives the exported files. */
    static void answer(Host host, Intent request) throws Exception {
        Intent data = new Intent();
        // Plays the camera: it writes four fixed bytes into the URI the request passed as
        // EXTRA_OUTPUT.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            try (OutputStream out = host.app.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
        } else {
            // Any other request is taken as the picker and answered with every file in
            // cache/exports, one ClipData item each, in the order the file system lists them.
            for (File file : new File(host.app.getCacheDir(), "exports").listFiles()) {
                Uri uri = FileProvider.getUriForFile(host.app, "cz.zalrobex.feba_mont.fileprovider", file);
                // The first URI creates the ClipData and later ones are appended; an empty folder
                // leaves the result with no ClipData.
                if (data.getClipData() == null) {
                    data.setClipData(ClipData.newRawUri("", uri));
                } else {
                    data.getClipData().addItem(new ClipData.Item(uri));
                }
            }
        }
        // The result is always RESULT_OK, so a script never plays a cancel.
        shadowOf(host.activity).receiveResult(request, Activity.RESULT_OK, data);
        Host.idle();
    }

    /** JSON as the Dart side's codec gives it: integers as Integer, "base64:..." as byte[]. */
    static Object value(JsonElement json) {
        // Converts the tree recursively, and LinkedHashMap keeps the object keys in their JSON
        // order.
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), value(e.getValue())));
            return map;
        } else if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(value(e)));
            return list;
        } else if (json.isJsonNull()) {
            return null;
        } else if (json.getAsJsonPrimitive().isBoolean()) {
            return json.getAsBoolean();
        } else if (json.getAsJsonPrimitive().isNumber()) {
            double number = json.getAsDouble();
            // Whole numbers become Integer and the rest stay Double: 3 and 3.0 both give 3, while
            // 2.5 stays 2.5.
            return number == Math.rint(number) ? (Object) (int) number : number;
        }
        String text = json.getAsString();
        // Strips the seven-character prefix and decodes the rest as standard Base64; any other
        // string stays text.
        return text.startsWith("base64:") ? Base64.getDecoder().decode(text.substring(7)) : text;
    }
}
