/*
 * Hosts the app's screen and answers named calls: in i it hands three handlers to f80 objects
 * under three names, and handleShareCall dispatches on the method name to file export and sharing,
 * screen-capture protection, a count notification, document and fixed-time reminders,
 * device-approval storage, link opening and biometric prompts. Exported files go to an "exports"
 * folder in the cache, which clearExportCache empties before each new export, and ExportCleaner or
 * DelayedTask objects are posted on mainHandler for later. Reminder settings live in the
 * "document_reminders" and "fixed_reminder" shared preferences. A call that needs the notification
 * permission parks its result in pendingPermissionResult until onRequestPermissionsResult answers
 * it.
 */
package cz.zalrobex.feba_mont;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import unnamed.BiometricCallback;
import unnamed.BiometricLoginHandler;
import unnamed.ChannelHandler;
import unnamed.DelayedTask;
import unnamed.DeviceApprovalStore;
import unnamed.DocumentReminderScheduler;
import unnamed.ExportCleaner;
import unnamed.InvoiceDocumentsCallHandler;
import unnamed.InvoiceDocumentsPicker;
import unnamed.ReminderHelper;
import unnamed.ActivityHolder;
import unnamed.BiometricChecker;
import unnamed.BiometricPrompt;
import unnamed.ContextCompat;
import unnamed.IntStepRange;
import unnamed.NotificationBuilder;
import unnamed.PromptInfo;
import unnamed.ae1;
import unnamed.b80;
import unnamed.c80;
import unnamed.f80;
import unnamed.hh0;
import unnamed.ih;
import unnamed.jr;
import unnamed.o2;
import unnamed.os;
import unnamed.ps;
import unnamed.t2;
import unnamed.wa0;

public final class MainActivity extends ps {
  public static final int UNSET = 0;

  /**
   * Result of the one call currently waiting on the permission request with code 941; while it is
   * set, further requests are answered with "busy", and onRequestPermissionsResult answers and
   * resets it.
   */
  public c80 pendingPermissionResult;
  public c80 pendingScanResult;
  /**
   * Picker that gets this activity as a back-reference in the constructor; the same instance is
   * wrapped again by the invoice-documents handler attached in i.
   */
  public final InvoiceDocumentsPicker invoiceDocumentsHandler;
  public final BiometricLoginHandler biometricHandler;
  public final String SHARE_CHANNEL;
  public final Handler mainHandler;
  public final t2 scanLauncher;

  public MainActivity() {
    InvoiceDocumentsPicker handler = new InvoiceDocumentsPicker();
    handler.activity = this;
    o2 documentsContract = new o2(2);
    handler.launcher = p(new InvoiceDocumentsCallHandler(handler), documentsContract);
    invoiceDocumentsHandler = handler;
    biometricHandler = new BiometricLoginHandler(this);
    SHARE_CHANNEL = "cz.zalrobex.feba/share";
    // Bound to the main looper, so every task posted here runs on the UI thread.
    mainHandler = new Handler(Looper.getMainLooper());
    o2 scanContract = new o2(3);
    scanLauncher = p(new ChannelHandler(this, 0), scanContract);
  }

  /**
   * Sets FLAG_SECURE after the superclass setup on every creation, so a recreated activity starts
   * protected even if setSecure had cleared the flag.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Ochrana proti snímkování obrazovky; z Dartu ji lze přepnout přes setSecure.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Every resume posts a new DelayedTask built with 9 and this activity, to run 30 000 ms later
    // on the main thread.
    mainHandler.postDelayed(new DelayedTask(9, this), 30000L);
  }

  /** Zjistí, zda má aplikace povolená upozornění; kontroluje i jednotlivé kanály. */
  public final boolean notificationsEnabled(String channelId) {
    NotificationManager manager = getSystemService(NotificationManager.class);
    // Returns false at once when areNotificationsEnabled reports the app-wide switch off; the
    // per-channel check below runs only from Android O, where channels exist.
    if (!new wa0(this).b.areNotificationsEnabled()) return false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // A null channelId checks both "documents" and "pending"; a given id checks just that
      // channel.
      java.util.List<String> channels = channelId != null
          ? java.util.Collections.singletonList(channelId)
          : java.util.Arrays.asList("documents", "pending");
      for (String id : channels) {
        android.app.NotificationChannel c = manager.getNotificationChannel(id);
        // A channel not yet created comes back null and does not count as blocked; only importance
        // NONE gives false.
        if (c != null && c.getImportance() == NotificationManager.IMPORTANCE_NONE) {
          return false;
        }
      }
    }
    return true;
  }

  /** Určí MIME typ podle přípony souboru. */
  public static String mimeTypeFor(String name) {
    // Matching is on the exact lower-case suffix, so "scan.jpeg" gives image/jpeg but "SCAN.JPG"
    // falls through to application/octet-stream.
    return name.endsWith(".pdf") ? "application/pdf"
        : name.endsWith(".png") ? "image/png"
        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
        : "application/octet-stream";
  }

  /** Uloží bytes do cache a otevře soubor v jiné aplikaci. */
  public final void openFile(byte[] bytes, String name) throws java.io.IOException {
    // Empties the exports folder first, so only the file from this call remains there.
    clearExportCache();
    // Each run of characters other than ASCII letters, digits, underscore, dot and hyphen becomes
    // one underscore, which also removes slashes; "my scan (1).pdf" becomes "my_scan_1_.pdf".
    String safe = name.replaceAll("[^\\w.\\-]+", "_");
    java.io.File dir = new java.io.File(getCacheDir(), "exports");
    dir.mkdirs();
    java.io.File file = new java.io.File(dir, safe);
    FilesKt.writeBytes(file, bytes);
    android.net.Uri uri =
        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
    intent.setDataAndType(uri, mimeTypeFor(safe));
    // Read access to the content URI goes to whichever app handles the intent; NEW_TASK starts the
    // viewer in its own task.
    intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    // Posts an ExportCleaner for this file, built with 1, to run 120 000 ms later; the next export
    // also removes the file through clearExportCache.
    mainHandler.postDelayed(new ExportCleaner(file, 1), 120_000);
  }

  /**
   * Same write-and-URI steps as openFile, but sends the URI in EXTRA_STREAM through a chooser; the
   * title says PNG for any image type, including a .jpg, and file otherwise.
   */
  public final void shareFile(byte[] bytes, String name) throws java.io.IOException {
    clearExportCache();
    String safe = name.replaceAll("[^\\w.\\-]+", "_");
    java.io.File dir = new java.io.File(getCacheDir(), "exports");
    dir.mkdirs();
    java.io.File file = new java.io.File(dir, safe);
    FilesKt.writeBytes(file, bytes);
    android.net.Uri uri =
        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    String mime = mimeTypeFor(safe);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(mime);
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(
        intent, mime.startsWith("image/") ? "Sdílet PNG" : "Sdílet soubor"));
    // Same delay as in openFile, but the ExportCleaner is built with 0 instead of 1.
    mainHandler.postDelayed(new ExportCleaner(file, 0), 120_000);
  }

  /** Uloží zadaná PDF jako dočasné soubory pro jedno sdílení. */
  public final void shareFiles(java.util.ArrayList<Pair> files) throws java.io.IOException {
    // The folder is cleared once for the whole batch, so all files of this call sit side by side
    // with none from an earlier export.
    clearExportCache();
    java.io.File dir = new java.io.File(getCacheDir(), "exports");
    dir.mkdirs();
    java.util.HashSet<String> usedNames = new java.util.HashSet<>();
    java.util.ArrayList<java.io.File> written = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(files, 10));
    for (Pair entry : files) {
      byte[] bytes = (byte[]) entry.getFirst();
      String name = (String) entry.getSecond();
      // Unlike the single-file methods, only runs of / \ : * ? " < > | are replaced, so spaces and
      // accented letters survive; "a/b.pdf" becomes "a_b.pdf".
      String safe = name.replaceAll("[/\\\\:*?\"<>|]+", "_");
      // An empty or all-whitespace name falls back to "dokument.pdf", which is then numbered like
      // any other duplicate.
      if (StringsKt.isBlank(safe)) {
        safe = "dokument.pdf";
      }
      String candidate = safe;
      int n = 2;
      // Jména se porovnávají bez ohledu na velikost písmen; duplicitám se přidá pořadové číslo.
      while (!usedNames.add(candidate.toLowerCase(java.util.Locale.ROOT))) {
        int dotIndex = safe.lastIndexOf('.');
        String stem = dotIndex == -1 ? safe : safe.substring(0, dotIndex);
        String ext = dotIndex == -1 ? "pdf" : safe.substring(dotIndex + 1, safe.length());
        candidate = stem + " (" + n + ")." + ext;
        n += 1;
      }
      java.io.File file = new java.io.File(dir, candidate);
      FilesKt.writeBytes(file, bytes);
      written.add(file);
    }

    // One content URI per written file, in the order of the input entries.
    ArrayList<Uri> fileUris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(written, 10));
    for (java.io.File file : written) {
      fileUris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
    }
    ArrayList<Uri> uris = new ArrayList<>(fileUris);
    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    // Every file is announced as application/pdf, whatever its extension.
    intent.setType("application/pdf");
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(intent, "Uložit nebo sdílet PDF"));

    // One DelayedTask built with 10 and the whole list of written files runs 300 000 ms later.
    mainHandler.postDelayed(new DelayedTask(10, written), 300_000);
  }

  @Override
  public final void i(jr flutterEngine) {
    // ae1.a is applied to the engine unless a fragment is found, first in field G and then under
    // the tag "flutter_fragment", whose c0.g is true; the handlers are then attached using the l
    // field of the engine's c.
    ih dartExecutor = flutterEngine.c;
    os fragment = G;
    if (fragment == null) {
      fragment = (os) q().D("flutter_fragment");
    }
    if (fragment == null || !fragment.c0.g) {
      ae1.a(flutterEngine);
    }

    hh0 messenger = (hh0) dartExecutor.l;

    new f80(messenger, "cz.zalrobex.feba/invoice_documents")
        .b(new InvoiceDocumentsCallHandler(invoiceDocumentsHandler));
    // ChannelHandler is reused with different numbers: 1 for the receipt-scan name, 2 for
    // SHARE_CHANNEL, and 0 for the scan launcher in the constructor.
    new f80(messenger, "cz.zalrobex.feba/receipt_scan")
        .b(new ChannelHandler(this, 1));
    new f80(messenger, SHARE_CHANNEL)
        .b(new ChannelHandler(this, 2));
  }

  /** Obsluha volání kanálu pro sdílení souborů, upozornění a biometriku. */
  public static void handleShareCall(MainActivity activity, b80 call, c80 result)
      throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    // The method name picks one branch; a branch answers through result.c, through result.b with
    // an error code and a Czech message, or hands result on to a later callback (permission
    // request, biometric handler or prompt); unknown names reach result.a.
    String method = call.a;

    if ("setSecure".equals(method)) {
      Boolean on = (Boolean) call.a("on");
      // The flag may come as an "on" entry or as the whole argument; only exactly TRUE sets
      // FLAG_SECURE, so null, false or any other value clears it.
      Object secure = on != null ? on : call.b;
      if (java.util.Objects.equals(secure, Boolean.TRUE)) {
        activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
      result.c(Boolean.TRUE);
    } else if ("notificationStatus".equals(method)) {
      result.c(Boolean.valueOf(activity.notificationsEnabled(null)));
    } else if ("clearExports".equals(method)) {
      activity.clearExportCache();
      result.c(Boolean.TRUE);
    } else if ("setAppBadge".equals(method)) {
      Integer count = (Integer) call.a("count");
      // A missing count counts as 0 and values above 1 000 000 are capped; only exactly 0 removes
      // notification 9402, while 5 shows "K vyřízení: 5.".
      int overdue = RangesKt.coerceAtMost(count != null ? count.intValue() : 0, 1000000);
      NotificationManager manager = activity.getSystemService(NotificationManager.class);
      if (overdue == 0) {
        manager.cancel(9402);
        result.c(Boolean.TRUE);
      } else if (!activity.notificationsEnabled("pending")) {
        result.b("permission", "Povol upozornění v nastavení telefonu.", null);
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          android.app.NotificationChannel pending = new android.app.NotificationChannel(
              "pending", "Věci k vyřízení",
              NotificationManager.IMPORTANCE_DEFAULT);
          pending.setShowBadge(true);
          manager.createNotificationChannel(pending);
        }
        // Request code 9402 with UPDATE_CURRENT keeps one PendingIntent across updates; tapping
        // the notification opens MainActivity.
        PendingIntent openPending = PendingIntent.getActivity(activity, 9402,
            new Intent(activity, MainActivity.class),
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationBuilder builder = new NotificationBuilder(activity, "pending");
        builder.notification.icon = android.R.drawable.ic_dialog_info;
        builder.contentTitle = NotificationBuilder.limitLength("ALFA SERVIS · upozornění");
        builder.contentText = NotificationBuilder.limitLength(
            "K vyřízení: " + overdue + ". Podrobnosti najdeš pod zvonkem v aplikaci.");
        builder.number = overdue;
        // ONLY_ALERT_ONCE keeps repeated updates of notification 9402 from alerting again.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.contentIntent = openPending;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        builder.badgeIconType = Notification.BADGE_ICON_NONE;
        manager.notify(9402, builder.build());
        result.c(Boolean.TRUE);
      }
    } else if ("documentReminders".equals(method)) {
      final int MAX_SCHEDULED = 60;
      Iterable dates = (List) call.a("dates");
      if (dates == null) {
        dates = CollectionsKt.emptyList();
      }
      ArrayList<String> filtered = new ArrayList<>();
      for (Object entry : dates) {
        String value = (String) ((Map) entry).get("date");
        if (value != null) {
          // Only strings shaped as four, two and two digits joined by hyphens are kept, in input
          // order; entries without a "date" are skipped.
          if (Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}").matcher(value).matches()) {
            filtered.add(value);
          }
        }
      }
      Iterable kept;
      // At most the first 60 matching entries are kept, so 75 valid entries leave 60; duplicates
      // are merged only afterwards by toSet, so repeated dates can leave fewer than 60 ids.
      if (filtered.size() > MAX_SCHEDULED) {
        ArrayList<String> firstDates = new ArrayList<>(MAX_SCHEDULED);
        for (String value : filtered) {
          firstDates.add(value);
          if (firstDates.size() == MAX_SCHEDULED) {
            break;
          }
        }
        kept = firstDates;
      } else {
        kept = CollectionsKt.toList(filtered);
      }
      Set ids = CollectionsKt.toSet(kept);
      android.content.SharedPreferences docPrefs =
          activity.getSharedPreferences("document_reminders", MODE_PRIVATE);
      // The stored "enabled" flag is read before any change below, so it reflects earlier calls.
      boolean wanted = docPrefs.getBoolean("enabled", false);

      android.app.AlarmManager am =
          activity.getSystemService(android.app.AlarmManager.class);
      // Alarms for the ids from scheduledIds are cancelled before the new "dates" set is written;
      // commit writes synchronously, so the scheduledIds call further down runs after the write
      // has finished.
      for (String id : DocumentReminderScheduler.scheduledIds(activity)) {
        am.cancel(DocumentReminderScheduler.pendingIntentFor(activity, id));
      }

      activity.getSharedPreferences("document_reminders", MODE_PRIVATE)
          .edit().putStringSet("dates", ids).commit();
      if (wanted) {
        DocumentReminderScheduler.schedule(activity, ids);
      }

      // Below Android 13 there is no runtime POST_NOTIFICATIONS permission, so granted is true;
      // from 13 on it follows checkSelfPermission.
      boolean granted = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
          && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
              != PackageManager.PERMISSION_GRANTED);
      // With the permission in place the reminders are switched on and scheduled again, even when
      // "enabled" was false before.
      if (granted) {
        activity.getSharedPreferences("document_reminders", MODE_PRIVATE)
            .edit().putBoolean("enabled", true).commit();
        DocumentReminderScheduler.schedule(activity,
            DocumentReminderScheduler.scheduledIds(activity));
      }
      // A request starts only when ask is TRUE and the permission is missing;
      // onRequestPermissionsResult answers it later, and another such call meanwhile gets "busy".
      if (Boolean.TRUE.equals(call.a("ask")) && !granted) {
        if (activity.pendingPermissionResult != null) {
          result.b("busy", "Počkej na povolení upozornění.", null);
        } else {
          activity.pendingPermissionResult = result;
          activity.requestPermissions(
              new String[]{Manifest.permission.POST_NOTIFICATIONS}, 941);
        }
      } else {
        result.c(Boolean.valueOf(activity.notificationsEnabled(null)));
      }
    } else if ("clearDocumentReminders".equals(method)) {
      android.app.AlarmManager am =
          activity.getSystemService(android.app.AlarmManager.class);
      // Alarms are cancelled before the preferences are cleared, which also drops "enabled", then
      // notification 9401 is removed.
      for (String id : DocumentReminderScheduler.scheduledIds(activity)) {
        am.cancel(DocumentReminderScheduler.pendingIntentFor(activity, id));
      }
      activity.getSharedPreferences("document_reminders", MODE_PRIVATE).edit().clear().commit();
      activity.getSystemService(NotificationManager.class).cancel(9401);
      result.c(Boolean.TRUE);
    } else if ("adminDeviceSave".equals(method) || "adminDeviceRead".equals(method)) {
      try {
        String server = (String) call.a("server");
        // A missing server throws inside the try, so it ends in the same "device" error as any
        // failure of DeviceApprovalStore.
        if (server == null) {
          throw new IllegalStateException("Chybí server");
        }
        DeviceApprovalStore storage = new DeviceApprovalStore(3, activity);
        if ("adminDeviceSave".equals(method)) {
          String token = (String) call.a("token");
          // A missing token is saved as an empty string; read replies with whatever load returns
          // for the server.
          storage.save(server, token != null ? token : "");
          result.c(Boolean.TRUE);
        } else {
          result.c(storage.load(server));
        }
      } catch (Exception ignored) {
        result.b("device", "Nelze uložit nebo načíst schválení zařízení.", null);
      }
    } else if ("fixedReminder".equals(method)) {
      boolean enabled = java.util.Objects.equals(call.a("enabled"), Boolean.TRUE);
      String time = (String) call.a("time");
      if (time == null) time = "";
      String label = (String) call.a("text");
      if (label == null) label = "";
      Iterable dayList = (List) call.a("days");
      if (dayList == null) dayList = CollectionsKt.toList(new IntStepRange(1, 7, 1));
      android.app.AlarmManager am =
          activity.getSystemService(android.app.AlarmManager.class);
      // The existing fixed alarm is cancelled first; the same component, action and request code
      // are rebuilt so AlarmManager matches the earlier PendingIntent.
      am.cancel(PendingIntent.getBroadcast(activity, FixedReminder.REQUEST_CODE,
          new Intent(activity, FixedReminder.class).setAction("feba.fixed.reminder"),
          PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

      // Vynechá řídicí znaky, zkrátí na 120 znaků a ořízne okrajové mezery.
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < label.length(); i++) {
        char ch = label.charAt(i);
        if (!Character.isISOControl(ch)) {
          builder.append(ch);
        }
      }
      String cleaned = builder.toString();
      // For "  Servis\n auta " the newline goes first, giving "  Servis auta ", which trims to
      // "Servis auta"; the 120-character cut applies before trimming, so leading spaces count
      // against it.
      cleaned = cleaned.substring(0, Math.min(120, cleaned.length()));
      int start = 0;
      int end = cleaned.length() - 1;
      // isSpaceChar also catches Unicode space separators such as the no-break space, which
      // isWhitespace does not.
      while (start <= end && (Character.isWhitespace(cleaned.charAt(start))
          || Character.isSpaceChar(cleaned.charAt(start)))) {
        start++;
      }
      while (end >= start && (Character.isWhitespace(cleaned.charAt(end))
          || Character.isSpaceChar(cleaned.charAt(end)))) {
        end--;
      }
      // If everything was whitespace, start passes end and the result is empty, which makes valid
      // false below.
      String safe = cleaned.substring(start, end + 1);

      // Time is split on ':' and the first two parts parsed: "7:5" is stored as "07:05", while
      // "7", "7:xx" or "24:00" fail validation; extra parts such as seconds are ignored.
      List parts = StringsKt.split(time, new char[]{':'}, false, 0);
      String hourText = (String) CollectionsKt.getOrNull(parts, 0);
      Integer hour = hourText != null ? StringsKt.toIntOrNull(hourText) : null;
      String minuteText = (String) CollectionsKt.getOrNull(parts, 1);
      Integer minuteValue = minuteText != null ? StringsKt.toIntOrNull(minuteText) : null;
      ArrayList<Object> validDays = new ArrayList<>();
      for (Object day : dayList) {
        int dayNumber = ((Number) day).intValue();
        // Days outside 1 to 7 are dropped and duplicates merged by toSet; every entry must be a
        // Number.
        if (1 <= dayNumber && dayNumber < 8) {
          validDays.add(day);
        }
      }
      Set dayNumbers = CollectionsKt.toSet(validDays);
      boolean valid = !dayNumbers.isEmpty()
          && hour != null && minuteValue != null
          && hour.intValue() >= 0 && hour.intValue() < 24
          && minuteValue.intValue() >= 0 && minuteValue.intValue() < 60
          && safe.length() > 0;
      // An enabled call with invalid input, such as an empty label or no valid day, clears the
      // stored settings and notification 9403 instead of keeping the old ones.
      if (enabled && valid) {
        android.content.SharedPreferences.Editor editor =
            activity.getSharedPreferences("fixed_reminder", MODE_PRIVATE).edit()
                .putBoolean("enabled", true)
                .putString("time",
                    String.format("%02d:%02d", hour, minuteValue))
                .putString("text", safe);
        ArrayList<String> dayStrings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayNumbers, 10));
        for (Object day : dayNumbers) {
          dayStrings.add(String.valueOf(((Number) day).intValue()));
        }
        // Days are stored as a string set such as {"1","3","5"}, and the write is committed before
        // ReminderHelper.scheduleReminder runs.
        editor.putStringSet("days", CollectionsKt.toSet(dayStrings)).commit();
        ReminderHelper.scheduleReminder(activity);
      } else {
        activity.getSharedPreferences("fixed_reminder", MODE_PRIVATE).edit().clear().commit();
        activity.getSystemService(NotificationManager.class).cancel(9403);
      }
      boolean permission = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
          && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
              != PackageManager.PERMISSION_GRANTED);
      if (java.util.Objects.equals(call.a("ask"), Boolean.TRUE) && enabled && !permission) {
        if (activity.pendingPermissionResult != null) {
          result.b("busy", "Počkej na povolení upozornění.", null);
        } else {
          activity.pendingPermissionResult = result;
          activity.requestPermissions(
              new String[]{Manifest.permission.POST_NOTIFICATIONS}, 941);
        }
      } else {
        result.c(Boolean.valueOf(enabled && activity.notificationsEnabled(null)));
      }
    } else if ("open".equals(method)) {
      byte[] bytes = (byte[]) call.a("bytes");
      String openName = (String) call.a("name");
      // Without a name the file is "dokument.pdf"; any exception from openFile, such as no app
      // able to view the file, becomes "open_failed" with its message.
      String source = openName != null ? openName : "dokument.pdf";
      if (bytes == null) {
        result.b("no_bytes", "Chybí data.", null);
      } else {
        try {
          activity.openFile(bytes, source);
          result.c(Boolean.TRUE);
        } catch (Exception e) {
          result.b("open_failed", e.getMessage(), null);
        }
      }
    } else if ("share".equals(method)) {
      byte[] bytes = (byte[]) call.a("bytes");
      String fileName = (String) call.a("name");
      // Without a name the file is "alfa.png", so it is shared as image/png.
      String name = fileName != null ? fileName : "alfa.png";
      if (bytes == null) {
        result.b("no_bytes", "Chybí data.", null);
      } else {
        try {
          activity.shareFile(bytes, name);
          result.c(Boolean.TRUE);
        } catch (Exception e) {
          result.b("share_failed", e.getMessage(), null);
        }
      }
    } else if ("openNotificationSettings".equals(method)) {
      Intent intent;
      // From Android O the app's own notification settings open; older versions fall back to the
      // app details screen addressed by a package URI.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
      } else {
        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.getPackageName(), null));
      }
      activity.startActivity(intent);
      result.c(Boolean.TRUE);
    } else if ("shareMany".equals(method)) {
      Iterable rawFiles = (List) call.a("files");
      if (rawFiles == null) {
        rawFiles = CollectionsKt.emptyList();
      }
      ArrayList<Pair> many = new ArrayList<>();
      // Entries whose "bytes" is not a byte array are skipped, a non-string name falls back to
      // "dokument.pdf", and "no_bytes" is sent only when nothing is left.
      for (Object item : rawFiles) {
        Map rawFile = (Map) item;
        Object dartBytes = rawFile.get("bytes");
        byte[] fileBytes = dartBytes instanceof byte[]
            ? (byte[]) dartBytes : null;
        Pair value = null;
        if (fileBytes != null) {
          Object dartName = rawFile.get("name");
          String fileName = dartName instanceof String ? (String) dartName : null;
          String name = fileName != null ? fileName : "dokument.pdf";
          value = new Pair(fileBytes, name);
        }
        if (value != null) {
          many.add(value);
        }
      }
      if (many.isEmpty()) {
        result.b("no_bytes", "Chybí data.", null);
      } else {
        try {
          activity.shareFiles(many);
          result.c(Boolean.TRUE);
        } catch (Exception e) {
          result.b("share_failed", e.getMessage(), null);
        }
      }
    } else if ("openUrl".equals(method)) {
      String fileUrl = (String) call.a("url");
      String link = fileUrl != null ? fileUrl : "";
      Uri uri = Uri.parse(link);
      String scheme = uri.getScheme();
      // The scheme is lower-cased so "HTTPS" passes; anything but tel, http and https, including
      // the missing scheme of an empty URL, answers false without launching.
      String normalizedScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
      if (!java.util.Objects.equals(normalizedScheme, "tel")
          && !java.util.Objects.equals(normalizedScheme, "https")
          && !java.util.Objects.equals(normalizedScheme, "http")) {
        result.c(Boolean.FALSE);
      } else {
        try {
          Intent intent = java.util.Objects.equals(normalizedScheme, "tel")
              ? new Intent(Intent.ACTION_DIAL, uri)
              : new Intent(Intent.ACTION_VIEW, uri);
          activity.startActivity(intent);
          result.c(Boolean.TRUE);
        } catch (Exception ignored) {
          result.c(Boolean.FALSE);
        }
      }
    } else if ("biometricRead".equals(method)) {
      // Read passes null as the token, while save passes the raw argument when it is a String and
      // an empty string otherwise.
      activity.biometricHandler.authenticate(null, result);
    } else if ("biometricSave".equals(method)) {
      Object arguments = call.b;
      String token = arguments instanceof String ? (String) arguments : null;
      activity.biometricHandler.authenticate(token != null ? token : "", result);
    } else if ("biometricClear".equals(method)) {
      activity.biometricHandler.clearBiometricData();
      result.c(Boolean.TRUE);
    } else if ("unlockBiometric".equals(method)) {
      ActivityHolder injector = new ActivityHolder(activity);
      // Any non-zero value from canAuthenticate for weak biometrics answers "unavailable" without
      // showing a prompt.
      if (new BiometricChecker(injector).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != 0) {
        result.b("unavailable", "Biometrika na zařízení není k dispozici.", null);
      } else {
        Executor executor = ContextCompat.getMainExecutor(activity);
        // result is handed to BiometricCallback rather than answered here, and the callback runs
        // on the main executor.
        BiometricCallback callback = new BiometricCallback(result);
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, callback);
        PromptInfo promptInfo = new PromptInfo(1);
        promptInfo.title = "Odemknout ALFA SERVIS";
        promptInfo.negativeButtonText = "Zrušit";
        prompt.authenticate(promptInfo.build(), null);
      }
    } else {
      result.a();
    }
  }

  @Override
  public final void onRequestPermissionsResult(int code, String[] permissions, int[] grants) {
    super.onRequestPermissionsResult(code, permissions, grants);
    // Only request code 941 is handled, used by both documentReminders and fixedReminder; an empty
    // grants array, as after an interrupted request, counts as denied.
    if (code == 941) {
      Integer firstGrant = grants.length == 0 ? null : grants[0];
      if (firstGrant != null && firstGrant.intValue() == PackageManager.PERMISSION_GRANTED) {
        // A grant switches the document reminders on and reschedules them, whichever of the two
        // branches asked.
        getSharedPreferences("document_reminders", MODE_PRIVATE)
            .edit().putBoolean("enabled", true).commit();
        DocumentReminderScheduler.schedule(this, DocumentReminderScheduler.scheduledIds(this));
      }
      // The waiting result gets the current notification state and is then cleared, so the next
      // request is no longer turned away as "busy".
      c80 pending = pendingPermissionResult;
      if (pending != null) pending.c(notificationsEnabled(null));
      pendingPermissionResult = null;
    }
  }

  public final void clearExportCache() {
    File exports = new File(getCacheDir(), "exports");
    // listFiles returns null while the folder does not exist yet, which counts as nothing to
    // delete; only entries directly inside are deleted, and delete failures are ignored.
    File[] entries = exports.listFiles();
    if (entries != null) {
      for (File file : entries) {
        file.delete();
      }
    }
  }
}
