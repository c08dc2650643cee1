/*
 * An Activity that, when created, builds and posts one notification with fixed text under a fixed
 * ID, optionally with the default notification sound. Tapping the notification reopens this same
 * activity, which posts it again. Because the ID is constant, each new post replaces the earlier
 * one instead of stacking.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.jaldalio.drivingExam.R;

public class NotificationService extends Activity {

	private int notificationId = 111;
	/**
	 * Per-instance counter starting at 0, so the pre-increment below shows 1 for each fresh
	 * activity.
	 */
	private int numMessagesOne = 0;
	private NotificationManager myNotificationManager;

	@SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);

		Uri sound_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Notification.Builder notificationBuilder = new Notification.Builder(this);
		notificationBuilder.setContentTitle("New Message");
		notificationBuilder.setContentText("New message from 3M Exam Helper");
		notificationBuilder.setTicker("New Message Received!");
		notificationBuilder.setSmallIcon(R.drawable.ic_access_alarm_black_24dp);
		// soundSet is static, so one setting covers every instance; only the value 1 turns the
		// sound on.
		if (soundSet == 1) {
			notificationBuilder.setSound(sound_uri);
		}
		notificationBuilder.setNumber(++numMessagesOne);

		// With request code 0 and the same explicit intent, repeated posts reuse one
		// PendingIntent.
		Intent intent = new Intent(getBaseContext(), NotificationService.class);
		PendingIntent pending_intent;
		pending_intent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);

		notificationBuilder.setContentIntent(pending_intent);
		myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8 a notification without a channel is not shown.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Uses the channel ID constant held by AlarmNotificationReceiver, so both share one
			// user-visible channel. Creating a channel whose ID already exists keeps the
			// importance the user has set.
			myNotificationManager.createNotificationChannel(new NotificationChannel(AlarmNotificationReceiver.NOTIFICATION_CHANNEL_ID, "3M የመንጃ ፍቃድ ፈተናዎች", NotificationManager.IMPORTANCE_HIGH));
			notificationBuilder.setChannelId(AlarmNotificationReceiver.NOTIFICATION_CHANNEL_ID);
		}
		myNotificationManager.notify(notificationId, notificationBuilder.build());
	}
	static int soundSet = 1;

}
