/*
 * Robolectric tests of QuizProgressActivity, the list of per-subject progress rows. Each test
 * stores progress through QuizDB.dbHelper, builds the screen with progress(), and then reads a
 * row's views or taps a row with tap(). tap() clicks the row, presses the summary dialog's start
 * button and hands back the Intent the screen started, or null if it started none. It also checks
 * that the row index was saved as currentTab. The last test drives PrefsActivity and shows how its
 * settings change the progress list and the language code.
 */
package com.jaldalio.drivingExam.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizProgressTest {
	private Application app;

	/** SplashActivity.startMain's state: both databases copied. */
	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		new QuizDB(app).createDataBase();
		new QuestionsDB(app).createDataBase();
	}

	/**
	 * setup() runs create, start, post-create, resume and visible. Idling the paused main looper
	 * then runs whatever the screen posted, so the list is filled before a test reads it.
	 */
	private QuizProgressActivity progress() {
		QuizProgressActivity a = Robolectric.buildActivity(QuizProgressActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/** Taps a row, presses the summary dialog's start button and returns what was started. */
	private Intent tap(QuizProgressActivity a, int position) {
		// The view argument is null and the id equals the position, so the list's click listener
		// sees the row index twice.
		a.progressListView.performItemClick(null, position, position);
		// The start button is the dialog's negative button. The idle runs any work the click
		// posted before the preference and the started activity are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The default of -1 makes this check fail whenever the tap stored no row index.
		assertEquals(position, app.getSharedPreferences("AllQuestions", 0).getInt("currentTab", -1));
		// getNextStartedActivity takes the intent off the shadow's queue and gives null when the
		// tap started nothing, which the no-questions test relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void answeredQuestionsShowInTheirRowAndTheRowResumes() {
		// Row 2 is read and tapped below, so the seeded subject is the third id from
		// getSubjectIds(2, false).
		int sid = QuestionsDB.dbHelper.getSubjectIds(2, false)[2];
		int[] ids = QuizDB.dbHelper.getRandomUnansweredQuestionIds(3, sid);
		// Three questions are marked tried and only the first two (i = 0 and 1) are cleared, so
		// the row must show 3 tried and a progress of (2/3).
		for (int i = 0; i < 3; i++) {
			QuizDB.dbHelper.setQuestionTried(ids[i], sid);
			if (i < 2) QuizDB.dbHelper.clearQuestion(ids[i], sid);
		}
		QuizDB.dbHelper.setGameCanResume(true, sid, 2);
		QuizProgressActivity a = progress();
		View row = a.progressListView.getAdapter().getView(2, null, a.progressListView);
		assertTrue(((TextView) row.findViewById(R.id.questionsTried)).getText().toString().contains(" 3 ጥያቄ(ዎች) ሠርተዋል"));
		assertTrue(((TextView) row.findViewById(R.id.quizProgress)).getText().toString().endsWith("(2/3)"));
		Intent started = tap(a, 2);
		assertEquals(MainTabbedActivity.class.getName(), started.getComponent().getClassName());
		// gameAction is 0 for this row, which was marked resumable above; the untried row in
		// another test gets 1.
		assertEquals(0, started.getIntExtra("gameAction", -1));
	}

	@Test
	public void allTriedQuestionsCorrectScoreAHundredPercent() {
		int sid = QuestionsDB.dbHelper.getSubjectIds(2, false)[2];
		// All seven drawn questions are both tried and cleared, so the summary must read 7/7,
		// which is 7 / 7 * 100 = 100.0%.
		for (int id : QuizDB.dbHelper.getRandomUnansweredQuestionIds(7, sid)) {
			QuizDB.dbHelper.setQuestionTried(id, sid);
			QuizDB.dbHelper.clearQuestion(id, sid);
		}
		QuizDB.dbHelper.setGameCanResume(true, sid, 2);
		QuizProgressActivity a = progress();
		a.progressListView.performItemClick(null, 2, 2);
		TextView notice = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress_notice);
		assertTrue(notice.getText().toString().contains("7/7 አልፈዋል(100.0%)"));
	}

	@Test
	public void startCountsTheQuestionsOfTheStoredGrade() {
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("gradeID", 1).commit(); // no grade-1 questions
		// Row 4 is untried, and the stored grade has no questions for it, so the tap starts
		// nothing and shows a toast instead.
		assertNull(tap(progress(), 4));
		assertEquals("ይቅርታ ለመረጡት ጥያቄ አይነት ምንም ጥያቄ የለም", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAnUntriedSubjectStartsItNew() {
		int sid = QuestionsDB.dbHelper.getSubjectIds(2, false)[4];
		Intent started = tap(progress(), 4);
		assertEquals(MainTabbedActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("gameAction", -1));
		// The game type extra is keyed by gameType followed by the subject id. It holds 0 for a
		// new start of row 4's subject.
		assertEquals(0, started.getIntExtra("gameType" + sid, -1));
	}

	@Test
	public void notificationStartInAFreshProcessOpensTheDatabases() {
		// Clearing both static helpers imitates a process in which SplashActivity never ran; the
		// screen must still open them itself and list its 8 rows.
		QuizDB.dbHelper = null;
		QuestionsDB.dbHelper = null;
		assertEquals(8, progress().progressListView.getCount());
	}

	@Test
	public void settingsChangeWhatTheScreensDo() {
		PrefsActivity.attachToContext(app);
		PrefsActivity p = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		ListView list = p.findViewById(android.R.id.list);
		// Each progress() call builds a new screen, so the row count is read again after the
		// setting changes: 8 before weblinks is switched and 12 after.
		assertEquals(8, progress().progressListView.getCount());
		list.performItemClick(null, 3, 3); // show_answers, read by MainTabbedActivity.onCreate
		list.performItemClick(null, 5, 5); // weblinks: all subjects
		assertFalse(app.getSharedPreferences("quiz_prefs", 0).getBoolean("show_answers", true));
		assertEquals(12, progress().progressListView.getCount());
		list.performItemClick(null, 0, 0); // language list
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Row 1 of the language dialog's list is the en entry.
		shadowOf(d.getListView()).performItemClick(1); // "en"
		d.dismiss(); // ListPreference posts its dismiss to the unattached dialog window
		shadowOf(getMainLooper()).idle();
		assertEquals("en", PrefsActivity.getLanguageCode());
		assertEquals("Restart To Take setting Effect", ShadowToast.getTextOfLatestToast());
	}
}
