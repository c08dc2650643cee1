/*
 * Robolectric tests that drive the distributor screens through their widgets: LoginActivity,
 * RegistrationActivity and SellsActivity, which all share the SELLS preference file. Each test
 * seeds that file before building an activity, so the seeding must come first. The helpers start
 * an activity with setup, follow the next started intent while checking its target class, click a
 * view and drain the main looper, and type or read TextView text. Every test checks both what the
 * screen shows (text, toasts, dialog titles, visibility) and what lands in the preferences.
 */
package com.jaldalio.drivingExam.dajent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.ui.KeyDialogD;
import com.jaldalio.drivingExam.util.NUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DistributorScreensTest {
	/**
	 * Built per test instance from the application Robolectric creates for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sells = app.getSharedPreferences("SELLS", 0);

	private <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The main menu's login entry: a plain intent for LoginActivity. */
	private LoginActivity fromMenu() {
		return start(LoginActivity.class, new Intent(app, LoginActivity.class));
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Reads and removes the next queued start. If nothing was started, the intent is null and
		// the test fails here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Login is off by default, so the menu's entry lands on the sales screen. */
	private SellsActivity salesScreen() {
		return start(SellsActivity.class, next(fromMenu(), SellsActivity.class));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the handler posted, so the toast or dialog it shows
		// exists by the time it is asserted.
		ShadowLooper.idleMainLooper();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Tapping the distributor's name eight times opens the hidden table. */
	private SellsActivity hiddenTable() {
		SellsActivity s = salesScreen();
		// The test only establishes that eight taps reveal the table.
		for (int i = 0; i < 8; i++) click(s, R.id.txtdisttibutername);
		assertEquals(View.VISIBLE, s.findViewById(R.id.distributorTable).getVisibility());
		return s;
	}

	private static String lastDialogTitle() {
		// Reads the title of the newest AlertDialog and fails if none was ever shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void menuEntryWithLoginOffMakesBulkCodeAndShowsSales() {
		// apply updates the in-memory values at once, so the activity built next reads them. The
		// stock is stored as a string and the counts as ints; the screen shows all of them as
		// plain text.
		sells.edit().putBoolean("name_and_password_changed", true).putString("user", "abebe")
				.putString("sells", "4").putInt("boughtcodeamount", 6).putInt("soldamount", 2).apply();
		LoginActivity login = fromMenu();
		// With login off, the login screen finishes itself right after forwarding to the sales
		// screen.
		assertTrue(login.isFinishing());
		SellsActivity s = start(SellsActivity.class, next(login, SellsActivity.class));
		// The bulk code is eight digits, each from 1 to 8, and the same value is both stored and
		// shown.
		assertTrue(sells.getString("bulkp", "").matches("[1-8]{8}"));
		assertEquals(sells.getString("bulkp", ""), text(s, R.id.txtextrapurchasecode));
		assertEquals("abebe", text(s, R.id.txtdisttibutername));
		assertEquals("4", text(s, R.id.txtremianigsellcodes));
		assertEquals("6", text(s, R.id.txtboughtcodeamount));
		assertEquals("2", text(s, R.id.txtsoldcodeamount));
	}

	@Test
	public void registerThenLogIn() {
		// With enableLogin true, LoginActivity stays open instead of forwarding.
		sells.edit().putBoolean("enableLogin", true).apply();
		LoginActivity login = fromMenu();
		assertFalse(login.isFinishing());
		click(login, R.id.btncreatenew);
		RegistrationActivity reg = start(RegistrationActivity.class, next(login, RegistrationActivity.class));
		// A two-letter name is refused, and so is a five-character password. The third attempt,
		// with a longer name and a seven-character password, registers.
		type(reg, R.id.txtnewname, "ab");
		type(reg, R.id.txtnewpassword, "secret1");
		click(reg, R.id.btnuserregister);
		assertEquals("Name too short!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.txtnewname, "abebe");
		type(reg, R.id.txtnewpassword, "12345");
		click(reg, R.id.btnuserregister);
		assertEquals("password too short!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.txtnewpassword, "secret1");
		click(reg, R.id.btnuserregister);
		assertNotEquals("secret1", sells.getString("password", "")); // not kept in plain text

		// Registering returns to the login screen with the name already filled in.
		login = start(LoginActivity.class, next(reg, LoginActivity.class));
		assertEquals("abebe", text(login, R.id.txtusername));
		type(login, R.id.txtuserpassword, "secret2");
		click(login, R.id.btnUserLogin);
		// The trailing number counts the failed attempts so far.
		assertEquals("Username or Password is incorrect! 1", ShadowToast.getTextOfLatestToast());
		type(login, R.id.txtuserpassword, "secret1");
		click(login, R.id.btnUserLogin);
		SellsActivity s = start(SellsActivity.class, next(login, SellsActivity.class));
		assertEquals("abebe", text(s, R.id.txtdisttibutername));
	}

	@Test
	public void thirdWrongLoginWipesTheFileAndCloses() {
		// Seeding a stock value shows that the wipe clears every key, not just the login ones.
		sells.edit().putBoolean("enableLogin", true).putString("sells", "5").apply();
		LoginActivity login = fromMenu();
		for (int i = 0; i < 3; i++) {
			type(login, R.id.txtuserpassword, "nope");
			click(login, R.id.btnUserLogin);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You attempt wrong code 3 times"));
		assertTrue(login.isFinishing());
		assertTrue(sells.getAll().isEmpty());
	}

	@Test
	public void purchaseWithWrongKeyIsRefused() {
		sells.edit().putString("sells", "2").apply();
		SellsActivity s = salesScreen();
		String bulk = text(s, R.id.txtextrapurchasecode);
		// Pressing purchase with the field still empty gives the numbers-only message.
		click(s, R.id.btnentercode);
		click(s, R.id.btnpurchase);
		assertEquals("Please enter numbers only!", ShadowToast.getTextOfLatestToast());
		// A twelve-digit key that does not match leaves the stock, the stored count and the shown
		// bulk code unchanged.
		type(s, R.id.txtnewactivationcode, "123456789010");
		click(s, R.id.btnpurchase);
		assertEquals("Key don't match!", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(s, R.id.txtremianigsellcodes));
		assertEquals("2", sells.getString("sells", ""));
		assertEquals(bulk, text(s, R.id.txtextrapurchasecode));
	}

	@Test
	public void sellToBuyerCodesUntilStockRunsOut() {
		// the stock a purchase of two codes would have left
		sells.edit().putString("sells", "2").putInt("boughtcodeamount", 2).apply();
		SellsActivity s = salesScreen();
		// Four digits fail the length check; the eight-digit codes below pass it.
		click(s, R.id.btnstartselling);
		type(s, R.id.txtyourbuyerscode, "1234");
		click(s, R.id.btnsells);
		assertEquals("Incorrect code length!", ShadowToast.getTextOfLatestToast());
		type(s, R.id.txtyourbuyerscode, "23456781");
		click(s, R.id.btnsells);
		// The first valid press only turns the button into a confirm step. Cancel then hides
		// itself and the flow starts over.
		assertTrue(text(s, R.id.btnsells).contains("CONFIRM"));
		click(s, R.id.btncancel);
		assertEquals(View.INVISIBLE, s.findViewById(R.id.btncancel).getVisibility());
		String first = null;
		for (String buyer : new String[] {"23456781", "34567812"}) {
			type(s, R.id.txtyourbuyerscode, buyer);
			// Two presses per buyer: the first asks for confirmation and the second sells and
			// shows the code in a dialog.
			click(s, R.id.btnsells);
			click(s, R.id.btnsells);
			String code = text(s, R.id.txtsellsactivationcode);
			// ten digits: five for each of the key dialog's fields
			assertTrue(code, code.matches("[0-9]{10}"));
			// first is null on the first pass, so the check only bites on the second buyer, whose
			// code must differ.
			assertNotEquals(first, code);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("➡ " + code + "\n"));
			first = code;
		}
		// Two sales from a stock of two leave zero, and the sold count reaches two both on screen
		// and in the preferences.
		assertEquals("0", text(s, R.id.txtremianigsellcodes));
		assertEquals("2", text(s, R.id.txtsoldcodeamount));
		assertEquals("0", sells.getString("sells", ""));
		assertEquals(2, sells.getInt("soldamount", 0));
		// With zero stock, a press is refused at once.
		click(s, R.id.btnsells);
		assertEquals("Insufficent code, please buy code!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestCodesBySms() {
		SellsActivity s = salesScreen();
		click(s, R.id.btngetcode);
		type(s, R.id.txtclientcode, "12345678");
		// A request for three codes is below the minimum; ten passes.
		type(s, R.id.txthowmuchcode, "3");
		click(s, R.id.btnsendsms);
		assertEquals("must be more than 5!", ShadowToast.getTextOfLatestToast());
		type(s, R.id.txthowmuchcode, "10");
		// without the SMS permission it offers the SMS app
		click(s, R.id.btnsendsms);
		// Without the permission, the positive button of the offered dialog starts an intent for
		// the SMS app.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("smsto:0900000000", shadowOf(s).getNextStartedActivity().getDataString());

		// Once the permission is granted, the same press sends through SmsManager directly, with
		// no dialog.
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		click(s, R.id.btnsendsms);
		ShadowSmsManager.TextSmsParams sms = ((ShadowSmsManager) Shadow.extract(SmsManager.getDefault())).getLastSentTextMessageParams();
		assertEquals("0900000000", sms.getDestinationAddress());
		// The message ends with the count, a colon and the bulk code, and the requested count is
		// saved.
		assertTrue(sms.getText().endsWith("10:" + text(s, R.id.txtextrapurchasecode)));
		assertEquals(10, sells.getInt("requestedcodeamount", 0));
	}

	@Test
	public void generateCodesFromTheHiddenTable() {
		SellsActivity s = hiddenTable();
		// A four-digit request shows an error dialog and an eight-digit one a sale dialog with a
		// generated code. The exam button then shows its own sale dialog.
		type(s, R.id.distributorreqcode, "1234");
		click(s, R.id.btngenerate);
		assertEquals("ስህተት", lastDialogTitle());
		type(s, R.id.distributorreqcode, "12345678");
		click(s, R.id.btngenerate);
		assertEquals("ሽያጭ", lastDialogTitle());
		assertFalse(text(s, R.id.generatedcode).isEmpty());
		click(s, R.id.btngenerateforexam);
		assertEquals("Exam ሽያጭ", lastDialogTitle());
	}

	@Test
	public void enableThenDisableAndReenableLogin() {
		SellsActivity s = salesScreen();
		((CheckBox) s.findViewById(R.id.enable_login)).setChecked(true);
		// Checking the box alone saves the flag, sends the user to login and finishes the sales
		// screen.
		assertTrue(sells.getBoolean("enableLogin", false));
		next(s, LoginActivity.class);
		assertTrue(s.isFinishing());
		// back on the sales screen after logging in
		s = start(SellsActivity.class, new Intent(app, SellsActivity.class));
		CheckBox box = s.findViewById(R.id.enable_login);
		assertTrue(box.isChecked());
		box.setChecked(false);
		assertFalse(sells.getBoolean("enableLogin", true));
		box.setChecked(true);
		assertTrue(sells.getBoolean("enableLogin", false));
		next(s, LoginActivity.class);
	}

	@Test
	public void wrongKeyThroughKeyDialogIsRefused() {
		// The passcode in the shared preferences is what the key dialog shows as the device id.
		NUtility.sharedPreferences.edit().putString("passcode", "12345678").apply();
		SellsActivity s = hiddenTable();
		click(s, R.id.btncodetest);
		KeyDialogD key = (KeyDialogD) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("12345678", ((TextView) key.findViewById(R.id.deviceIds)).getText().toString());
		TextView first = key.findViewById(R.id.keyInputEdit1), second = key.findViewById(R.id.keyInputEdit2);
		// The positive button stays disabled until both fields hold five digits, and a selection
		// left in the first field does not block enabling.
		first.setText("11111");
		((EditText) first).selectAll(); // a selection left in the first field
		assertFalse(key.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		second.setText("22222");
		assertTrue(key.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		key.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A wrong key shows a failure dialog and clears the first field for another try.
		assertEquals("Wrong!", lastDialogTitle());
		assertEquals("", first.getText().toString());
	}

	@Test
	public void tablesShowAndHideAndBackCloses() {
		SellsActivity s = salesScreen();
		// Each pair is a button and the table it opens. Back closes only that table and brings the
		// information table back.
		int[][] tables = {{R.id.btngetcode, R.id.coderequestTable}, {R.id.btnentercode, R.id.intercodeTable},
				{R.id.btnstartselling, R.id.distributecodeTable}};
		for (int[] t : tables) {
			click(s, t[0]);
			assertEquals(View.VISIBLE, s.findViewById(t[1]).getVisibility());
			assertEquals(View.GONE, s.findViewById(R.id.informationTable).getVisibility());
			s.onBackPressed();
			assertEquals(View.GONE, s.findViewById(t[1]).getVisibility());
			assertEquals(View.VISIBLE, s.findViewById(R.id.informationTable).getVisibility());
		}
		// With no table open, the back button closes the screen.
		click(s, R.id.back);
		assertTrue(s.isFinishing());
	}
}
