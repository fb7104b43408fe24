/*
 * Receives a broadcast and posts a notification whose text comes from the intent's text extra and
 * whose tap opens SplashScreen. Every notification is posted with ID 0, so a new one replaces the
 * previous one instead of stacking.
 */
package com.pridavik.restaurantdreams;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

public class BroadcastManager extends WakefulBroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashScreen.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder build = new Notification.Builder(Restaurants.activity);
		build.setTicker(intent.getStringExtra("text"));
		build.setContentTitle("Restaurant Dreams");
		build.setContentText(intent.getStringExtra("text"));
		build.setSmallIcon(Resources.getDrawable("icon", Restaurants.getContext()));
		build.setContentIntent(contentIntent);
		build.setOngoing(true);
		build.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		build.setWhen(System.currentTimeMillis());
		build.setNumber(100);
		build.setAutoCancel(true);
		build.setLights(Color.WHITE, 500, 2000);
		Notification myNotification;
		// Builder.build() is only available from Jelly Bean on, so older devices use
		// getNotification.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			myNotification = build.build();
		else
			myNotification = build.getNotification();
		manager.notify(0, myNotification);		
	}

}
