/*
 * Receives the scheduled alarm broadcast and posts one notification built from its extras: id,
 * ticker, title and text with optional colours, and time. The notificationControl preferences gate
 * it: the allow flag defaults to true, and the once flag is cleared after delivery. Tapping opens
 * the app's launch activity when it has one.
 */
package com.zentarel.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.rallabex.ddten.R;

/**
 * Delivers the local notifications that Method schedules with "android.intent.action.DDT_PUSH"
 * alarms. An id whose notificationControl "<id>_allow" flag is false is not shown; a one-shot
 * clears its "<id>_once" flag once it has fired.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION = "android.intent.action.DDT_PUSH";
    private static final String CHANNEL_ID = "ddt_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts reaching this receiver do nothing.
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        // A missing id is 0, so id-less alarms share one notification slot and one pair of flags.
        int id = intent.getIntExtra("id", 0);
        SharedPreferences sp = context.getSharedPreferences("notificationControl", Context.MODE_PRIVATE);
        if (sp.getBoolean(id + "_allow", true)) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android 8 (API 26); creating one whose id already
                // exists keeps the existing one.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context))
                    .setSmallIcon(R.drawable.entry)
                    .setTicker(intent.getStringExtra("ticker"))
                    .setContentTitle(colored(intent.getStringExtra("title"), intent.getStringExtra("titleColor")))
                    .setContentText(colored(intent.getStringExtra("text"), intent.getStringExtra("textColor")))
                    .setWhen(intent.getLongExtra("time", System.currentTimeMillis()))
                    .setAutoCancel(true);
            if (launch != null) {
                // Using the id as request code gives each notification its own PendingIntent
                // instead of sharing one.
                builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
            }
            // Posting with the same id replaces a notification still shown under it.
            nm.notify(id, builder.build());
        }
        // This runs after the allow check, so a one-shot that was not allowed still loses its
        // flag; commit writes it before onReceive returns.
        if (sp.getBoolean(id + "_once", false)) {
            sp.edit().remove(id + "_once").commit();
        }
    }

    /** The text in the colour given as "#RRGGBB" or a colour name; plain when none or unknown. */
    private static CharSequence colored(String text, String color) {
        if (text == null || color == null || color.isEmpty()) {
            return text;
        }
        try {
            SpannableString span = new SpannableString(text);
            // Color.parseColor throws IllegalArgumentException for an unknown value, which is
            // caught below; it also takes #AARRGGBB.
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return span;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
