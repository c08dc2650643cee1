/*
 * Drives the final-exam screen, LandFinalExam, under Robolectric for one grade, covering scoring,
 * the pass mark, both exam types, the unregistered limit, back and resume, reset, the answer
 * screen and the clock. Before each test, setup copies both databases, loads game resources and
 * stores the grade in the "AllQuestions" preferences. Each test then launches the screen with
 * intent extras whose keys end in the grade number, and taps answers chosen by reading the correct
 * answer from the copied question bank. The main looper is advanced after every tap so that posted
 * UI work runs. Results are read back from QuizDB counters and resume flags, and from the dialogs
 * and intents that Robolectric's shadows record.
 */
package com.jaldalio.drivingExam.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.R;
import com.jaldalio.drivingExam.util.NUtility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The Flipper shadow from MainTabbedActivityTest declares no methods, so the framework's own
 * ViewAnimator code runs instead of Robolectric's default shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTabbedActivityTest.Flipper.class)
public class LandFinalExamTest {
	/**
	 * The grade is used three ways: as the suffix of the intent extra keys, as gradeId in the bank
	 * queries, and, minus one, as an index into the grade list. This is why the exam code is
	 * expected to read "03".
	 */
	private static final int GRADE = 3;
	/**
	 * Ordered so that an answer number from 1 to 4, minus one, indexes its radio button.
	 */
	private static final int[] RADIOS = { R.id.lfquestion_answer_1, R.id.lfquestion_answer_2,
			R.id.lfquestion_answer_3, R.id.lfquestion_answer_4 };
	private Application app;
	private QuizDB db;
	private String gradeName;
	private ActivityController<LandFinalExam> controller;

	/** SplashActivity.startMain's databases, the menu's resources, then grade 3 picked in the menu. */
	@Before
	public void startUp() {
		app = RuntimeEnvironment.getApplication();
		// Gives every media source a default MediaInfo, so the screen's sounds can be prepared
		// under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		db = new QuizDB(app);
		db.createDataBase();
		new QuestionsDB(app).createDataBase();
		GameRes.loadResources(app);
		// The third entry of the grade list is taken as the picked grade; its id and name are what
		// the screen is expected to read from preferences.
		QuestionCategory grade = QuestionsDB.dbHelper.getAllGradess().get(GRADE - 1);
		gradeName = grade.getCategoryName();
		// commit() writes synchronously, so the values are in place before the activity is
		// created.
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("gradeIds", grade.getId())
				.putString("gradeText", gradeName).commit();
	}

	/** Only the stored registration flag that the app's own registration leaves; no key is made. */
	private void register() {
		NUtility.sharedPreferences.edit().putBoolean("isUserAuthenticated", true).commit();
	}

	/** The intents of MainMenuListActivity.startNewFinalExams(type, 1) and resumeFinalExams. */
	private LandFinalExam start(int action, int type) {
		// For a resume, only the action extra is set, because the type is not needed.
		Intent i = new Intent(app, LandFinalExam.class).putExtra(LandFinalExam.GAME_ACTION + GRADE, action);
		if (action == LandFinalExam.GAME_ACTION_NEW) i.putExtra(LandFinalExam.GAME_TYPE + GRADE, type);
		// setup() takes the activity through create, start and resume. The controller is kept so
		// that tests can later pause, stop, destroy or recreate it.
		controller = Robolectric.buildActivity(LandFinalExam.class, i).setup();
		return controller.get();
	}

	private void idle() {
		// Runs the tasks posted to the main looper that fall due within the next 500 ms of fake
		// clock time, such as answer feedback and screen changes.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private String text(LandFinalExam a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean pictures(LandFinalExam a) {
		return a.findViewById(R.id.lfimage_choice_layout).getVisibility() == View.VISIBLE;
	}

	/** One column of the copied question bank's final-exam questions of the grade. */
	private List<Integer> bank(String column, String where, String... args) {
		List<Integer> values = new ArrayList<>();
		// Opens the question-bank copy in the app's database folder read-only. The where text is
		// spliced into the SQL while args fill its "?" placeholders, and only the first column is
		// read, as an int.
		try (SQLiteDatabase q = SQLiteDatabase.openDatabase(app.getDatabasePath("allQuestions.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = q.rawQuery("SELECT " + column + " FROM FinalExam WHERE gradeId=" + GRADE + " AND " + where, args)) {
			while (c.moveToNext()) values.add(c.getInt(0));
		}
		return values;
	}

	private int correct(LandFinalExam a) {
		// Matches the shown question by exact text and takes the first row. If no row matches,
		// get(0) throws IndexOutOfBoundsException.
		return bank("correctAnswer", "question=?", text(a, R.id.lfquestion_text)).get(0);
	}

	/** Taps a choice (radio or picture), rightly or not; returns whether it was a picture question. */
	private boolean choose(LandFinalExam a, boolean right) {
		// A wrong pick is the next answer number, wrapping from 4 to 1 (for example correct 2
		// gives 3, correct 4 gives 1), so it always differs from the right one.
		int pick = right ? correct(a) : correct(a) % 4 + 1;
		boolean pictures = pictures(a);
		// Picture questions are answered through the activity's buttons array of view ids; text
		// questions are answered through RADIOS.
		a.findViewById(pictures ? a.buttons[pick - 1] : RADIOS[pick - 1]).performClick();
		idle();
		return pictures;
	}

	private void next(LandFinalExam a) {
		a.findViewById(R.id.lfnext_question_button).performClick();
		idle();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void continuousExamOfThePickedGradeAnswersPicturesToAPassThenSharesAndRestarts() {
		register();
		// The grade's 96 text questions are on record from earlier sittings, 70 of them right.
		List<Integer> texts = bank("_id", "answer_img1 IS NULL");
		for (int i = 0; i < texts.size(); i++) {
			db.setFinalExamQuestionTriedByGrade(texts.get(i), GRADE);
			if (i < 70) db.clearFinalExamQuestionByGrade(texts.get(i), GRADE);
		}
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_CONTINUOUS);
		assertEquals("0" + GRADE, text(a, R.id.lfexamcode));
		assertEquals(gradeName, text(a, R.id.lfcatagory));
		// Only four questions are still untried, and all have picture answers. Each right answer
		// adds one tried question (96 + n), and the score ends at 70 + 4 = 74 of 100.
		for (int n = 1; n <= 4; n++) {
			assertEquals(n + ".", text(a, R.id.lfquestion_number_count));
			assertTrue(choose(a, true));
			assertTrue(a.findViewById(R.id.lfnext_question_button).isEnabled());
			assertEquals(96 + n, db.getFinalExamTriedQuestionsByGrade(GRADE));
			next(a);
		}
		// Once the hundredth question is tried, the round-clear layout replaces the question.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lfround_clear_layout).getVisibility());
		assertTrue(text(a, R.id.lfround_clear_text).endsWith("74/100"));

		a.findViewById(R.id.lfnext_round_button).performClick();
		assertTrue(shadowOf(dialog()).getTitle().toString().contains("74/100"));
		// The positive button of the result dialog shares the score; the share is recorded as a
		// chooser around an ACTION_SEND intent.
		dialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("74/100"));

		dialog().getButton(BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		// The database is only read after the finishing screen has been paused.
		controller.pause();
		assertEquals(0, db.getFinalExamTriedQuestionsByGrade(GRADE));
		assertFalse(db.getFinalExamCanResume(GRADE));
	}

	@Test
	public void roundsExamPassesRoundOneThenFailsTheExamAndStartsOver() {
		register();
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		// 37 right of the round's 50 is shown as 74 out of 100, which is at the pass mark, so the
		// text turns green.
		for (int n = 1; n <= 50; n++) {
			choose(a, n <= 37);
			next(a);
		}
		assertTrue(text(a, R.id.lfround_clear_text).contains(": 74 /100"));
		assertEquals(app.getColor(R.color.greenn), ((TextView) a.findViewById(R.id.lfround_clear_text)).getCurrentTextColor());
		a.findViewById(R.id.lfnext_round_button).performClick();
		assertEquals("1.", text(a, R.id.lfquestion_number_count));
		// An all-wrong second round leaves 37 right of all 100 questions. This fails the exam and
		// stores the failure, with the grade, in preferences.
		for (int n = 1; n <= 50; n++) {
			choose(a, false);
			next(a);
		}
		assertTrue(text(a, R.id.lfround_clear_text).contains(":37/100"));
		assertTrue(app.getSharedPreferences("AllQuestions", 0).getBoolean("isFailedToFExam", false));
		assertEquals(GRADE, app.getSharedPreferences("AllQuestions", 0).getInt("failedFExam", 0));

		a.findViewById(R.id.lfnext_round_button).performClick();
		dialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		controller.pause();
		assertEquals(0, db.getFinalExamTriedQuestionsByGrade(GRADE));
	}

	@Test
	public void roundOneBelowThePassMarkEndsTheExam() {
		register();
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		// 36 right of 50 is 72 of 100, below 74, so the text is red and no second round follows.
		for (int n = 1; n <= 50; n++) {
			choose(a, n <= 36);
			next(a);
		}
		assertEquals(app.getColor(R.color.red), ((TextView) a.findViewById(R.id.lfround_clear_text)).getCurrentTextColor());
		a.findViewById(R.id.lfnext_round_button).performClick();
		assertTrue(dialog().isShowing()); // the fail dialog, no second round
		dialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	/** 74 of the 100 passes and 73 fails: 99 answers are on record, the last is given here. */
	@Test
	public void passMarkIs74OfTheHundred() {
		register();
		for (boolean right : new boolean[] { true, false }) {
			// Takes the ids of all the grade's questions. The first 99 are marked tried and the
			// first 73 of those cleared, so the single answer given decides between 74 and 73.
			List<Integer> ids = bank("_id", "_id > 0");
			for (int i = 0; i < 99; i++) {
				db.setFinalExamQuestionTriedByGrade(ids.get(i), GRADE);
				if (i < 73) db.clearFinalExamQuestionByGrade(ids.get(i), GRADE);
			}
			LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_CONTINUOUS);
			choose(a, right);
			next(a);
			a.findViewById(R.id.lfnext_round_button).performClick();
			String title = shadowOf(dialog()).getTitle().toString();
			// Only a passing result's title starts with this prefix.
			assertEquals(right, title.startsWith("\u12a0\u120d\u1348\u12cb\u120d"));
			assertTrue(title.contains((right ? 74 : 73) + "/100"));
			// Clears the grade's progress so the second pass starts from the same state as the
			// first.
			db.resetFinalExamProgressByGrade(GRADE);
		}
	}

	@Test
	public void unregisteredUserStopsAfterFiveTriedQuestions() {
		// Without the registration flag, the reset button is disabled and the exam stops after
		// five tried questions.
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		assertFalse(a.findViewById(R.id.lfbutton_reset).isEnabled());
		for (int n = 1; n <= 5; n++) {
			choose(a, true);
			next(a);
		}
		AlertDialog trial = dialog();
		assertTrue(trial.isShowing());
		assertEquals(a.getString(R.string.expired_notice), ((TextView) trial.findViewById(R.id.warning_body_textView1)).getText().toString());
		// The question counter stays at the fifth question behind the dialog.
		assertEquals("5.", text(a, R.id.lfquestion_number_count));
		trial.findViewById(R.id.ok_dialog_button2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backSavesTheExamWhichResumesAndSurvivesRecreation() {
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		choose(a, true);
		next(a);
		choose(a, false);
		next(a);
		// After one right and one wrong answer, this is the third question.
		String question = text(a, R.id.lfquestion_text);
		// Back finishes the screen and leaves the exam resumable.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(db.getFinalExamCanResume(GRADE));

		// The type argument is ignored for a resume, so 0 is passed.
		a = start(LandFinalExam.GAME_ACTION_RESUME, 0);
		assertEquals(question, text(a, R.id.lfquestion_text));
		assertEquals("3.", text(a, R.id.lfquestion_number_count));
		a = controller.recreate().get();
		assertEquals(question, text(a, R.id.lfquestion_text));
		choose(a, true);
		// The third question's answer, given after resuming and recreating, brings the count of
		// tried questions to 3.
		assertEquals(3, db.getFinalExamTriedQuestionsByGrade(GRADE));
	}

	@Test
	public void resetClearsThisGradesProgressOnly() {
		register();
		// Progress and a resume flag are set up for grade 4, so the test can show that resetting
		// grade 3 leaves them alone.
		db.setFinalExamQuestionTriedByGrade(301, 4);
		db.setFinalExamCanResume(true, 4);
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		choose(a, true);
		next(a);
		a.findViewById(R.id.lfbutton_reset).performClick();
		dialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		controller.pause();
		assertEquals(0, db.getFinalExamTriedQuestionsByGrade(GRADE));
		assertEquals(0, db.getFinalExamProgressByGrade(GRADE));
		assertFalse(db.getFinalExamCanResume(GRADE));
		assertEquals(1, db.getFinalExamTriedQuestionsByGrade(4));
		assertTrue(db.getFinalExamCanResume(4));
	}

	@Test
	public void showAnswersSettingShowsTheAnswerScreenThenGoesOn() {
		// With the show-answers setting on, a wrong choice replaces the radios with a line naming
		// the right answer number, and Next still moves on.
		app.getSharedPreferences("quiz_prefs", 0).edit().putBoolean(PrefsActivity.PREF_SHOW_ANSWERS, true).commit();
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		int right = correct(a);
		choose(a, false);
		assertEquals(a.getString(R.string.in_game_question_wrong, right), text(a, R.id.lfquestion_number));
		assertEquals(View.GONE, a.findViewById(R.id.lfquestion_answer_1).getVisibility());
		assertTrue(a.findViewById(R.id.lfnext_question_button).isEnabled());
		next(a);
		assertEquals("2.", text(a, R.id.lfquestion_number_count));
	}

	@Test
	public void examClockCountsDownStopsAtZeroAndRunsOnceAfterRecreation() throws InterruptedException {
		// Lets the clocks of earlier tests' screens run out and stop first.
		NUtility.timeMillis = 0;
		Thread.sleep(1100);
		idle();
		NUtility.timeMillis = 2000;
		LandFinalExam a = start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		Thread.sleep(1500);
		idle();
		// Two seconds were set and about 1.5 s have passed, so the clock reads one second.
		assertEquals("00:00:01", text(a, R.id.lfcountdown_text));
		long left = NUtility.timeMillis;
		assertTrue(left <= 0);
		Thread.sleep(1100);
		idle();
		// The value does not change during the next 1.1 s, which shows the clock has stopped.
		assertEquals(left, NUtility.timeMillis);

		// a recreated screen's clock replaces the old one: at most 3 ticks in 2.5 s, not 4 or more
		NUtility.timeMillis = 3000000;
		start(LandFinalExam.GAME_ACTION_NEW, LandFinalExam.GAME_TYPE_ROUNDS);
		controller.recreate();
		idle();
		left = NUtility.timeMillis;
		Thread.sleep(2500);
		idle();
		// Each tick takes 1000 ms. A single clock can tick at most 3 times in 2.5 s, and two
		// clocks running together would take 4000 ms or more.
		assertTrue(left - NUtility.timeMillis <= 3000);
		// Restores a long time for tests that run later.
		NUtility.timeMillis = 3000000;
	}
}
