/*
 * Posts one notification whenever an alarm broadcast arrives. The text and the activity it opens
 * are chosen from static flags that callers set before the alarm fires. The exam-practice flag
 * wins over the trial-ends flag, and if neither is set a general message opens SplashActivity. On
 * Android O and later a high-importance channel with lights and vibration is created before
 * posting. Each post uses id 0, so a new notification replaces the last one.
 */
package com.jaldalio.drivingExam.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.jaldalio.drivingExam.R;

public class AlarmNotificationReceiver extends BroadcastReceiver {
	public static final String NOTIFICATION_CHANNEL_ID = "com.telnedex.menge.DriversQuestion";
	/**
	 * Static, in-memory flags read only when a broadcast arrives; they reflect whatever the
	 * current process last assigned.
	 */
	public static boolean NOTIFIY_FOR_ME_EXAM_PRACTICE=false;
	public static boolean NOTIFIY_FOR_TRIAL_ENDS=false;
	/**
	 * Prefixed to the titles in the trial-ends and default branches only.
	 */
	public static String APPENDED_TEXT = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		Notification.Builder builder = new Notification.Builder(context);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent targetIntent = new Intent(context, SplashActivity.class);
		if(NOTIFIY_FOR_ME_EXAM_PRACTICE){			
			  targetIntent = new Intent(context, QuizProgressActivity.class);
		}else if(NOTIFIY_FOR_TRIAL_ENDS){
		  targetIntent = new Intent(context, SplashActivity.class);
		  // Sets SplashActivity.gotToReg before the notification is even built; the trial branch
		  // below sets it again.
		  SplashActivity.gotToReg = true;		 
		}
		// CLEAR_TOP brings an existing instance of the target activity forward and finishes
		// activities above it.
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_ONE_SHOT: the pending intent can be sent only once.
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0,targetIntent, PendingIntent.FLAG_ONE_SHOT); 
		
		if(NOTIFIY_FOR_ME_EXAM_PRACTICE){
			builder.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.bell)
			    .setContentTitle("3M የመንጃ ፍቃድ ፈተናዎች ልምምድ ማሳወቂያ")
			    .setContentText("በዚህ ቀን እና ሰዓት የፈተና ልምምድ ፕሮግራም አስቀምጠዋል! ልምምድዎን ይቀጠሉ!")
			    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
			    .setContentInfo("Info")
			    .setContentIntent(pendingNotificationIntent);
		}else if(NOTIFIY_FOR_TRIAL_ENDS){
			SplashActivity.gotToReg = true;
			builder.setWhen(System.currentTimeMillis())
			.setSmallIcon(R.drawable.bell)
			.setContentIntent(pendingNotificationIntent)
		    .setContentTitle(APPENDED_TEXT+" አፑን ሙሉ ለሙሉ ለመጠቀም! የማስከፈቻ ኮድ ይጠይቁ")
		    .setContentText("የመንጃ ፍቃድ የኮምፒውተር ፈተናዎችን በሚገባ ለማወቅ ይህን አፕሊኬሽን ያስከፍቱ እና ይጠቀሙበት!")
		    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
		    .setContentInfo("Info");
		}else{			
			builder.setWhen(System.currentTimeMillis())
			.setSmallIcon(R.drawable.bell)
		    .setContentTitle(APPENDED_TEXT+" 3M የመንጃ ፍቃድ የኮምፒውተር ፈተናዎች")
		    .setContentIntent(pendingNotificationIntent)
		    .setContentText("የመንጃ ፍቃድ የኮምፒውተር ፈተናዎችን በሚገባ ለማወቅ ይህን አፕሊኬሽን ይጠቀሙበት!")
		    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
		    .setContentInfo("Info");
		}
		
		// Channels exist only from API 26. Re-creating an existing channel id does not change its
		// lights or vibration settings once it has been created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "3M የመንጃ ፍቃድ ፈተናዎች", NotificationManager.IMPORTANCE_HIGH);
			// Configure the notification channel.			
			notificationChannel.enableLights(true);			
			// Sets the notification light color for notifications posted to this
			// channel, if the device supports this feature.
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			// Timings in milliseconds alternate off and on, starting with a wait: 100 off, 200 on,
			// 300 off, 400 on, and so on through the last 400.
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			builder.setChannelId(NOTIFICATION_CHANNEL_ID);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		// Fixed id 0, so each broadcast replaces the previous notification from this receiver
		// instead of stacking.
		notificationManager.notify(0, builder.build());
	}

}
