/*
 * Robolectric tests of the launch path, each run on a device that freshDevice has stripped of any
 * record. start() opens SplashActivity through StartApp's helpers and reports the class of the
 * screen it started, or null. Four starts open the main menu; the fifth leaves the registration
 * dialog, which startAfterTheTrial() returns. The dialog tests type wrong keys or codes and check
 * that an error shows and that isUserAuthenticated stays false.
 */
package com.jaldalio.drivingExam.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;
import com.jaldalio.drivingExam.StartApp;
import com.jaldalio.drivingExam.util.NUtility;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The launcher's start through SplashActivity: the trial, its expiry and the registration dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.AskedPermissions.class)
public class StartupTest {
	/** A new process on a device that holds no record of this app (the trial's record is written to /sdcard). */
	@Before
	@After
	public void freshDevice() {
		// gotToReg is static, so it is cleared by hand. Running this both before and after each
		// test keeps one test's state out of the next.
		SplashActivity.gotToReg = false;
		// Files are deleted first and directories after, deepest first, because File.delete
		// removes a directory only when it is empty. A missing path just gives false.
		for (String f : new String[] { RegistrationDialog.sTIMERECORD, "/sdcard/.Autoquiz/temp", "/sdcard/.Autoquiz", "/sdcard/id1.txt", "/sdcard" }) {
			new File(f).delete();
		}
	}

	/** Starts the app from the launcher and returns the activity that the splash opened, if any. */
	private String start() {
		SplashActivity splash = StartApp.open();
		StartApp.proceed(splash);
		Intent next = StartApp.opened(splash);
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Uses up the trial's four starts, then starts once more. */
	private RegistrationDialog startAfterTheTrial() {
		// Each of the four starts counts against the trial and must still open the main menu.
		for (int i = 0; i < 4; i++) {
			assertEquals(MainMenuListActivity.class.getName(), start());
		}
		// The fifth start opens no screen; the latest dialog shown is the registration dialog.
		assertNull(start());
		return (RegistrationDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstStartWithinTheTrialOpensTheMainMenu() {
		assertEquals(MainMenuListActivity.class.getName(), start());
		assertEquals(1, NUtility.sharedPreferences.getInt("trialUsed", 0));
		// The device id record stays in the app's own files, not on shared storage.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "id1.txt").exists());
		assertFalse(new File("/sdcard/id1.txt").exists());
	}

	@Test
	public void expiredTrialShowsTheRegistrationDialog() {
		assertTrue(startAfterTheTrial().isShowing());
		assertTrue(NUtility.getIsExpired());
	}

	@Test
	public void registrationDialogRefusesAWrongKey() {
		RegistrationDialog registration = startAfterTheTrial();
		registration.findViewById(R.id.enter_key_btn).performClick();
		KeyDialogD keyDialog = (KeyDialogD) ShadowDialog.getLatestDialog();
		((TextView) keyDialog.findViewById(R.id.keyInputEdit1)).setText("00000");
		((TextView) keyDialog.findViewById(R.id.keyInputEdit2)).setText("00000");
		// The positive button checks the two 00000 fields, and the idle runs what the check
		// posted.
		keyDialog.getButton(BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// A refused key is answered by an alert showing the wrong_key_msg string.
		assertEquals(registration.getContext().getString(R.string.wrong_key_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(NUtility.sharedPreferences.getBoolean("isUserAuthenticated", false));
	}

	@Test
	public void buyRequestsACodeBySmsAndTheCodeDialogRefusesAWrongCode() throws Exception {
		Class<?> sms = Class.forName("com.android.internal.telephony.ISms"); // the phone's SMS service
		// Registers a proxy as the isms binder service. asBinder returns a new Binder, int methods
		// return 0, boolean methods return false and all others return null, so every call into
		// that service gets a default.
		ShadowServiceManager.addBinderService("isms", sms.asSubclass(IInterface.class), (IInterface) Proxy.newProxyInstance(sms.getClassLoader(), new Class<?>[] { sms },
				(p, m, a) -> m.getName().equals("asBinder") ? new android.os.Binder() : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
		startAfterTheTrial().findViewById(R.id.buy_btn).performClick();
		AlertDialog serialDialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) serialDialog.findViewById(R.id.sms_enable_receiver)).setChecked(true);
		// With the receiver box ticked, the positive button sends the code request to the fixed
		// number.
		serialDialog.getButton(BUTTON_POSITIVE).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+251900000000", sent.getDestinationAddress());

		// Firing the sent PendingIntent with RESULT_OK reports the message as accepted. One second
		// of looper time then lets the code dialog appear.
		sent.getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null); // the network took it
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText code = codeDialog.findViewById(R.id.editText1);
		code.setText("0000000000");
		codeDialog.getButton(BUTTON_POSITIVE).performClick();
		// A wrong code empties the field, sets an error on it and leaves the user unauthenticated.
		assertEquals("", code.getText().toString());
		assertTrue(code.getError().length() > 0);
		assertFalse(NUtility.sharedPreferences.getBoolean("isUserAuthenticated", false));
	}
}
