/*
 * Robolectric tests that reach the app's screens the way a user does, through the main menu, and
 * check what each screen shows and stores. open() builds MainMenuListActivity and taps an entry
 * counted from the end of its list. It checks which screen the Intent names, builds that screen
 * and keeps its controller in opened, so a test can recreate or destroy it later. The editor tests
 * answer through radios or picture choices and read the stored row back from the Questions table
 * with row(). Time moves only through idle(), which advances the paused main looper's clock.
 */
package com.jaldalio.drivingExam.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;
import com.jaldalio.drivingExam.util.NUtility;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTabbedActivityTest.Flipper.class) // the editor's empty flipper
public class ScreensTest {
	private Application app;
	/**
	 * Controller of the screen that open() built last; tests use it to recreate or destroy that
	 * screen.
	 */
	private ActivityController<? extends Activity> opened;

	/** SplashActivity.startMain's state: both databases copied. */
	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer needs media info for every data source it is given. This provider
		// supplies a default one for any source, so the sounds the screens load can be set up.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		new QuizDB(app).createDataBase();
		new QuestionsDB(app).createDataBase();
	}

	/** Opens the main menu, taps its entry fromEnd places before the end and starts what it starts. */
	private <T extends Activity> T open(Class<T> screen, int fromEnd) {
		MainMenuListActivity menu = Robolectric.buildActivity(MainMenuListActivity.class).setup().get();
		// Entries are counted from the end of the list. fromEnd 1 taps position n - 1, the last
		// entry. The tests reach QuestionBank with 5, HardCopyExamPrinter with 4,
		// ExamEditorActivity with 3, CommentActivity with 2 and FeedBackActivity with 1.
		int n = menu.getListAdapter().getCount();
		menu.getListView().performItemClick(null, n - fromEnd, n - fromEnd);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the menu's own Intent, so any extras the menu added reach it.
		opened = Robolectric.buildActivity(screen, intent).setup();
		idle(0);
		return screen.cast(opened.get());
	}

	/**
	 * idleFor moves the paused main looper's clock forward by ms and runs every task due by then.
	 * With 0 it runs only the tasks already due.
	 */
	private static void idle(int ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up one Questions row by a column value passed as a bound parameter. The column indexes
	 * are 0 question, 1 answer1, 2 answer4 and 3 correctAnswer. The test fails if no row matches;
	 * otherwise the cursor is returned on the first match.
	 */
	private static Cursor row(String column, String value) {
		Cursor c = QuestionsDB.dbHelper.getReadableDatabase().rawQuery("SELECT question, answer1,"
				+ " answer4, correctAnswer FROM Questions WHERE " + column + "=?", new String[] { value });
		assertTrue(c.moveToFirst());
		return c;
	}

	@Test
	public void questionBankListsTheSubjectsQuestionsWithTheAnswerTicked() {
		QuestionBank bank = open(QuestionBank.class, 5);
		ListView list = bank.findViewById(R.id.list);
		assertEquals(25, list.getAdapter().getCount());
		android.view.View second = list.getAdapter().getView(1, null, list); // _id 2, answer 2
		assertEquals("2. " + row("_id", "2").getString(0), text(second, R.id.question));
		assertEquals("ለ. ናሙና መልስ 2", text(second, R.id.option2));
		ImageView tick = second.findViewById(R.id.checkbox2);
		// The correct option's tick must be the checkbox1 drawable, checked through the resource
		// id the drawable was created from.
		assertEquals(R.drawable.checkbox1, shadowOf(tick.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void examSheetListsAHundredNumberedQuestionsOfTheFirstGrade() {
		HardCopyExamPrinter sheet = open(HardCopyExamPrinter.class, 4);
		ListView list = sheet.findViewById(R.id.list);
		assertEquals(100, list.getAdapter().getCount());
		assertTrue(text(list.getAdapter().getView(99, null, list), R.id.question).startsWith("100. "));
		// a pool shorter than the grade's share leaves empty slots instead of failing
		QuestionsDB.dbHelper.getWritableDatabase().execSQL("DELETE FROM Questions WHERE subjectId=1 AND _id>5");
		// After the delete, subject 1 keeps only rows with _id 5 or less. The ordered draw still
		// returns 100 slots and leaves the unfilled ones 0, and building the exam from those slots
		// gives 80 questions.
		int[] ids = QuestionsDB.dbHelper.getOrderedFinalIDs(100, 2);
		assertEquals(0, ids[99]);
		assertEquals(80, QuestionsDB.dbHelper.createFinalExamFromArrayByGrade(ids).size());
	}

	@Test
	public void editorAnswersAndWritesTheCorrectionBack() {
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("currentTab", 0).commit(); // subject 1: text only
		ExamEditorActivity editor = open(ExamEditorActivity.class, 3);
		EditText question = editor.findViewById(R.id.fquestion_text);
		assertTrue(((RadioButton) editor.findViewById(R.id.fquestion_answer_1)).getText().toString().startsWith("1 (ሀ). ናሙና መልስ 1"));
		((RadioButton) editor.findViewById(R.id.fquestion_answer_2)).setChecked(true);
		// The clock moves 500 ms after the check so the editor finishes reacting to the answer
		// before the question text is changed.
		idle(500);
		question.setText("corrected");
		editor.findViewById(R.id.fnext_question_button).performClick();
		idle(500);
		// Next writes the edited question back, so the row is found by its new text.
		Cursor c = row("question", "corrected");
		// answer1 keeps its stored text, while correctAnswer becomes 2, the radio checked above.
		assertEquals("ናሙና መልስ 1", c.getString(1));
		assertEquals(2, c.getInt(3));
	}

	@Test
	public void editorAnswerScreenHidesAMissingFifthAndLeavingItOffersNoTrainingResume() {
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("currentTab", 0).commit(); // subject 1
		// With show_answers on, the editor displays answer texts once a choice is made; the two
		// isShown checks depend on that.
		app.getSharedPreferences("quiz_prefs", 0).edit().putBoolean(PrefsActivity.PREF_SHOW_ANSWERS, true).commit();
		for (int id = 5; id <= 25; id += 5) QuizDB.dbHelper.setQuestionTried(id, 1); // those with a fifth answer
		ExamEditorActivity editor = open(ExamEditorActivity.class, 3);
		((RadioButton) editor.findViewById(R.id.fquestion_answer_2)).setChecked(true);
		idle(500);
		assertTrue(editor.findViewById(R.id.fquestion_answer_1_text).isShown());
		// The remaining questions have no fifth answer, so its text view must stay hidden while
		// the first one shows.
		assertFalse(editor.findViewById(R.id.fquestion_answer_5_text).isShown());
		// The editor is taken fully through pause, stop and destroy before the menu is rebuilt and
		// read.
		opened.pause().stop().destroy();

		MainMenuListActivity menu = Robolectric.buildActivity(MainMenuListActivity.class).setup().get();
		assertEquals("ልምምድ ይጀምሩ", text(menu.getListAdapter().getView(1, null, menu.getListView()), R.id.menuTitle));
	}

	@Test
	public void pictureAnswerIsGradedAndStoredWithItsEmptyTextsKept() {
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("gradeIds", 1).commit(); // category 1 picked
		for (int id = 51; id <= 75; id++) { // leave only the picture questions 56..60 of subject 3
			// Twenty of the ids 51 to 75 are marked tried in subject 3; only 56 to 60 stay open.
			if (id < 56 || id > 60) QuizDB.dbHelper.setQuestionTried(id, 3);
		}
		ExamEditorActivity editor = open(ExamEditorActivity.class, 3);
		// Picking the fourth picture choice grades the question at once, before any Next press, as
		// the tried count of 1 shows.
		editor.findViewById(R.id.fimgChoice4).performClick();
		idle(500);
		assertEquals(1, QuizDB.dbHelper.getTriedQuestionsByGradeAndSubject(3, 2)); // graded
		EditText question = editor.findViewById(R.id.fquestion_text);
		String shown = question.getText().toString();
		editor.findViewById(R.id.fnext_question_button).performClick();
		idle(500);
		Cursor c = row("question", shown);
		// The stored correct answer is 4, the picture picked. The text columns answer1 and answer4
		// stay null.
		assertEquals(4, c.getInt(3));
		assertNull(c.getString(1));
		assertNull(c.getString(2));
	}

	/**
	 * Radio ids in answer order, so answer k sits at index k - 1.
	 */
	private static final int[] EDITOR_RADIOS = { R.id.fquestion_answer_1, R.id.fquestion_answer_2,
			R.id.fquestion_answer_3, R.id.fquestion_answer_4, R.id.fquestion_answer_5 };

	/** Answers the editor's question rightly or not (a radio), then presses Next. */
	private static void answer(ExamEditorActivity editor, boolean right) {
		// The correct number comes from the row whose text is on screen. A right answer picks
		// index correct - 1. A wrong one picks correct % 4, which never equals correct - 1 for 1
		// to 5: correct 4 gives index 0 (answer 1), and correct 2 gives index 2 (answer 3).
		int correct = row("question", ((EditText) editor.findViewById(R.id.fquestion_text)).getText().toString()).getInt(3);
		((RadioButton) editor.findViewById(EDITOR_RADIOS[right ? correct - 1 : correct % 4])).setChecked(true);
		idle(500);
		editor.findViewById(R.id.fnext_question_button).performClick();
		idle(500);
	}

	@Test
	public void editorsLastUnansweredQuestionEndsTheExam() {
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("currentTab", 0).commit(); // subject 1
		for (int id = 2; id <= 25; id++) QuizDB.dbHelper.setQuestionTried(id, 1); // question 1 is left
		ExamEditorActivity editor = open(ExamEditorActivity.class, 3); // continuous, as the menu starts it
		// A wrong answer to the only untried question still ends the exam, shown by the visible
		// round-clear layout.
		answer(editor, false);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.fround_clear_layout).getVisibility());
	}

	@Test
	public void editorRoundBelowThePassMarkEndsTheExam() {
		app.getSharedPreferences("AllQuestions", 0).edit().putInt("currentTab", 0).commit(); // subject 1
		// Here the editor is started directly as a new rounds game, not from the menu. Each extra
		// key is the constant with 2 appended.
		Intent rounds = new Intent(app, ExamEditorActivity.class).putExtra(ExamEditorActivity.GAME_ACTION + 2,
				ExamEditorActivity.GAME_ACTION_NEW).putExtra(ExamEditorActivity.GAME_TYPE + 2, ExamEditorActivity.GAME_TYPE_ROUNDS);
		ExamEditorActivity editor = Robolectric.buildActivity(ExamEditorActivity.class, rounds).setup().get();
		for (int n = 1; n <= 25; n++) answer(editor, true); // the subject's 25, all right: 50 of 100
		TextView score = editor.findViewById(R.id.fround_clear_score);
		assertTrue(score.isShown());
		// The score is drawn in the red color resource when it falls below the pass mark.
		assertEquals(app.getColor(R.color.red), score.getCurrentTextColor());
		// Pressing next round opens the fail dialog instead of a second round, and the score stays
		// on screen.
		editor.findViewById(R.id.fnext_round_button).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the fail dialog, no round 2
		assertTrue(score.isShown());
	}

	@Test
	public void editorKeepsOneExamClockAfterRecreation() throws InterruptedException {
		NUtility.timeMillis = 0; // lets the clocks of earlier tests' screens run out and stop
		// The sleep lets 1.1 s of real time pass before the looper runs what is due.
		Thread.sleep(1100);
		idle(0);
		// The shared remaining time is set high so the new editor's clock cannot run out during
		// the test.
		NUtility.timeMillis = 3000000;
		open(ExamEditorActivity.class, 3);
		// Recreation destroys and rebuilds the editor. If the old clock kept counting beside the
		// new one, the shared time would drop faster than one tick a second.
		opened.recreate();
		idle(0);
		long left = NUtility.timeMillis;
		Thread.sleep(2500);
		idle(0);
		assertTrue(left - NUtility.timeMillis <= 3000); // at most 3 ticks in 2.5 s, not 4 or more
		// The shared value is put back so that tests running later start with the same time left.
		NUtility.timeMillis = 3000000;
	}

	@Test
	public void commentIsSentBySmsOnceThePhoneNumberIsValid() {
		CommentActivity comment = open(CommentActivity.class, 2);
		// The shadow records the last message sent through the default SmsManager.
		ShadowSmsManager sms = Shadow.extract(SmsManager.getDefault());
		((EditText) comment.findViewById(R.id.userName)).setText("Abebe");
		((EditText) comment.findViewById(R.id.smstxt)).setText("ጥሩ ነው");
		((EditText) comment.findViewById(R.id.userPhno)).setText("0911");
		// A four-digit number is refused: nothing is sent and a dialog is shown.
		comment.findViewById(R.id.send).performClick();
		assertNull(sms.getLastSentTextMessageParams());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		((EditText) comment.findViewById(R.id.userPhno)).setText("0911223344");
		comment.findViewById(R.id.send).performClick();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		// The message goes to the fixed number, not the typed one. Its text ends with the name,
		// phone and message on separate lines.
		assertEquals("+251900000000", sent.getDestinationAddress());
		assertTrue(sent.getText().endsWith("Abebe\n0911223344\nጥሩ ነው"));
	}

	@Test
	public void feedbackStartsAnEmailChooserWithTheTypedSubject() {
		FeedBackActivity feedback = open(FeedBackActivity.class, 1);
		((EditText) feedback.findViewById(R.id.subject)).setText("ጥያቄ");
		feedback.findViewById(R.id.sendEmail).performClick();
		// The button starts a chooser, not a mail app, and carries the mail intent in
		// EXTRA_INTENT.
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("- ጥያቄ"));
	}

	@Test
	public void answerSoundsPlayAfterPausesAndStopsAndOutliveTheCountdownsStop() {
		GameRes.purgeResources();
		GameRes.loadResources(app);
		// Pausing and stopping a player that never started are calls made in a wrong state. The
		// correct sound must still play after them.
		shadowOf(GameRes.mCorrectSound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
		GameRes.pauseSounds(); // training left before any answer
		GameRes.stopSounds();
		assertTrue(GameRes.playCorrectSound());
		assertTrue(GameRes.mCorrectSound.isPlaying());
		GameRes.stopSound(R.raw.countdown); // the training screen's countdown ends as an answer sounds
		// Stopping the countdown sound leaves the correct sound playing.
		assertTrue(GameRes.mCorrectSound.isPlaying());
	}

	@Test
	public void feedbackKeepsTheTypedTextWhenNoEmailAppTakesIt() {
		FeedBackActivity feedback = open(FeedBackActivity.class, 1);
		// With activity checking on, startActivity throws ActivityNotFoundException for an intent
		// that nothing resolves, as on a device with no email app.
		shadowOf(app).checkActivities(true);
		((EditText) feedback.findViewById(R.id.message)).setText("ጥሩ ነው");
		feedback.findViewById(R.id.sendEmail).performClick();
		assertEquals("No email client installed.", ShadowToast.getTextOfLatestToast());
		assertEquals("ጥሩ ነው", ((EditText) feedback.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void commentSendsShareOneReceiverEachThatClosingTheScreenUnregisters() {
		CommentActivity comment = open(CommentActivity.class, 2);
		((EditText) comment.findViewById(R.id.userPhno)).setText("0911223344");
		comment.findViewById(R.id.send).performClick();
		comment.findViewById(R.id.send).performClick();
		// After two sends, the sent and delivered actions together must have exactly two
		// receivers, not one pair per send.
		assertEquals(2, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("SMS_SENT")
				|| r.intentFilter.hasAction("SMS_DELIVERED")).count());
		opened.pause().stop().destroy();
		// Destroying the screen must unregister them.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("SMS_SENT")));
		((ShadowSmsManager) Shadow.extract(SmsManager.getDefault())).clearLastSentTextMessageParams(); // kept across tests
	}

	@Test
	public void uncheckingAnImageChoiceStopsItsBlink() {
		CImageView choice = new CImageView(app);
		choice.setChecked(true);
		choice.toggle();
		// The view is built directly. Checking it and then toggling it off must leave no animation
		// attached.
		assertNull(choice.getAnimation());
	}
}
