/*
 * Sets up the process: a static singleton, cached context, resources and display metrics, shared
 * preference handles and the exam reminder flag, and forces the "am" locale at creation and on
 * every configuration change. Several methods schedule broadcasts to AlarmNotificationReceiver
 * through AlarmManager, each with its own clock, start time and request code. The request code
 * decides whether a call replaces an earlier alarm or adds another. Other classes read the static
 * fields, so these must be set in onCreate before anything else uses them.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;

import java.util.Calendar;
import java.util.Locale;

public class DrivingApplication extends Application {


	/**
	 * Set in the constructor, so it is available even before onCreate runs.
	 */
	public static DrivingApplication getOurInstance()
	 {
	      return(ourInstance);
	  }
	
	
	public static int isDevice0() {
		return device;
	}
	/**
	 * Compares the current configuration's language case-insensitively; with the "am" locale set,
	 * "AM" matches.
	 */
	public boolean useLand(String lang) {
		String lanCode = getBaseContext().getResources().getConfiguration().locale
				.getLanguage();
		return lanCode.equalsIgnoreCase(lang);
	}
	
	/**
	 * Splits on "-": "am" gives Locale("am"), "en-US" gives language en with country US, and three
	 * parts add a variant. Four or more parts, as in "a-b-c-d", show an error toast and fall back
	 * to "en".
	 */
	private Locale getLocaleFromLanguageCode(String languageCode) {
		
		Locale myLocale = null;

		String[] locVar = languageCode.split("-");
		if(locVar == null){
			myLocale = new Locale("am");
		}else if (locVar.length == 1) {
			String language = languageCode;
			myLocale = new Locale(language);
		} else if (locVar.length == 2) {
			String language = locVar[0];
			String country = locVar[1];
			myLocale = new Locale(language, country);
		} else if (locVar.length == 3) {
			String language = locVar[0];
			String country = locVar[1];
			String variant = locVar[2];
			myLocale = new Locale(language, country, variant);
		} else {
			StringBuffer errorMsg = new StringBuffer();
			errorMsg.append("languageCode contains ").append(locVar.length)
					.append(". Expected 1, 2 or 3");
			Throwable e = new Throwable(errorMsg.toString());
			Toast.makeText(this, "Error :" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			myLocale = new Locale("en");
		}
		return myLocale;
	}
	
	/**
	 * An empty code is ignored, so the locale stays as it was.
	 */
	public void setCustomLocale(String languageCode) {
		if (languageCode.length() != 0) {
			Resources resources = getBaseContext().getResources();
			setCustomLocale(languageCode, resources);
		}
	}

	/**
	 * Sets both the JVM default and the given resources. A fresh Configuration carries only the
	 * locale, so other fields are not copied from the current one.
	 */
	public void setCustomLocale(String languageCode, Resources resources) {
		Locale myLocale = getLocaleFromLanguageCode(languageCode);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
	
	/**
	 * A system configuration change reapplies the system locale, so "am" is set again right after.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		verifyAndSetLocale(null);
	}
	

	
	/**
	 * The activity argument is ignored; this always sets "am" on the application's base resources.
	 */
	public void verifyAndSetLocale(Activity activity){
	
			setCustomLocale("am");
	}
	/**
	 * Global.context and NUtility.sharedPreferences are set here because other classes read them
	 * statically.
	 */
	@Override
	public void onCreate() {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
		main_context = getApplicationContext();
		main_resource = main_context.getResources();
		Global.context=getApplicationContext();
		NUtility.sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
		// maxMemory is in bytes, and shifting by 20 gives MiB: 268435456 >> 20 = 256.
		heapSize = (int) (Runtime.getRuntime().maxMemory() >> 20);
		main_metrics = main_context.getResources().getDisplayMetrics();
		SharedPreferences mPrefs = getSharedPreferences("quiz_prefs", MODE_PRIVATE);
		useExamReminder = mPrefs.getBoolean("examremider", false);
		verifyAndSetLocale(null);
	}

	/**
	 * Targets 19:50 today. If that is still ahead, it repeats daily from then; if it has passed,
	 * the start moves 3 hours to 22:50, which may also have passed, and AlarmManager then fires it
	 * at once. A fixed request code 0 with flags 0 makes each call replace the previous alarm.
	 */
	private void setExipireNotification(){
		final int YOUR_INTENT_ID = 0;
		final int DAY = 1;
		Calendar calendar = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 50);
		calendar.set(Calendar.SECOND, 0);
		long alarmTime = calendar.getTimeInMillis();
		long currentTime = now.getTimeInMillis();
		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, YOUR_INTENT_ID, intent, 0);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		if (alarmTime >= currentTime) {
			AlarmNotificationReceiver.APPENDED_TEXT = "\uD83D\uDC49";
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, DAY * AlarmManager.INTERVAL_DAY, pendingIntent);
		}else{
			AlarmNotificationReceiver.APPENDED_TEXT = "\u2709\uFE0F";
			calendar.add(Calendar.HOUR_OF_DAY, 3);
			alarmTime = calendar.getTimeInMillis();
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, DAY * AlarmManager.INTERVAL_DAY, pendingIntent);
		}
	}

	/**
	 * dayOfWeek is a Calendar day of week (SUNDAY=1 to SATURDAY=7). The hour stays the
	 * current one. The interval is one hour. The request code comes from
	 * truncated current millis, so each call adds a separate alarm.
	 */
	public void setalarm(int dayOfWeek) {
		Calendar t = java.util.Calendar.getInstance();
		// Setting the day of week keeps the current week, so the date may fall earlier than today;
		// AlarmManager fires such a past start right away.
		t.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		t.set(Calendar.MINUTE, 30);
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		int requestCode = (int) System.currentTimeMillis();
		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				t.getTimeInMillis(), AlarmManager.INTERVAL_HOUR,
				pendingIntent);

	}
	/**
	 * One-shot alarm 60 s ahead on the elapsed realtime clock, so wall clock changes do not shift
	 * it. API 23 and later use setExactAndAllowWhileIdle so it can fire during Doze.
	 */
	private void scheduleAlarm(){
		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		intent.putExtra("coins", 5);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long millis= SystemClock.elapsedRealtime()+60*1000;
		if (Build.VERSION.SDK_INT >= 23) {
			manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, millis, pendingIntent);
		} else {
			manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, millis, pendingIntent);
		}
	}
	/**
	 * HOUR 3 with AM_PM set to PM gives 15:30 today. The start is not moved forward, so after
	 * 15:30 the first firing is immediate, then it repeats daily. A request code taken from the
	 * current millis adds a new alarm on each call.
	 */
	public void scheduelNotify(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR, 3);
		calendar.set(Calendar.MINUTE,30);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.PM);
		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		if (calendar.before(now)) {
		}
		int requestCode = (int) System.currentTimeMillis();
		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}
	/**
	 * Request code 1 with FLAG_UPDATE_CURRENT makes each call replace the previous one-time alarm
	 * at 22:08 on the given day. RTC does not wake the device, so the alarm is delivered only once
	 * the device is awake.
	 */
	public void setalarm1(int dayOfWeek) {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		calendar.set(Calendar.HOUR_OF_DAY, 22);
		calendar.set(Calendar.MINUTE, 8);
		calendar.set(Calendar.SECOND, 0);
		alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}
	@Override
	public void onTerminate()
	{
	    super.onTerminate();
	}
	public static DrivingApplication ourInstance;
	 public static final boolean DEBUG_DRAW = false;
	public static final String	myDIR="QuizBook";
	public static final String	CACHE_NAME = "quizDb";
	
	public static final String	ExtStorage=Environment.getExternalStorageDirectory().getPath();
	public static int device;
	public static boolean useExamReminder = false;
	public static int heapSize = 0;
	public static final int IS_API=Build.VERSION.SDK_INT;
	public DrivingApplication() {
	ourInstance = this;
	device = 0;
}

	/**
	 * 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE, so the product starts from
	 * 1000L to stay in long.
	 */
	private static final  Long	DEL_TIME_LOCAL = 1000L * 3600 * 24 * 30;
	/**
	 * 2 days is 172,800,000 ms, which fits in int before the cast to long.
	 */
	private static final  Long	DEL_TIME_NET = (long) (1000 * 3600 * 24 * 2);
	
	public static Context		main_context = null;
	public static Resources		main_resource = null;
	public static DisplayMetrics main_metrics = null;
	public static double		main_diagonal = 0;
	public static int			main_fine = 0;
	public static String		main_lang = null;

}
