/*
 * Builds and posts the notification for a received alarm intent, reading its title, message and id
 * extras. On Android O and later the builder is recreated with a notification channel, because a
 * notification posted without one is not shown there. The launch intent of the app becomes the tap
 * action when there is one.
 */
package com.meldelix.basic.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meldelix.basicsdk.R;

/**
 * Receives the local push alarm BasicSDK sets and posts its notification with the title and
 * message given; tapping it opens the app.
 */
public class MeldelixPushReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "meldelix_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// A notification channel is required from Android O onward, so the channel is created
		// there and the builder is rebuilt with its id. Older versions keep the builder without a
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		}
		builder
				.setSmallIcon(R.drawable.pushicon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setAutoCancel(true);
		// This is null when the package has no launcher activity, and the notification is then
		// posted without a tap action.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			// The immutable flag satisfies newer Android versions, which require PendingIntents to
			// declare their mutability.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		// Without an id extra the id defaults to 1. A later alarm with the same id replaces the
		// earlier notification.
		nm.notify(intent.getIntExtra("id", 1), builder.build());
	}
}
