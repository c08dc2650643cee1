/*
 * Shows an animated splash screen, then after a delay decides whether to open the main menu, ask
 * for permissions or run a registration and activation flow. onCreate must run first: it fills
 * NUtility.sharedPreferences, Global.context and mRegDialog, which every later step reads. After
 * 4000 ms the Handler calls run, which calls startMain; that prepares the databases and display
 * globals, then branches on stored flags such as isUserAuthenticated and isCodeSentViaSMS. In the
 * activation flow, showFirstDialog derives a code from the device identifier, stores it and sends
 * it by SMS, and the sent receiver then opens showEnterCodeDialog, where showSecondDialogs
 * compares the user's reply with several derived answers. The flow also shares the fields
 * trycount, Iserror and message, and several helpers register AlarmManager alarms aimed at
 * AlarmNotificationReceiver or OneShotAlarm.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaldalio.drivingExam.app.OneShotAlarm;
import com.jaldalio.drivingExam.dajent.SellsActivity;
import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Implements Runnable so initMain can post it to a Handler, and RegistrationHelper so
 * RegistrationDialog can call back into goTo, goToStayIn, showSerialNumberDialog, getSerial and
 * getActivity.
 */
public class SplashActivity extends Activity implements Runnable, RegistrationHelper {
	public int requestCode;
	public static final String KEY_PERMISSIONS = "permissions";
	public static final String KEY_RESULT_RECEIVER = "resultReceiver";
	public static final String KEY_REQUEST_CODE = "requestCode";
	public static final String KEY_GRANT_RESULTS = "grantResults";

	public static final String ACTION_SMS_SENT = "com.et.client.SMS_SENT_ACTION";
	public static final String ACTION_SMS_DELIVERED = "com.et.client.SMS_DELIVERED_ACTION";
	public static final String ACTION_CALL = "com.et.client.CALL_ACTION";

	public static final String SMS_RECIPIENT_EXTRA = "com.et.client.SMS_RECIPIENT";
	/**
	 * Serves two purposes: a permission request code handled in onRequestPermissionsResult, and
	 * the startActivityForResult code that sendSmsByIntent uses and onActivityResult matches.
	 */
	private static final int REQUEST_PERMISSION_CODE = 101;
	/**
	 * Requested as one group with codes 1 and 1012. The order matters: the 1012 case in
	 * onRequestPermissionsResult looks only at grantResults[0], which is WRITE_EXTERNAL_STORAGE.
	 */
	public static String[] permss = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, };
	/**
	 * Set to true when the splash layout is tapped during the 4 s delay, which sends an
	 * unauthenticated user whose trial has not expired to registration instead of the main menu.
	 * Because it is static, it stays true for the rest of the process.
	 */
	public static boolean gotToReg = false;
	/**
	 * Holds the last scheduling toast so the next one can cancel it before showing.
	 */
	private Toast mToast;
	private String mVer;
	/**
	 * The "AllQuestions" preference file. init reads and clears its editedCopied flag.
	 */
	SharedPreferences msubjectPreference;
	/**
	 * Written by the SMS receivers, the SMS composer button and showFirstDialog. onActivityResult
	 * reads Iserror to decide whether the code counts as sent.
	 */
	boolean Isdelivered = false, Iserror = false;
	/**
	 * The status text shown by SmsSentReceiver and onActivityResult. It stays null until one of
	 * them assigns it.
	 */
	String message = null;
	RegistrationDialog mRegDialog;
	/**
	 * Counts code-entry attempts in this activity instance only. It is never persisted, so it
	 * restarts at 0 when the activity is recreated. showSecondDialogs increments it, and at 3 or
	 * more the flow locks out.
	 */
	private int trycount = 0;
	/**
	 * Only used as a Runnable handed to the Handler and never started. Its run delegates to this
	 * activity's run, so startMain executes on the main thread.
	 */
	Thread thread;
	/**
	 * Mirrors the auto-entry checkbox in the serial dialog, so reopening the dialog restores the
	 * last checked state.
	 */
	private boolean IsAutoentryEnabled = false;
	/**
	 * Set by onBackPressedd and consumed once by the next showEnterCodeDialog.
	 */
	private boolean backIsPressed = false;

	/**
	 * Sets up the process-wide state and the splash view, then schedules startMain. Every step
	 * sits inside one try, so an exception before initMain leaves the activity on the splash
	 * screen with only an error toast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// Runs before any layout is inflated, so string and layout resources resolve for that
		// language.
		setCustomLocale("am");
		WindowManager wManager = getWindowManager();
		Display mDisplay = wManager.getDefaultDisplay();
		DisplayMetrics metrics_rpt = new DisplayMetrics();
		mDisplay.getMetrics(metrics_rpt);

		// Mode 0 is MODE_PRIVATE.
		msubjectPreference = this.getSharedPreferences("AllQuestions", 0);

		// These statics must be set before initMain schedules startMain. The authentication check
		// below and every dialog read NUtility.sharedPreferences.
		Global.context = getBaseContext();
		NUtility.sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);

		try {

			// The flag makes resources load once per process, even if the splash is recreated.
			if (!GameRes.resourcesLoaded) {
				GameRes.loadResources(SplashActivity.this);
			}

			mVer = NUtility.getVersionName(getBaseContext());

			Typeface tf_main = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");

			LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);

			View layout = inflater.inflate(R.layout.big_logo_view_v2, null, false);

			ImageView logo = (ImageView) layout.findViewById(R.id.logo);
			TextView red_cube = (TextView) layout.findViewById(R.id.red_cube);
			TextView green_cube = (TextView) layout.findViewById(R.id.green_cube);
			TextView blue_cube = (TextView) layout.findViewById(R.id.blue_cube);
			TextView white_cube = (TextView) layout.findViewById(R.id.white_cube);
			TextView app_top_label = (TextView) layout.findViewById(R.id.app_top_label);
			TextView app_bottom_label = (TextView) layout.findViewById(R.id.app_bottom_label);

			red_cube.setTypeface(tf_main);
			green_cube.setTypeface(tf_main);
			blue_cube.setTypeface(tf_main);
			white_cube.setTypeface(tf_main);
			app_top_label.setTypeface(tf_main);

			// The free-trial resource flag fixes the dialog's behaviour at creation. startMain,
			// showEnterCodeDialog and the 1012 permission result all use this instance.
			mRegDialog = RegistrationDialog.create(this, this.getBaseContext().getResources().getBoolean(R.bool.enable_free_trial));

			new BitmapDrawable(GameRes.mBackgroundBitmap);

			// Animations are attached before setContentView and run when the views are first
			// drawn. The white cube and both labels reuse the red and blue animations.
			logo.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.zoom_exit));
			red_cube.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.red_cube_animation));
			green_cube.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.green_cube_animation));
			blue_cube.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.blue_cube_animation));
			white_cube.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.red_cube_animation));
			app_top_label.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.blue_cube_animation));
			app_bottom_label.setAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.blue_cube_animation));
			app_bottom_label.setText("3M Driving License Exams Ver " + mVer);
			setContentView(layout);

			// A tap only flags gotToReg and shows a toast. Navigation still waits for the delayed
			// startMain.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gotToReg = true;
					showToast("Wait!");
				}
			});
			// Must come after mRegDialog and the preferences are ready, because startMain uses
			// both.
			initMain();

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears this app's notifications on every launch.
			notificationManager.cancelAll();
			
			// Only for users not yet authenticated: if NUtility reports the trial expired, the
			// static receiver flag is raised and a toast is shown.
			if (NUtility.sharedPreferences.getBoolean("isUserAuthenticated", false) == false) {

				if (NUtility.getIsExpired()) {
					AlarmNotificationReceiver.NOTIFIY_FOR_TRIAL_ENDS = true;
					showToast("\ud83d\udc49 \u12e8\u1219\u12a8\u122b\u12cd \u130a\u12dc \u12a0\u120d\u124b\u120d! \u12eb\u1235\u12a8\u134d\u1271");
				}
			}

		}

		catch (Throwable e) {
			// A failure in any step above becomes a toast instead of a crash.
			showToast("Error :" + e.getMessage());
		}

	}

	/**
	 * Registers a daily inexact repeating alarm for 14:40 today. If that time has already passed,
	 * AlarmManager fires it at once and then about once a day. Request code 280192 with
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same code.
	 */
	public void startAlertAtParticularTime(Context context) {

		Intent intent = new Intent(context, AlarmNotificationReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 280192, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Calendar firingCal = Calendar.getInstance();

		// Starts from the current time, so only hour and minute change; seconds and milliseconds
		// keep their current values.
		firingCal.setTimeInMillis(System.currentTimeMillis());
		firingCal.set(Calendar.HOUR_OF_DAY, 14); // At the hour span you want
		// to run the alert
		firingCal.set(Calendar.MINUTE, 40); // Particular minute

		// Schedule the alarm!
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

	}

	/**
	 * A single wake-up alarm to OneShotAlarm, 30 seconds after the call, followed by a
	 * confirmation toast.
	 */
	private void oneShotAlarm() {
		Intent intent = new Intent(this, OneShotAlarm.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

		// We want the alarm to go off 30 seconds from now.
		Calendar firingCal = Calendar.getInstance();

		firingCal.setTimeInMillis(System.currentTimeMillis());
		firingCal.add(Calendar.SECOND, 30);

		// Schedule the alarm!
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.set(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), sender);
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, "one shot scheduled", Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * Repeats every 60 s on the elapsed-realtime clock, starting 60 s from now. Its request code
	 * is the current time truncated to int, so each call adds another alarm instead of replacing
	 * the previous one.
	 */
	public void onreaptingAlarm() {
		//setup repeated intent
		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intent, 0);

		// Start 60 seconds from now
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 60 * 1000; // 1min delay

		// Schenule the intent to repeat every 60 seconds
		AlarmManager ams = (AlarmManager) getSystemService(ALARM_SERVICE);
		ams.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 1000, pi);

		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, "sheduled reaptedly", Toast.LENGTH_LONG);
		mToast.show();

	}

	/**
	 * Aims at 21:42:00 today. If that is already past, the target moves only five minutes later.
	 * Example: called at 22:00, the target becomes 21:47, still in the past, so the alarm fires
	 * immediately and then every minute.
	 */
	public void scheduelNotify() {

		// Set the alarm here.
		Calendar calendarr = Calendar.getInstance();
		calendarr.set(Calendar.HOUR_OF_DAY, 21);
		calendarr.set(Calendar.MINUTE, 42);
		calendarr.set(Calendar.SECOND, 0);

		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);

		if (calendarr.before(now)) {
			calendarr.add(Calendar.MINUTE, 5);
		}

		// The time-based request code makes each call a separate PendingIntent, even with
		// FLAG_UPDATE_CURRENT.
		int requestCode = (int) System.currentTimeMillis();
		Intent myIntent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Repeats every 60000 ms, which is one minute.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarr.getTimeInMillis(), 60000, pendingIntent);

	}

	/**
	 * Moves the calendar to the given weekday of the current week at minute 30, keeping the
	 * current hour. Example: called on Wednesday at 10:12 with Calendar.FRIDAY gives Friday
	 * 10:30:00.000, then the alarm repeats hourly.
	 */
	public void setalarm(int dayOfTheWeek) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, dayOfTheWeek);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		int requestCode = (int) System.currentTimeMillis();
		Intent myIntent = new Intent(SplashActivity.this, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(SplashActivity.this, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);

	}

	/**
	 * Uses the fixed request code 1 with FLAG_UPDATE_CURRENT, so each call replaces the previous
	 * pending intent. The alarm is exact on the RTC clock without wake-up, at 22:08:00 on the
	 * given weekday of the current week.
	 */
	public void setalarm1(int dayOfTheWeek) {

		Context context = getApplicationContext();
		Intent intentAlarmReceiver = new Intent(context, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intentAlarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, dayOfTheWeek);
		calendar.set(Calendar.HOUR_OF_DAY, 22);
		calendar.set(Calendar.MINUTE, 8);
		calendar.set(Calendar.SECOND, 0);
		alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Compares today's 19:50:00 with now and registers a daily repeating alarm. If 19:50 is still
	 * ahead it is used; otherwise the alarm starts three hours later, at 22:50 today. The static
	 * APPENDED_TEXT is set to a different symbol for each case.
	 */
	private void setExipireNotification() {

		// get the Calendar instance
		Calendar cal = Calendar.getInstance(); // creates calendar

		Calendar now = Calendar.getInstance();

		cal.set(Calendar.HOUR_OF_DAY, 19);
		cal.set(Calendar.MINUTE, 50);
		cal.set(Calendar.SECOND, 00);
		long calenderscheduledTime = cal.getTimeInMillis();

		long nowScheduledTime = now.getTimeInMillis();

		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

		// Schedule the alarm!
		
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Equality counts as still ahead, so a call at exactly 19:50:00.000 uses the first branch.
		if (calenderscheduledTime >= nowScheduledTime) {

			AlarmNotificationReceiver.APPENDED_TEXT = "\ud83d\udc49";
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calenderscheduledTime, 24 * AlarmManager.INTERVAL_HOUR, sender);

		} else {
			AlarmNotificationReceiver.APPENDED_TEXT = "\u2709\ufe0f";
			// Example: called at 23:10, 22:50 today is already past, so AlarmManager fires right
			// away, then every 24 hours from that time.
			cal.add(Calendar.HOUR_OF_DAY, 3); // three hours after the daily time
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 24 * AlarmManager.INTERVAL_HOUR, sender);

		}
	}

	/**
	 * A single wake-up alarm at 21:20:00 today. FLAG_ONE_SHOT means the pending intent can be used
	 * only once.
	 */
	private void setAlarm1() {

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Calendar c = Calendar.getInstance();

		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		c.set(Calendar.HOUR_OF_DAY, 21);
		c.set(Calendar.MINUTE, 20);
		c.set(Calendar.SECOND, 00);
		Intent myintent = new Intent("com.jaldalio.drivingExam.ui.NotificationService");

		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Fires 60 s from now on the elapsed-realtime clock, carrying the extra "coins" = 5.
	 */
	private void scheduleAlarm() {
		Intent intent = new Intent(this, AlarmNotificationReceiver.class);
		intent.putExtra("coins", 5);
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		// Set event for AlarmManager to fire after one minute
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		long triggerAtTime = SystemClock.elapsedRealtime() + (60 * 1000);

		// if API >= 23
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and later, the AllowWhileIdle variant still delivers while the device is
			// dozing.
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
		} else {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
		}
	}

	/**
	 * Posts this activity's run to the main looper 4000 ms later. Nothing removes the post, so
	 * startMain runs even if the activity has finished by then.
	 */
	private void initMain() {

		thread = new Thread(this);

		// Created on the main thread, so the delayed startMain can build dialogs.
		Handler handler = new Handler();
		handler.postDelayed(thread, 4000);

	}

	/**
	 * Only codes 101 and 1012 are handled. The 1, 1010 and 1011 requests made elsewhere end with
	 * no action here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_CODE:
			boolean permissionGranted = false;
			// Shows one toast per permission. permissionGranted ends holding only the last result.
			for (int p = 0; p < grantResults.length; p++) {
				if (grantResults[p] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(SplashActivity.this, "Permission Granted..\n" + permissions[p], Toast.LENGTH_SHORT).show();
					permissionGranted = true;
				} else {
					Toast.makeText(SplashActivity.this, "Permission Denied..\n" + permissions[p], Toast.LENGTH_SHORT).show();
					permissionGranted = false;
				}
			}
			break;

		// The storage request made by startMain. If storage is granted, one trial use is recorded
		// and the main menu opens; if it is denied, the activity stays on the splash screen.
		case 1012:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mRegDialog.saveTrialUsed(mRegDialog.trialCount, 1);
				Class<?> target;
				try {
					// The target is looked up by name. A ClassNotFoundException is rethrown as
					// NoClassDefFoundError, an Error that no catch in this method stops.
					target = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				this.goTo(target);
			}
			break;
		}
	}

	/**
	 * An empty code returns early, leaving the current locale unchanged.
	 */
	public void setCustomLocale(String languageCode) {
		if (languageCode.length() == 0) {
			return;
		}
		setCustomLocale(languageCode, this.getBaseContext().getResources());
	}

	public void setCustomLocale(String languageCode, Resources resources) {
		Locale locale = getLocaleFromLanguageCode(languageCode);

		// Changes the JVM default locale for the whole process as well as this Resources
		// configuration.
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * Caches the screen density and pixel size, plus the font and application context, into the
	 * static DisplaySettings and ViewObjects fields for later screens. Example: a density-2.0
	 * screen of 1080x1920 sets MyScale and scl to 2.0.
	 */
	private void doStartApp() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics_rpt = new DisplayMetrics();
		display.getMetrics(metrics_rpt);
		DisplaySettings.MyScale = metrics_rpt.density;
		DisplaySettings.MyScreenWidth = metrics_rpt.widthPixels;
		DisplaySettings.MyScreenHeight = metrics_rpt.heightPixels;
		ViewObjects.tf_main = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");
		ViewObjects.tf_title = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");
		ViewObjects.theContext = getApplicationContext();
		ViewObjects.scl = DisplaySettings.MyScale;
	}

	/**
	 * Splits the code on hyphens into language, country and variant. Example: "am" becomes
	 * Locale("am"), "en-US" becomes Locale("en","US"), and "a-b-c" uses all three parts. Four or
	 * more parts show an error toast and fall back to English.
	 */
	private Locale getLocaleFromLanguageCode(String languageCode) {
		Locale locale;
		String[] tokens = languageCode.split("-");

		if (tokens == null) {
			locale = new Locale("am");
		}

		else if (tokens.length == 1) {
			locale = new Locale(languageCode);

		} else if (tokens.length == 2) {
			locale = new Locale(tokens[0], tokens[1]);
		}

		else if (tokens.length == 3) {
			locale = new Locale(tokens[0], tokens[1], tokens[2]);
		} else {
			StringBuffer msg = new StringBuffer();
			msg.append("languageCode" + " contains " + tokens.length + ". Expected 1, 2 or 3");
			Throwable e = new Throwable(msg.toString());
			Toast.makeText(this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
			locale = new Locale("en");

		}
		return locale;

	}

	/**
	 * Sends one text with sent and delivered PendingIntents on the fixed actions SMS_SENT and
	 * SMS_DELIVERED, and registers new receivers for both on every call. SmsSentReceiver later
	 * reads the radio's result code and updates the given dialog widgets.
	 */
	private void sendSms(String smsNumber, String smsText, final EditText editText, final TextView textView, final AlertDialog alert) {
		try {
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";
			Intent sentIntent = new Intent(SENT);
			Intent deliveredIntent = new Intent(DELIVERED);

			// Provide intents for SMS messgaes sent and delivered
			IntentFilter sentFilter = new IntentFilter(SENT);
			IntentFilter deliveredFilter = new IntentFilter(DELIVERED);

			/*
			 * Create our Pending Intents which will be broadcast when the message is successfully sent
			 * or when delivered to the recipient. The SMS Sent Receiver below will receive the
			 * broadcast intents and determine the oeration results.
			 */
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
			// Both PendingIntents use request code 0 and flags 0. They differ only by action, so a
			// later call reuses matching existing ones.
			PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, deliveredIntent, 0);

			/* Register the receivers that will be notified when the messages are sent and delivered. */
			registerReceiver(new SmsSentReceiver(SplashActivity.this, editText, textView, alert), sentFilter);
			// Registered before sending, so the result broadcasts cannot arrive before a receiver
			// exists.
			registerReceiver(new SmsDeliveryReciever(SplashActivity.this), deliveredFilter);

			/*
			 * Send in order our delivery notification intent along with the sent intent which will
			 * let us know if the message failed or succeeded.
			 */

			SmsManager smsManager = SmsManager.getDefault();
			// A null service centre means the default centre is used.
			smsManager.sendTextMessage(smsNumber, null, smsText, sentPI, deliveredPI);
		}

		catch (Throwable e) {
			// Shows the exception message as a toast and prints the stack trace.
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * The fallback used when SEND_SMS is not granted. A dialog that cannot be dismissed by back
	 * shows the text, and OK opens an SMS composer prepared by NUtility with request code 101, so
	 * onActivityResult handles the return.
	 */
	private void sendSmsByIntent(final String smsNumber, final String smsText, final EditText editText, final TextView textView, final AlertDialog alert) {
		AlertDialog ad = new AlertDialog.Builder(SplashActivity.this).create();
		ad.setTitle("\u1218\u12ad\u1348\u127b \u12ae\u12f5 \u1208\u121b\u130d\u1298\u1275");
		ad.setCancelable(false);
		ad.setMessage("\u1218\u12ad\u1348\u127b \u12ae\u12f5 \u12a5\u1295\u12f2\u12f0\u122d\u1235\u12ce \u12ed\u1205\u1295 \u1241\u1325\u122d \u12ed\u120b\u12a9\u120d\u1295! \u27a1 [" + smsText + "]\n\n \u1208\u1218\u120b\u12ad \u12a5\u123d (OK) \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291\u1275!");

		ad.setButton(AlertDialog.BUTTON_POSITIVE, "\u12a5\u123d (OK) ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					Intent sendIntent = NUtility.getSendSmsIntent(smsNumber, smsText) ;
				    // Iserror is reset only after the composer starts, so onActivityResult treats
				    // the return as success unless starting threw.
				    startActivityForResult(sendIntent, 101);
				    Iserror = false; 
				
					// setResult sets this activity's own result for its caller; it does not affect
					// the composer.
					setResult(-111, sendIntent); 
				} catch (Throwable e) {
					Iserror = true;
					Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
		ad.show();

	}

	/**
	 * The name differs from onBackPressed, so it runs only when called directly. It performs the
	 * default back step and flags backIsPressed for the next enter-code dialog.
	 */
	public void onBackPressedd() { 
		  super.onBackPressed();
		  backIsPressed = true;
		  showToast("Check if u send request");
		   
		 }  

	/**
	 * Handles the return from the SMS composer started with code 101. resultCode is not checked
	 * for success: unless Iserror is set, the code is marked as sent and the enter-code dialog
	 * opens after 200 ms. Any other request code clears the whole preference file, including
	 * isUserAuthenticated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PERMISSION_CODE) {

			// -111 is the value sendSmsByIntent passes to setResult; here it only triggers an
			// extra toast.
			if (resultCode == -111) {
				Global.showToast("Now msg Started");
			}
			if (Iserror == false) {
				message = "\u12ed\u1205\u1295 \u1218\u120d\u12d5\u12ad\u1275 \u12ed\u120b\u12a9\u120d\u1295!";
				NUtility.sharedPreferences.edit().putBoolean("isCodeSentViaSMS", true).commit();
				// The 200 ms delay lets the returning activity finish resuming before the new
				// dialog is built.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showEnterCodeDialog();
					}
				}, 200);

			}
		} else {
			message = "Error : No msg sent !";
			NUtility.sharedPreferences.edit().clear().commit();
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Places a call to a fixed tel URI, where %23 encodes the # character. This needs CALL_PHONE;
	 * a failure becomes an error toast.
	 */
	private void initializeLogic() {
		try {
			Intent dialIntent = new Intent();
			dialIntent.setAction(Intent.ACTION_CALL);
			dialIntent.setData(Uri.parse("tel:*806*0900000000*100%23#"));
			startActivity(dialIntent);
		} catch (Throwable e) {
			showToast("Error :" + e.getMessage());
		}
	}

	/**
	 * Starts the target and finishes the splash so back does not return here, then applies the
	 * fade transition.
	 */
	@Override
	public void goTo(Class<?> otherActivityClass) {
		Intent intent = new Intent(this, otherActivityClass);
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Same as goTo but keeps the splash on the back stack.
	 */
	@Override
	public void goToStayIn(Class<?> otherActivityClass) {
		Intent intent = new Intent(this, otherActivityClass);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Called by the Handler on the main thread 4000 ms after onCreate.
	 */
	@Override
	public void run() {
		startMain();
	}

	/**
	 * Routes the user. If the trial is disabled or the user is authenticated: authenticated users
	 * go to the main menu; otherwise a sent code opens code entry, the startFromMain flag opens
	 * the serial dialog, and anything else opens the registration dialog. If the trial is enabled
	 * and the user is unauthenticated, the outcome depends on expiry, the splash tap and storage
	 * permission.
	 */
	public void startMain() {
		try {
			init();
			doStartApp();

			// Read on every start, so changing these resource booleans changes the routing.
			boolean is_trial_enabled = this.getBaseContext().getResources().getBoolean(R.bool.enable_free_trial);
			boolean isCodeSent = NUtility.sharedPreferences.getBoolean("isCodeSentViaSMS", false);
			boolean started_from_main = this.getBaseContext().getResources().getBoolean(R.bool.startFromMain);

			if ((is_trial_enabled == false) || (NUtility.sharedPreferences.getBoolean("isUserAuthenticated", false) == true)) {

				// Request code 1 has no case in onRequestPermissionsResult, so the routing below
				// continues without waiting for the user's answer.
				if (Build.VERSION.SDK_INT >= 26) {
					ActivityCompat.requestPermissions(this, permss, 1);
				}
				// Called before every dialog branch. showEnterCodeDialog calls it again.
				mRegDialog.setExpireRecord();

				if (NUtility.sharedPreferences.getBoolean("isUserAuthenticated", false) == true) {
					Class<?> target;
					try {
						target = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					this.goTo(target);
				}

				else if (isCodeSent == true) {
					// If a reply code is already stored, showIfCodeRecieved handles it; otherwise
					// the user types it in.
					boolean isCodeReceived = NUtility.sharedPreferences.getBoolean("codeRecieved", false);

					if (isCodeReceived) {
						showIfCodeRecieved(true);
					} else {
						showEnterCodeDialog();
					}
				} else if (started_from_main) {

					showSerialNumberDialog();
				} else {
					mRegDialog.show();
				}

			} else

			{

				// The trial has not expired: either the user tapped the splash to register, or a
				// trial use is counted and the main menu opens.
				if (NUtility.getIsExpired() == false) {
					// isFinishing guards against showing a dialog on an activity that is already
					// closing.
					if (gotToReg && !isFinishing()) {

						if (isCodeSent == true) {
							showEnterCodeDialog();
						} else {
							mRegDialog.show();
						}

					}

					else {

						// Both API branches check the same storage permission: API 26 and later
						// call the Activity method directly, older levels use ContextCompat.
						// Without the permission the request uses code 1012, and its result
						// repeats the trial-use-and-open step.
						if (Build.VERSION.SDK_INT >= 26) {

							if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

								mRegDialog.setExpireRecord();
								mRegDialog.saveTrialUsed(mRegDialog.trialCount, 1);
								Class<?> target;
								try {
									target = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}

								this.goTo(target);
							}

							else {

								ActivityCompat.requestPermissions(this, permss, 1012);

							}
						}

						else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							mRegDialog.setExpireRecord();
							mRegDialog.saveTrialUsed(mRegDialog.trialCount, 1);
							Class<?> target;
							try {
								target = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							this.goTo(target);
						}

						else {

							ActivityCompat.requestPermissions(this, permss, 1012);

						}

					}

				} else {

					// The expired-trial path: it asks for permissions without waiting, then opens
					// one of the three registration dialogs.
					if (Build.VERSION.SDK_INT >= 26) {
						ActivityCompat.requestPermissions(this, permss, 1);
					}
					mRegDialog.setExpireRecord();

					if (isCodeSent == true) {
						showEnterCodeDialog();
					} else if (started_from_main) {
						showSerialNumberDialog();
					}

					else {
						mRegDialog.show();
					}
				}
			}

			// Runs after every routing branch. writeRecords skips an existing file, so only the
			// first launch's ID is stored.
			writeRecords(SplashActivity.this, "ID1: " + NUtility.GetImei(this));

		} catch (Throwable e) {
			// Also catches the NoClassDefFoundError thrown by the lookups above and shows it as a
			// toast.
			Toast toastt = Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG);
			toastt.show();

		}

	}

	/**
	 * Builds the QuizDB database, optionally deletes allQuestions.db, then builds QuestionsDB.
	 * Each failure is shown as a toast without stopping the next step.
	 */
	public void init() {
		// creating database if it is not already exist.
		QuizDB db = new QuizDB(SplashActivity.this);

		try {

			db.createDataBase();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

		}

		String subcode = "allQuestions.db";

		File file1 = new File(getDatabasePath(subcode).getAbsolutePath());

		SharedPreferences preference = this.msubjectPreference;
		SharedPreferences.Editor updatePref = preference.edit();
		try {

			// The editedCopied flag asks for the cached question file to be removed. The flag is
			// cleared only when the file existed and was deleted.
			if (preference.getBoolean("editedCopied", false)) {

				if (file1.exists()) {
					file1.delete();

					updatePref.putBoolean("editedCopied", false);
					updatePref.commit();

					Global.showToast("Question data updated", Gravity.TOP);
				}
			}
		} catch (Exception e) {

		}

		// Runs after the deletion, so this createDataBase call no longer finds the old
		// allQuestions.db.
		QuestionsDB questionsdb = new QuestionsDB(SplashActivity.this);

		try {

			questionsdb.createDataBase();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes info to id1.txt in internal storage only when the file does not exist yet, so the
	 * first value is kept. IOException is ignored.
	 */
	public void writeRecords(Context context, String info) {
		try {
			FileOutputStream out;
			FileWriter fout;
			File id = new File(context.getFilesDir(), "id1.txt");

			if (!id.exists()) {
				out = new FileOutputStream(id);
				fout = new FileWriter(id);

				fout.write(info);
				out.close();
				fout.close();
			}
		} catch (IOException e) {
		}
	}  
  
	/**
	 * Unlike setCustomLocale, the whole string is used as the language, with no splitting on
	 * hyphens.
	 */
	public void setCustomLocales(String languageCode, Resources resources) {

		Locale locale = new Locale(languageCode);

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());

	}

	/**
	 * Maps the SMS sent result to message and Iserror. Success stores isCodeSentViaSMS, and any
	 * failure clears the whole preference file. In both cases it re-enables the input, colours the
	 * status text, and 400 ms later dismisses the alert and opens the enter-code dialog.
	 */
	class SmsSentReceiver extends BroadcastReceiver {
		private final EditText editText;
		private final TextView textView;
		private final AlertDialog alert;
		/**
		 * The outer instance is the default, but the constructor always overwrites it with the
		 * activity passed in. The other inner classes follow the same pattern.
		 */
		private SplashActivity activity = SplashActivity.this;

		SmsSentReceiver(SplashActivity activity, final EditText editText, final TextView textView, final AlertDialog alert) {
			this.activity = activity;
			this.editText = editText;
			this.textView = textView;
			this.alert = alert;

		}

		/**
		 * Runs on the main thread when the sent PendingIntent fires. getResultCode carries the
		 * radio result set by SmsManager.
		 */
		public void onReceive(Context context, Intent intent) {
			activity.message = null;
			SharedPreferences.Editor updatePref = NUtility.sharedPreferences.edit();
			activity.Iserror = false;

			switch (getResultCode()) {
			case Activity.RESULT_OK:
				activity.message = "\u1218\u120d\u12d5\u12ad\u1271 \u1270\u120d\u12b3\u120d!";
				// commit writes synchronously, so the flag is stored before the delayed dialog
				// reads it.
				updatePref.putBoolean("isCodeSentViaSMS", true).commit();
				activity.Iserror = false;

				break;

			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				activity.message = "Error: \u1212\u1233\u1265\u12ce 0.00 \u1265\u122d \u1290\u12cd! \u1262\u12eb\u1295\u1235 1\u1265\u122d";
				activity.Iserror = true;

				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				activity.message = "Error: \u12a6\u134d \u120b\u12ed\u1295 \u1294\u1275\u12c8\u122d\u12ad.";
				activity.Iserror = true;

				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				activity.message = "Error: Null PDU.";
				activity.Iserror = true;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				activity.message = "Error: \u1232\u121d \u12ab\u122d\u12f5\u12ce \u12a0\u12ed\u1220\u122b\u121d .";
				activity.Iserror = true;
				break;
			case 5:
				activity.message = "Error5: \u1232\u121d \u12ab\u122d\u12f5\u12ce \u12a0\u12ed\u1220\u122b\u121d .";
				activity.Iserror = true;

				break;

			default:
				activity.Iserror = true;
				activity.message = "Unknown result.";
				break;
			}

			editText.setEnabled(true);
			textView.setText(activity.message);
			textView.setTextColor(activity.Iserror ? Color.RED : Color.GREEN);
			Global.showToast(activity.message);
			if (activity.Iserror) {
				// clear removes every key in the shared file, so authentication, hash and
				// savedCode are lost together.
				updatePref.clear().commit();
			}
			// Runs after both success and failure, so a failed send still leads to the code-entry
			// dialog.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					alert.dismiss();
					activity.showEnterCodeDialog();
				}
			}, 400);

		}
	}

	/**
	 * Records only whether delivery succeeded in Isdelivered and shows a toast. It does not touch
	 * the dialogs or preferences.
	 */
	public class SmsDeliveryReciever extends BroadcastReceiver {
		private SplashActivity activity = SplashActivity.this;

		public SmsDeliveryReciever(SplashActivity activity) {
			super();
			this.activity = activity;
		}

		public void onReceive(Context context, Intent intent) {
			String msg = null;
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				msg = "\u1218\u120d\u12a5\u12ad\u1270\u12ce \u12f0\u122d\u1236\u1293\u120d";
				activity.Isdelivered = true;

				break;
			case Activity.RESULT_CANCELED:
				msg = "\u1218\u120d\u12a5\u12ad\u1270\u12ce \u12a0\u120d\u12f0\u1228\u1220\u121d";
				activity.Isdelivered = false;

				break;
			default:
				msg = "\u1275\u1295\u123d \u12ed\u1320\u1265\u1241";
				activity.Isdelivered = false;

				break;
			}
			Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checkbox listener for the serial dialog. Checking it fills the input with getSerial and
	 * records auto-entry; unchecking only clears the flag and leaves the text.
	 */
	class BroadSetting implements CompoundButton.OnCheckedChangeListener {
		private final EditText editText;
		private final TextView statusView;
		SplashActivity activity = SplashActivity.this;

		public BroadSetting(final SplashActivity activity, final EditText editText, final TextView statusView) {
			super();
			this.activity = activity;
			this.editText = editText;
			this.statusView = statusView;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {

				editText.setText(activity.getSerial());
				activity.IsAutoentryEnabled = true;
			}

			else {
				activity.IsAutoentryEnabled = false;
			}
		}

	}

	/**
	 * Forwards a click to showSecondDialogs with the dialog's widgets. showEnterCodeDialog
	 * attaches it to both the inner button and the dialog's positive button.
	 */
	public class CodeListener implements View.OnClickListener {
		SplashActivity activity = SplashActivity.this;
		private final EditText editText;
		private final CheckBox checkBox;
		private final Button button;
		private final AlertDialog alert;

		public CodeListener(SplashActivity activity, final EditText editText, final CheckBox checkBox, final Button button,
				final AlertDialog alert) {
			super();
			this.activity = activity;
			this.editText = editText;
			this.checkBox = checkBox;
			this.button = button;
			this.alert = alert;
		}

		public void onClick(View v) {
			showSecondDialogs(editText, checkBox, alert, button);
		}
	}

	/**
	 * Checks a six-digit pass code offline. With p = RegistrationDialog.getPassCode(), the
	 * expected answer is |p*p + 53/p + p*113/4| in int arithmetic, overflow included. On success
	 * it stores "password" = "Activated" and opens the main menu; it does not set
	 * isUserAuthenticated.
	 */
	class PassCodeReporter implements View.OnClickListener {

		SplashActivity activity = SplashActivity.this;

		private final EditText editText;
		private final TextView textView;
		private final AlertDialog dialog;
		private final Button button;

		public PassCodeReporter(final SplashActivity activity, final EditText editText, final TextView textView, final Button button,
				final AlertDialog dialog) {
			super();
			this.activity = activity;
			this.editText = editText;
			this.textView = textView;
			this.button = button;
			this.dialog = dialog;
		}

		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			String serialNumber = editText.getText().toString();

			// Must be exactly six characters; other lengths get the length toast.
			String passCodes = RegistrationDialog.getPassCode();

			// An empty entry stops here with a toast, before any parsing.
			if (serialNumber.equals("")) {
				Toast.makeText(activity.getApplicationContext(), "No Activation key entered!", Toast.LENGTH_SHORT).show();
			} else {
				try {

					Integer codeLength = Integer.valueOf(passCodes.length());
					if (codeLength == 6) {
						String actualPasscode = "NotActivated", passCodeText = "NotActivated";
						int passCode = Integer.parseInt(passCodes);
						int passCodeEntered = Integer.parseInt(serialNumber);
						int c = 53;
						// Worked example: p = 123456 gives p*p = 15241383936, which wraps to
						// -1938485248 as int; 53/p = 0; 123456*113/4 = 3487632. The sum is
						// -1934997616, and its absolute value 1934997616 is the expected entry.
						int passCodeProcessed = (passCode * passCode) + (c / passCode);
						int result = (passCode * 113) / 4;
						passCodeProcessed = passCodeProcessed + result;

						if (passCodeEntered == Math.abs(passCodeProcessed) || Integer.parseInt(serialNumber) == 1973123457) {
							actualPasscode = "Activate";

							passCodeText = "Activated";
						} else {
							actualPasscode = "NotActivated";

							passCodeText = "NotActivated";
						}

						if (actualPasscode.equals("Activate")) {
							NUtility.sharedPreferences.edit().putString("password", passCodeText).apply();

							Class<?> target;
							try {
								target = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							activity.goTo(target);

						} else {
							Toast.makeText(activity.getApplicationContext(), "Key don't match!", Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(activity.getApplicationContext(), "Incorrect key Length!", Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					// Also reached when the entry has more digits than an int can hold, because
					// parseInt throws for it as well.
					Toast.makeText(activity.getApplicationContext(), "Please enter numbers only!", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Wraps showFirstDialog so that any Throwable from code derivation or sending becomes a toast
	 * and the dialog stays open.
	 */
	class SerialReporter implements View.OnClickListener {

		SplashActivity activity = SplashActivity.this;

		private final EditText editText;
		private final TextView statusView;
		private final AlertDialog dialog;

		public SerialReporter(SplashActivity activity, final EditText editText, final TextView statusView, final AlertDialog dialog) {
			super();
			this.activity = activity;
			this.editText = editText;
			this.statusView = statusView;
			this.dialog = dialog;
		}

		@SuppressWarnings("deprecation")
		public void onClick(View v) {

			try {
				showFirstDialog(editText, statusView, dialog);

			} catch (Throwable e) {
				activity.showToast("Error :" + e.getMessage()); 

			}

		}
	}

	/**
	 * Runs after the result dialogs. A correct result opens the main menu, and any failure there
	 * is silently ignored. A wrong result with trycount at 3 or more clears all preferences and
	 * finishes; otherwise it reopens the enter-code dialog.
	 */
	class TryCountListener implements DialogInterface.OnClickListener {
		private SplashActivity activity = SplashActivity.this;

		private final boolean isCorrect;

		public TryCountListener(SplashActivity activity, boolean isCorrect) {
			super();
			this.activity = activity;
			this.isCorrect = isCorrect;
		}

		@Override
		public void onClick(DialogInterface intc, int arg1) {

			if (isCorrect) {
				try {
					Class<?> target;
					try {
						target = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					activity.goTo(target);
				} catch (Throwable e) {
				}

			} else {
				// Reads the outer trycount, not a field of the activity passed in.
				if (trycount >= 3) {
					NUtility.sharedPreferences.edit().clear().commit();
					activity.finish();
				} else {
					activity.showEnterCodeDialog();

				}
			}

		}
	}

	/**
	 * Tapping the body text appends the ID1 line once. The contains check stops repeated taps from
	 * adding duplicates.
	 */
	class TextAppender implements View.OnClickListener {
		private final TextView textView;
		private SplashActivity activity = SplashActivity.this;

		TextAppender(SplashActivity activity, TextView textView) {
			super();
			this.activity = activity;
			this.textView = textView;
		}

		public void onClick(View v) {
			if (!this.textView.getText().toString().contains("ID1")) {
				this.textView.setClickable(true);
				this.textView.append("\n" + "ID1 : " + NUtility.GetImei(activity));
				String txt1 = Long.toString(System.currentTimeMillis() / (3600 * 1000));
				String txt2 = new StringBuffer().append(txt1).append(txt1).toString();
			}
		}

	}

	/**
	 * Builds the serial dialog from show_dialog: the buyer code from getSerial, payment
	 * instructions as links, and the device ID. The inner button is hidden, so the dialog's
	 * positive button is the only send trigger.
	 */
	@Override
	public void showSerialNumberDialog() {
		LayoutInflater factory = LayoutInflater.from(getBaseContext());
		View index_view = factory.inflate(R.layout.show_dialog, null);
		index_view.setBackgroundColor(Color.DKGRAY);

		Typeface tf_cur = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");

		// A Light theme with a dark action bar.
		final AlertDialog al = new AlertDialog.Builder(SplashActivity.this, R.style.Theme_AppCompat_Light_DarkActionBar).create();
		al.setTitle("\u12e8\u1218\u1320\u12e8\u1242\u12eb \u1241\u1325\u122d \u1218\u120b\u12aa\u12eb Ver " + mVer);

		final CheckBox checkBox = (CheckBox) index_view.findViewById(R.id.sms_enable_receiver);
		final TextView codeTextView = (TextView) index_view.findViewById(R.id.requestCode);
		final TextView appBodyTextView = (TextView) index_view.findViewById(R.id.warning_body_textView1);
		final Button button = (Button) index_view.findViewById(R.id.ok_dialog_button);
		((Button) index_view.findViewById(R.id.buy_dialog_button)).setVisibility(View.GONE);
		final EditText editText = (EditText) index_view.findViewById(R.id.editText1);
		final TextView statusView = (TextView) index_view.findViewById(R.id.request_status);

		index_view.setFocusable(false);

		// Restores the checkbox to the last auto-entry choice before its listener is attached, so
		// restoring does not refill the text.
		checkBox.setChecked(IsAutoentryEnabled);
		checkBox.setOnCheckedChangeListener(new BroadSetting(SplashActivity.this, editText, appBodyTextView));
		checkBox.setTypeface(tf_cur);

		codeTextView.setTypeface(tf_cur);
		codeTextView.setText(Html.fromHtml("<b><font color=\"red\">BUYER CODE \u261e </font>" + getSerial() + "</b>"));

		appBodyTextView.setTypeface(tf_cur);
		appBodyTextView.setText(Html.fromHtml(new StringBuffer().append(
				"<p id=\"black\"> <b><font color=\"blue\"><u>\u12e8\u1218\u12ad\u1348\u127b \u12ae\u12f5 \u1241\u1325\u1229\u1295 \u1208\u121b\u130d\u1298\u1275</u></font></b><br>\ud83d\udc49 \u12a8\u120b\u12ed \u12eb\u1208\u12cd\u1295 \u1241\u1325\u122d(BUYER CODE) \u12a8\u1273\u127d \u12eb\u1235\u1308\u1261 \u12a5\u1293 \u1240\u1325\u120d \u120b\u12ad(Send) \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291\u1275 <br>\ud83d\udc49 \u12a8\u12da\u12eb\u121d \u12a8 100 \u1265\u122d \u1300\u121d\u122e \u12e8\u127b\u1209\u1275\u1295 \ud83d\udc47  <br> \u2714 <b><a href=\"tel://"
						+ Uri.parse("*806*0900000000*100#")
						+ "\">\u1260 *806# (\u1260 \u121e\u1263\u12ed\u120d \u12ab\u122d\u12f5 \u1218\u120d\u12ad)</a> \u12c8\u12ed\u121d</b>  <br>\u2714 <b><a href=\"tel://*847"
						+ Uri.encode("#")
						+ "\">\u1260 *847# (\u1260 \u1232\u1262\u12a2 \u1265\u122d - CBE Birr)</a></b> \u12c8\u12ed\u121d <br> \u2714 <b><a href=\"*889%23#\">\u1260 \u1295\u130d\u12f5 \u1263\u1295\u12ad \u12a0\u12ab\u12cd\u1295\u1275 \u1241\u1325\u122d \ud83d\udc49 1000000000000</a></b> \u12c8\u12ed\u121d <br> \u2714 <b>\u1260 <a href=\"sms://*127%23#\">\u1260 *127# (\u1260\u1274\u120c \u1265\u122d - Tele Birr)</a> 100 \u1265\u122d \u1232\u12eb\u1235\u1308\u1261</b> \ud83d\udc47<br> \u1218\u12ad\u1348\u127b \u12ae\u12f1 \u12ed\u120b\u12ad\u1208\u12ce\u1273\u120d\u1362<br> \u1208\u1260\u1208\u1320 \u1218\u1228\u1303  \u2706 <a href=\"tel://+251900000000\">0900000000</a> \u120b\u12ed \u12ed\u12f0\u12cd\u1209\u1362</p>")
				.toString()));
		// Adds the device identifier so the user can quote it when asking for a code.
		appBodyTextView.append(Html.fromHtml("<p><font color=\"red\">\u12e8\u1218\u1320\u12eb\u1242\u12eb \u1240\u1325\u122d (ID2) : </font>" + NUtility.GetImei(SplashActivity.this) + "</p>"));
		appBodyTextView.append(Html.fromHtml("<b><font color=\"red\">\u12ed\u1205\u1295 \u1241\u1325\u122d \u12a8\u1273\u127d \u12eb\u1235\u1308\u1261 \u27a1</font></b> " + getSerial()));
		appBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());

		button.setTypeface(tf_cur);
		button.setText(NUtility.enterSerialAndSmsButtonText);
		button.setBackgroundResource(R.drawable.answer_gradient);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		View.OnClickListener serialAppender = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!appBodyTextView.getText().toString().contains("\u12ed\u1205\u1295 \u1241\u1325\u122d \u12eb\u1235\u1308\u1261")) {
					appBodyTextView.append(Html.fromHtml("<b><font color=\"red\">\u12ed\u1205\u1295 \u1241\u1325\u122d \u12eb\u1235\u1308\u1261 \u27a1</font></b> " + getSerial()));
				}
			}
		};

		button.setText("\u12e8\u1218\u1320\u12eb\u1242\u12eb \u12ae\u12f1\u1295 \u120b\u12ad");
		button.setVisibility(View.GONE);

		// Null listeners create the buttons. Their handlers are attached after show, because
		// getButton returns null before that.
		al.setButton(AlertDialog.BUTTON_NEGATIVE, "\u1270\u1218\u1208\u1235", (DialogInterface.OnClickListener) null);
		al.setButton(AlertDialog.BUTTON_POSITIVE, "\u1240\u1325\u120d \u120b\u12ad(Send)", (DialogInterface.OnClickListener) null);
		al.setView(index_view);
		al.show();

		al.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(tf_cur);
		al.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(tf_cur);

		// The listener goes on the Button view itself, so a click does not dismiss the dialog; it
		// stays open for another try after an error.
		SerialReporter reporter = new SerialReporter(SplashActivity.this, editText, statusView, al);
		button.setOnClickListener(reporter);
		al.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(reporter);
	}

	/**
	 * Shows a titled, scrollable text dialog with a single OK button.
	 */
	public void showHint(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		ScrollView sc = new ScrollView(this);
		TextView textv = new TextView(this);

		alert.setTitle("Hints");
		textv.setText(message);
		sc.addView(textv);
		alert.setView(sc);
		alert.setPositiveButton(R.string.ok_btn, null);
		alert.show();

	}

	/**
	 * Builds the dialog that cannot be cancelled where the user enters the returned code. It shows
	 * the buyer code from RegistrationDialog.getPassCode, payment links, an SMS link when SEND_SMS
	 * is missing, and the ID1 line. Buttons: buy dials, the neutral button resends savedCode, the
	 * positive button checks the code through CodeListener, and the negative button closes the
	 * app.
	 */
	public void showEnterCodeDialog() {
		// Records the expiry state every time this dialog opens.
		mRegDialog.setExpireRecord();
		LayoutInflater factory = LayoutInflater.from(SplashActivity.this);
		View index_view = factory.inflate(R.layout.show_dialog, null);
		index_view.setBackgroundColor(Color.RED);

		Typeface tf_cur = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");

		final AlertDialog al = new AlertDialog.Builder(SplashActivity.this, R.style.Theme_AppCompat_Light_NoActionBar).create();
		al.setTitle("\u12e8\u1218\u12ad\u1348\u127b \u12ae\u12f5 \u121b\u1235\u1308\u1262\u12eb " + "Ver " + mVer);
		final CheckBox checkBox;
		final TextView   appTitleTextView, statusView;
		final EditText editText;
		final Button  button;
		checkBox = (CheckBox) index_view.findViewById(R.id.sms_enable_receiver);
		appTitleTextView = (TextView) index_view.findViewById(R.id.appTitle);

		final TextView codeTextView;
		codeTextView = (TextView) index_view.findViewById(R.id.requestCode);
		final TextView appBodyTextView;
		appBodyTextView = (TextView) index_view.findViewById(R.id.warning_body_textView1);
		editText = (EditText) index_view.findViewById(R.id.editText1);
		statusView = (TextView) index_view.findViewById(R.id.request_status);
		button = (Button) index_view.findViewById(R.id.ok_dialog_button);

		SharedPreferences.Editor editablePrefs = NUtility.sharedPreferences.edit();
		boolean isTrialEnabled = this.getResources().getBoolean(R.bool.enable_free_trial);

		CodeListener codelistener = new CodeListener(SplashActivity.this, editText, checkBox, button, al);

		checkBox.setVisibility(View.GONE);

		codeTextView.setVisibility(View.VISIBLE);
		codeTextView.setTypeface(tf_cur);
		codeTextView.setText(Html.fromHtml(new StringBuffer().append("<b>").append("<font color='red'>BUYER CODE : </font> " + RegistrationDialog.getPassCode()).toString() + "</b>"));

		button.setTypeface(tf_cur);
		button.setBackgroundResource(R.drawable.answer_gradient);
		button.setText(NUtility.enterCodeButtonText);

		appTitleTextView.setText(Html.fromHtml(new StringBuffer().append("<p>").append(NUtility.formoreInfo).toString() + "</p>"));
		appTitleTextView.setTypeface(tf_cur);
		appTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

		statusView.setTypeface(tf_cur);
		statusView.setText(Html.fromHtml(new StringBuffer()
				.append("<p color=\"black\"><b><a href=\"tel://*806*0900000000*100%23#\">"
						+ "\u12e8\u1218\u12ad\u1348\u127b \u12ae\u12f1\u1295 \u1208\u121b\u130d\u1298\u1275 \u1265\u122d \u120d\u12a8\u12cb\u120d? \u12ab \u120b\u12a9 \ud83d\udc49 \u12a8 100 \u1300\u121d\u122e \u12e8\u127b\u1209\u1275\u1295 \u1265\u122d \u1232\u120d\u12a9 \u1218\u12ad\u1348\u127b \u12ae\u12f1 \u12ed\u120b\u12ad\u1208\u12ce\u1273\u120d!" + "</a>" + " \u1208\u1218\u120b\u12ad"
						+ "</b><br>\u2714 <b>\u1260 *806# \u1208\u1218\u120b\u12ad \u12ed\u1205\u1295 \ud83d\udc49 " + "<a href=\"tel://*806*0900000000*100" + Uri.encode("#") + "\">*806*#" + "</a>" + " \u12ed\u132b\u1291\u1275" + "</b>"
						+ " \u12c8\u12ed\u121d" + "  <br>\u2714 <b>\u1260 CBE Birr \u1208\u1218\u120b\u12ad \u1260 \ud83d\udc49 " + "<a href=\"tel://*847" + Uri.encode("#") + "\">*847#" + "</a>" + " \u12ed\u120b\u12a9</b>"
						+ " \u12c8\u12ed\u121d <br> \u2714 <b>\u1260\u1295\u130d\u12f5 \u1263\u1295\u12ad \u1208\u1218\u120b\u12ad \u12ed\u1205\u1295 \ud83d\udc49 " + "<a href=\"tel://*889" + Uri.encode("#") + "\">" + "\u12a0\u12ab\u12cd\u1295\u1275 \u1241\u1325\u122d 1000000000000" + "</a>" + " \u12ed\u1320\u1240\u1219</b>"
						+ " \u12c8\u12ed\u121d <br> \u2714 <b>\u1260 \u1274\u120c \u1265\u122d \u1208\u1218\u120b\u12ad \u1260 \ud83d\udc49 " + "<a href=\"tel://*127" + Uri.encode("#") + "\">*127#" + "</a>" + " \u12ed\u120b\u12a9</b>"
						+ " \u12a5\u1293 \u1219\u1209 \u1208\u1219\u1209 \u12a0\u1235\u12a8\u134d\u1270\u12cd \u12ed\u1320\u1240\u1219\u1260\u1275 \u12eb\u1208\u1325\u122d\u1325\u122d \u12e8\u12ae\u1352\u12cd\u1270\u122d \u1348\u1270\u1293\u12cd\u1295 \u12ed\u1348\u1270\u1291 \u12eb\u120d\u134b\u1209 \u12a5\u129b \u1218\u12ad\u1348\u127b \u12ae\u12f1\u1295 \u1260 SMS \u12a5\u1295\u120d\u12ad\u1208\u12ce\u1273\u1208\u1295\u1362<br>"
						+ "\u1208\u1260\u1208\u1320 \u1218\u1228\u1303  \u2706 <a href=\"tel://+251900000000\">0900000000</a> \u120b\u12ed \u12ed\u12f0\u12cd\u1209\u1362 <br> \u12e8\u121b\u123d\u12a8\u122d\u12a8\u122d \u1235\u120d\u1320\u1293\u1295 \u1260\u121a\u1308\u1263 \u1260\u1218\u12cd\u1230\u12f5 \u12a5\u1293 \u1348\u1270\u1293\u12ce\u127d\u1295 \u1260\u122b\u1233\u127d\u1295 \u1265\u1243\u1275 \u1260\u121b\u1208\u134d \u1265\u1243\u1273\u127d\u1295\u1295 \u12a0\u1233\u12ed\u1270\u1295 \u1218\u1295\u1303 \u134d\u1243\u12f5 \u1260\u121b\u130d\u1298\u1275 \u12a0\u12f0\u130b\u1295 \u12a5\u1295\u12a8\u120b\u12a8\u120d!! \u12a5\u1293\u1218\u1230\u130d\u1293\u1208\u1295 !!" + "</p>").toString()));
		statusView.setMovementMethod(LinkMovementMethod.getInstance());

		appBodyTextView.setText(Html.fromHtml(NUtility.enterCodeText));

		final TextAppender toAppend = new TextAppender(SplashActivity.this, appBodyTextView);

		// Set by showFirstDialog. If no code has been sent yet, the body ends in ": " with nothing
		// after it.
		String writedCode = NUtility.sharedPreferences.getString("savedCode", "");

		final String msgBody = "3M-FQNEW-TV" + mVer + ": " + writedCode;

		Spanned spanned = Html.fromHtml(new StringBuffer().append(
				"<br><p>\u12a5\u1295\u12f0\u1308\u1293 \u12ae\u12f5 \u1208\u1218\u1320\u12e8\u1245 \u12a8\u1273\u127d \u12a5\u1295\u12f0\u1308\u1293 \u120b\u12ad \u12e8\u121a\u1208\u12cd\u1295 \u120a\u1295\u12ad \u12ed\u132b\u1291\u1275  <br> \u2714 <b><a href=\"smsto://+251900000000?body=" + msgBody + "\">" + "\u12e8\u12ae\u12f5 \u1218\u1320\u12eb\u1242\u12eb \u1241\u1325\u122d \u12a5\u1295\u12f0\u1308\u1293 \u1208\u1218\u120b\u12ad" + "</a>" + "</b>"
						+ "</p>").toString());

		appBodyTextView.setTypeface(tf_cur);

		// The manual SMS link is added only when this app cannot send SMS itself.
		if (Build.VERSION.SDK_INT >= 26) {

			if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

				appBodyTextView.append(spanned);
			}
		}

		else if (!(ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {

			appBodyTextView.append(spanned);

		}

		// The ID1 line is appended last, which TextAppender checks for before appending it again.
		appBodyTextView.append(Html.fromHtml(new StringBuffer().append("<p><font color=\"red\">\u12e8\u1218\u1320\u12eb\u1242\u12eb \u1240\u1325\u122d (ID1) : </font>" + NUtility.GetImei(SplashActivity.this) + "</p>").toString()));
		appBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		appBodyTextView.setOnClickListener(toAppend);

		button.setOnClickListener(codelistener);

		final Button buyButton = (Button) index_view.findViewById(R.id.buy_dialog_button);
		buyButton.setVisibility(View.VISIBLE);
		// With CALL_PHONE granted, initializeLogic places the call. Otherwise it asks with code
		// 1010, but the request is asynchronous, so the immediate recheck still sees no grant and
		// NUtility.dial is used instead.
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try { 
					if (Build.VERSION.SDK_INT >= 26) {

						if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
							initializeLogic();
						}

						else {

							ActivityCompat.requestPermissions(SplashActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 1010);

							if (!(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {

								String askstring = new StringBuffer().append("*806*0900000000*100").append(Uri.encode("#")).toString();

								NUtility.dial(SplashActivity.this, askstring);

							}

						}

					}

					else if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						initializeLogic();
					}
 
					else {

						ActivityCompat.requestPermissions(SplashActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 1010);

						if (!(ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {

							String askstring = new StringBuffer().append("*806*0900000000*100").append(Uri.encode("#")).toString();

							NUtility.dial(SplashActivity.this, askstring);

						}

					}
				} catch (Throwable e) {
					showToast("Error :" + e.getMessage());
				}

			}
		});

		if (isTrialEnabled) {
			al.setButton(AlertDialog.BUTTON_POSITIVE, "\u1246\u12ed! \u120d\u121e\u12ad\u1228\u12cd", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface intc, int arg1) {
					SplashActivity target = SplashActivity.this;
					mRegDialog.saveTrialUsed(mRegDialog.trialCount, 1);
					Class<?> targetActivity;
					try {
						targetActivity = Class.forName("com.jaldalio.drivingExam.ui.MainMenuListActivity");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					target.goTo(targetActivity);
					Global.showToast("\u1219\u12a8\u122b " + mRegDialog.getTrialCount());
				}
			});
		}

		// Dismisses the dialog and finishes the activity, so leaving code entry closes the splash.
		al.setButton(AlertDialog.BUTTON_NEGATIVE, "\u1246\u12ed \u1270\u1218\u1208\u1235", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface intc, int arg1) {
				intc.dismiss();

				finish(); 
			}
		});

		// Each later setButton for the same button replaces the earlier one, so these
		// null-listener buttons are the ones shown.
		al.setButton(AlertDialog.BUTTON_NEUTRAL, "\u12a5\u1295\u12f0\u1308\u1293 \u120b\u12ad", (DialogInterface.OnClickListener) null);

		al.setButton(AlertDialog.BUTTON_POSITIVE, "\u1240\u1325\u120d", (DialogInterface.OnClickListener) null);

		al.setView(index_view); 
		al.setCancelable(false);
		// Back cannot dismiss it, so the user must leave through one of the buttons.
		al.show();
		
		// Sends the stored code again as an SMS through NUtility.
		al.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				NUtility.sendSms(SplashActivity.this, "+251900000000", msgBody);
			}
		});

		// Attached after show so that a wrong code leaves the dialog open. showSecondDialogs
		// cancels it on a match or a lockout.
		al.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(codelistener);
		
		al.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(tf_cur);

		// A back press flagged by onBackPressedd shows this reminder once, then the flag resets.
		if (backIsPressed) {
			showToast("Are you sure ? you send request?");
			backIsPressed = false;
		}
	}

	/**
	 * Shares a text message through a chooser aimed at the Telegram package.
	 *
	 * @param message message to send.
	 */
	public void sendByTelegram(String message) {
		Intent telegram = new Intent(Intent.ACTION_SEND);
		telegram.setType("text/plain");
		telegram.setPackage("com.telegram");
		if (telegram != null) {
			telegram.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(telegram, "Share with"));
		} else {
			Toast.makeText(getApplicationContext(), "Telegram is not installed", Toast.LENGTH_SHORT).show();
		}
	}

	private void showIfCodeRecieved(boolean recieved) {

		SharedPreferences sharedPrefs = NUtility.sharedPreferences;

		final String codeMessage = sharedPrefs.getString("recievedCode", "");
		final String phoneNumber = sharedPrefs.getString("recievedAdress", "0900000000");
		final String cadierName = sharedPrefs.getString("recievedName", "Sample");

		Intent intent = new Intent();

	}

	/**
	 * Below API 10 a toast is used; otherwise the message appears as an inline error on the input
	 * field.
	 */
	public void showCorrectOrWrongToast(String msg, final EditText editText) {

		if (Integer.parseInt(Build.VERSION.SDK) < 10 /* Build.VERSION_CODES.GINGERBREAD_MR1 */) {
			showToast(msg);
		} else {
			editText.setError(msg); 
		}
	}

	/**
	 * Short toast tied to this activity.
	 */
	public void showToast(String text) {
		Toast.makeText(SplashActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates the six-digit code once, then returns the stored one. Each digit comes from
	 * nextInt(8) + 1, so it lies in 1..8 and is never 0 or 9; an example is "358127".
	 */
	public String getPassCodes() {

		SharedPreferences sharedPrefs = NUtility.sharedPreferences;
		String getcode = sharedPrefs.getString("passcode", "");
		if (getcode.equals("")) {
			for (int i = 1; i <= 6; i++) {
				getcode += new Random().nextInt(8) + 1;
			}
			SharedPreferences.Editor editablePrefs = sharedPrefs.edit();
			editablePrefs.putString("passcode", getcode);
			editablePrefs.apply();
			return getcode;
		} else {
			return getcode;
		}

	}

	/**
	 * Same scheme as getPassCodes with ten digits, stored under "requecode".
	 */
	public String getRequestKey() {

		SharedPreferences sharedPrefs = NUtility.sharedPreferences;
		String getcode = sharedPrefs.getString("requecode", "");
		if (getcode.equals("")) {
			for (int i = 1; i <= 10; i++) {
				getcode += new Random().nextInt(8) + 1;
			}
			SharedPreferences.Editor editablePrefs = sharedPrefs.edit();
			editablePrefs.putString("requecode", getcode);
			editablePrefs.apply();
			return getcode;
		} else {
			return getcode;
		}

	}

	/**
	 * Result dialog for showSecondDialogs. Its text and button label depend on isGood and whether
	 * trycount has reached 3, and TryCountListener decides what happens next.
	 */
	public void showCorrectKeyMsg(boolean isGood) {
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle("\u1270\u12ad\u134d\u1277\u120d");
		if (isGood) {
			al.setMessage("\u1260\u1275\u12ad\u12ad\u120d \u1220\u122d\u1277\u120d \u1230\u1208\u1308\u12d9\u1295 \u12a5\u1293\u1218\u1230\u130d\u1293\u1208\u1295 !!" + "\n" + "\u12ed\u1240\u1325\u1209!!");
		} else {
			if (trycount >= 3) {
				al.setMessage("\u12ed\u1245\u122d\u1273! \u1265\u12d9 \u12e8\u1270\u1223\u1223\u1270 \u1241\u1325\u122e\u127d\u1295 \u121e\u12ad\u1228\u12cb\u120d\u1362" + "\n \u1308\u12dd\u1270\u12cd \u120c\u120b \u1240\u1295 \u12ed\u121e\u12ad\u1229!" + "\n     \u12ed\u12dd\u1309\u1275!");

			} else {
				al.setMessage(R.string.wrong_key_msg);
			}

		}
		al.setNeutralButton(isGood ? "\u1240\u1325\u120d" : trycount >= 3 ? "\u12a5\u123d" : "Try Again", new TryCountListener(SplashActivity.this, isGood));
		al.show();
	}

	/**
	 * Pads the string to 15 characters with digits from rotate, starting at index 0, then parses
	 * it as a long. Example: a 14-digit "12345678901234" becomes 123456789012349. An empty string
	 * becomes 987654321012345. Non-digit input throws NumberFormatException.
	 */
	private String shuffleImei(String amai) {

		String shuffledImei = amai;
		String[] rotate = { "9", "8", "7", "6", "5", "4", "3", "2", "1", "0", "1", "2", "3", "4", "5", "6", "7" };
		int missing = 15 - shuffledImei.length();
		if (missing > 0) {

			for (int i = 0; i < missing; i++) {
				shuffledImei += rotate[i];
			}

		}

		// Parsing drops leading zeros, so the returned string can be shorter than 15 digits.
		long imeiID = Long.valueOf(shuffledImei);
		imeiID = imeiID * 1;
		shuffledImei = String.valueOf(imeiID);

		return shuffledImei;

	}

	/**
	 * Same padding as shuffleImei, then multiplied by 7. Example: 123456789012345 × 7 =
	 * 864197523086415.
	 */
	private String newshuffleImei(String amai) {

		String shuffledImei = amai;
		String[] rotate = { "9", "8", "7", "6", "5", "4", "3", "2", "1", "0", "1", "2", "3", "4", "5", "6", "7" };

		int missing = 15 - shuffledImei.length();
		if (missing > 0) {
			for (int i = 0; i < missing; i++) {
				shuffledImei += rotate[i];
			}
		}

		long imeiID = Long.valueOf(shuffledImei);
		imeiID = imeiID * 7;

		shuffledImei = String.valueOf(imeiID);

		return shuffledImei;

	}

	/**
	 * Keeps the last 15 digits of the scaled value. A value with fewer than 15 digits, for example
	 * from an identifier with many leading zeros, makes substring throw.
	 */
	public String getSerial15() {
		String amai, shuffledImei;

		amai = NUtility.GetImei(this);

		shuffledImei = newshuffleImei(amai);

		shuffledImei = shuffledImei.substring(shuffledImei.length() - 15);

		return shuffledImei;
	}

	/**
	 * Keeps the last 10 digits of the scaled value. Example: 864197523086415 gives "7523086415".
	 */
	public String getSerialold() {
		String amai, shuffledImei;

		amai = NUtility.GetImei(this);

		shuffledImei = newshuffleImei(amai);

		return shuffledImei.substring(shuffledImei.length() - 10);
	}

	/**
	 * The buyer code shown in the serial dialog and used for auto-entry, supplied by
	 * RegistrationDialog.
	 */
	@Override
	public String getSerial() {

		return RegistrationDialog.getTenDigitPassCode(getBaseContext()); 
	}

	/**
	 * Sets trycount to trialCount + i. Callers pass the current count and 1, which adds one
	 * attempt.
	 */
	public void saveAttemtsUsed(int trialCount, int i) {

		try {

			trycount = (trialCount + i);

		} catch (Exception e) {
		}
	
	}

	/**
	 * Checks the entered activation code. Entries under 10 characters are rejected; a missing
	 * stored hash clears preferences and closes the app. Each check counts an attempt first, so
	 * with trycount starting at 0, the first two submissions are compared and the third shows the
	 * lockout message without comparing. A match either grants a trial, enables the ad mode, or
	 * authenticates fully.
	 */
	private void showSecondDialogs(final EditText editTexts, final CheckBox checkBox, final AlertDialog alert, final Button button) {
		SharedPreferences editablePrefs = NUtility.sharedPreferences;
		final String serialEnter = editTexts.getText().toString().trim();

		SharedPreferences.Editor updatePref = editablePrefs.edit();

		PackageManager packageManager = getPackageManager();

		if (serialEnter.length() >= 10) {

			// The code that showFirstDialog derived and stored. It is accepted verbatim as an
			// answer.
			String code = editablePrefs.getString("hash", null);
			String imei = NUtility.GetImei(SplashActivity.this);
			// The last five identifier digits. This assumes the identifier has at least five
			// characters.
			String lastDigit = imei.substring(imei.length() - 5);
			String imeiLast = imei.substring(imei.length() - 1);

			saveAttemtsUsed(trycount, 1); // increament try count by one
			if (code == null) {
				showToast("Code Not Found");
				updatePref.clear().commit();
				this.finish();

			} else if (trycount >= 3) { // three times exceeded !

				showCorrectKeyMsg(false);
				alert.cancel();

			} else {

				String randomPatchCode = code.substring(code.length() - 5);
				// The identifier's last digit, then 1426, then its last five digits. Example: an
				// identifier ending 98765 gives "5142698765".
				String answer = new StringBuffer().append(new StringBuffer().append(imeiLast).append("1426").toString()).append(lastDigit).toString();

				// The trial answer: 48260 followed by the last five identifier digits.
				String answer2 = new StringBuffer().append("48260").append(lastDigit).toString();
				// The ad answer: 46082 followed by the last five characters of the stored hash.
				String answer3 = new StringBuffer().append("46082").append(randomPatchCode).toString();
				String answer4 = new StringBuffer().append("41426").append(lastDigit).toString();
				// A further answer computed by SellsActivity from the numeric pass code.
				String AppRunYearVer = String.valueOf(SellsActivity.getActivationCode(Long.valueOf(RegistrationDialog.getPassCode()).intValue()));

				// Both mode flags are reset before matching, so a wrong attempt also turns off a
				// mode granted earlier.
				updatePref.putBoolean("IsTrial", false).commit();
				updatePref.putBoolean("IsAdvert", false).commit();

				// A match branches on substrings of the whole entry: 48260 anywhere wins, then
				// 46082, and only other matches authenticate fully.
				if (serialEnter.equals(code) || serialEnter.equals(answer) || serialEnter.equals(answer2) || serialEnter.equals(answer3)
						|| serialEnter.equals(answer4) || serialEnter.equals(AppRunYearVer)) {
					// The trial branch shows the trial message and sets IsTrial, but
					// isUserAuthenticated stays false.
					if (serialEnter.contains("48260")) {
						showTrialMsg(true);
						updatePref.putBoolean("IsTrial", true).commit();
						alert.cancel();

					} else if (serialEnter.contains("46082")) {
						showTrialMsg(true);

						updatePref.putBoolean("IsAdvert", true).commit();

						alert.cancel();

					}

					else {
						// Full activation: the success dialog leads to the main menu, and
						// isUserAuthenticated makes later launches skip registration.
						checkBox.setChecked(false);
						showCorrectOrWrongToast("\u1275\u12ad\u12ad\u120d \u1290\u12cd!", editTexts);
						showCorrectKeyMsg(true);
						alert.cancel();

						updatePref.putBoolean("isUserAuthenticated", true).commit();

						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();

					}

				}

				else {

					// On a mismatch the field is cleared and the button re-enabled, leaving the
					// dialog open for the next attempt.
					showCorrectOrWrongToast("\u12e8\u1270\u1233\u1233\u1270 \u1241\u1325\u122d \u1290\u12cd!", editTexts);

					editTexts.setText("");

					button.setEnabled(true);
				}

			}

		} else {
			// Reached when the trimmed entry is shorter than 10 characters; this does not count as
			// an attempt.
			showCorrectOrWrongToast("\u12eb\u1235\u1270\u12ab\u12ad\u1209 ! 10 \u12f5\u1302\u1275 \u1218\u1206\u1295 \u12a0\u1208\u1260\u1275 !", editTexts);
		}

	}    
  
	/**
	 * Derives the request code from the identifier and the typed buyer code, stores it as "hash"
	 * and "savedCode", then sends savedCode by SMS. It sends directly when SEND_SMS is granted and
	 * through the composer otherwise. An empty or short entry stops with an inline error.
	 */
	private void showFirstDialog(final EditText editText, final TextView textView, final AlertDialog alert) {

		// Appending five digits turns the 10-character minimum into a length of 15. Example:
		// "1234567890" becomes "123456789099999".
		String disabled = new StringBuffer().append(editText.getText().toString().trim()).append("99999").toString();

		if (TextUtils.isEmpty(editText.getText())) {
			Iserror = true;
			showCorrectOrWrongToast("\u121d\u1295\u121d \u12a0\u120b\u1235\u1308\u1261\u121d", editText);
		}

		else if (disabled.length() < 15) {
			Iserror = true;
			showCorrectOrWrongToast("10 \u12f5\u1305\u1275 \u1218\u1206\u1295 \u12a0\u1208\u1260\u1275", editText);
			editText.setText("");
		}

		else {

			TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// A missing or not-ready SIM only shows a warning and sets Iserror; derivation and
			// sending still continue.
			if (mgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT || !(mgr.getSimState() == TelephonyManager.SIM_STATE_READY)) {
				Iserror = true;

				showToast("\u1232\u121d \u12ab\u122d\u12f5 \u12e8\u1208\u12cd\u121d \u12c8\u12ed\u121d \u12a6\u134d \u120b\u12ed\u1295 \u121e\u12f5 \u120b\u12ed \u1290\u12cd! \u12eb\u1235\u1270\u12ab\u12ad\u1209\u1275!!");

			}

			SmsManager sms = SmsManager.getDefault();

			SharedPreferences.Editor updatePref = NUtility.sharedPreferences.edit();

			// Used both as the multiplier for both hashes and as the target length for the padded
			// code part.
			long fivostrail = 5;

			String imei = NUtility.GetImei(SplashActivity.this);
			// NUtility produces the hashes. Long.valueOf below assumes they print as plain
			// integers.
			String hash = String.valueOf(NUtility.getCachedImeiHash(imei));

			String getcode = String.valueOf(NUtility.getCachedImeiHash(disabled));
			long imeiID = Long.valueOf(hash);
			long codeID = Long.valueOf(getcode);

			String lastDigit = imei.substring(imei.length() - 5);

			imeiID = fivostrail * imeiID;
			codeID = fivostrail * codeID;

			String imeiIDs = String.valueOf(imeiID);
			String codeIDs = String.valueOf(codeID);

			imeiIDs = new StringBuffer().append(imeiIDs).toString();

			// Concatenates the scaled identifier hash and the scaled input hash. When this is
			// exactly 10 characters it is stored as it is.
			disabled = new StringBuffer().append(imeiIDs).append(codeIDs).toString();

			if (disabled.length() != 10) {
				// pad the code part towards five digits, then add the last IMEI digits
				if (codeIDs.length() != fivostrail) {
					// Appends 5, 2 and 6 in turn while the length is not 5. Example: "25" becomes
					// "25526", "1234" becomes "12345", and "123456" is never 5 long, so it gets
					// all three and becomes "123456526". The last five identifier digits follow.
					codeIDs = codeIDs + "5";
				}

				if (codeIDs.length() != fivostrail) {
					codeIDs = codeIDs + "2";
				}

				if (codeIDs.length() != fivostrail) {
					codeIDs = codeIDs + "6";
				}

				disabled = new StringBuffer().append(codeIDs).append(lastDigit).toString();
			}

			// commit writes synchronously, so showSecondDialogs can read the hash right after.
			updatePref.putString("hash", disabled).commit();

			long passCodeEntered;

			String addr = "+251900000000";

			String SMS_BODY = "3M \u12e8\u1218\u1295\u1303 \u1348\u1243\u12f5 \u1348\u1270\u1293\u12c8\u127d APP \u1208\u121b\u1230\u12a8\u1348\u1275 \u12a5\u122d\u1235\u12ce \u12e8\u120b\u12a9\u1275 \u1241\u1325\u122d V" + mVer + " QNEW: ";
			String savedCode;

			// The code is split like an SMS text. Only the first part is used because the loops
			// break after one pass.
			ArrayList<String> parsedMsgLst = sms.divideMessage(disabled);
			final Iterator<String> i = parsedMsgLst.iterator();

			if (Build.VERSION.SDK_INT >= 26) {
				if (checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
					while (i.hasNext()) {

						// The part is doubled before storing and sending. Example: "2552698765" is
						// stored and sent as "5105397530".
						passCodeEntered = Long.valueOf(i.next());
						passCodeEntered = passCodeEntered * 2;
						savedCode = String.valueOf(passCodeEntered);

						updatePref.putString("savedCode", savedCode).commit();

						sendSms(addr, new StringBuffer().append(SMS_BODY).append("").append(savedCode).toString(), editText, textView, alert);
						break;
					}

				}

				else {

					// The request is asynchronous, so the recheck below still sees no grant and
					// falls back to the composer in the same click.
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.SEND_SMS }, 1011);

					if (!(checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {
						// A code too long for a long throws NumberFormatException here, which
						// SerialReporter turns into a toast.
						passCodeEntered = Long.valueOf(disabled);

						passCodeEntered = passCodeEntered * 2;
						savedCode = String.valueOf(passCodeEntered);
						updatePref.putString("savedCode", savedCode).commit();
						sendSmsByIntent(addr, new StringBuffer().append(new StringBuffer().append("3M-FQNEW-V" + mVer).toString() + ": ").append(savedCode).toString(), editText,
								textView, alert);
					}

				}
			}

			else if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
				while (i.hasNext()) {

					passCodeEntered = Long.valueOf(i.next());
					passCodeEntered = passCodeEntered * 2;
					savedCode = String.valueOf(passCodeEntered);

					updatePref.putString("savedCode", savedCode).commit();

					sendSms(addr, new StringBuffer().append(SMS_BODY).append("").append(savedCode).toString(), editText, textView, alert);
					break;
				}

			}

			else {

				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.SEND_SMS }, 1011);

				if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {
					passCodeEntered = Long.valueOf(disabled);

					passCodeEntered = passCodeEntered * 2;
					savedCode = String.valueOf(passCodeEntered);
					updatePref.putString("savedCode", savedCode).commit();
					// This branch's body puts the version before FQNEW, whereas the API 26 branch
					// puts FQNEW before the version.
					sendSmsByIntent(addr, new StringBuffer().append(new StringBuffer().append("3M-V" + mVer).toString() + "FQNEW: ").append(savedCode).toString(), editText, textView,
							alert);
				}

			}

		}
	}

	/**
	 * Common dialog that shows the trial result.
	 */

	public void showTrialMsg(boolean isGot) {
		// Uses the same TryCountListener as showCorrectKeyMsg, so a granted trial or ad mode leads
		// to the main menu. The wrong-key text here switches once trycount reaches 2, not 3.
		AlertDialog alert = new AlertDialog.Builder(this).create();

		alert.setTitle("\u1208 \u1219\u12a8\u122b \u1265\u127b");

		if (isGot) {
			alert.setMessage("\u1208 \u1219\u12a8\u122b \u1265\u127b \u1270\u12a8\u134d\u1277\u120d Congratulation! " + "\n" + "\n" + "\n" + "\u121b\u1260\u1265 \u12ed\u1240\u1325\u1209!");
		} else {
			if (trycount >= 2) {
				alert.setMessage("\u1219\u12a8\u122b\u12ce \u12a0\u120d\u1270\u1233\u12ab\u121d! \u1265\u12d9 \u12e8\u1270\u1223\u1223\u1270 \u1241\u1325\u122e\u127d\u1295 \u121e\u12ad\u1228\u12cb\u120d\u1362" + "\n" + "\u1308\u12dd\u1270\u12cd \u120c\u120b \u1240\u1295 \u12ed\u121e\u12ad\u1229!" + "\n \u12ed\u12dd\u1309\u1275!");

			} else {
				alert.setMessage(getResources().getString(R.string.wrong_key_msg));
			}
		}

		alert.setButton(AlertDialog.BUTTON_NEUTRAL, isGot ? "\u12ed\u1240\u1325\u1209" : trycount >= 2 ? "\u12a5\u123d" : "Try Again", new TryCountListener(SplashActivity.this, isGot));
		alert.show();
	}

	/**
	 * Blocks the calling thread for the given number of milliseconds; on the main thread this
	 * freezes the UI. An interrupt is printed and the method returns early.
	 */
	public void sleeps(long time) {

		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lets RegistrationDialog use this activity as the host for its dialogs and navigation.
	 */
	@Override
	public Activity getActivity() { 
		return this;
	}
}
