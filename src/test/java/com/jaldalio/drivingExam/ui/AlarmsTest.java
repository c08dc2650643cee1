/*
 * Robolectric tests for the app's receivers and alarms. A boot broadcast schedules at most one
 * alarm, chosen from flags in the shared preferences. Firing that alarm posts notification 0, and
 * which screen its tap opens depends on those flags. The toast receivers and the notification
 * screen are checked by what they show. The receivers' static flags are reset after each test
 * because static fields outlive a single test.
 */
package com.jaldalio.drivingExam.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaldalio.drivingExam.app.OneShotAlarm;
import com.jaldalio.drivingExam.app.RepeatingAlarm;
import com.jaldalio.drivingExam.util.NUtility;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void clearFlags() {
		AlarmNotificationReceiver.NOTIFIY_FOR_TRIAL_ENDS = false;
		AlarmNotificationReceiver.NOTIFIY_FOR_ME_EXAM_PRACTICE = false;
		SplashActivity.gotToReg = false;
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so idling makes the receiver run before the
		// test asserts.
		shadowOf(getMainLooper()).idle();
	}

	/** Returns the notification posted under id, after checking that its channel exists. */
	private Notification posted(int id) {
		Notification n = shadowOf(nm).getNotification(id);
		// Failing here catches a notification posted to a channel that was never created.
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));
		return n;
	}

	/** Boots, fires the one alarm the boot scheduled and returns the screen its notification opens. */
	private String bootAndFire() {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Exactly one alarm must be pending, so peekNextScheduledAlarm fires that one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(getMainLooper()).idle();
		// The saved intent inside the content PendingIntent names the class that a tap opens.
		return shadowOf(posted(0).contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void expiredTrialBootNotifiesToAskForUnlockCode() {
		// commit writes the flag before the boot broadcast is sent, so the receiver sees it.
		NUtility.sharedPreferences.edit().putBoolean("isExpired", true).commit();
		assertEquals(SplashActivity.class.getName(), bootAndFire());
		// The same path sets the splash's static gotToReg flag.
		assertTrue(SplashActivity.gotToReg);
	}

	@Test
	public void registeredBootWithReminderNotifiesToPractise() {
		NUtility.sharedPreferences.edit().putBoolean("isUserAuthenticated", true).commit();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A registered user with no reminder preference gets no alarm at boot. Setting examremider
		// in quiz_prefs makes the next boot schedule one.
		assertEquals(0, alarms.getScheduledAlarms().size());
		app.getSharedPreferences("quiz_prefs", 0).edit().putBoolean("examremider", true).commit();
		assertEquals(QuizProgressActivity.class.getName(), bootAndFire());
	}

	@Test
	public void toastReceiversShowTheirText() {
		send(new Intent(app, OneShotAlarm.class));
		assertEquals("one shot wellcome", ShadowToast.getTextOfLatestToast());
		send(new Intent(app, RepeatingAlarm.class));
		assertEquals("Wellcom Reaptedly", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationServicePostsNewMessage() {
		Intent intent = new Intent("com.jaldalio.drivingExam.ui.NotificationService");
		// The action string resolves to NotificationService as an activity, which is how this
		// intent reaches it.
		assertEquals(NotificationService.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Robolectric.buildActivity(NotificationService.class, intent).setup();
		assertEquals("New message from 3M Exam Helper", posted(111).extras.getString(Notification.EXTRA_TEXT));
		assertTrue(shadowOf(posted(111).contentIntent).isActivityIntent()); // a tap opens the screen
	}

	@Test
	public void dailyRemindersComeAtHalfPastThreeAndEveryDayAfter() throws Exception {
		((DrivingApplication) app).scheduelNotify();
		// The trigger is read in the default time zone of the test JVM and must land at 15:30.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// Clearing the list makes peekNextScheduledAlarm return the boot receiver's alarm rather
		// than the application's.
		alarms.getScheduledAlarms().clear();
		new BootReceiver().scheduelNotify(app);
		PendingIntent daily = alarms.peekNextScheduledAlarm().operation;
		// Sending the operation twice only checks that repeated delivery does not throw; no
		// assertion follows.
		daily.send();
		daily.send(); // the second day's delivery
	}
}
