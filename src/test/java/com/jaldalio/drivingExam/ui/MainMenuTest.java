/*
 * Tests the main menu, MainMenuListActivity, by tapping its list entries by position and checking
 * which activity each one starts, with which request code and extras. menu() copies both databases
 * and picks the third subject of grade 2. It then stores that subject's resume flag and its failed
 * and restart preferences before building the menu, so the menu's entries and dialogs reflect that
 * state. The helpers work together: tap clicks an entry and drains the looper, press clicks a
 * button of the latest AlertDialog and advances a second, and started pops the next recorded
 * launch and checks its class and request code. The static SplashActivity.gotToReg is reset after
 * every test.
 */
package com.jaldalio.drivingExam.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.R;
import com.jaldalio.drivingExam.util.NUtility;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Kept as a string because it is compared with the class name of the started intent's
	 * component.
	 */
	private static final String TABBED = "com.jaldalio.drivingExam.ui.MainTabbedActivity";
	private Application app;
	private SharedPreferences subjects;
	private int subjectId;

	/** SplashActivity.startMain's state (both databases copied), a training state, then the menu. */
	private MainMenuListActivity menu(boolean resumable, boolean failed, boolean restarted) {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		new QuizDB(app).createDataBase();
		new QuestionsDB(app).createDataBase();
		// The third subject id of grade 2; it forms the suffix of the preference keys and extras
		// checked below.
		subjectId = QuestionsDB.dbHelper.getSubjectIds(2, false)[2];
		QuizDB.dbHelper.setGameCanResume(resumable, subjectId, 2);
		subjects = app.getSharedPreferences("AllQuestions", 0);
		subjects.edit().putBoolean("isFailedToRound" + subjectId, failed)
				.putBoolean("subjectMustRestarted" + subjectId, restarted).commit();
		// The menu is built after the state is stored, because it reads that state when it is
		// created.
		return Robolectric.buildActivity(MainMenuListActivity.class).setup().get();
	}

	private void tap(MainMenuListActivity a, int position) {
		// Passes a null view and uses the position as the item id.
		a.getListView().performItemClick(null, position, position);
		shadowOf(getMainLooper()).idle();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Intent started(MainMenuListActivity a, String clazz, int requestCode) {
		// Each call takes the next recorded launch off the queue. A plain startActivity is
		// recorded with request code -1, which is why some checks expect -1.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(clazz, r.intent.getComponent().getClassName());
		assertEquals(requestCode, r.requestCode);
		return r.intent;
	}

	@After
	public void clearStatics() {
		// A static that the registration entry sets; without this reset it would carry over into
		// later tests.
		SplashActivity.gotToReg = false;
	}

	@Test
	public void categoryPickerStartsTrainingInTheChosenCategory() {
		MainMenuListActivity a = menu(false, false, false);
		tap(a, 0);
		ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.lstGrade);
		QuestionCategory category = (QuestionCategory) grades.getAdapter().getItem(0);
		grades.performItemClick(null, 0, 0);
		// Confirms the chosen category. Training starts as new (gameAction 1) in rounds (gameType
		// 0), and the category id is saved under gradeIds.
		press(BUTTON_POSITIVE);
		Intent i = started(a, TABBED, 125);
		assertEquals(1, i.getIntExtra("gameAction", -1));
		assertEquals(0, i.getIntExtra("gameType" + subjectId, -1));
		assertEquals(category.getId(), subjects.getInt("gradeIds", 0));
	}

	@Test
	public void resumeAndNewGameStartTraining() {
		MainMenuListActivity a = menu(true, false, false);
		// With the subject resumable, entry 1 resumes training (gameAction 0).
		tap(a, 1);
		assertEquals(0, started(a, TABBED, 125).getIntExtra("gameAction", -1));
		tap(a, 2);
		((RadioButton) dialog().findViewById(R.id.game_type_continuous)).setChecked(true);
		press(BUTTON_POSITIVE);
		Intent i = started(a, TABBED, 125);
		assertEquals(1, i.getIntExtra("gameAction", -1));
		assertEquals(1, i.getIntExtra("gameType" + subjectId, -1));
	}

	@Test
	public void finalExamIsGatedThenStartsResumesAndResetsLandFinalExam() {
		MainMenuListActivity a = menu(false, false, false);
		String exam = LandFinalExam.class.getName();
		tap(a, 2);
		// With no round cleared, the final exam is closed. The neutral button opens the progress
		// screen on tab 0 instead.
		press(BUTTON_NEUTRAL);
		started(a, QuizProgressActivity.class.getName(), -1);
		assertEquals(0, subjects.getInt("currentTab", -1));

		// Clears a round, which opens the final exam. The exam's extras are keyed by grade 2 and
		// get request code 126.
		QuizDB.dbHelper.setMaximumRoundsCleared(1, 1, 2);
		tap(a, 2);
		((RadioButton) dialog().findViewById(R.id.game_type_round)).setChecked(true);
		press(BUTTON_POSITIVE);
		Intent i = started(a, exam, 126);
		assertEquals(1, i.getIntExtra(LandFinalExam.GAME_ACTION + 2, -1));
		assertEquals(0, i.getIntExtra(LandFinalExam.GAME_TYPE + 2, -1));

		QuizDB.dbHelper.setFinalExamCanResume(true, 2);
		tap(a, 2);
		// With the final exam resumable, the positive button resumes it (action 0). Declining and
		// then confirming the next dialog starts a new exam (action 1).
		press(BUTTON_POSITIVE);
		assertEquals(0, started(a, exam, 126).getIntExtra(LandFinalExam.GAME_ACTION + 2, -1));
		tap(a, 2);
		press(BUTTON_NEGATIVE);
		press(BUTTON_POSITIVE);
		assertEquals(1, started(a, exam, 126).getIntExtra(LandFinalExam.GAME_ACTION + 2, -1));
	}

	@Test
	public void newGameAfterCancelledFinalExamStartsTraining() {
		MainMenuListActivity a = menu(false, false, false);
		QuizDB.dbHelper.setMaximumRoundsCleared(1, 1, 2);
		tap(a, 2);
		// Cancels the final-exam dialog; the test then checks that entry 1 still offers the
		// game-type dialog and starts new training.
		press(BUTTON_NEGATIVE);
		tap(a, 1);
		assertEquals("በዙር (10 ጥያቄዎች በአንድ ዙር)", ((RadioButton) dialog().findViewById(R.id.game_type_round)).getText().toString());
		press(BUTTON_POSITIVE);
		assertEquals(1, started(a, TABBED, 125).getIntExtra("gameAction", -1));
	}

	@Test
	public void aboutProgressLoginShareRateAndRegistration() {
		MainMenuListActivity a = menu(false, false, false);
		tap(a, 3);
		TextView registration = ShadowDialog.getLatestDialog().findViewById(R.id.about_registration);
		assertEquals("Not Yet Registered", registration.getText().toString());
		// Entry 5 opens progress with a plain launch; entry 6 opens login with request code 0.
		tap(a, 5);
		started(a, QuizProgressActivity.class.getName(), -1);
		tap(a, 6);
		started(a, com.jaldalio.drivingExam.dajent.LoginActivity.class.getName(), 0);

		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		a.findViewById(R.id.rateus).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate button views the store page built from this app's package name.
		assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
				rate.getDataString());

		tap(a, 4);
		// For an unregistered user, entry 4 goes to registration through SplashActivity with
		// request code -11, sets gotToReg and finishes the menu.
		started(a, SplashActivity.class.getName(), -11);
		assertTrue(SplashActivity.gotToReg);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsForARegisteredUserAreReadAgainOnReturn() {
		// The registered state is only the stored flag that the app's own registration leaves.
		NUtility.sharedPreferences.edit().putBoolean("isUserAuthenticated", true).commit();
		MainMenuListActivity a = menu(false, false, false);
		// For a registered user, the same entry opens the settings with request code 123. An OK
		// result shows the modified-settings toast.
		tap(a, 4);
		Intent settings = started(a, PrefsActivity.class.getName(), 123);
		shadowOf(a).receiveResult(settings, MainMenuListActivity.RESULT_OK, null);
		assertEquals(a.getString(R.string.ui_modified_settings), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRestartedMenuShowsTheEntriesItDispatchesAndDefaultsLandInQuizPrefs() {
		MainMenuListActivity a = menu(true, true, true);
		// Building the menu writes default settings into "quiz_prefs", such as "sound".
		assertTrue(app.getSharedPreferences("quiz_prefs", 0).contains("sound"));
		// In this failed, restarted, resumable state the menu has 12 entries, and entry 4 carries
		// the title checked below.
		assertEquals(12, a.getListAdapter().getCount());
		TextView title = a.getListAdapter().getView(4, null, a.getListView())
				.findViewById(R.id.menuTitle);
		assertEquals("አልተከፈተም ያስከፍቱ", title.getText().toString());
		tap(a, 1);
		// Even though a resume flag is set, the restart state makes this path start new training
		// (gameAction 1).
		press(BUTTON_POSITIVE);
		assertEquals(1, started(a, TABBED, 125).getIntExtra("gameAction", -1));
	}
}
