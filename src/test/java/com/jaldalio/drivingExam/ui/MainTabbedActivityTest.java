/*
 * Drives the tabbed training screen, MainTabbedActivity, for grade 2. It covers rounds and their
 * pass rule, answer feedback, the end-of-subject box, the countdown, tabs and lessons, resetting,
 * the trial timer, the answer editor, and resuming. Setup copies both databases and loads
 * resources. It also fills the static display, typeface and context fields the screen reads, and
 * stores grade 2 and tab 2 (subject 3) in preferences. Custom shadows let the real tab and
 * animator code run. The answer() and round() helpers read the correct answer from the screen's
 * own editor field, and tried() prepares subject progress in QuizDB before start() launches the
 * screen. The static trial period and gotToReg flag are restored after every test.
 */
package com.jaldalio.drivingExam.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jaldalio.drivingExam.Entities.Question;
import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.R;
import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.NUtility;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTabbedActivityTest.Tabs.class, MainTabbedActivityTest.Host.class,
		MainTabbedActivityTest.Spec.class, MainTabbedActivityTest.Flipper.class})
public class MainTabbedActivityTest {
	/** Robolectric's TabActivity/TabHost shadows keep the tab content out of the window and its ViewAnimator
	 * one divides by the child count; these let the framework's own code run, as on a device. */
	@Implements(TabActivity.class) public static class Tabs extends ShadowActivityGroup {}
	@Implements(TabHost.class) public static class Host extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class Spec {}
	// Declares no methods, so every call reaches the real ViewAnimator.
	@Implements(ViewAnimator.class) public static class Flipper extends ShadowViewGroup {}

	private Application app;
	private QuizDB db;
	private SharedPreferences prefs;
	private ActivityController<MainTabbedActivity> c;
	private MainTabbedActivity a;

	/** The state SplashActivity.startMain leaves, and the grade and tab the menu stores (tab 2 is subject 3). */
	@Before
	public void startUp() {
		app = RuntimeEnvironment.getApplication();
		new QuizDB(app).createDataBase();
		new QuestionsDB(app).createDataBase();
		db = QuizDB.dbHelper;
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		GameRes.loadResources(app);
		DisplayMetrics m = app.getResources().getDisplayMetrics();
		// Static fields that the screen reads when laying out views; here they are filled from the
		// test display's metrics and the app's font asset.
		DisplaySettings.MyScale = m.density;
		DisplaySettings.MyScreenWidth = m.widthPixels;
		DisplaySettings.MyScreenHeight = m.heightPixels;
		ViewObjects.tf_main = ViewObjects.tf_title = Typeface.createFromAsset(app.getAssets(), "fonts/efonts.ttf");
		ViewObjects.theContext = app;
		prefs = app.getSharedPreferences("AllQuestions", 0);
		// Tab 2 of grade 2 holds subject 3, which is why the intent and the checks use subject 3.
		prefs.edit().putInt("gradeID", 2).putInt("currentTab", 2).commit();
	}

	@After
	public void clearStatics() {
		// One test lowers the static trial period to 2000 ms; restoring it keeps later tests clear
		// of the trial dialog.
		NUtility.trialPeriod = 100000;
		SplashActivity.gotToReg = false;
	}

	/** As the menu starts it: gameAction 1 new / 0 resume, "gameType"+subject 0 rounds / 1 continuous. */
	private void start(int action) {
		// The game-type key ends in the subject id, here 3; a value of 0 selects rounds.
		Intent i = new Intent(app, MainTabbedActivity.class).putExtra("gameAction", action).putExtra("gameType3", 0);
		c = Robolectric.buildActivity(MainTabbedActivity.class, i).setup();
		a = c.get();
		// Runs the work that is due now, so the first question is on screen when start() returns.
		idle(0);
	}

	private static void idle(int ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private void tap(int id) {
		v(id).performClick();
		// Advancing 900 ms lets delayed feedback and screen changes finish before the next step.
		idle(900);
	}

	/** Taps the right (or a wrong) choice of the question on screen: a radio, or a picture when it has them. */
	private void answer(boolean right) {
		// The editor's correct-answer field holds the current question's right answer as text.
		int correct = Integer.parseInt(text(R.id.correctAnswerInput));
		// A wrong choice is correct % 2 + 1, so 1 gives 2, 2 gives 1, 3 gives 2 and 4 gives 1,
		// which always differs from the right answer.
		int choice = right ? correct : correct % 2 + 1;
		boolean pictures = v(R.id.image_choice_layout).isShown();
		tap((pictures ? new int[] {R.id.imgChoice1, R.id.imgChoice2, R.id.imgChoice3, R.id.imgChoice4}
				: new int[] {R.id.question_answer_1, R.id.question_answer_2, R.id.question_answer_3,
						R.id.question_answer_4})[choice - 1]);
	}

	/** Answers a round of ten, the first `right` of them right, tapping Next after each. */
	private void round(int right) {
		for (int q = 0; q < 10; q++) {
			// The first `right` questions of the ten are answered correctly and the rest wrongly.
			answer(q < right);
			tap(R.id.next_question_button);
		}
	}

	/** Marks the subject's questions that keep rejects as tried, the first `cleared` of them answered right. */
	private void tried(int subject, Predicate<Question> keep, int cleared) {
		for (Question q : QuestionsDB.dbHelper.getAllQuestionsBySubject(subject)) {
			// A question for which keep returns true is left untried.
			if (keep.test(q)) continue;
			db.setQuestionTried(q.getId().intValue(), subject);
			// The post-decrement clears exactly the first `cleared` questions not kept; for
			// example, 20 clears 20, and the rest are only tried.
			if (cleared-- > 0) db.clearQuestion(q.getId().intValue(), subject);
		}
	}

	private boolean showsQuestionOf(int subject) {
		return QuestionsDB.dbHelper.getAllQuestionsBySubject(subject).stream()
				.anyMatch(q -> text(R.id.question_text).endsWith(q.getQuestion()));
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private ShadowActivity shadow() {
		// The cast picks the Activity overload of shadowOf.
		return shadowOf((Activity) a);
	}

	@Test
	public void aRoundPassesAtHalfItsQuestionsAndFailsBelow() {
		start(1);
		assertTrue(showsQuestionOf(3));
		// 5 right of 10 passes the round, and tapping Next clears round 1 for subject 3.
		round(5);
		assertEquals(10, db.getTriedQuestionsBySubjectId(3));
		assertTrue(text(R.id.round_clear_text).contains("(5/10)"));
		assertEquals(a.getString(R.string.cmd_next_round), text(R.id.next_round_button));

		tap(R.id.next_round_button);
		assertEquals(1, db.getMaximumRoundsCleared(3, 2));
		assertTrue(text(R.id.question_number).contains("(2ኛ ዙር)"));
		// 4 of 10 fails the second round and stores the failure under the subject's key.
		round(4);
		assertTrue(text(R.id.round_clear_text).contains("4/10"));
		assertTrue(prefs.getBoolean("isFailedToRound3", false));

		// The failed round's dialog resets the subject and closes the screen.
		tap(R.id.next_round_button);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(0, db.getTriedQuestionsBySubjectId(3));
		assertEquals(0, db.getMaximumRoundsCleared(3, 2));
		assertTrue(prefs.getBoolean("subjectMustRestarted3", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void textAndPictureQuestionsShowRightOrWrongWithTheCorrectAnswer() {
		NUtility.sharedPreferences.edit().putBoolean("isUserAuthenticated", true).commit();
		Question[] left = new Question[2];
		for (Question q : QuestionsDB.dbHelper.getAllQuestionsBySubject(3)) {
			// Picks the first question with neither a question image nor answer images, and the
			// first with answer images. Every other question of subject 3 is then tried, 20 of
			// them right, so these two are the only ones left.
			if (left[0] == null && q.getAnswerImage1() == null && q.getQuestionImage() == null) left[0] = q;
			if (left[1] == null && q.getAnswerImage1() != null) left[1] = q;
		}
		tried(3, q -> q.getId().equals(left[0].getId()) || q.getId().equals(left[1].getId()), 20);
		start(1);
		String[] letters = a.getResources().getStringArray(R.array.choices_letters);
		for (int n = 0; n < 2; n++) {
			boolean pictures = v(R.id.image_choice_layout).isShown();
			assertEquals(!pictures, v(R.id.question_answer_1).isShown());
			int correct = Integer.parseInt(text(R.id.correctAnswerInput));
			// Picture questions are answered right and text questions wrong, so both kinds of
			// feedback get checked.
			answer(pictures);
			assertEquals(pictures ? "☞ በትክክል ተመልሷል!" : "☞ ስህተት! መልሱ " + letters[correct - 1] + " ነው።.",
					text(R.id.toast_correct_wrong));
			assertTrue(v(pictures ? R.id.answer_1_image : R.id.question_answer_1_text).isShown());
			// Subject 3 has 25 questions and 23 are already tried, so the count is 24 and then 25.
			assertEquals(24 + n, db.getTriedQuestionsBySubjectId(3));
			tap(R.id.next_question_button);
		}
		// The 20 cleared earlier plus the picture answered right give 21.
		assertEquals(21, db.getProgressBySubjectId(3));
		assertTrue(v(R.id.round_clear_layout).isShown());
	}

	@Test
	public void theFinalBoxOffersPlayAgainNextAndTryAgain() {
		NUtility.sharedPreferences.edit().putBoolean("isUserAuthenticated", true).commit();
		// All 25 questions are tried and 20 are right, so Next opens the end-of-subject box. Play
		// Again clears the subject.
		tried(3, q -> false, 20);
		start(1);
		tap(R.id.next_round_button);
		assertTrue(v(R.id.message_box).isShown());
		assertTrue(text(R.id.message_body).startsWith("ከ 25 ጥያቄዎች 20 "));
		tap(R.id.message_button); // Play Again
		assertEquals(0, db.getTriedQuestionsBySubjectId(3));
		assertFalse(v(R.id.message_box).isShown());
		assertTrue(showsQuestionOf(3));

		c.pause().stop().destroy();
		// With only 10 of 25 right in both subjects, the box reports a failure. Next moves to
		// subject 4 (tab 3), where Try Again clears its progress.
		tried(3, q -> false, 10);
		tried(4, q -> false, 10);
		start(1);
		tap(R.id.next_round_button);
		// Failed: the score line, then 2 rounds of 10 in 25 questions, both cleared, none left.
		assertTrue(text(R.id.message_body).startsWith("ነገር ግን አላለፉም "));
		assertTrue(text(R.id.message_body).contains("\nከ 2 የጥያቄ ዙር 0 የጥያቄ ዙር"));
		tap(R.id.message_button2); // Next: subject 4, also all tried
		assertEquals(3, prefs.getInt("currentTab", -1));
		assertEquals(4, prefs.getInt("subjectId", -1));
		tap(R.id.next_round_button);
		tap(R.id.message_button); // Try Again
		assertEquals(0, db.getTriedQuestionsBySubjectId(4));
		assertTrue(showsQuestionOf(4));
	}

	@Test
	public void theCountdownAnswersByItselfAtZero() throws Exception {
		// The countdown setting gives each question 30 seconds.
		app.getSharedPreferences("quiz_prefs", 0).edit().putBoolean("countdown", true).commit();
		start(1);
		assertTrue(v(R.id.counter_layout).isShown());
		assertEquals("0:0:30", text(R.id.progress_text));
		// Its thread reads the wall clock, which Robolectric does not move: 29.5 s are taken off its start.
		Field start = MainTabbedActivity.class.getDeclaredField("mCountdownStart");
		start.setAccessible(true);
		// Moving the private start time back 29.5 s leaves half a second. The 2.1 s sleep lets the
		// countdown thread reach zero, and the idle runs the wrong answer the thread posts.
		start.setLong(a, start.getLong(a) - 29500);
		Thread.sleep(2100);
		idle(100);
		assertEquals(1, db.getTriedQuestionsBySubjectId(3));
		assertTrue(text(R.id.toast_correct_wrong).startsWith("☞ ስህተት!"));
	}

	@Test
	public void subjectListTabsNextLessonSoundAndSettings() {
		start(1);
		assertEquals(8, a.getTabHost().getTabWidget().getTabCount()); // grade 2's subjects
		for (int t = 0; t < 8; t++) {
			ViewGroup tab = (ViewGroup) ((ViewGroup) a.getTabHost().getTabWidget().getChildTabViewAt(t)).getChildAt(0);
			// Each tab's label is a space followed by the subject name, in the order of
			// getAllSubjectsByGrade for grade 2.
			assertEquals(" " + QuestionsDB.dbHelper.getAllSubjectsByGrade(2, false).get(t).getSubjectName(),
					((TextView) tab.getChildAt(0)).getText().toString());
		}
		tap(R.id.button_change_exam);
		GridView grid = (GridView) v(R.id.gridview);
		assertTrue(grid.isShown());
		assertTrue(prefs.getBoolean("showExamLists", false));
		// Grid item 5 opens subject 6, and the grid's visibility is saved as showExamLists.
		grid.performItemClick(null, 5, 5);
		idle(900);
		assertTrue(showsQuestionOf(6));
		tap(R.id.showOrHideButton);
		assertFalse(grid.isShown());
		assertFalse(prefs.getBoolean("showExamLists", true));

		// A tab tap opens its subject.
		a.getTabHost().getTabWidget().getChildTabViewAt(4).performClick();
		idle(900);
		assertEquals(4, prefs.getInt("currentTab", -1));
		assertTrue(showsQuestionOf(5));
		// Opening subject 5 from its tab must not show this toast.
		assertFalse(ShadowToast.showedToast("No choices made 5"));

		tap(R.id.next_lesson_button);
		assertEquals(5, a.getTabHost().getCurrentTab());
		assertTrue(showsQuestionOf(6));
		// On the last subject (the final exam, open once a round of subject 1 is cleared) it steps back.
		db.setMaximumRoundsCleared(1, 1, 2);
		grid.performItemClick(null, 7, 7);
		idle(900);
		tap(R.id.next_lesson_button);
		assertEquals(6, prefs.getInt("currentTab", -1));
		assertTrue(showsQuestionOf(8));

		View sound = v(R.id.qunmute);
		// Each tap flips the "sound" setting and swaps the button's background between the off and
		// on drawables.
		tap(R.id.qunmute);
		assertFalse(app.getSharedPreferences("quiz_prefs", 0).getBoolean("sound", true));
		assertEquals(R.drawable.sound_off_visible, shadowOf(sound.getBackground()).getCreatedFromResId());
		tap(R.id.qunmute);
		assertEquals(R.drawable.sound_on_visible, shadowOf(sound.getBackground()).getCreatedFromResId());

		tap(R.id.button_settings);
		// Settings open with request code 123, and an OK result shows the modified-settings toast.
		ShadowActivity.IntentForResult settings = shadow().getNextStartedActivityForResult();
		assertEquals(PrefsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(123, settings.requestCode);
		shadow().receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals(a.getString(R.string.ui_modified_settings), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoredTabPastTheCategorysSubjectsFallsBackToTabTwo() {
		// A stored tab past the last of grade 2's eight tabs is replaced by tab 2, and a toast is
		// shown.
		prefs.edit().putInt("currentTab", 8).commit(); // grade 2 has 8 subjects, tabs 0-7
		start(1);
		assertEquals(8, a.getTabHost().getTabWidget().getTabCount());
		assertEquals(2, prefs.getInt("currentTab", -1));
		assertTrue(showsQuestionOf(3));
		assertTrue(ShadowToast.showedToast("Eliminated Subject 9"));
	}

	@Test
	public void anotherCategoryPickedInTheMenuOpensItsSubjectInTheChosenMode() {
		// tab 6 is subject 10 in category 1 and subject 7 in category 3
		prefs.edit().putInt("gradeIds", 1).putInt("currentTab", 6).commit();
		MainMenuListActivity menu = Robolectric.buildActivity(MainMenuListActivity.class).setup().get();
		menu.getListView().performItemClick(null, 0, 0);
		idle(0);
		ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.lstGrade);
		for (int n = 0; n < grades.getCount(); n++)
			if (((QuestionCategory) grades.getAdapter().getItem(n)).getId() == 3) grades.performItemClick(null, n, n);
		idle(0);
		((RadioButton) dialog().findViewById(R.id.game_type_continuous)).setChecked(true);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(900);
		// The intent the menu recorded is launched directly, carrying the category and the
		// continuous mode.
		Intent i = shadowOf(menu).getNextStartedActivityForResult().intent;
		c = Robolectric.buildActivity(MainTabbedActivity.class, i).setup();
		a = c.get();
		idle(0);
		assertEquals(6, a.getTabHost().getCurrentTab());
		assertTrue(showsQuestionOf(7));
		// Continuous mode shows this progress label instead of the rounds label.
		assertTrue(text(R.id.quiz_progress).endsWith("ተመልሷል")); // continuous, not rounds
	}

	@Test
	public void resetAllIsForRegisteredUsersAndClearsEverySubject() {
		start(1);
		// Reset is disabled for an unregistered user.
		assertFalse(v(R.id.button_reset).isEnabled());
		c.pause().stop().destroy();

		NUtility.sharedPreferences.edit().putBoolean("isUserAuthenticated", true).commit();
		tried(3, q -> false, 10);
		tried(4, q -> false, 10);
		// Progress is stored for subjects 3 and 4, including cleared rounds for subject 4, so the
		// test can show that reset clears every subject, not just the open one.
		db.setMaximumRoundsCleared(2, 4, 2);
		start(0);
		assertTrue(v(R.id.button_reset).isEnabled());
		tap(R.id.button_reset);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		assertEquals(0, db.getTriedQuestionsBySubjectId(3) + db.getTriedQuestionsBySubjectId(4));
		assertEquals(0, db.getMaximumRoundsCleared(4, 2));
	}

	@Test
	public void theTrialTimerOfTheOpenedSubjectEndsInRegistration() throws Exception {
		prefs.edit().putInt("currentTab", 3).commit(); // subject 4, 20 of its questions tried
		// Questions whose id is a multiple of 5 stay untried, and the rest of subject 4 is marked
		// tried.
		tried(4, q -> q.getId() % 5 == 0, 0);
		NUtility.trialPeriod = 2000;
		start(1);
		// Waits past the 2000 ms trial period in real time, then idles so the timer's dialog is
		// shown.
		Thread.sleep(2500);
		idle(100);
		AlertDialog end = dialog();
		assertTrue(end.isShowing());
		// Cancelling goes to SplashActivity, sets the "gotoreg" preference and finishes the
		// screen.
		end.findViewById(R.id.cancel_dialog_button1).performClick();
		assertEquals(SplashActivity.class.getName(), shadow().getNextStartedActivity().getComponent().getClassName());
		assertTrue(NUtility.sharedPreferences.getBoolean("gotoreg", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void eightTapsOnTheTitleOpenTheEditorThatCorrectsTheAnswer() {
		start(1);
		String question = text(R.id.question_text);
		// Seven taps leave the editor hidden; the eighth opens it.
		for (int k = 0; k < 7; k++) v(R.id.questionType).performClick();
		assertFalse(v(R.id.edit_layoutTable).isShown());
		v(R.id.questionType).performClick();
		assertTrue(v(R.id.edit_layoutTable).isShown());
		// Moves the answer to the next number, wrapping 4 to 1, so the new answer always differs
		// from the old one.
		int corrected = Integer.parseInt(text(R.id.correctAnswerInput)) % 4 + 1;
		((TextView) v(R.id.correctAnswerInput)).setText(String.valueOf(corrected));
		v(R.id.correctAnswerButton).performClick();
		Question q = QuestionsDB.dbHelper.getAllQuestionsBySubject(3).stream()
				.filter(x -> question.endsWith(x.getQuestion())).findFirst().get();
		// The question is read back from the question bank, which now holds the new answer, the
		// CORRECTED keyword and the answerEdited preference.
		assertEquals(corrected, q.getAnswer());
		assertEquals("CORRECTED", q.getKeywords());
		assertTrue(prefs.getBoolean("answerEdited", false));
	}

	@Test
	public void aResumedQuizRestoresItsQuestionAndAnswer() {
		start(1);
		answer(true);
		String question = text(R.id.question_text);
		// Destroying the screen after an answer leaves subject 3 resumable.
		c.pause().stop().destroy();
		assertTrue(db.getGameCanResume(3, 2));
		start(0);
		assertEquals(question, text(R.id.question_text));
		// The resumed screen shows the same question along with the feedback for the answer
		// already given.
		assertEquals("☞ በትክክል ተመልሷል!", text(R.id.toast_correct_wrong));

		tap(R.id.next_question_button);
		question = text(R.id.question_text);
		c.recreate(); // rotation
		a = c.get();
		idle(900);
		assertEquals(question, text(R.id.question_text));
		// After recreation the question is kept but no feedback is shown, since it has not been
		// answered.
		assertFalse(v(R.id.toast_correct_wrong).isShown());
		// A new resume intent to the running screen keeps the same question, and the tried count
		// stays at 1.
		c.newIntent(new Intent(app, MainTabbedActivity.class).putExtra("gameAction", 0));
		idle(900);
		assertEquals(question, text(R.id.question_text));
		assertEquals(1, db.getTriedQuestionsBySubjectId(3));

		a.onBackPressed();
		// Back opens the progress screen.
		assertEquals(QuizProgressActivity.class.getName(), shadow().getNextStartedActivity().getComponent().getClassName());

		// Reading mode keeps its state under its own key, the one its restore reads.
		a.readingMode = true;
		a.saveStateIntoData(3, 2);
		// Checks that the reading-mode save writes a file under the name expected here.
		assertTrue(app.getFileStreamPath("subject3data12").exists());
	}
}
