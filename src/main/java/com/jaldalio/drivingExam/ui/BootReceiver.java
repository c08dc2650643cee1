/*
 * When it receives a broadcast, schedules the alarm that later fires AlarmNotificationReceiver. It
 * first points Global.context and NUtility.sharedPreferences at this app, then reads the reminder
 * setting from quiz_prefs and the authentication flag from the package-named preferences. An
 * unauthenticated user whose trial has expired gets one alarm an hour later with the trial flag
 * set. An authenticated user with reminders on gets an hourly repeating alarm with the practice
 * flag set. The other public helpers schedule daily, weekly or hourly variants using fixed or
 * time-based request codes.
 */
package com.jaldalio.drivingExam.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
 
   @Override
   public void onReceive(Context context, Intent intent) {

	   // Both statics are set before the NUtility calls below.
	   Global.context = context.getApplicationContext();
  	   NUtility.sharedPreferences = context.getSharedPreferences( context.getPackageName(), 0 );

	   SharedPreferences preferences = context.getSharedPreferences("quiz_prefs", Context.MODE_PRIVATE);
	   boolean examremider =   preferences.getBoolean("examremider", false);
	   boolean authenticated = NUtility.sharedPreferences.getBoolean("isUserAuthenticated",false);
	   // The expired-trial case is checked first. An authenticated user with reminders off, or an
	   // unexpired unauthenticated one, gets nothing scheduled and no flag set.
	   if (!authenticated && NUtility.getIsExpired()) { 
		   //lets notify him after one hour to buy the code
		   AlarmNotificationReceiver.NOTIFIY_FOR_TRIAL_ENDS = true;
		   scheduleAlarm(context); 
	   } else if (authenticated && examremider) { 
		   // examremider is always true on this branch, so this sets the practice flag.
		   AlarmNotificationReceiver.NOTIFIY_FOR_ME_EXAM_PRACTICE=examremider;
		   setalarm(context, Calendar.SATURDAY);
	        }
   }
   

  /**
   * Aims for 14:40:00 today. If that time has passed (compared with now, seconds cleared), it
   * moves only 10 minutes later, not to the next day: at 15:00 the trigger becomes 14:50 today.
   * AlarmManager fires a past trigger at once and then repeats it daily.
   */
  public void scheduelNotify(Context context){
	  
	  Calendar calendar = Calendar.getInstance();

      // Set time to 14:40:00
      calendar.set(Calendar.HOUR_OF_DAY, 14);
      calendar.set(Calendar.MINUTE, 40);
      calendar.set(Calendar.SECOND, 0);

      Calendar c = Calendar.getInstance();
      c.set(Calendar.SECOND, 0);
      // If the time has already passed, push it 10 minutes forward
      if(calendar.before(c)) {
          calendar.add(Calendar.MINUTE, 10);
      }
      int requestCode = (int) System.currentTimeMillis();

	  	Intent intent = new Intent(context, AlarmNotificationReceiver.class);
      // Request code 0 with FLAG_UPDATE_CURRENT, so the intent is delivered every day.
      PendingIntent pendingDayIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
      AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // Request code 0 and the same receiver make this PendingIntent equal to the one
      // scheduleAlarm uses, because extras are not compared; AlarmManager replaces any alarm
      // already set for an equal PendingIntent.
      alarm.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingDayIntent);
 
}
  
  
  /**
   * Keeps the current hour and sets the weekday and minute 30. Called on a Wednesday at 09:12 with
   * SATURDAY, it targets Saturday of the current calendar week at 09:30:00.000, then repeats
   * hourly.
   */
  public void setalarm(Context context, int dayOfWeek){
	  Calendar calendar = Calendar.getInstance();
	  calendar.set(Calendar.DAY_OF_WEEK,dayOfWeek);
      calendar.set(Calendar.MINUTE, 30);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
	
	  AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // Derived from the clock, so each call gets a distinct PendingIntent, and alarms from
      // earlier calls stay registered alongside the new one.
      int requestCode = (int) System.currentTimeMillis();

	  	Intent intent = new Intent(context, AlarmNotificationReceiver.class);
      PendingIntent pendingDayIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	  am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingDayIntent);
	  }
	
	/**
	 * One exact alarm at 22:08:00 on the given weekday of the current week, using fixed request
	 * code 1 so a repeat call replaces it.
	 */
	public void setalarm1(Context context, int dayOfWeek){
	    Intent intent = new Intent(context, AlarmNotificationReceiver.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	  AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	
	  Calendar calendar = Calendar.getInstance();
	  calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      calendar.set(Calendar.HOUR_OF_DAY, 22);
      calendar.set(Calendar.MINUTE, 8);
      calendar.set(Calendar.SECOND, 0);
	
	  
	  // RTC does not wake the device; if it is asleep, the broadcast is delivered when it next
	  // wakes.
	  am.setExact(AlarmManager.RTC,calendar.getTimeInMillis(), pendingIntent);
	  }

	/**
	 * One alarm one hour from now on the elapsed-realtime clock, so changes to the wall clock do
	 * not move it.
	 */
	private void scheduleAlarm(Context context) {
		 // Set the alarm here.

		    Intent intent = new Intent(context, AlarmNotificationReceiver.class);
		    intent.putExtra("coins",5);
		    PendingIntent p=PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		 // 60*60*1000 = 3,600,000 ms, which is one hour.
		 long time = SystemClock.elapsedRealtime()+60*60*1000;
		 AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		          if (Build.VERSION.SDK_INT >= 23) {
		          	// From API 23 this variant may fire during Doze; older releases use plain
		          	// setExact.
		          	am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, p);
					}else
					{
						am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, p);
					}
		    
		}

	
/**
 * Targets 14:40 today, keeping the current seconds, and repeats hourly; delivery may be shifted
 * because the repeat is inexact.
 */
public void startAlertAtParticularTime(Context context) {
	Intent myIntent = new Intent(context, AlarmNotificationReceiver.class);
	AlarmManager alarmManager;
	int _id = 280192;
	// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this id before a new one is made.
	PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), _id, myIntent,PendingIntent.FLAG_CANCEL_CURRENT);
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(System.currentTimeMillis());
	calendar.set(Calendar.HOUR_OF_DAY, 14);
    calendar.set(Calendar.MINUTE, 40);
    long time=calendar.getTimeInMillis();        
    // One hour
    long HOUR = 3600 * 1000; 
    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);        
    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, HOUR,pendingIntent);
}
}
