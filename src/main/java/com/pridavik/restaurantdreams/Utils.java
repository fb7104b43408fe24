/*
 * Posts a high-priority reminder notification showing the intent's "text" extra that reopens
 * Restaurants when tapped, then briefly wakes the screen; the fixed id 0 means each call replaces
 * the previous notification.
 */
package com.pridavik.restaurantdreams;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

public class Utils 
{

    /**
     * Overwritten on every call with the current NotificationManager.
     */
    public static NotificationManager mManager;

    public static void generateNotification(Context context, Intent intent)
    {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, Restaurants.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing Restaurants instance instead of stacking a
        // new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and updates it in place.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity( context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("text"))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingNotificationIntent)
                .setCategory(Notification.CATEGORY_REMINDER)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
        mManager.notify(0, notification);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The 15000 ms timeout releases the lock automatically after 15 seconds; no explicit
        // release follows.
        wl.acquire(15000);

    }
}
