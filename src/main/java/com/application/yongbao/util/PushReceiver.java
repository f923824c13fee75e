/*
 * Turns each push broadcast into a system notification. Title, message and url come from intent
 * extras, with defaults when absent. Tapping the notification opens MainActivity in a fresh task
 * with the url as an extra, and the small icon is chosen by build flavor.
 */
package com.application.yongbao.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.MainActivity;

import me.pushy.sdk.Pushy;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationCompat.Builder notificationBuilder;
        PendingIntent contentIntent;

        // Attempt to extract the "message" property from the payload: {"message":"Hello World!"}
        String title = "bt";
        String message = "No Message!";

        String notificationUrl = "";

        // Each extra is read separately; a missing one keeps its default, and a missing url is
        // passed on as an empty string.
        if (intent.getStringExtra("title") != null) {
            title = intent.getStringExtra("title");
        }

        if (intent.getStringExtra("message") != null) {
            message = intent.getStringExtra("message");
        }

        if (intent.getStringExtra("url") != null) {
            notificationUrl = intent.getStringExtra("url");
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's non-activity context;
        // CLEAR_TASK drops the app's existing task so MainActivity starts fresh.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("notificationUrl", notificationUrl);

        // hardcode icon
        String resourceIcon = "ic_launcher_bt";
        // With the bt flavor both comparisons are false, so the icon stays ic_launcher_bt.
        if (ConstantValue.APP_AGILA.equals(BuildConfig.FLAVOR)) {
            resourceIcon = "ic_launcher_ab";
        } else if (ConstantValue.APP_CAMBO7.equals(BuildConfig.FLAVOR)) {
            resourceIcon = "ic_launcher_ca";
        }

        // Ranges from 0 to 99999; FLAG_UPDATE_CURRENT below refreshes the extras if a request code
        // repeats, and FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
        int random = (int) (Math.random() * 100000);

        // The notification id is also the request code, so each notification keeps its own url.
        contentIntent = PendingIntent.getActivity(context, random, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // getIdentifier resolves the icon name among mipmap resources in the application package;
        // the builder's channel id is the application id.
        notificationBuilder = new NotificationCompat.Builder(context, BuildConfig.APPLICATION_ID)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(context.getResources().getIdentifier(resourceIcon, "mipmap", BuildConfig.APPLICATION_ID))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

        // Called before build() so the channel setting applied by the Pushy SDK is part of the
        // built notification.
        Pushy.setNotificationChannel(notificationBuilder, context);

        // Post the notification under a random id.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(random, notificationBuilder.build());
    }
}
