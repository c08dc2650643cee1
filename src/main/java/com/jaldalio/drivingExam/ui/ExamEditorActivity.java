package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.HandyxTools;
import com.jaldalio.drivingExam.util.NUtility;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

@SuppressWarnings("unused")
@SuppressLint("HandlerLeak")
public class ExamEditorActivity extends Activity implements Runnable {
	/**
	 * Holds the question cursor last opened by getAllQuestionsById, which closes it before
	 * returning on its normal path, so it is not meant to be read afterwards.
	 */
	Cursor mCursor;
	/**
	 * Off-screen bitmap that updateCountdown redraws on every tick; it is created on first use
	 * with the size of mProgressBarBitmap and reused after that.
	 */
	private Bitmap mProgress;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * The _id column of the last row read by getAllQuestionsById.
	 */
	int mId = 0;
	private TextView mQuestionHeaderTextView;
	private ProgressBar mresultprogressBar;

	private LinearLayout mprogressLayout;

	/**
	 * Shown text of each choice: a seven-character label (number, a bracketed character, dot,
	 * space) followed by the raw column value, so a null column reads as the label plus "null".
	 * The screens hide choice five when its text contains "null", and storedAnswer strips the
	 * label again before the text goes back to the database.
	 */
	private String mAnswer1, mAnswer2, mAnswer3, mAnswer4, mAnswer5;

	private CImageButton mAnswer1ImageButton, mAnswer2ImageButton,
			mAnswer3ImageButton, mAnswer4ImageButton;
	private TextView mAnswer1TextView, mAnswer2TextView, mAnswer3TextView;

	private TextView mAnswer4TextView, mAnswer5TextView;
	/**
	 * When true, every Next press writes the on-screen question and choices back through
	 * updateQuestions, and answerQuestion may open displayAnswer in show-answers mode; it starts
	 * true and this class only reads it.
	 */
	private boolean mAllowEditQuestion = true;
	/**
	 * Correct choice number copied from mCorrectAnswer when a question is answered; nextQuestion
	 * sets it back to 0. The answer screens use it to decide which choice gets the tick or the
	 * correct background.
	 */
	private int mAnswer = 0;
	/**
	 * These four positions travel only through toByteArray and fromByteArray here, keeping their
	 * slots in the saved state.
	 */
	private int mAnswer1Position = 0;
	private int mAnswer2Position = 0;
	private int mAnswer3Position = 0;
	private int mAnswer4Position = 0;

	private RadioButton mAnswer1RadioButton;

	private RadioButton mAnswer2RadioButton;

	private RadioButton mAnswer3RadioButton;

	private RadioButton mAnswer4RadioButton;

	private RadioButton mAnswer5RadioButton;
	private RadioButton mAnswerRadioButton;

	/**
	 * mImageChoiceLayout is shown only when the question has a first choice image; mChoiceLayout
	 * is shown on the question and answer screens and hidden on the score screen.
	 */
	private RelativeLayout mChoiceLayout, mImageChoiceLayout;
	private TextView mChoiceHeaderTextView;
	/**
	 * 1-based number of the choice the user picked, 0 for none. answerQuestion sets it from the
	 * checked radio or image button, nextQuestion clears it, and displayQuestions checks that
	 * choice again after a restore.
	 */
	private int mCheckedAnswer;
	/**
	 * 1-based correct choice read from the correctAnswer column of the current row.
	 * AnswerImageSelector and displayCorrectOrWrong subtract 1 from it to index their arrays and
	 * child positions, so it has to be at least 1 there.
	 */
	private int mCorrectAnswer;
	private TextView mCountDownTextView;
	List<AllQuestions> allQuestionList = new ArrayList<AllQuestions>();
	/**
	 * Question numbers answered correctly in the current round, filled only in rounds mode. Its
	 * size, doubled, is the round score checked against 74, and nextRound clears each listed
	 * question in QuizDB before emptying it.
	 */
	private Vector<Integer> mCorrectRoundQuestionIds = new Vector<Integer>();
	/**
	 * Seconds since mCountdownStart, recomputed by run on each tick; the automatic answer fires at
	 * 30.
	 */
	private int mCountdown = 0;
	/**
	 * Wall-clock time written by toByteArray at save time; startCountdown(true) subtracts it from
	 * the resume time to push mCountdownStart forward by the length of the pause.
	 */
	private long mCountdownPause = 0;
	/**
	 * Wall-clock milliseconds at which the current question's countdown began.
	 */
	private long mCountdownStart = 0;

	/**
	 * Worker thread that runs this activity's run loop; it is created only while mUseCountdown is
	 * on.
	 */
	private Thread mCountdownThread = null;
	/** The exam clock of this screen, started by showExamCountDown. */
	private Timer mExamTimer;
	/**
	 * Stop flag for the run loop. stopCountdown, onPause and run itself set it; startCountdown
	 * clears it before starting a new thread.
	 */
	private boolean mCountdownThreadTerminated = false;
	/**
	 * One of the DISPLAY_ constants. It is saved with the state and decides which screen onCreate
	 * and restoreState rebuild after a restore.
	 */
	private int mDisplayState = 0;

	/**
	 * GAME_TYPE_ROUNDS (0) or GAME_TYPE_CONTINUOUS (1), taken from the intent extras on a new game
	 * or from the saved state.
	 */
	private int mGameType = 0;

	private TableLayout mQuestionLayout, mRoundLayout;
	private TextView mQuestionNumCountTextView;
	private TextView mQuestionNumTextView;
	private TextView mQuestionRoundNumTextView;
	private RadioGroup mAnswersRadioGroup;
	private ImageView mAnswer1ImageView, mAnswer2ImageView, mAnswer3ImageView,
			mAnswer4ImageView;
	private TextView mAnswer1Tick, mAnswer2Tick, mAnswer3Tick, mAnswer4Tick;
	private String mquestionType;
	private String mgradename;

	private ImageView mQuestionImageView;
	private TextView mQuestionTextView;
	/**
	 * Length of one id list: newGame sets 50 in rounds mode and 100 in continuous mode. It is the
	 * number of ids asked of QuizDB and the divisor for the round count, so 200 questions make 4
	 * rounds of 50.
	 */
	private int mRoundLength = 50;
	/**
	 * Zero-based round counter; the screens show it plus 1.
	 */
	private int mRoundNumber = 0;
	private Button mNextQuestionButton;
	private Button mNextRoundButton;
	private TextView mQuizProgressTextView;
	private TextView mRoundScoreResultTextView;
	private TextView mRoundScoreTextView;
	/**
	 * Taken from the show-answers preference on a new game. When false, answering leads to
	 * correctOrWrong, which colours the choices in place; when true, displayAnswer lists every
	 * choice with crosses and a tick.
	 */
	private boolean mShowAnswers = false;
	/**
	 * This class never sets it to true, so the rounds progress line shows dashes and the main
	 * button uses the next-question label.
	 */
	private boolean mShowCorrectOrWrong = false;

	/**
	 * Position in mOrderedQuestions of the current question; the Next handler adds 1 before
	 * nextQuestion reads the id at the new position.
	 */
	private int mQuestionIndex = 0;
	/**
	 * Decoded question image from mQuestionBitmapblob, or null when the row has none, in which
	 * case the image view is hidden.
	 */
	private Bitmap mQuestionBitmap = null;
	private byte[] mQuestionBitmapblob = null;
	private String mQuestionText;

	/**
	 * Turns the per-question 30-second countdown thread on. A new game sets it false, so the
	 * thread and the bar drawing only run when a restored state carries true.
	 */
	private boolean mUseCountdown = false;
	/**
	 * onCreate sets this false and the saved state does not carry it, so each GameRes sound call
	 * in this class is skipped.
	 */
	private boolean mUseSound = false;
	private boolean mUseVibration = true;
	private View mQuestionView;
	public static final boolean DEBUG = false;
	public static final int DISPLAY_QUESTION = 0;

	public static final int DISPLAY_ANSWER = 1;
	public static final int DISPLAY_ROUND_SCORE = 2;
	/**
	 * Prefix of the per-subject state file; the subject id is appended, so subject 3 saves to
	 * "exameditorstate3".
	 */
	public static final String GAMESTATE_FILENAME = "exameditorstate";

	/**
	 * Extras key prefix. onCreate reads it with the "gradeIds" preference appended, while
	 * saveState writes it with the subject id appended; a missing key reads as 0, which is
	 * GAME_ACTION_RESUME.
	 */
	public static final String GAME_ACTION = "exameditorAction";
	public static final int GAME_ACTION_NEW = 1;
	public static final int GAME_ACTION_RESUME = 0;
	/**
	 * Extras key prefix for the game type, read in onCreate with the "gradeIds" preference
	 * appended; a missing key reads as 0, GAME_TYPE_ROUNDS.
	 */
	public static final String GAME_TYPE = "exameditorType";
	public static final int GAME_TYPE_CONTINUOUS = 1;
	public static final int GAME_TYPE_ROUNDS = 0;
	protected static final int REFRESH = 0x00;
	/**
	 * db keeps the tried, cleared, progress and round records; questionsDb supplies the question
	 * rows and takes the edited text back.
	 */
	private QuizDB db;
	private QuestionsDB questionsDb;
	/**
	 * Ids of the five choice radios in choice order, so index j is choice j + 1;
	 * displayCorrectOrWrong turns the checked id back into that index.
	 */
	private int[] radios;
	/**
	 * Choice images scaled for the screen density; a non-null first image switches the question to
	 * the image layout.
	 */
	private Bitmap mAnswerImage1;
	private Bitmap mAnswerImage2;
	private Bitmap mAnswerImage3;
	private Bitmap mAnswerImage4;
	/**
	 * A copy of the GameRes countdown title bitmap, drawn as the background of each countdown
	 * frame.
	 */
	Bitmap mProgressBarBitmap;
	/**
	 * Fill strip of the countdown bar, clipped to the elapsed time when drawn.
	 */
	Bitmap mProgressBarFilledBitmap;
	/**
	 * Category label from the "gradeText" preference, shown on every screen and in the shared
	 * result text.
	 */
	private String gradeName;
	/**
	 * Defaults replaced in onCreate: subjectId by the subject list lookup and mgradeId by the
	 * "gradeID" preference, which onStart reads again.
	 */
	int subjectId = 3;
	int mgradeId = 2;

	/**
	 * The "AllQuestions" preferences: subject and grade selection, the current tab, first-start
	 * flags, the reset flag acted on in onPause and the failed-exam record.
	 */
	SharedPreferences subjectPreference;

	private Typeface tf;
	private SharedPreferences settings;

	/**
	 * Used for its in and out animations and showNext; the answer and score screens attach those
	 * animations to single views.
	 */
	private MyViewFlipper mFlip;

	/**
	 * Choice positions 1 to 4 that useJoker hides for the first and the second joker; positions
	 * and counts are kept in the saved state.
	 */
	private int mJokerPosition1 = 0;
	private int mJokerPosition2 = 0;
	private int mJokersAvailable = 0;
	private int mMaximumRound = 0;
	private int mNumJokersUsed = 0;

	/**
	 * Question ids of the current list, read at mQuestionIndex. newGame or fromByteArray must set
	 * it before nextQuestion runs, and toByteArray writes its length and then each id.
	 */
	private int[] mOrderedQuestions = null;

	/**
	 * Set in onCreate from the fill bitmap's width; updateCountdown multiplies it into the clip
	 * width.
	 */
	private float mProgressRatio = 1;
	private boolean mQuestionAnsweredCorrectly = false;
	/**
	 * Id of the current question, used to load its row from questionsDb and to mark it tried or
	 * cleared in QuizDB; starts at 1.
	 */
	private int mQuestionNumber = 1;
	/**
	 * Next presses in the current list; the screens show it plus 1 as the question number, so
	 * after 4 presses the label reads 5.
	 */
	private int mQuestionsAnswered = 0;
	private boolean mRandomizeQuestions = false;
	private boolean programmaticallyFired = true;

	private int mgameAction = 0;

	/**
	 * Reads the subject, grade and settings, loads the countdown bitmaps and font, binds every
	 * view of the one inflated layout and wires the listeners. With no saved instance state it
	 * then starts a new game or resumes from the state file; with a saved state the screen is
	 * filled later by onRestoreInstanceState. The exam clock starts and the layout becomes the
	 * content view last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		ADRTLogCatReader.onContext(this, "com.aide.ui");

		super.onCreate(savedInstanceState);

		setTitle("\u134b\u12ed\u1293\u120d /\u12e8\u121b\u1320\u1243\u1208\u12eb/ \u1348\u1270\u1293");
		Bundle bundle = this.getIntent().getExtras();

		// Settings: vibration, language, show answers and the weblinks switch used for the subject
		// lookup.
		settings = getSharedPreferences("quiz_prefs", 0);

		subjectPreference = getSharedPreferences("AllQuestions", Context.MODE_PRIVATE);
		// The defaults 3 and 2 apply when nothing has stored a subject or grade yet.
		subjectId = subjectPreference.getInt("subjectId", 3);
		mgradeId = subjectPreference.getInt("gradeID", 2);
		gradeName = subjectPreference.getString("gradeText", "Unknown");
		mUseSound = false;

		mUseVibration = settings.getBoolean("vibration", true);
		// True only when the languageCode setting is exactly "am".
		mIsAmharic = settings.getString("languageCode", "").equals("am") ? true
				: false;
		// Everything up to the start toasts sits in one try; any Throwable is printed and shown as
		// an "Error :" toast, and if it happens before setContentView the activity gets no content
		// view from here.
		try {
			mProgressBarBitmap = Bitmap
					.createBitmap(GameRes.mQuestionCountdownTitleBitmap);

			mProgressBarFilledBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.title_bar_countdown_bar);

			// A fill bitmap 200 pixels wide gives 2.0 pixels per percent.
			mProgressRatio = mProgressBarFilledBitmap.getWidth() / 100.0f;

			tf = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");
			db = QuizDB.dbHelper;
			questionsDb = QuestionsDB.dbHelper;

			int mCurrentTabTab;
			mCurrentTabTab = subjectPreference.getInt("currentTab", 2);
			// the current tab indexes the menu's subject list: its category and the weblinks setting
			subjectId = questionsDb.getSubjectIds(subjectPreference.getInt("gradeIds", 2),
					settings.getBoolean("weblinks", false))[mCurrentTabTab];

			// Highest round cleared so far for this subject and grade; the score screens and
			// nextRound store a larger value back.
			mMaximumRound = db.getMaximumRoundsCleared(subjectId, mgradeId);

			mFlip = new MyViewFlipper(this);

			// Inflated once with no parent; every view below is looked up in it and it is later
			// passed to setContentView.
			mQuestionView = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.final_question_view, null);

			Drawable mBackgroundDrawable = new BitmapDrawable(
					GameRes.mBackgroundBitmap);

			mprogressLayout = (LinearLayout) mQuestionView
					.findViewById(R.id.fcounter_layout);
			progressText = (TextView) mQuestionView
					.findViewById(R.id.fprogress_text);
			progressBar = (ProgressBar) mQuestionView
					.findViewById(R.id.fprogress_bar);
			mresultprogressBar = (ProgressBar) mQuestionView
					.findViewById(R.id.fresultprogress_bar);

			mQuestionLayout = (TableLayout) mQuestionView
					.findViewById(R.id.fquestion_layout);
			mRoundLayout = (TableLayout) mQuestionView
					.findViewById(R.id.fround_clear_layout);
			mImageChoiceLayout = (RelativeLayout) mQuestionView
					.findViewById(R.id.fimage_choice_layout);
			mChoiceLayout = (RelativeLayout) mQuestionView
					.findViewById(R.id.fchoice_layout);
			mAnswersRadioGroup = (RadioGroup) mQuestionView
					.findViewById(R.id.fquestion_answers);

			mAnswer1RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.fquestion_answer_1);
			mAnswer2RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.fquestion_answer_2);
			mAnswer3RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.fquestion_answer_3);
			mAnswer4RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.fquestion_answer_4);
			mAnswer5RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.fquestion_answer_5);

			// With no radio checked at this point the group returns -1, and findViewById with -1
			// gives null.
			mAnswerRadioButton = (RadioButton) mQuestionView
					.findViewById(mAnswersRadioGroup.getCheckedRadioButtonId());
			mNextQuestionButton = (Button) mQuestionView
					.findViewById(R.id.fnext_question_button);
			mQuestionNumCountTextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_number_count);

			mQuestionHeaderTextView = (TextView) mQuestionView
					.findViewById(R.id.fquestionHeader);
			mChoiceHeaderTextView = (TextView) mQuestionView
					.findViewById(R.id.fchoiceHeader);
			mQuestionNumTextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_number);
			mQuestionTextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_text);

			// Same id as mQuestionNumTextView, so both fields refer to one view and whichever text
			// is written last is what shows.
			mQuizProgressTextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_number);

			// radio message
			mAnswer1TextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_answer_1_text);
			mAnswer2TextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_answer_2_text);
			mAnswer3TextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_answer_3_text);
			mAnswer4TextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_answer_4_text);
			mAnswer5TextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_answer_5_text);

			// image choices
			mAnswer1ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.fimgChoice1);
			mAnswer2ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.fimgChoice2);
			mAnswer3ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.fimgChoice3);
			mAnswer4ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.fimgChoice4);

			// image views
			mAnswer1ImageView = (ImageView) mQuestionView
					.findViewById(R.id.fanswer_1_image);
			mAnswer2ImageView = (ImageView) mQuestionView
					.findViewById(R.id.fanswer_2_image);
			mAnswer3ImageView = (ImageView) mQuestionView
					.findViewById(R.id.fanswer_3_image);
			mAnswer4ImageView = (ImageView) mQuestionView
					.findViewById(R.id.fanswer_4_image);

			// tick mark like images
			mAnswer1Tick = (TextView) mQuestionView
					.findViewById(R.id.fanswer_1_text);
			mAnswer2Tick = (TextView) mQuestionView
					.findViewById(R.id.fanswer_2_text);
			mAnswer3Tick = (TextView) mQuestionView
					.findViewById(R.id.fanswer_3_text);
			mAnswer4Tick = (TextView) mQuestionView
					.findViewById(R.id.fanswer_4_text);

			mQuestionRoundNumTextView = (TextView) mQuestionView
					.findViewById(R.id.fquestion_round_number);
			mRoundScoreResultTextView = (TextView) mQuestionView
					.findViewById(R.id.fround_clear_score);
			mRoundScoreTextView = (TextView) mQuestionView
					.findViewById(R.id.fround_clear_text);
			mNextRoundButton = (Button) mQuestionView
					.findViewById(R.id.fnext_round_button);

			mQuestionImageView = (ImageView) mQuestionView
					.findViewById(R.id.fquestion_image);

			mCountDownTextView = (TextView) mQuestionView
					.findViewById(R.id.fcountdown_text);

			// The order matters: index j must be choice j + 1 for the index comparison in
			// displayCorrectOrWrong.
			radios = new int[] { R.id.fquestion_answer_1,
					R.id.fquestion_answer_2, R.id.fquestion_answer_3,
					R.id.fquestion_answer_4, R.id.fquestion_answer_5 };

			mQuestionTextView.setTypeface(tf);
			mAnswer1RadioButton.setTypeface(tf);
			mAnswer2RadioButton.setTypeface(tf);
			mAnswer3RadioButton.setTypeface(tf);
			mAnswer4RadioButton.setTypeface(tf);
			mAnswer5RadioButton.setTypeface(tf);
			// Each image button gets its own AnswerImageSelector, which grades the tap at once.
			mAnswer1ImageButton.setOnClickListener(new AnswerImageSelector(
					this));
			mAnswer2ImageButton.setOnClickListener(new AnswerImageSelector(
					this));
			mAnswer3ImageButton.setOnClickListener(new AnswerImageSelector(
					this));
			mAnswer4ImageButton.setOnClickListener(new AnswerImageSelector(
					this));

			mNextQuestionButton
					.setBackgroundResource(R.drawable.score_gradient);
			// radio controls
			new NextButtonStateListener();
			// Checking a radio posts answerQuestion 400 ms later, so picking a text choice answers
			// the question without the Next button.
			mAnswersRadioGroup
					.setOnCheckedChangeListener(new AnswerSelector(this));

			// next question button click listener
			NextQuestionClickListener nextListener = new NextQuestionClickListener();
			// Next advances the list position after a 400 ms delay and stores the edits before
			// loading the next id.
			mNextQuestionButton.setOnClickListener(nextListener);

			NextRoundClickListener doneclistener = new NextRoundClickListener();
			mNextRoundButton.setOnClickListener(doneclistener);

			// Setup the reset button
			initRessetButton();

			// Setup the game.
			if (savedInstanceState == null) {
				// The extras keys include the menu's category id ("gradeIds"), so each category has
				// its own action and game type. With no extras a new game starts.
				bundle = getIntent().getExtras();
				// Without extras the action defaults to a new game.
				if (bundle != null) {
					// With extras present but no key for this category, getInt returns 0 and the
					// game resumes from the state file.
					mgameAction = bundle.getInt(GAME_ACTION + subjectPreference.getInt("gradeIds", 2));

				} else {
					mgameAction = GAME_ACTION_NEW;
				}

				if (mgameAction == GAME_ACTION_NEW) {
					// A new game always starts without the per-question countdown.
					mUseCountdown = false;
					mShowAnswers = settings.getBoolean(PrefsActivity.PREF_SHOW_ANSWERS,
							false);

					if (bundle != null) {
						mGameType = bundle.getInt(GAME_TYPE + subjectPreference.getInt("gradeIds", 2));
					}

					// Rounds mode starts at round 0 with 2 jokers; continuous mode has none.
					if (mGameType == GAME_TYPE_ROUNDS) {
						mRoundNumber = 0;
						mJokersAvailable = 2;
					} else {
						mJokersAvailable = 0;
					}
					// newGame fills mOrderedQuestions, which nextQuestion reads, so it has to run
					// first.
					newGame();

					nextQuestion();

				} else if (mgameAction == GAME_ACTION_RESUME) {
					int id = subjectId;
					// If fromByteArray receives null it changes nothing, and the default
					// DISPLAY_QUESTION state then shows question number 1.
					restoreQuizState(id);
					if (mDisplayState == DISPLAY_QUESTION) {
						displayQuestion();

						// Resuming shifts the countdown start by the time spent paused.
						startCountdown(true);
					} else if (mDisplayState == DISPLAY_ANSWER) {
						// The same choice answerQuestion makes: coloured choices when show-answers
						// is off, the full answer list when it is on.
						if (!mShowAnswers) {
							correctOrWrong();
						} else {
							displayAnswer();
						}
					} else if (mDisplayState == DISPLAY_ROUND_SCORE) {
						displayRoundScore();
					}
				}
			}

			// Editing is allowed by default; if it is switched off, the question text view is
			// treated as an EditText and made read-only.
			if (mAllowEditQuestion == false) {
				((EditText) mQuestionTextView).setCursorVisible(false);
				((EditText) mQuestionTextView).setEnabled(false);
			}

			try {
				// Lets the hardware volume keys control the music stream while this screen is up;
				// a failure is ignored.
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
			} catch (Exception e) {
				// If the property isn't defined we don't care.
			}

			// Starts the exam clock that counts NUtility.timeMillis down once a second.
			showExamCountDown("");

			// The content view is set only after setup succeeds, so the screen appears already
			// filled.
			setContentView(mQuestionView);

			if (!NUtility.getIsRegistered()) {
			}
			// Training's resume flag for this subject decides which start message is shown.
			boolean val = db.getGameCanResume(subjectId, mgradeId);

			if (val) {
				Toast.makeText(this, "\u12ab\u1246\u1219\u1260\u1275 \u1240\u1325\u120f\u120d", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1270\u1300\u121d\u122f\u120d", Toast.LENGTH_LONG).show();
			}

		} catch (Throwable th) {
			th.printStackTrace();
			Toast.makeText(
					this,
					new StringBuffer().append("Error :").append(th.getMessage())
							.toString(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * On the first onStart for a grade the "isFirstExamEditorStart" key is missing, so it is
	 * stored as true, read back as true, and resetAll clears the stats. Every later onStart finds
	 * the key, stores false and skips the reset. Because onStart runs after onCreate, the first
	 * question is already on screen when that reset happens.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences.Editor editor = subjectPreference.edit();
		mgradeId = subjectPreference.getInt("gradeID", 2);

		if (subjectPreference.contains("isFirstExamEditorStart" + mgradeId)) {
			editor.putBoolean("isFirstExamEditorStart" + mgradeId, false)
					.commit();
		} else {
			editor.putBoolean("isFirstExamEditorStart" + mgradeId, true)
					.commit();
		}

		// first start for this grade
		if (subjectPreference.getBoolean("isFirstExamEditorStart" + mgradeId,
				false)) {
			resetAll();
			Global.showToast("First start of your catagory " + gradeName);
		}
	}

	/**
	 * Shows msg as a long, centred toast whose view is a plain TextView with white 18-point text
	 * on the given colour; the right and wrong messages use it.
	 */
	public void showCorrectOrWrongToast(String msg, int color) {

		TextView toastView = new TextView(this);
		toastView.setGravity(Gravity.CENTER);
		toastView.setTextColor(Color.WHITE);
		toastView.setBackgroundColor(color);
		toastView.setTextSize(18);
		toastView.setText(msg);

		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.setView(toastView);
		toast.show();
	}

	/**
	 * Ticks once a second from a new Timer, starting at once. Each tick lowers
	 * NUtility.timeMillis, and the timer cancels itself at zero or when onDestroy runs. The
	 * argument is not used.
	 */
	private void showExamCountDown(String question) {
		Timer timer = new Timer();
		mExamTimer = timer;
		timer.schedule(new CountdownTimerTask(timer), 0L, 1000L);
	}

	/**
	 * Counts the tried questions for the current subject and the given grade; the exam counts as
	 * finished at a fixed 100, whatever mRoundLength is. For example 99 tried gives false and 100
	 * gives true.
	 */
	public boolean allQuestionsTried(int gradeId) {

		int count = db.getTriedQuestionsByGradeAndSubject(
				subjectId, gradeId);
		if (count >= 100)
			return true;
		return false;

	}

	/**
	 * Clears both the checked and the pressed state of the four image buttons, which
	 * answerQuestion reads as the pick.
	 */
	public void clearButtonChecked() {
		mAnswer1ImageButton.setChecked(false);
		mAnswer2ImageButton.setChecked(false);
		mAnswer3ImageButton.setChecked(false);
		mAnswer4ImageButton.setChecked(false);

		mAnswer1ImageButton.setPressed(false);
		mAnswer2ImageButton.setPressed(false);
		mAnswer3ImageButton.setPressed(false);
		mAnswer4ImageButton.setPressed(false);

	}

	/**
	 * Disabling and deactivating the image buttons stops further picks once 100 questions are
	 * tried.
	 */
	public void disableButton() {
		// disabling all the choice button
		mAnswer1ImageButton.setEnabled(false);
		mAnswer2ImageButton.setEnabled(false);
		mAnswer3ImageButton.setEnabled(false);
		mAnswer4ImageButton.setEnabled(false);

		mAnswer1ImageButton.setActivated(false);
		mAnswer2ImageButton.setActivated(false);
		mAnswer3ImageButton.setActivated(false);
		mAnswer4ImageButton.setActivated(false);
	}

	/**
	 * The reverse of disableButton, applied to each new question while fewer than 100 are tried.
	 */
	public void enableButton() {
		mAnswer1ImageButton.setEnabled(true);
		mAnswer2ImageButton.setEnabled(true);
		mAnswer3ImageButton.setEnabled(true);
		mAnswer4ImageButton.setEnabled(true);

		mAnswer1ImageButton.setActivated(true);
		mAnswer2ImageButton.setActivated(true);
		mAnswer3ImageButton.setActivated(true);
		mAnswer4ImageButton.setActivated(true);
	}

	/**
	 * Removes the right and wrong marks left by the last answer: the rounded background on the
	 * image buttons, no tick or cross on the tick views, and no background on the radios, which
	 * become clickable again.
	 */
	public void resetBackground() {
		mAnswer1ImageButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.round_corner_bg));
		mAnswer2ImageButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.round_corner_bg));
		mAnswer3ImageButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.round_corner_bg));
		mAnswer4ImageButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.round_corner_bg));

		mAnswer1Tick.setCompoundDrawables(null, null, null, null);
		mAnswer2Tick.setCompoundDrawables(null, null, null, null);
		mAnswer3Tick.setCompoundDrawables(null, null, null, null);
		mAnswer4Tick.setCompoundDrawables(null, null, null, null);

		// radio buttons sit at the even child positions of the group
		for (int j = 0; j < mAnswersRadioGroup.getChildCount(); j++) {
			if (j == 0 || j == 2 || j == 4 || j == 6 || j == 8) {
				((RadioButton) mAnswersRadioGroup.getChildAt(j))
						.setBackground(null);
				((RadioButton) mAnswersRadioGroup.getChildAt(j))
						.setClickable(true);
			}
		}
	}

	/**
	 * Shows the round score instead of a question once 100 questions are tried for this subject
	 * and grade.
	 */
	private void displayQuestion() {

		mDisplayState = DISPLAY_QUESTION;
		if (allQuestionsTried(mgradeId)) {
			displayRoundScore();
		} else {
			displayQuestions();
		}
	}

	/**
	 * Builds the question screen for mQuestionNumber: progress texts, the question row from the
	 * database, the choices as radios or images, and any choice restored from mCheckedAnswer. The
	 * Next button stays disabled until a choice is made.
	 */
	@SuppressLint("NewApi")
	private void displayQuestions() {
		mDisplayState = DISPLAY_QUESTION;
		mRoundLayout.setVisibility(View.GONE);

		mQuestionLayout.setVisibility(View.VISIBLE);

		mChoiceLayout.setVisibility(View.VISIBLE);
		mImageChoiceLayout.setVisibility(View.GONE);
		mChoiceHeaderTextView.setVisibility(View.VISIBLE);
		mQuestionHeaderTextView.setVisibility(View.VISIBLE);
		mNextQuestionButton.setVisibility(View.VISIBLE);

		if (mGameType == GAME_TYPE_ROUNDS) {
			String progressFormat = getResources().getString(
					R.string.in_game_progress_rounds);
			// Rounds progress counts correct answers against the round length, for example 12 /
			// 50.
			Object[] progressArgs = { mCorrectRoundQuestionIds.size(),
					mRoundLength };
			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setText(String.format(progressFormat,
						progressArgs));
			} else {
				mQuizProgressTextView.setText("---------------------");
			}

			// format the progress text
			progressFormat = getResources().getString(
					R.string.in_game_question_number_rounds);
			// The question number is the presses so far plus 1 against the round length: after 4
			// presses it reads 5 of 50.
			progressArgs = new Object[] { (mQuestionsAnswered + 1),
					mRoundLength };

			setQuestionProgressText(String.format(progressFormat,
					progressArgs));
			mQuestionNumTextView.setText(String.format(progressFormat,
					progressArgs));
			// Integer division gives whole rounds only: round 0 of 230 questions at length 50
			// shows "1 / 4".
			mQuestionRoundNumTextView
					.setText(String.format(
							"%1$d / %2$d",
							mRoundNumber + 1,
							db.getTotalQuestionsByGradeAndSubject(
									subjectId, mgradeId)
									/ mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);

		} else {
			String progressFormat = getResources().getString(
					R.string.in_game_progress);
			// Continuous progress is the stored progress for this subject and grade against its
			// question total.
			Object[] progressArgs = {
					db.getProgressByGradeAndSubject(subjectId,
							mgradeId),
					db.getTotalQuestionsByGradeAndSubject(subjectId,
							mgradeId) };
			// Both branches set the same texts; only the visibility of the progress line differs.
			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setVisibility(View.VISIBLE);
				mQuizProgressTextView.setText(String.format(progressFormat,
						progressArgs));
				setQuestionProgressText(String.format(progressFormat,
						progressArgs));
			} else {
				mQuizProgressTextView.setVisibility(View.GONE);
				mQuizProgressTextView.setText(String.format(progressFormat,
						progressArgs));
				setQuestionProgressText(String.format(progressFormat,
						progressArgs));
			}

			// format the progress text
			progressFormat = getResources().getString(
					R.string.in_game_question_number_rounds);
			// The call below replaces the progress label set just above, so the bar label ends up
			// showing the question number against the question total.
			progressArgs = new Object[] { (mQuestionsAnswered + 1),
					db.getTotalQuestionsByGradeAndSubject(subjectId,
							mgradeId) };
			setQuestionProgressText(String.format(progressFormat,
					progressArgs));
			mQuestionNumTextView.setText(String.format(progressFormat,
					progressArgs));
			mQuestionRoundNumTextView
					.setText(String.format(
							"%1$d / %2$d",
							mRoundNumber + 1,
							db.getTotalQuestionsByGradeAndSubject(
									subjectId, mgradeId)
									/ mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		}
		// The bar's maximum is 100, so question 51 fills it just over halfway.
		setQuestionProgress(mQuestionsAnswered + 1);

		// Loads the row into the fields read below, so it has to come before the text, image and
		// choice fields are used.
		getQuestion(mQuestionNumber, subjectId);
		TextView catagoryTextViewView = (TextView) mQuestionView
				.findViewById(R.id.fcatagory);
		TextView exameCodeTextView = (TextView) mQuestionView
				.findViewById(R.id.fexamcode);

		exameCodeTextView.setText(mquestionType);
		catagoryTextViewView.setText(gradeName);

		// The numbering follows the list position, not the question id.
		mQuestionNumCountTextView.setText("" + (mQuestionIndex + 1) + ".");

		mQuestionTextView.setText(mQuestionText);

		if (mQuestionBitmap == null) {
			mQuestionImageView.setVisibility(View.GONE);
		} else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}

		if (mShowCorrectOrWrong) {
			mNextQuestionButton.setText(R.string.cmd_answer_question);
		} else {
			mNextQuestionButton.setText(R.string.cmd_next_question);
		}

		// These views belong to the answer screens and are hidden while a question is open.
		mAnswer1TextView.setVisibility(View.GONE);
		mAnswer2TextView.setVisibility(View.GONE);
		mAnswer3TextView.setVisibility(View.GONE);
		mAnswer4TextView.setVisibility(View.GONE);
		mAnswer5TextView.setVisibility(View.GONE);
		mAnswer1ImageView.setVisibility(View.GONE);
		mAnswer2ImageView.setVisibility(View.GONE);
		mAnswer3ImageView.setVisibility(View.GONE);
		mAnswer4ImageView.setVisibility(View.GONE);
		// clearCheck fires AnswerSelector with no radio checked, so its loop finds nothing and no
		// answer is posted.
		mAnswersRadioGroup.clearCheck();
		// clearing the image choices check
		clearButtonChecked();

		// disable button if all questions tried
		if (allQuestionsTried(mgradeId)) {
			disableButton();
		} else {
			enableButton();
		}

		// remove the answer backgrounds while answering
		resetBackground();
		// for radio
		mAnswer1RadioButton.setVisibility(View.VISIBLE);
		mAnswer2RadioButton.setVisibility(View.VISIBLE);
		mAnswer3RadioButton.setVisibility(View.VISIBLE);
		mAnswer4RadioButton.setVisibility(View.VISIBLE);
		mAnswer5RadioButton.setVisibility(View.VISIBLE);

		mAnswer1TextView.setVisibility(View.GONE);
		mAnswer2TextView.setVisibility(View.GONE);
		mAnswer3TextView.setVisibility(View.GONE);
		mAnswer4TextView.setVisibility(View.GONE);
		mAnswer5TextView.setVisibility(View.GONE);

		// image option
		if (mAnswerImage1 != null) {
			// A first choice image switches the whole question to the image layout; otherwise the
			// five radios are shown.
			mImageChoiceLayout.setVisibility(View.VISIBLE);
			mAnswer1RadioButton.setVisibility(View.GONE);
			mAnswer2RadioButton.setVisibility(View.GONE);
			mAnswer3RadioButton.setVisibility(View.GONE);
			mAnswer4RadioButton.setVisibility(View.GONE);
			mAnswer5RadioButton.setVisibility(View.GONE);
			mAnswer1ImageButton.setVisibility(View.VISIBLE);
			mAnswer2ImageButton.setVisibility(View.VISIBLE);
			mAnswer3ImageButton.setVisibility(View.VISIBLE);
			mAnswer4ImageButton.setVisibility(View.VISIBLE);
		} else {
			mImageChoiceLayout.setVisibility(View.GONE);
			mAnswer1RadioButton.setVisibility(View.VISIBLE);
			mAnswer2RadioButton.setVisibility(View.VISIBLE);
			mAnswer3RadioButton.setVisibility(View.VISIBLE);
			mAnswer4RadioButton.setVisibility(View.VISIBLE);
			mAnswer5RadioButton.setVisibility(View.VISIBLE);

			mAnswer1ImageButton.setVisibility(View.GONE);
			mAnswer2ImageButton.setVisibility(View.GONE);
			mAnswer3ImageButton.setVisibility(View.GONE);
			mAnswer4ImageButton.setVisibility(View.GONE);
		}

		// A null fifth column became the label plus "null" at load time, so choice five is hidden.
		if (mAnswer5 != null && mAnswer5.contains("null")) {
			mAnswer5RadioButton.setVisibility(View.GONE);
		}

		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			BitmapDrawable choiceImage1 = new BitmapDrawable(mAnswerImage1);
			mAnswer1ImageButton.setImageDrawable(choiceImage1);
			BitmapDrawable choiceImage2 = new BitmapDrawable(mAnswerImage2);
			mAnswer2ImageButton.setImageDrawable(choiceImage2);
			BitmapDrawable choiceImage3 = new BitmapDrawable(mAnswerImage3);
			mAnswer3ImageButton.setImageDrawable(choiceImage3);
			BitmapDrawable choiceImage4 = new BitmapDrawable(mAnswerImage4);
			mAnswer4ImageButton.setImageDrawable(choiceImage4);

		} else {

			// Answer text may carry HTML markup, which fromHtml renders.
			mAnswer1RadioButton.setText(Html.fromHtml(mAnswer1));
			mAnswer2RadioButton.setText(Html.fromHtml(mAnswer2));
			mAnswer3RadioButton.setText(Html.fromHtml(mAnswer3));
			mAnswer4RadioButton.setText(Html.fromHtml(mAnswer4));
			mAnswer5RadioButton.setText(Html.fromHtml(mAnswer5));

			// true/false questions only show the first two choices
			if (mAnswer1.contains("\u12a5\u12cd\u1290\u1275")
					&& (mAnswer2.contains("\u1200\u1230\u1275") || mAnswer2.contains("\u1210\u1230\u1275") || mAnswer2
							.contains("\u1200\u1220\u1275"))) {
				mAnswer3RadioButton.setVisibility(View.GONE);
			}

			// Choice four becomes INVISIBLE, not GONE, whenever choice three is hidden, so it
			// keeps its place in the layout.
			if (mAnswer3RadioButton.getVisibility() == View.GONE) {
				mAnswer4RadioButton.setVisibility(View.INVISIBLE);
			}
		}

		// Next stays disabled until a choice is made or the answer screen enables it.
		mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_icon_answer_question_off, 0, 0, 0);
		mNextQuestionButton.setEnabled(false);

		// image choices
		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			// Restores a pick carried in mCheckedAnswer by checking and pressing the matching
			// image button.
			if (mCheckedAnswer == 1) {
				mAnswer1ImageButton.setChecked(true);
				mAnswer1ImageButton.setPressed(true);
			} else if (mCheckedAnswer == 2) {
				mAnswer2ImageButton.setChecked(true);
				mAnswer2ImageButton.setPressed(true);
			} else if (mCheckedAnswer == 3) {
				mAnswer3ImageButton.setChecked(true);
				mAnswer3ImageButton.setPressed(true);
			} else if (mCheckedAnswer == 4) {
				mAnswer4ImageButton.setChecked(true);
				mAnswer4ImageButton.setPressed(true);
			}
		} else {
			// Checking a radio here fires AnswerSelector, which posts answerQuestion 400 ms later.
			if (mCheckedAnswer == 1) {
				mAnswer1RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 2) {
				mAnswer2RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 3) {
				mAnswer3RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 4) {
				mAnswer4RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 5) {
				mAnswer5RadioButton.setChecked(true);
			}
		}

		mQuestionView.invalidate();
	}

	private void setAnimationHeight(int height) {
	}

	/**
	 * Shows or hides the counter layout that holds the question progress bar and its label.
	 */
	private void setRefreshProgressBarVisibilit(boolean visibility) {
		if (visibility)
			mprogressLayout.setVisibility(View.VISIBLE);
		else
			mprogressLayout.setVisibility(View.GONE);
	}

	/**
	 * The maximum is 100 and setProgress overrides the increment, so position 37 shows 37 percent;
	 * ProgressBar clamps values above 100 to a full bar.
	 */
	private void setQuestionProgress(int position) {
		progressBar.setMax(100);
		progressBar.incrementProgressBy(1);
		progressBar.setProgress(position);
	}

	/**
	 * Progress label in the ViewObjects main font, bold, size 20.
	 */
	private void setQuestionProgressText(String progress) {
		progressText.setTextSize(20f);
		progressText.setTypeface(ViewObjects.tf_main, Typeface.BOLD);
		progressText.setText(progress);
	}

	/**
	 * Works like setQuestionProgress on the result bar of the score screen, where the position is
	 * the score.
	 */
	private void setResultProgress(int position) {
		mresultprogressBar.setMax(100);
		mresultprogressBar.incrementProgressBy(1);
		mresultprogressBar.setProgress(position);
	}

	private void getQuestion(int questId, int subjectId) {
		getAllQuestionsById(questId, subjectId);
	}

	/**
	 * Loads every row returned for the question id and subject into the fields; with more than one
	 * row the last one wins. With no rows the fields keep the previous question's values. Any
	 * Throwable is shown as a toast with its message, leaving the fields as far as they got.
	 */
	private void getAllQuestionsById(int questId, int subjectId) {

		try {
			Cursor cursor = questionsDb.getQuestionsBySubjectAndQueId(questId,
					subjectId);

			mCursor = cursor;
			if (cursor.moveToFirst()) {
				do {

					mId = cursor.getInt(cursor
							.getColumnIndex("_id"));

					int courseId = cursor
							.getInt(cursor.getColumnIndex("subjectId"));

					mquestionType = cursor.getString(cursor
							.getColumnIndex("subjectTitle"));

					int gradeId = cursor.getInt(cursor
							.getColumnIndex("gradeId"));

					mgradename = cursor.getString(cursor
							.getColumnIndex("gradeName"));
					StringBuffer sb = new StringBuffer();

					// For a row without an image the blob field is cleared, so the previous
					// question's image does not carry over.
					if (cursor.getBlob(cursor
							.getColumnIndex("question_img")) != null) {
						mQuestionBitmapblob = cursor.getBlob(cursor
								.getColumnIndex("question_img"));
					} else {
						mQuestionBitmapblob = null;
					}

					// Unscaled copy of the question image, or null without a blob.
					mQuestionBitmap = getQuestionImage(mQuestionBitmapblob,
							false);

					mQuestionText = (cursor.getString(cursor
							.getColumnIndex("question")));

					String answer1 = cursor
							.getString(cursor
									.getColumnIndex("answer1"));
					String answer2 = cursor
							.getString(cursor
									.getColumnIndex("answer2"));
					String answer3 = cursor
							.getString(cursor
									.getColumnIndex("answer3"));
					String answer4 = cursor
							.getString(cursor
									.getColumnIndex("answer4"));

					String answer5 = cursor
							.getString(cursor
									.getColumnIndex("answer5"));

					// Each label is seven characters, matching the substring offset in
					// storedAnswer.
					mAnswer1 = "1 (\u1200). " + answer1;
					mAnswer2 = "2 (\u1208). " + answer2;
					mAnswer3 = "3 (\u1210). " + answer3;
					mAnswer4 = "4 (\u1218). " + answer4;
					mAnswer5 = "5 (\u1220). " + answer5;

					// answerOption true makes getChoiceImage scale even at density 1.5; a null
					// blob gives null.
					mAnswerImage1 = getChoiceImage(
							cursor.getBlob(cursor
									.getColumnIndex("answer_img1")),
							true);
					mAnswerImage2 = getChoiceImage(
							cursor.getBlob(cursor
									.getColumnIndex("answer_img2")),
							true);
					mAnswerImage3 = getChoiceImage(
							cursor.getBlob(cursor
									.getColumnIndex("answer_img3")),
							true);
					mAnswerImage4 = getChoiceImage(
							cursor.getBlob(cursor
									.getColumnIndex("answer_img4")),
							true);
					// 1-based number of the correct choice.
					mCorrectAnswer = cursor.getInt(cursor
							.getColumnIndex("correctAnswer"));

				} while (cursor.moveToNext());

				// The cursor and questionsDb are closed on both paths; the isClosed check keeps
				// the cursor from being closed a second time.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				questionsDb.close();

			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			questionsDb.close();
		} catch (Throwable e) {
			Toast.makeText(
					this,
					e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes a choice image and scales it by density / 1.5. At density 2.0 the factor is about
	 * 1.333, so 150 by 90 becomes 200 by 120. At exactly 1.5 the decoded bitmap comes back
	 * unscaled; a null blob or failed decode gives null.
	 */
	public Bitmap getChoiceImage(byte[] blob) {

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Bitmap answer = null;
		if (blob != null) {
			answer = BitmapFactory.decodeByteArray(blob, 0, blob.length);
		}

		if (metrics.density != 1.5) {
			float scaleFactor = metrics.density / 1.5f;
			Bitmap scaledBitmap = null;
			if (answer != null) {
				int width = (int) (answer.getWidth() * scaleFactor);
				int height = (int) (answer.getHeight() * scaleFactor);

				scaledBitmap = Bitmap.createScaledBitmap(answer, width, height,
						true);
			}
			return scaledBitmap;

		} else {
			return answer;
		}
	}

	/**
	 * Decodes the question image. With scale set it is enlarged 1.7 times, so 100 by 60 becomes
	 * 170 by 102; without it, it is drawn into a new ARGB_8888 bitmap of the same size. A null
	 * blob or failed decode gives null.
	 */
	private Bitmap getQuestionImage(final byte[] blob, boolean scale) {

		Bitmap answer = null;
		if (blob != null) {
			answer = BitmapFactory.decodeByteArray(blob, 0, blob.length);
		}

		Bitmap scaledBitmap = null;

		if (answer == null) {
			return null;
		} else if (scale) {

			float scaleFactor = 1.7f;
			int width = (int) (answer.getWidth() * scaleFactor);
			int height = (int) (answer.getHeight() * scaleFactor);

			scaledBitmap = Bitmap.createScaledBitmap(answer, width, height,
					true);

		} else {
			int width = answer.getWidth();
			int height = answer.getHeight();

			scaledBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);

			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.STROKE);
			Canvas canvas = new Canvas(scaledBitmap);

			canvas.drawBitmap(answer, 0, 0, p);
		}

		return scaledBitmap;
	}

	/**
	 * Same scaling as the public getChoiceImage, but answerOption forces the scaled path even at
	 * density 1.5, where the factor is 1.0 and the size stays the same.
	 */
	private Bitmap getChoiceImage(byte[] blob, boolean answerOption) {

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Bitmap answer = null;
		if (blob != null) {
			answer = BitmapFactory.decodeByteArray(blob, 0, blob.length);
		}

		if (metrics.density != 1.5 || answerOption) {
			float scaleFactor = metrics.density / 1.5f;
			Bitmap scaledBitmap = null;
			if (answer != null) {
				int width = (int) (answer.getWidth() * scaleFactor);
				int height = (int) (answer.getHeight() * scaleFactor);

				scaledBitmap = Bitmap.createScaledBitmap(answer, width, height,
						true);
			}
			return scaledBitmap;

		} else {
			return answer;
		}
	}

	/**
	 * Marks the correct choice on the answer screen: in image mode its tick view gets the tick and
	 * its image view animates, in text mode its text view gets the tick; the other choices only
	 * get their image or text. It runs after displayAnswer has put crosses on every choice, so the
	 * tick replaces the cross on the correct one.
	 */
	private void displayRightOrWrong() {
		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();

		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			BitmapDrawable choiceImage1 = new BitmapDrawable(mAnswerImage1);
			BitmapDrawable choiceImage2 = new BitmapDrawable(mAnswerImage2);
			BitmapDrawable choiceImage3 = new BitmapDrawable(mAnswerImage3);
			BitmapDrawable choiceImage4 = new BitmapDrawable(mAnswerImage4);

			// answer 1 correct
			if (mAnswer == 1) {
				mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				// The second setAnimation replaces the first, so the view keeps the out animation.
				mAnswer1Tick.setAnimation(mFlip.getInAnimation());
				mAnswer1Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer1ImageView.setImageDrawable(choiceImage1);
				mAnswer1ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer1ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer1ImageView.setImageDrawable(choiceImage1);
			}

			if (mAnswer == 2) {
				mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer2Tick.setAnimation(mFlip.getInAnimation());
				mAnswer2Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer2ImageView.setImageDrawable(choiceImage2);
				mAnswer2ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer2ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer2ImageView.setImageDrawable(choiceImage2);
			}

			if (mAnswer == 3) {
				mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer3Tick.setAnimation(mFlip.getInAnimation());
				mAnswer3Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer3ImageView.setImageDrawable(choiceImage3);
				mAnswer3ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer3ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer3ImageView.setImageDrawable(choiceImage3);
			}

			if (mAnswer == 4) {

				mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer4Tick.setAnimation(mFlip.getInAnimation());
				mAnswer4Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer4ImageView.setImageDrawable(choiceImage4);
				mAnswer4ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer4ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer4ImageView.setImageDrawable(choiceImage4);
			}

		} else {

			if (mAnswer == 1) {
				mAnswer1TextView.setText(Html.fromHtml(mAnswer1));
				mAnswer1TextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer1TextView.setAnimation(mFlip.getInAnimation());
				mAnswer1TextView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer1TextView.setText(Html.fromHtml(mAnswer1));
			}

			if (mAnswer == 2) {
				mAnswer2TextView.setText(Html.fromHtml(mAnswer2));
				mAnswer2TextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer2TextView.setAnimation(mFlip.getInAnimation());
				mAnswer2TextView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer2TextView.setText(Html.fromHtml(mAnswer2));
			}

			if (mAnswer == 3) {
				mAnswer3TextView.setText(Html.fromHtml(mAnswer3));
				mAnswer3TextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer3TextView.setAnimation(mFlip.getInAnimation());
				mAnswer3TextView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer3TextView.setText(Html.fromHtml(mAnswer3));
			}

			if (mAnswer == 4) {
				mAnswer4TextView.setText(Html.fromHtml(mAnswer4));
				mAnswer4TextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer4TextView.setAnimation(mFlip.getInAnimation());
				mAnswer4TextView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer4TextView.setText(Html.fromHtml(mAnswer4));
			}

			if (mAnswer == 5) {
				mAnswer5TextView.setText(Html.fromHtml(mAnswer5));
				mAnswer5TextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer5TextView.setAnimation(mFlip.getInAnimation());
				mAnswer5TextView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer5TextView.setText(Html.fromHtml(mAnswer5));
			}
		}
	}

	/**
	 * Sets the list length for the game type (100 continuous, 50 rounds), resets the list position
	 * and counter, and fetches that many random unanswered ids for the subject. The correct-answer
	 * vector starts empty.
	 */
	private void newGame() {

		if (mGameType == GAME_TYPE_CONTINUOUS) {
			mRoundLength = 100;
		} else {
			mRoundLength = 50;
		}

		mQuestionsAnswered = 0;
		mQuestionIndex = 0;
		mOrderedQuestions = db.getRandomUnansweredQuestionIds(
				mRoundLength, subjectId);
		mCorrectRoundQuestionIds = new Vector<Integer>();
		if (mUseSound) {
			GameRes.playSound(R.raw.start_quiz);
		}
	}

	/**
	 * Clears all stats for the grade and the progress for the current subject and grade. onStart
	 * calls it on a grade's first start and onPause when the reset flag is set.
	 */
	private void resetAll() {
		db.resetAllStat(mgradeId);
		db.resetProgress(subjectId, mgradeId);
	}

	/**
	 * Reads the pick, compares it with the correct choice and records the result in QuizDB, then
	 * stops the countdown and shows the matching answer screen. With correct answer 3 and choice 3
	 * the question is marked tried and cleared; with no choice mCheckedAnswer stays 0 and the
	 * question is only marked tried.
	 */
	public void answerQuestion() {

		mCheckedAnswer = 0;

		// In image mode a pressed but not yet checked button also counts as the pick.
		if (mAnswerImage1 != null) {
			if (mAnswer1ImageButton.isChecked()
					|| mAnswer1ImageButton.isPressed()) {

				mCheckedAnswer = 1;
			} else if (mAnswer2ImageButton.isChecked()
					|| mAnswer2ImageButton.isPressed()) {
				mCheckedAnswer = 2;
			} else if (mAnswer3ImageButton.isChecked()
					|| mAnswer3ImageButton.isPressed()) {
				mCheckedAnswer = 3;
			} else if (mAnswer4ImageButton.isChecked()
					|| mAnswer4ImageButton.isPressed()) {
				mCheckedAnswer = 4;
			}

		} else {
			if (mAnswer1RadioButton.isChecked()) {

				mCheckedAnswer = 1;
			} else if (mAnswer2RadioButton.isChecked()) {
				mCheckedAnswer = 2;
			} else if (mAnswer3RadioButton.isChecked()) {
				mCheckedAnswer = 3;
			} else if (mAnswer4RadioButton.isChecked()) {

				mCheckedAnswer = 4;
			} else if (mAnswer5RadioButton.isChecked()) {

				mCheckedAnswer = 5;
			}
		}

		mAnswer = mCorrectAnswer;
		if (mCheckedAnswer == mAnswer) {

			mQuestionAnsweredCorrectly = true;
			// Both modes mark a correct question tried and cleared; rounds mode also keeps its
			// number for the round score.
			if (mGameType == GAME_TYPE_ROUNDS) {
				mCorrectRoundQuestionIds
						.addElement(new Integer(mQuestionNumber));
				db.setQuestionTried(mQuestionNumber,
						subjectId);
				db.clearQuestion(mQuestionNumber, subjectId);
			} else {
				db.setQuestionTried(mQuestionNumber,
						subjectId);
				db.clearQuestion(mQuestionNumber, subjectId);
			}

			if (mUseSound) {
				GameRes.playSound(R.raw.correct);
			}
		} else {
			mQuestionAnsweredCorrectly = false;

			db.setQuestionTried(mQuestionNumber,
					subjectId);

			if (mUseSound) {
				GameRes.playSound(R.raw.incorrect);
			}
		}

		if (mQuestionsAnswered >= 100) {
		}

		// Stops the countdown thread and waits for it to end before the answer screen is drawn.
		stopCountdown();

		// Without show-answers the choices are coloured in place; with it the full answer list is
		// shown, which the default mAllowEditQuestion allows.
		if (!mShowAnswers) {
			correctOrWrong();
		} else {
			if (mAllowEditQuestion || mShowCorrectOrWrong) {
				displayAnswer();
			}
		}
	}

	/**
	 * Colours the answer on the question screen. In text mode it re-checks the user's radio, gives
	 * the correct choice the correct background, then compares the checked radio's index with the
	 * correct one and shows a green or red toast. With correct answer 3 and choice 2 picked, index
	 * 1 is not 2, so that radio turns wrong and the child at (3 - 1) * 2 = 4 turns correct. In
	 * image mode it presses the picked button and ticks the correct one.
	 */
	private void displayCorrectOrWrong() {
		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();
		if (!(mImageChoiceLayout.getVisibility() == View.VISIBLE)) {

			RadioGroup group = mAnswersRadioGroup;
			int correctAnswer = mCorrectAnswer;
			for (int i = 0; i < group.getChildCount(); i++) {
			}

			if (mCheckedAnswer == 1) {
				mAnswer1RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 2) {
				mAnswer2RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 3) {
				mAnswer3RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 4) {
				mAnswer4RadioButton.setChecked(true);
			} else if (mCheckedAnswer == 5) {
				mAnswer5RadioButton.setChecked(true);
			}

			// Id of the checked radio, or -1 when none is; -1 matches no entry of radios.
			int checked = group.getCheckedRadioButtonId();

			if (mAnswer == 1) {
				mAnswer1RadioButton.setText(Html.fromHtml(mAnswer1));
				mAnswer1RadioButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer1RadioButton.setText(Html.fromHtml(mAnswer1));
			}

			if (mAnswer == 2) {
				mAnswer2RadioButton.setText(Html.fromHtml(mAnswer2));
				mAnswer2RadioButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer2RadioButton.setText(Html.fromHtml(mAnswer2));
			}

			if (mAnswer == 3) {
				mAnswer3RadioButton.setText(Html.fromHtml(mAnswer3));
				mAnswer3RadioButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer3RadioButton.setText(Html.fromHtml(mAnswer3));
			}

			if (mAnswer == 4) {
				mAnswer4RadioButton.setText(Html.fromHtml(mAnswer4));
				mAnswer4RadioButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer4RadioButton.setText(Html.fromHtml(mAnswer4));
			}

			if (mAnswer == 5) {
				mAnswer5RadioButton.setText(Html.fromHtml(mAnswer5));
				mAnswer5RadioButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer5RadioButton.setText(Html.fromHtml(mAnswer5));
			}

			if (mAnswer5 != null && mAnswer5.contains("null"))
				mAnswer5RadioButton.setVisibility(View.GONE);

			if (mAnswer1.contains("\u12a5\u12cd\u1290\u1275")
					&& (mAnswer2.contains("\u1200\u1230\u1275")
							|| mAnswer2.contains("\u1210\u1230\u1275") || mAnswer2
								.contains("\u1200\u1220\u1275"))) {
				mAnswer3RadioButton.setVisibility(View.GONE);
			}

			if (mAnswer3RadioButton.getVisibility() == View.GONE) {
				mAnswer4RadioButton.setVisibility(View.INVISIBLE);
			}

			int userAnswer = checked;

			// index of the checked radio, radios.length if none is checked
			int userAnswerIndex = radios.length;
			for (int j = 0; j < radios.length; j++) {
				if (radios[j] == userAnswer) {
					userAnswerIndex = j;
					break;
				}
			}

			boolean right = false;
			for (int j = 0; j < group.getChildCount(); j++) {
				if (j == 0 || j == 2 || j == 4 || j == 6 || j == 8) {
					RadioButton radio = (RadioButton) group.getChildAt(j);

					if (radio.isChecked()) {
						// The index is 0-based and correctAnswer 1-based, hence the minus 1.
						if (userAnswerIndex == correctAnswer - 1) {
							radio.setBackgroundResource(R.drawable.answer_gradient_correct);
							showCorrectOrWrongToast("\u1260\u1275\u12ad\u12ad\u120d \u1270\u1218\u120d\u1237\u120d! ", Color.GREEN);
							right = true;
						} else {
							radio.setBackgroundResource(R.drawable.answer_gradient_wrong);
							showCorrectOrWrongToast("\u1235\u1205\u1270\u1275! \u1218\u120d\u1231 "
									+ correctAnswer
									+ "\u129b\u12cd \u121d\u122d\u132b \u1290\u12cd",
									Color.RED);
							right = false;
						}
					}
				}
			}

			// mark the correct choice when the user missed it
			if (!right) {
				((RadioButton) group.getChildAt((correctAnswer - 1) * 2))
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			}
		} else {

			// Image mode: the picked button shows as pressed and the correct choice gets its tick.
			BitmapDrawable choiceImage1 = new BitmapDrawable(mAnswerImage1);
			BitmapDrawable choiceImage2 = new BitmapDrawable(mAnswerImage2);
			BitmapDrawable choiceImage3 = new BitmapDrawable(mAnswerImage3);
			BitmapDrawable choiceImage4 = new BitmapDrawable(mAnswerImage4);

			if (mCheckedAnswer == 1) {
				mAnswer1ImageButton.setChecked(true);
				mAnswer1ImageButton.setPressed(true);
			} else if (mCheckedAnswer == 2) {
				mAnswer2ImageButton.setChecked(true);
				mAnswer2ImageButton.setPressed(true);
			} else if (mCheckedAnswer == 3) {
				mAnswer3ImageButton.setChecked(true);
				mAnswer3ImageButton.setPressed(true);
			} else if (mCheckedAnswer == 4) {
				mAnswer4ImageButton.setChecked(true);
				mAnswer4ImageButton.setPressed(true);
			}

			if (mAnswer == 1) {
				mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer1Tick.setAnimation(mFlip.getInAnimation());
				mAnswer1Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer1ImageView.setImageDrawable(choiceImage1);
				mAnswer1ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer1ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer1ImageView.setImageDrawable(choiceImage1);
			}

			if (mAnswer == 2) {
				mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer2Tick.setAnimation(mFlip.getInAnimation());
				mAnswer2Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer2ImageView.setImageDrawable(choiceImage2);
				mAnswer2ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer2ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer2ImageView.setImageDrawable(choiceImage2);
			}

			if (mAnswer == 3) {
				mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer3Tick.setAnimation(mFlip.getInAnimation());
				mAnswer3Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer3ImageView.setImageDrawable(choiceImage3);
				mAnswer3ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer3ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer3ImageView.setImageDrawable(choiceImage3);
			}

			if (mAnswer == 4) {

				mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer4Tick.setAnimation(mFlip.getInAnimation());
				mAnswer4Tick.setAnimation(mFlip.getOutAnimation());

				mAnswer4ImageView.setImageDrawable(choiceImage4);
				mAnswer4ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer4ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer4ImageView.setImageDrawable(choiceImage4);
			}

		}
	}

	/**
	 * Switches to the answer state and redraws the question screen for the same question with its
	 * progress texts, the right or wrong header and the choices. Without show-answers it colours
	 * the choices through displayCorrectOrWrong; with it, it calls nextQuestion. Next is enabled
	 * at the end so the user can move on.
	 */
	private void correctOrWrong() {
		mDisplayState = DISPLAY_ANSWER;
		mRoundLayout.setVisibility(View.GONE);

		mQuestionLayout.setVisibility(View.VISIBLE);

		mChoiceLayout.setVisibility(View.VISIBLE);

		if (mGameType == GAME_TYPE_ROUNDS) {
			String progressFormat = getResources().getString(
					R.string.in_game_progress_rounds);
			Object[] progressArgs = { (mCorrectRoundQuestionIds.size()),
					mRoundLength };
			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setText(String.format(progressFormat,
						progressArgs));
			} else {
				mQuizProgressTextView.setText("---------------------");
			}

			// format the progress text
			progressFormat = getResources().getString(
					R.string.in_game_question_number_rounds);
			progressArgs = new Object[] { (mQuestionsAnswered + 1),
					mRoundLength };

			setQuestionProgressText(String.format(progressFormat,
					progressArgs));
			mQuestionNumTextView.setText(String.format(progressFormat,
					progressArgs));
			mQuestionRoundNumTextView
					.setText(String.format(
							"%1$d / %2$d",
							mRoundNumber + 1,
							(db.getTotalQuestionsByGradeAndSubject(subjectId, mgradeId) / mRoundLength)));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);

		} else {
			String progressFormat = getResources().getString(
					R.string.in_game_progress);
			Object[] progressArgs = {
					db.getProgressByGradeAndSubject(subjectId,
							mgradeId),
					db.getTotalQuestionsByGradeAndSubject(subjectId,
							mgradeId) };
			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setVisibility(View.VISIBLE);
				mQuizProgressTextView.setText(String.format(progressFormat,
						progressArgs));
				setQuestionProgressText(String.format(progressFormat,
						progressArgs));
			} else {
				mQuizProgressTextView.setVisibility(View.GONE);
				mQuizProgressTextView.setText(String.format(progressFormat,
						progressArgs));
				setQuestionProgressText(String.format(progressFormat,
						progressArgs));

			}

			// format the progress text
			progressFormat = getResources().getString(
					R.string.in_game_question_number_rounds);
			// Here the question number is shown against the round length in both modes, where the
			// question screen uses the question total in continuous mode.
			progressArgs = new Object[] { (mQuestionsAnswered + 1),
					mRoundLength };
			setQuestionProgressText(String.format(progressFormat,
					progressArgs));
			mQuestionNumTextView.setText(String.format(progressFormat,
					progressArgs));
			mQuestionRoundNumTextView
					.setText(String.format(
							"%1$d / %2$d",
							mRoundNumber + 1,
							(db.getTotalQuestionsByGradeAndSubject(subjectId, mgradeId) / mRoundLength)));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		}
		setQuestionProgress(mQuestionsAnswered + 1);

		// mQuestionNumber has not changed since the answer, so this reloads the same row.
		getQuestion(mQuestionNumber, subjectId);
		TextView catagoryTextViewView = (TextView) mQuestionView
				.findViewById(R.id.fcatagory);
		TextView exameCodeTextView = (TextView) mQuestionView
				.findViewById(R.id.fexamcode);

		// The exam code label shows "0" followed by the grade id, so grade 2 reads "02"; the
		// question screen shows the subject title there instead.
		exameCodeTextView.setText("0" + mgradeId);
		catagoryTextViewView.setText(gradeName);

		// The header becomes the correct message, or the wrong message with the correct choice
		// number filled in.
		if (mQuestionAnsweredCorrectly) {
			mQuestionNumTextView.setText(R.string.in_game_question_correct);
		} else {
			mQuestionNumTextView.setText(String.format(getResources()
					.getString(R.string.in_game_question_wrong),
					mCorrectAnswer));
		}

		mQuestionNumCountTextView.setText("" + (mQuestionIndex + 1) + ".");
		mQuestionTextView.setText(mQuestionText);

		if (mQuestionBitmap == null) {
			mQuestionImageView.setVisibility(View.GONE);
		} else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}

		// Every choice control is hidden first, then only the set for this question's layout is
		// shown again.
		mAnswer1RadioButton.setVisibility(View.GONE);
		mAnswer2RadioButton.setVisibility(View.GONE);
		mAnswer3RadioButton.setVisibility(View.GONE);
		mAnswer4RadioButton.setVisibility(View.GONE);
		mAnswer5RadioButton.setVisibility(View.GONE);
		mAnswer1ImageButton.setVisibility(View.GONE);
		mAnswer2ImageButton.setVisibility(View.GONE);
		mAnswer3ImageButton.setVisibility(View.GONE);
		mAnswer4ImageButton.setVisibility(View.GONE);

		if (mAnswerImage1 != null) {
			mImageChoiceLayout.setVisibility(View.VISIBLE);
			mAnswer1ImageView.setVisibility(View.VISIBLE);
			mAnswer2ImageView.setVisibility(View.VISIBLE);
			mAnswer3ImageView.setVisibility(View.VISIBLE);
			mAnswer4ImageView.setVisibility(View.VISIBLE);
		} else {

			mImageChoiceLayout.setVisibility(View.GONE);
			mAnswer1RadioButton.setVisibility(View.VISIBLE);
			mAnswer2RadioButton.setVisibility(View.VISIBLE);
			mAnswer3RadioButton.setVisibility(View.VISIBLE);
			mAnswer4RadioButton.setVisibility(View.VISIBLE);
			mAnswer5RadioButton.setVisibility(View.VISIBLE);
		}

		if (!mShowAnswers) {
			displayCorrectOrWrong();

		} else {
			nextQuestion();
		}

		mNextQuestionButton.setText(R.string.cmd_next_question);

		mNextQuestionButton.setEnabled(true);
		mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_icon_next_question, 0, 0, 0);

		mQuestionView.invalidate();
	}

	/**
	 * Shows the answer list for the current question: the five text views or the four images, the
	 * user's choice in bold and a cross on each choice, then displayRightOrWrong puts the tick on
	 * the correct one. Without show-answers it calls nextQuestion instead of drawing the tick.
	 * Next is enabled at the end.
	 */
	private void displayAnswer() {
		mDisplayState = DISPLAY_ANSWER;
		mRoundLayout.setVisibility(View.GONE);

		mQuestionLayout.setVisibility(View.VISIBLE);

		mChoiceLayout.setVisibility(View.VISIBLE);

		if (mGameType == GAME_TYPE_ROUNDS) {
			mQuizProgressTextView.setText(String.format(getResources()
					.getString(R.string.in_game_progress_rounds),
					(mCorrectRoundQuestionIds.size()), mRoundLength));
			// Here the round label is only the number of whole rounds, for example "4" for 200
			// questions at length 50.
			mQuestionRoundNumTextView.setText(""
					+ (db.getTotalQuestionsByGradeAndSubject(subjectId, mgradeId) / mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		} else {

			mQuizProgressTextView.setText(String.format(getResources()
					.getString(R.string.in_game_progress),
					db.getProgressByGradeAndSubject(subjectId, mgradeId),
					db.getTotalQuestionsByGradeAndSubject(subjectId, mgradeId)));
			mQuestionRoundNumTextView.setText(""
					+ (db.getTotalQuestionsByGradeAndSubject(subjectId, mgradeId) / mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		}

		getQuestion(mQuestionNumber, subjectId);

		if (mQuestionAnsweredCorrectly) {
			mQuestionNumTextView.setText(R.string.in_game_question_correct);
		} else {
			mQuestionNumTextView.setText(String.format(getResources()
					.getString(R.string.in_game_question_wrong),
					mCorrectAnswer));
		}
		mQuestionNumCountTextView.setText("" + (mQuestionIndex + 1) + ".");

		if (mQuestionBitmap == null) {
			mQuestionImageView.setVisibility(View.GONE);
		} else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}

		mQuestionTextView.setText(mQuestionText);

		mAnswer1RadioButton.setVisibility(View.GONE);
		mAnswer2RadioButton.setVisibility(View.GONE);
		mAnswer3RadioButton.setVisibility(View.GONE);
		mAnswer4RadioButton.setVisibility(View.GONE);
		mAnswer5RadioButton.setVisibility(View.GONE);
		mAnswer1ImageButton.setVisibility(View.GONE);
		mAnswer2ImageButton.setVisibility(View.GONE);
		mAnswer3ImageButton.setVisibility(View.GONE);
		mAnswer4ImageButton.setVisibility(View.GONE);

		if (mAnswerImage1 != null) {
			mImageChoiceLayout.setVisibility(View.VISIBLE);
			mAnswer1ImageView.setVisibility(View.VISIBLE);
			mAnswer2ImageView.setVisibility(View.VISIBLE);
			mAnswer3ImageView.setVisibility(View.VISIBLE);
			mAnswer4ImageView.setVisibility(View.VISIBLE);
		} else {

			mImageChoiceLayout.setVisibility(View.GONE);
			mAnswer1TextView.setVisibility(View.VISIBLE);
			mAnswer2TextView.setVisibility(View.VISIBLE);
			mAnswer3TextView.setVisibility(View.VISIBLE);
			mAnswer4TextView.setVisibility(View.VISIBLE);
			mAnswer5TextView.setVisibility(View.VISIBLE);
		}
		if (mAnswer5 != null && mAnswer5.contains("null")) {
			mAnswer5TextView.setVisibility(View.GONE);
		}

		// The picked choice is shown in bold so it can be compared with the tick.
		mAnswer1TextView
				.setTextAppearance(
						this,
						mCheckedAnswer == 1 ? R.style.bold_style
								: R.style.plain_style);
		mAnswer2TextView
				.setTextAppearance(
						this,
						mCheckedAnswer == 2 ? R.style.bold_style
								: R.style.plain_style);
		mAnswer3TextView
				.setTextAppearance(
						this,
						mCheckedAnswer == 3 ? R.style.bold_style
								: R.style.plain_style);
		mAnswer4TextView
				.setTextAppearance(
						this,
						mCheckedAnswer == 4 ? R.style.bold_style
								: R.style.plain_style);
		mAnswer5TextView
				.setTextAppearance(
						this,
						mCheckedAnswer == 5 ? R.style.bold_style
								: R.style.plain_style);

		// the answer text views sit at the odd child positions of the group
		RadioGroup group = mAnswersRadioGroup;
		for (int j = 0; j < group.getChildCount(); j++) {
			if (j == 1 || j == 3 || j == 5 || j == 7 || j == 9) {
				TextView answerText = (TextView) group.getChildAt(j);
				answerText.setTypeface(tf);
			}
		}

		// Crosses go on every choice first; the tick drawn afterwards replaces the cross on the
		// correct one.
		mAnswer1TextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer2TextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer3TextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer4TextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer5TextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);

		if (mShowAnswers) {
			displayRightOrWrong();

		} else {
			nextQuestion();
		}

		mNextQuestionButton.setText(R.string.cmd_next_question);

		mNextQuestionButton.setEnabled(true);
		mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_icon_next_question, 0, 0, 0);

		mQuestionView.invalidate();
	}

	/**
	 * Shows the score screen. Once 100 questions are tried it sets the round number to the
	 * question total divided by the round length (230 / 50 = 4), stores that as the maximum if it
	 * is higher, updates the labels and shows the database scores; before that it shows the scores
	 * kept in memory. Continuous mode also gains a joker on the finished path.
	 */
	@SuppressWarnings("deprecation")
	public void displayRoundScore() {
		mDisplayState = DISPLAY_ROUND_SCORE;

		// The format gets a third placeholder, filled with the round number plus 1.
		setQuestionProgressText(String
				.format(getResources().getString(
								R.string.in_game_question_number_rounds)
						+ " (%3$d\u129b \u12d9\u122d)",
						mQuestionsAnswered, mRoundLength, mRoundNumber + 1));
		mQuestionRoundNumTextView.setText(String
				.format("%1$d / %2$d",
						mRoundNumber + 1,
						(db.getTotalQuestionsByGradeAndSubject(
								subjectId, mgradeId) / mRoundLength)));
		mQuestionRoundNumTextView.setVisibility(View.VISIBLE);

		setQuestionProgress(mQuestionsAnswered);

		TextView catagoryTextViewView = (TextView) mQuestionView
				.findViewById(R.id.fcatagory);
		TextView exameCodeTextView = (TextView) mQuestionView
				.findViewById(R.id.fexamcode);

		exameCodeTextView.setText("0" + mgradeId);
		catagoryTextViewView.setText(gradeName);

		if (mGameType == GAME_TYPE_ROUNDS) {

			if (db.getTriedQuestionsByGradeAndSubject(subjectId, mgradeId) >= 100) {

				mRoundNumber = db.getTotalQuestionsByGradeAndSubject(
						subjectId, mgradeId) / mRoundLength;
				// mQuestionsAnswered becomes the tried count, for example 100.
				mQuestionsAnswered = db
						.getTriedQuestionsByGradeAndSubject(subjectId,
								mgradeId);
				if (mRoundNumber > mMaximumRound) {
					mMaximumRound = mRoundNumber;
					db.setMaximumRoundsCleared(mMaximumRound, subjectId, mgradeId);
				}
				// In this branch the conditional always takes the rounds side, so 100 tried
				// questions show as 50.
				setQuestionProgressText(String
						.format(getResources().getString(
										R.string.in_game_question_number_rounds)
								+ " (%3$d\u129b \u12d9\u122d)",
								mGameType == GAME_TYPE_ROUNDS ? mQuestionsAnswered / 2
										: mQuestionsAnswered,
								mRoundLength,
								mRoundNumber));
				mQuestionRoundNumTextView
						.setText(String
								.format("%1$d / %2$d",
										mRoundNumber,
										(db.getTotalQuestionsByGradeAndSubject(
												subjectId, mgradeId) / mRoundLength)));
				mQuestionRoundNumTextView.setVisibility(View.VISIBLE);

				setQuestionProgress(mQuestionsAnswered);
				for (int k = 0; k < mCorrectRoundQuestionIds.size(); k++) {
					int questionId = mCorrectRoundQuestionIds
							.elementAt(k).intValue();
				}
				displayRoundScoresfromdb();
			} else {
				displayRoundScorefromBundle();
			}
		} else {

			if (db.getTriedQuestionsByGradeAndSubject(subjectId, mgradeId) >= 100) {
				mRoundNumber = db.getTotalQuestionsByGradeAndSubject(
						subjectId, mgradeId) / mRoundLength;
				mJokersAvailable++;
				mQuestionsAnswered = db
						.getTriedQuestionsByGradeAndSubject(subjectId,
								mgradeId);
				if (mRoundNumber > mMaximumRound) {
					mMaximumRound = mRoundNumber;
					db.setMaximumRoundsCleared(mMaximumRound, subjectId, mgradeId);
				}
				// Here the conditional always takes the continuous side and shows the full tried
				// count.
				setQuestionProgressText(String
						.format(getResources().getString(
										R.string.in_game_question_number_rounds)
								+ " (%3$d\u129b \u12d9\u122d)",
								mGameType == GAME_TYPE_ROUNDS ? mQuestionsAnswered / 2
										: mQuestionsAnswered,
								mRoundLength,
								mRoundNumber));
				mQuestionRoundNumTextView
						.setText(String
								.format("%1$d / %2$d",
										mRoundNumber,
										(db.getTotalQuestionsByGradeAndSubject(
												subjectId, mgradeId) / mRoundLength)));
				mQuestionRoundNumTextView.setVisibility(View.VISIBLE);

				setQuestionProgress(mQuestionsAnswered);

				displayRoundScoresfromdb();
			} else {
				displayRoundScorefromBundle();
			}

		}

	}

	/**
	 * Score screen from the current counts. Rounds mode doubles the correct count: 37 correct
	 * gives 74 and passes, 36 gives 72 and fails. Continuous mode uses the stored progress with
	 * the same pass mark of 74. A pass offers the next round, a fail offers to finish and writes
	 * the failed-exam flag, round and grade to the preferences; the question views are hidden and
	 * the round layout shown.
	 */
	private void displayRoundScorefromBundle() {
		mDisplayState = DISPLAY_ROUND_SCORE;
		// hide question and other
		mQuestionLayout.setVisibility(View.GONE);
		mImageChoiceLayout.setVisibility(View.GONE);
		mChoiceLayout.setVisibility(View.GONE);
		mChoiceHeaderTextView.setVisibility(View.GONE);
		mQuestionHeaderTextView.setVisibility(View.GONE);
		mNextQuestionButton.setVisibility(View.GONE);

		mRoundLayout.setVisibility(View.VISIBLE);

		SharedPreferences.Editor editor = subjectPreference.edit();

		mRoundScoreResultTextView.setTypeface(tf);

		if (mGameType == GAME_TYPE_ROUNDS) {
			int progress = mCorrectRoundQuestionIds.size();
			Object[] progresArgs = { progress * 2, mRoundLength };
			Object[] roundArgs = { mRoundNumber + 1, mRoundLength };

			if (progress * 2 >= 74) {
				Object[] args = { mRoundNumber + 2 };

				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreResultTextView.setText(Html
						.fromHtml(String
								.format("\u12a0\u120d\u1348\u12cb\u120d!<br><br> <a href=\"http://www.google.com\">%1$d\u129b\u12cd\u1295</a> \u261e \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u12a0\u120d\u1348\u12cb\u120d(A!) ",
										roundArgs)));

				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);

				// The score text reads the doubled count over twice the round length, so 37
				// correct of 50 reads 74 /100.
				mRoundScoreTextView
						.setText(Html
								.fromHtml(String
										.format("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
												+ progress * 2
												+ " /"
												+ mRoundLength * 2
												+ "<br><br> \u12c8\u12f0 <a href=\"http://www.google.com\">%1$d\u129b\u12cd</a> \u12e8\u1325\u12eb\u1244 \u12d9\u122d \u1218\u1240\u1320\u120d \u12ed\u127d\u120b\u1209", args)));

				mNextRoundButton.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);

				mNextRoundButton.setText(R.string.cmd_next_round);

				mNextRoundButton.setTypeface(tf);

				// The result bar takes the doubled count as a percent of its 100 maximum.
				setResultProgress(progress * 2);
				Global.showToast("\u12a0\u120d\u1348\u12cb\u120d! +RBD", Gravity.BOTTOM);
			} else {
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.red));
				Object[] args = { new Integer(mRoundNumber + 1),
						new Integer(mRoundLength) };
				mRoundScoreResultTextView
						.setText(Html
								.fromHtml(String
										.format("\u12c8\u12f5\u1240\u12cb\u120d!  <a href=\"http://www.google.com\">%1$d\u129b\u12cd\u1295</a> \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u12a0\u120b\u1208\u1349\u121d F!",
												args)));

				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView
						.setText("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
								+ progress * 2
								+ "/"
								+ mRoundLength * 2
								+ "\n \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
								+ db
										.getTriedQuestionsByGradeAndSubject(
												subjectId, mgradeId));

				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				setResultProgress(progress * 2);
				mNextRoundButton.setText(R.string.cmd_finish_game);
				// remember the failed exam
				editor.putBoolean("isFailedToFExam", true).commit();
				editor.putInt("failedRoundFExam", mRoundNumber).commit();
				editor.putInt("failedFExam", mgradeId).commit();
				Global.showToast("\u12eb\u123b\u123d\u1209! -RBD", Gravity.BOTTOM);
			}

		} else {
			int progress = db.getProgressByGradeAndSubject(subjectId,
					mgradeId);

			Object[] progresArgs = { progress, mRoundLength };

			if (progress >= 74) {
				Object[] args = { mRoundNumber + 1 };

				mRoundScoreResultTextView.setText("\u12a0\u120d\u1348\u12cb\u120d! ");
				mRoundScoreTextView
						.setTextColor(getResources().getColor(R.color.green));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText(Html
								.fromHtml("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
										+ progress
										+ "/"
										+ db.getTotalQuestionsByGradeAndSubject(
												subjectId,
												mgradeId)
										+ "<br><br> \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
										+ db.getTriedQuestionsByGradeAndSubject(
												subjectId, mgradeId)
										+ "<br><br> \u12cd\u1324\u1275\u12ce\u1295 \u1218\u120b\u12ad \u12ed\u127d\u120b\u1209! "));

				setResultProgress(progress);
				mNextRoundButton.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);

				mNextRoundButton.setText("\u12cd\u1324\u1275\u12ce\u1295 \u12eb\u130b\u1229");
				mNextRoundButton.setTypeface(tf);
				Global.showToast("\u12a0\u120d\u1348\u12cb\u120d! +RBD", Gravity.BOTTOM);

			} else {

				mRoundScoreResultTextView.setText("\u12c8\u12f5\u1240\u12cb\u120d! ");
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
								+ progress
								+ "/"
								+ db.getTotalQuestionsByGradeAndSubject(
										subjectId, mgradeId)
								+ "\n \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
								+ db.getTriedQuestionsByGradeAndSubject(
										subjectId, mgradeId));
				setResultProgress(progress);
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);

				Global.showToast("\u12eb\u123b\u123d\u1209! -RBD", Gravity.BOTTOM);
			}

		}

		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();
		mRoundLayout.setAnimation(mFlip.getInAnimation());
		mRoundLayout.setAnimation(mFlip.getOutAnimation());
		mQuestionView.invalidate();

	}

	/**
	 * Score screen from the database, used once 100 questions are tried: the stored progress
	 * against the question total, with the pass mark 74 in both modes. Rounds mode also shows the
	 * maximum round cleared from the database, and a fail writes the failed-exam flag, round and
	 * grade to the preferences.
	 */
	public void displayRoundScoresfromdb() {

		mDisplayState = DISPLAY_ROUND_SCORE;
		// hide question and other
		mQuestionLayout.setVisibility(View.GONE);
		mImageChoiceLayout.setVisibility(View.GONE);
		mChoiceLayout.setVisibility(View.GONE);
		mChoiceHeaderTextView.setVisibility(View.GONE);
		mQuestionHeaderTextView.setVisibility(View.GONE);
		mNextQuestionButton.setVisibility(View.GONE);

		mRoundLayout.setVisibility(View.VISIBLE);

		SharedPreferences.Editor editor = subjectPreference.edit();

		mRoundScoreResultTextView.setTypeface(tf);
		int totalQuestions = db.getTotalQuestionsByGradeAndSubject(subjectId, mgradeId);
		if (mGameType == GAME_TYPE_ROUNDS) {
			int progress = db.getProgressByGradeAndSubject(subjectId,
					mgradeId);
			// Read from QuizDB, so it reflects any maximum displayRoundScore has just stored.
			Object[] roundArgs = { db.getMaximumRoundsCleared(subjectId, mgradeId),
					mRoundLength };

			if (progress >= 74) {
				Object[] args = { mRoundNumber + 1, mRoundNumber + 2 };

				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreResultTextView.setText(Html.fromHtml("\u12a0\u120d\u1348\u12cb\u120d!"));
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.greenn));

				mRoundScoreTextView.setText(Html.fromHtml(String.format("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
						+ progress
						+ "/"
						+ totalQuestions
						+ "<br><br> <a href=\"http://www.google.com\">%1$d\u1271\u1295\u121d</a> \u261e \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u1328\u122d\u1230\u12cb\u120d", roundArgs)));

				setResultProgress(progress);
				mNextRoundButton.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);

				mNextRoundButton.setText("\u12cd\u1324\u1275\u12ce\u1295 \u12eb\u1235\u1228\u12ad\u1261");
				mNextRoundButton.setTypeface(tf);
				Global.showToast("\u12eb\u123b\u123d\u1209! +RDB", Gravity.BOTTOM);

			} else {

				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.redlight));
				mRoundScoreResultTextView.setText(Html.fromHtml(String.format(
						"\u12c8\u12f5\u1240\u12cb\u120d!<br><br> <a href=\"http://www.google.com\">%1$d\u129b\u12cd\u1295</a> \u261e \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u12a0\u120b\u1208\u1349\u121d F!",
						roundArgs)));
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView.setText("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 :"
						+ progress
						+ "/"
						+ totalQuestions
						+ "\n \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
						+ db.getTriedQuestionsByGradeAndSubject(
								subjectId, mgradeId));
				setResultProgress(progress);
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);
				// remember the failed exam
				editor.putBoolean("isFailedToFExam", true).commit();
				editor.putInt("failedRoundFExam", mRoundNumber).commit();
				editor.putInt("failedFExam", mgradeId).commit();
				Global.showToast("\u12eb\u123b\u123d\u1209! -RDB", Gravity.BOTTOM);
			}

		} else {
			int progress = db.getProgressByGradeAndSubject(subjectId,
					mgradeId);
			Object[] progresArgs = { progress, mRoundLength };
			if (progress >= 74) {
				Object[] args = { mRoundLength };

				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreResultTextView.setText(Html.fromHtml(String.format(
						"\u12a0\u120d\u1348\u12cb\u120d!<br><br> \u1201\u1209\u1295\u121d <a href=\"http://www.google.com\">%1$d</a> \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1235\u12cb\u120d! ",
						args)));
				mRoundScoreTextView.setText("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 :"
						+ progress
						+ "/"
						+ totalQuestions);

				setResultProgress(progress);
				mNextRoundButton.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);

				mNextRoundButton.setText("\u12cd\u1324\u1275\u12ce\u1295 \u12eb\u130b\u1229");
				mNextRoundButton.setTypeface(tf);
				Global.showToast("\u12a0\u1208\u1348\u12cb\u120d! +RDB", Gravity.BOTTOM);
			} else {

				mRoundScoreResultTextView.setText("\u12c8\u12f5\u1240\u12cb\u120d! ");
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView.setText("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
						+ progress
						+ "/"
						+ totalQuestions);
				setResultProgress(progress);
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12a5\u1295\u12f0\u1308\u1293 \u12ed\u121e\u12ad\u1229 ");
				// remember the failed exam
				editor.putBoolean("isFailedToFExam", true).commit();
				editor.putInt("failedRoundFExam", mRoundNumber).commit();
				editor.putInt("failedFExam", mgradeId).commit();

				Global.showToast("\u12eb\u123b\u123d\u1209! -RDB", Gravity.BOTTOM);
			}

		}

		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();
		mRoundLayout.setAnimation(mFlip.getInAnimation());
		mRoundLayout.setAnimation(mFlip.getOutAnimation());
		mQuestionView.invalidate();

	}

	private boolean mIsAmharic = false;

	/**
	 * Loads the state file for the given subject and applies it through fromByteArray; an
	 * IOException is printed and the fields stay as they were.
	 */
	public void restoreQuizState(int subjectId) {

		try {

			fromByteArray(HandyxTools.loadByteArrayFromFile(this,
					GAMESTATE_FILENAME + subjectId));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the fields in exactly the order toByteArray writes them, so both methods must change
	 * together; null changes nothing. A failed read stops at that point with the earlier fields
	 * already set: a 10-byte array fills mUseCountdown, mShowAnswers, mGameType and mRoundLength
	 * (1 + 1 + 4 + 4 bytes) and then runs out while reading mCountdown.
	 */
	public void fromByteArray(byte[] bytes) {
		if (bytes != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);

			try {
				mUseCountdown = dis.readBoolean();
				mShowAnswers = dis.readBoolean();
				mGameType = dis.readInt();
				mRoundLength = dis.readInt();
				mCountdown = dis.readInt();
				mCountdownStart = dis.readLong();
				// Receives the time at which the state was saved; startCountdown(true) uses it to
				// measure the pause.
				mCountdownPause = dis.readLong();
				mQuestionNumber = dis.readInt();
				mCheckedAnswer = dis.readInt();
				mAnswer1Position = dis.readInt();
				mAnswer2Position = dis.readInt();
				mAnswer3Position = dis.readInt();
				mAnswer4Position = dis.readInt();
				mQuestionsAnswered = dis.readInt();
				mDisplayState = dis.readInt();
				mQuestionAnsweredCorrectly = dis.readBoolean();
				mQuestionIndex = dis.readInt();
				mRoundNumber = dis.readInt();
				mMaximumRound = dis.readInt();
				mJokersAvailable = dis.readInt();
				mJokerPosition1 = dis.readInt();
				mJokerPosition2 = dis.readInt();
				mNumJokersUsed = dis.readInt();

				// Each list is stored as its length followed by that many ints.
				int length = dis.readInt();
				mOrderedQuestions = new int[length];
				for (int i = 0; i < length; i++) {
					mOrderedQuestions[i] = dis.readInt();
				}

				length = dis.readInt();
				mCorrectRoundQuestionIds = new Vector<Integer>();
				for (int i = 0; i < length; i++) {
					mCorrectRoundQuestionIds.addElement(new Integer(dis
							.readInt()));
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Variant of nextQuestion: rounds mode ends a round only when the index passes the end of the
	 * list, and continuous mode pins the index to mRoundLength - 2 once 100 are tried. Its win
	 * marks are half the round length in correct answers for rounds mode and 75 percent of the
	 * round length, 75 of 100, for continuous mode.
	 */
	public void nextQuestionold() {
		int totalQuestions = db.getTotalQuestionsByGradeAndSubject(
				subjectId, mgradeId);
		int progress = db.getProgressByGradeAndSubject(subjectId,
				mgradeId);
		int roundsCleared = 0;
		int maxRounds = 0;
		if (mGameType == GAME_TYPE_ROUNDS) {
			maxRounds = totalQuestions / mRoundLength;
		}

		try {
			if (mGameType == GAME_TYPE_ROUNDS) {
				if (mQuestionIndex >= mOrderedQuestions.length) {
					mQuestionIndex = 0;
					mOrderedQuestions = db.getRandomUnansweredQuestionIds(
							mRoundLength, subjectId);
					roundsCleared = 1;
				}
			} else { // GAME_TYPE_CONTINUOUS
				if (allQuestionsTried(mgradeId)) {
					roundsCleared = 1;
				}
				if (roundsCleared != 0) {
					// For a list of 100 this is position 98.
					mQuestionIndex = mRoundLength - 2;
				}
			}

			mQuestionNumber = mOrderedQuestions[mQuestionIndex];
			mCheckedAnswer = 0;
			mQuestionAnsweredCorrectly = false;
			mNumJokersUsed = 0;

			mAnswer = 0;

			if (roundsCleared == 0) {
				displayQuestion();
				startCountdown(false);
			} else { // display "Round Cleared" message
				if (mGameType == GAME_TYPE_ROUNDS) {
					if (mCorrectRoundQuestionIds.size() >= mRoundLength / 2) {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_win);
						}
					} else {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_lose);

						}

					}
					displayRoundScore();
				} else {
					if (progress >= mRoundLength * 75 / 100) {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_win);
						}
					} else {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_lose);

						}

					}
					displayRoundScore();
				}
			}
		} catch (Throwable e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Moves on after an answer: checks whether the list or the exam is finished, reads the next
	 * question id, clears the per-question fields and shows either the question with a fresh
	 * countdown or the score screen. Any Throwable, such as a list that is null or shorter than
	 * the index, is shown as a toast.
	 */
	public void nextQuestion() {
		boolean roundsCleared = false;
		int totalQuestions = db.getTotalQuestionsByGradeAndSubject(
				subjectId, mgradeId);
		int progress = db.getProgressByGradeAndSubject(subjectId,
				mgradeId);
		int maxRounds = 0;
		if (mGameType == GAME_TYPE_ROUNDS) {
			maxRounds = totalQuestions / 10;
		}

		try {

			if (mGameType == GAME_TYPE_ROUNDS) {
				// In rounds mode a round ends once the index passes the end of the id list, or
				// reaches the 0 that fills a list longer than the subject's unanswered ids. A new
				// list of unanswered ids is fetched and the index restarts at 0 before the score
				// screen is shown.
				if (mQuestionIndex >= mOrderedQuestions.length
						|| mOrderedQuestions[mQuestionIndex] == 0) {
					mQuestionIndex = 0;
					mOrderedQuestions = db.getRandomUnansweredQuestionIds(
							mRoundLength, subjectId);
					roundsCleared = true;

				}
			} else { // GAME_TYPE_CONTINUOUS

				// In continuous mode the exam ends after 100 questions, at the 0 that fills the
				// list once the subject's unanswered ids run out, or once 100 are tried for this
				// subject and grade. The index is then pinned to mRoundLength - 1, the last slot
				// of the list (always mRoundLength long), so the array read below uses that slot.
				if (mQuestionIndex >= 100 || mOrderedQuestions[mQuestionIndex] == 0
						|| allQuestionsTried(mgradeId)) {

					mQuestionIndex = mRoundLength - 1;

					roundsCleared = true;
				}
			}

			// After the end of a list in rounds mode this reads the first id of the new list.
			mQuestionNumber = mOrderedQuestions[mQuestionIndex];
			mCheckedAnswer = 0;
			mQuestionAnsweredCorrectly = false;
			mNumJokersUsed = 0;
			mAnswer = 0;

			// A fresh question restarts the countdown from zero.
			if (!roundsCleared) {
				displayQuestion();
				startCountdown(false);
			} else { // display "Round Cleared" message

				if (mGameType == GAME_TYPE_ROUNDS) {
					// A round counts as won at the score screen's pass mark: twice the correct
					// count reaches 74, that is 37 of the default 50.
					if (mCorrectRoundQuestionIds.size() * 2 >= 74) {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_win);
						}
					} else {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_lose);

						}
					}
					displayRoundScore();
				} else {
					// Continuous mode counts a win once the stored progress reaches 74.
					if (progress >= 74) {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_win);
						}
					} else {
						if (mUseSound) {
							GameRes.playSound(R.raw.end_quiz_lose);
						}
					}
					displayRoundScore();
				}
			}
		} catch (Throwable e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handles the round button. Once 100 questions are tried it shows a dialog with the score and
	 * category: on a pass it offers sharing the result text or restarting, on a fail only OK,
	 * which sets the reset flag and finishes. Before that, continuous mode raises the round and
	 * jokers, stores a new maximum and shows the question screen, and rounds mode does the same
	 * only on a pass, otherwise showing a fail dialog.
	 */
	public void nextRound() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		int totalQuestions = db.getTotalQuestionsByGradeAndSubject(
				subjectId, mgradeId);
		if (mGameType == GAME_TYPE_CONTINUOUS) {

			if (db.getTriedQuestionsByGradeAndSubject(subjectId, mgradeId) >= 100) {
				int progress = db.getProgressByGradeAndSubject(subjectId, mgradeId);
				// message holds the score and category for the dialog title; shareText repeats
				// them for the share intent.
				String message = "\u12cd\u1324\u1275\u12ce : "
						+ progress
						+ "/"
						+ totalQuestions
						+ "\n \u12ab\u1273\u130e\u122a :"
						+ gradeName;
				// shared text
				String shareText = "\u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u1348\u1270\u1293\u12ce\u127d\u1295 \u1260 "
						+ getString(R.string.app_name)
						+ " \u1220\u1228\u127c "
						+ progress
						+ "/"
						+ totalQuestions
						+ " \u12a0\u130d\u129d\u127b\u1208\u1201 ! \n \u12a8\u12a5\u1294 \u130b\u122d \u12ed\u12c8\u122b\u1228\u12f1!  \n Download: https://play.google.com/store/apps/details?id="
						+ getPackageName()
						+ "\n \u12eb\u1308\u1298\u1201\u1275 \u12cd\u1324\u1275 : "
						+ progress
						+ "/"
						+ totalQuestions
						+ "\n \u12ab\u1273\u130e\u122a :"
						+ gradeName;

				if (progress >= 74) {

					alertDialog.setTitle("\u12a0\u120d\u1348\u12cb\u120d ! " + message);
					alertDialog
							.setMessage("\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d! \n \u1290\u1308\u122d \u130d\u1295 \u12a5\u1295\u12f0\u1308\u1293 \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1208\u1218\u1235\u122b\u1275 \u12a8\u1348\u1208\u1309\n \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291!\n \u12cd\u1324\u1275\u12ce\u1295 \u1208\u1218\u120b\u12ad \u12cd\u1324\u1274\u1295 \u120b\u12ad \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291");
					ResultSender resultSender = new ResultSender(this, shareText);
					// The positive button shares the text through a chooser; the negative one sets
					// the reset flag and finishes, so onPause clears the stats.
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u12cd\u1324\u1274\u1295 \u120b\u12ad",
							new ShareResultListener(shareText));
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							"\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d", new ExamRestarter(this));
					alertDialog.show();
				} else {
					alertDialog.setTitle("\u12c8\u12f5\u1240\u12cb\u120d! \u12cd\u1324\u1275 \u1361"
							+ message);
					alertDialog
							.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1275 \u12a5\u1293 \u12a8 \u12a0\u1295\u12f5 \u12f0\u1242\u1243 \u1260\u128b\u120b \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					FinishOkListener listener = new FinishOkListener();
					alertDialog.setButton(getString(R.string.ok), listener);

					Toast.makeText(this,
							"\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d!",
							Toast.LENGTH_LONG).show();
					alertDialog.show();
				}
			} else {
				// Continuous mode before 100 tries: the round counter and jokers go up, the list
				// position and count start over, and the question screen comes back with a fresh
				// countdown.
				mRoundNumber++;
				mJokersAvailable++;
				mQuestionsAnswered = 0;
				mQuestionIndex = 0;
				if (mRoundNumber > mMaximumRound) {
					mMaximumRound = mRoundNumber;
					db.setMaximumRoundsCleared(mMaximumRound, subjectId, mgradeId);
				}
				displayQuestion();
				startCountdown(false);

			}
		} else {

			if (db.getTriedQuestionsByGradeAndSubject(subjectId, mgradeId) >= 100) {
				int progress = db.getProgressByGradeAndSubject(subjectId, mgradeId);
				String message = "\u12cd\u1324\u1275\u12ce : "
						+ progress
						+ "/"
						+ totalQuestions
						+ "\n \u12ab\u1273\u130e\u122a :"
						+ gradeName;

				String shareText = "\u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u1348\u1270\u1293\u12ce\u127d\u1295 \u1260 "
						+ getString(R.string.app_name)
						+ " \u1220\u1228\u127c "
						+ progress
						+ "/"
						+ totalQuestions
						+ " \u12a0\u130d\u129d\u127b\u1208\u1201 ! \n \u12a8\u12a5\u1294 \u130b\u122d \u12ed\u12c8\u122b\u1228\u12f1!  \n Download: https://play.google.com/store/apps/details?id="
						+ getPackageName()
						+ "\n \u12eb\u1308\u1298\u1201\u1275 \u12cd\u1324\u1275 : "
						+ progress
						+ "/"
						+ totalQuestions
						+ "\n \u12ab\u1273\u130e\u122a :"
						+ gradeName;

				if (progress >= 74) {
					alertDialog.setTitle("\u12a0\u120d\u1348\u12cb\u120d ! " + message);
					alertDialog
							.setMessage("\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d! \n \u1290\u1308\u122d \u130d\u1295 \u12a5\u1295\u12f0\u1308\u1293 \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1208\u1218\u1235\u122b\u1275 \u12a8\u1348\u1208\u1309\n \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291!\n \u12cd\u1324\u1275\u12ce\u1295 \u1208\u1218\u120b\u12ad \u12cd\u1324\u1274\u1295 \u120b\u12ad \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291");
					ResultSender resultSender = new ResultSender(this, shareText);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u12cd\u1324\u1274\u1295 \u120b\u12ad",
							new ShareResultListener2(shareText));
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							"\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d", new ExamRestarter(this));
					alertDialog.show();
				} else {
					alertDialog.setTitle("\u12c8\u12f5\u1240\u12cb\u120d! \u12cd\u1324\u1275 \u1361"
							+ message);
					alertDialog
							.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1275 \u12a5\u1293 \u12a8 \u12a0\u1295\u12f5 \u12f0\u1242\u1243 \u1260\u128b\u120b \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					RestartListener listener = new RestartListener();
					alertDialog.setButton(getString(R.string.ok), listener);

					Toast.makeText(this,
							"\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d!",
							Toast.LENGTH_LONG).show();
					alertDialog.show();
				}
			} else { // display "Round Cleared" message
				// A round the score screen passes (twice the correct count reaches 74, 37 of 50)
				// moves on. The round number and jokers go up, a new maximum cleared round is
				// stored, and every correctly answered question is cleared in the database before
				// the vector is emptied.
				if (mCorrectRoundQuestionIds.size() * 2 >= 74) {
					mRoundNumber++;
					mJokersAvailable++;
					mQuestionsAnswered = 0;
					if (mRoundNumber > mMaximumRound) {
						mMaximumRound = mRoundNumber;
						db.setMaximumRoundsCleared(mMaximumRound, subjectId, mgradeId);
					}
					for (int k = 0; k < mCorrectRoundQuestionIds.size(); k++) {
						int questionId = mCorrectRoundQuestionIds
								.elementAt(k).intValue();
						db.clearQuestion(questionId, subjectId);
					}
					mCorrectRoundQuestionIds.removeAllElements();

					if (mUseSound)
						GameRes.playSound(R.raw.start_quiz);
					displayQuestion();
					startCountdown(false);
					return;
				}

				// The fail dialog shows the raw correct count, not the doubled score.
				int progress = mCorrectRoundQuestionIds.size();
				alertDialog.setTitle("\u12c8\u12f5\u1240\u12cb\u120d! \u12cd\u1324\u1275 \u1361"
						+ progress);
				alertDialog
						.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1275 \u12a5\u1293 \u12a8 \u12a0\u1295\u12f5 \u12f0\u1242\u1243 \u1260\u128b\u120b \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
				RestartListener2 listener = new RestartListener2();
				// OK sets the reset flag and finishes, so onPause clears the stats.
				alertDialog.setButton(getString(R.string.ok), listener);

				Toast.makeText(this, "\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d!",
						Toast.LENGTH_LONG).show();
				alertDialog.show();

			}
		}

	}

	/**
	 * Stops the exam clock so its task does not keep posting updates after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mExamTimer != null) {
			mExamTimer.cancel();
		}
	}

	private void initRessetButton() {
		Button resetButton = (Button) mQuestionView
				.findViewById(R.id.fbutton_reset);
		resetButton.setOnClickListener(new ResetButtonListener());
	}

	/**
	 * Asks whether to start over; yes goes to ResetConfirmListener, no just closes the dialog.
	 */
	private AlertDialog getRessetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.ui_new_game_title);
		builder.setIcon(R.drawable.abc_cross);

		TextView tx = new TextView(this);
		tx.setBackgroundColor(Color.BLUE);

		tx.setText(getText(R.string.ui_new_game_text));
		tx.setTextColor(Color.WHITE);
		tx.setTypeface(tf);

		builder.setView(tx);
		builder.setPositiveButton(R.string.cmd_yes, new ResetConfirmListener());
		builder.setNegativeButton(R.string.cmd_no,
				null);

		return builder.create();
	}

	/**
	 * Stops the countdown loop by its flag without waiting for it. If a listener has set the reset
	 * flag, the stats are cleared, the flag is dropped and no state is saved on this pause;
	 * otherwise the state is written to the subject's file. Failures are printed and ignored.
	 */
	@Override
	public void onPause() {
		super.onPause();

		try {
			mCountdownThreadTerminated = true;
			if (mUseSound) {
				GameRes.pauseSounds();
			}

			if (subjectPreference.getBoolean("allfinalreseted", false)) {
				resetAll();
				subjectPreference.edit().putBoolean("allfinalreseted", false)
						.apply();
			} else {
				StringBuffer bufer = new StringBuffer();
				HandyxTools.saveByteArrayToFile(this, GAMESTATE_FILENAME
						+ subjectId,
						toByteArray());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * onCreate skips game setup when there is saved instance state, so the screen is filled here
	 * from the bundle.
	 */
	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		if (state != null) {
			restoreState(state, subjectId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Adds the game state and a resume action to the bundle, both keyed by the subject id.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, subjectId);
	}

	/**
	 * Applies the bundled state and rebuilds the screen for its display state; unlike onCreate,
	 * the answer state always goes to displayAnswer here, whatever mShowAnswers is. A null bundle
	 * changes nothing, and a bundle without the key leaves the default question screen.
	 */
	public void restoreState(Bundle bundle, int subjectId) {
		if (bundle != null) {

			fromByteArray(bundle.getByteArray("finalallstate_data"
					+ subjectId));

			if (mDisplayState == DISPLAY_QUESTION) {
				displayQuestion();
				startCountdown(true);
			} else if (mDisplayState == DISPLAY_ANSWER) {

				displayAnswer();
			} else if (mDisplayState == DISPLAY_ROUND_SCORE) {
				displayRoundScore();
			}
		}
	}

	/**
	 * Answers the question on the UI thread when the countdown reaches 30 seconds, with whatever
	 * choice is set at that moment.
	 */
	class AutoAnswerRunnable implements java.lang.Runnable {
		@Override
		public void run() {
			answerQuestion();
		}
	}

	/**
	 * Redraws the countdown bar on the UI thread with the latest mCountdown.
	 */
	class CountdownRefreshRunnable implements java.lang.Runnable {
		@Override
		public void run() {
			updateCountdown(mCountdown);
		}
	}

	/**
	 * Countdown loop of the worker thread. Every second it derives the elapsed seconds from
	 * mCountdownStart instead of counting ticks, so late wake-ups add no drift, and posts a
	 * redraw. At 30 seconds it stops itself and posts the automatic answer.
	 */
	@Override
	public void run() {
		while (mCountdownThreadTerminated == false) {
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}

			mCountdown = (int) ((System.currentTimeMillis() - mCountdownStart) / 1000);
			runOnUiThread(new CountdownRefreshRunnable());

			if (mCountdown >= 30) {
				mCountdownThreadTerminated = true;
				runOnUiThread(new AutoAnswerRunnable());
			}
		}
	}

	/**
	 * Stores the state bytes under "finalallstate_data" plus the subject id and marks the action
	 * as resume; a null bundle is returned as it is.
	 */
	public Bundle saveState(Bundle bundle, int subjectId) {

		if (bundle != null) {

			bundle.putByteArray("finalallstate_data"
					+ subjectId, toByteArray());
			bundle.putInt(GAME_ACTION + subjectId, GAME_ACTION_RESUME);

			Log.d(this.getClass().getName(), "saveState() successful");
		}
		return bundle;
	}

	/**
	 * Starts a new countdown thread when the countdown is on, after stopping any running one. On
	 * resume the start moves forward by the paused time: started at 10,000 ms, saved at 25,000 and
	 * resumed at 40,000 gives a new start of 25,000, so 15 seconds have passed, as before the
	 * pause. Otherwise the count starts from zero now, and the bar is drawn once before the thread
	 * starts.
	 */
	public void startCountdown(boolean isResuming) {

		if (mUseCountdown) {
			stopCountdown();
			mCountdownThreadTerminated = false;
			if (isResuming) {
				mCountdownStart += System.currentTimeMillis()
						- mCountdownPause;
				long ms = System.currentTimeMillis() - mCountdownStart;
				if (mUseSound) {
					GameRes.playSoundFromPosition(R.raw.countdown, (int) ms);
				}
			} else {
				if (mUseSound) {
					GameRes.playSoundFromStart(R.raw.countdown);
				}

				mCountdown = 0;
				mCountdownPause = 0;
				mCountdownStart = System.currentTimeMillis();
			}

			updateCountdown(mCountdown);
			mCountdownThread = new Thread(this);
			mCountdownThread.start();
		}

	}

	/**
	 * Passes the result text to NUtility.sendSms with a fixed number; levelNo and examNo are not
	 * read, and any Throwable is dropped.
	 */
	public void submitFinalExamResult(int levelNo, int examNo,
			String result) {
		try {
			// sends the result by SMS
			String phoneNumber = "+15550100000";
			NUtility.sendSms(this, phoneNumber, result);
		} catch (Throwable t) {

		}

	}

	/**
	 * Sets the stop flag and waits for the thread to end; since the loop sleeps a second at a
	 * time, the caller can block for up to about a second. Nothing happens when the countdown is
	 * off or the thread is not running.
	 */
	public void stopCountdown() {
		if (mUseCountdown) {
			if ((mCountdownThread != null) && (mCountdownThread.isAlive())) {
				mCountdownThreadTerminated = true;
				try {
					mCountdownThread.join();
					if (mUseSound) {
						GameRes.stopSound(R.raw.countdown);
					}
				} catch (Exception ex) {
					Log.e(this.getClass().getName(), ex.toString());
				}
			}
		}
	}

	/**
	 * Writes the game state with DataOutputStream in the fixed order fromByteArray reads back. The
	 * fixed part is 99 bytes, then 4 bytes per ordered id and per correct id, so 50 ids and 3
	 * correct answers make 99 + 212 = 311 bytes. A null mOrderedQuestions makes the write throw,
	 * and null is returned.
	 */
	public byte[] toByteArray() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeBoolean(mUseCountdown);
			dos.writeBoolean(mShowAnswers);
			dos.writeInt(mGameType);
			dos.writeInt(mRoundLength);
			dos.writeInt(mCountdown);
			dos.writeLong(mCountdownStart);
			// The save time goes into the pause slot, so a resume can measure the time spent away.
			dos.writeLong(System.currentTimeMillis());
			dos.writeInt(mQuestionNumber);
			dos.writeInt(mCheckedAnswer);
			dos.writeInt(mAnswer1Position);
			dos.writeInt(mAnswer2Position);
			dos.writeInt(mAnswer3Position);
			dos.writeInt(mAnswer4Position);
			dos.writeInt(mQuestionsAnswered);
			dos.writeInt(mDisplayState);
			dos.writeBoolean(mQuestionAnsweredCorrectly);
			dos.writeInt(mQuestionIndex);
			dos.writeInt(mRoundNumber);
			dos.writeInt(mMaximumRound);
			dos.writeInt(mJokersAvailable);
			dos.writeInt(mJokerPosition1);
			dos.writeInt(mJokerPosition2);
			dos.writeInt(mNumJokersUsed);
			dos.writeInt(mOrderedQuestions.length);
			for (int i = 0; i < mOrderedQuestions.length; i++) {
				dos.writeInt(mOrderedQuestions[i]);
			}

			if (mCorrectRoundQuestionIds != null) {
				dos.writeInt(mCorrectRoundQuestionIds.size());
				for (int i = 0; i < mCorrectRoundQuestionIds.size(); i++) {
					dos.writeInt(mCorrectRoundQuestionIds
							.elementAt(i).intValue());
				}
			} else {
				dos.writeInt(0);
			}

			return baos.toByteArray();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Draws one countdown frame into mProgress: the title bitmap, the "00:" time text, and the
	 * fill strip clipped to the elapsed seconds, full from 30 on. Nothing is drawn when the title
	 * bitmap is missing.
	 */
	public void updateCountdown(int countdown) {
		Resources res = getResources();
		if (mProgressBarBitmap != null) {
			if (mProgress == null) {
				mProgress = Bitmap.createBitmap(
						mProgressBarBitmap.getWidth(),
						mProgressBarBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(mProgress);
			Paint paint = new Paint();
			paint.setTextSize(20);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			paint.setTypeface(tf);
			// Clears the previous frame so old fill or text does not show through.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(mProgressBarBitmap, 0, 0, null);
			// bar offsets depend on the title bar width
			int deltaY = 60;
			int deltaX = 3;
			// Widths other than 240, 320 and 480 keep the offsets 3 and 60.
			switch (mProgress.getWidth()) {
			case 240:
				deltaY = 42;
				break;
			case 320:
				deltaX = 6;
				deltaY = 55;
				break;
			case 480:
				deltaX = 14;
				deltaY = 83;
				break;
			}

			// The seconds are not padded, so 7 seconds reads "00:7".
			canvas.drawText("00" + ":" + countdown,
					mProgressBarFilledBitmap.getWidth() + 24,
					deltaY + 18, paint);
			if (countdown >= 30) {
				canvas.drawBitmap(mProgressBarFilledBitmap, deltaX, deltaY, null);
			} else if (countdown > 0) {
				canvas.save();
				// With a ratio of 2.0, 10 seconds and deltaX 6 the clip ends at (6 + 2.0) * 10 + 6
				// = 86.
				float clipRight = (6f + mProgressRatio) * countdown + deltaX;
				canvas.clipRect(deltaX, deltaY, clipRight, deltaY
						+ mProgressBarFilledBitmap.getHeight());
				canvas.drawBitmap(mProgressBarFilledBitmap, deltaX, deltaY, null);
				canvas.restore();
			}
			mQuestionView.invalidate();
		}

	}

	/**
	 * Rebuilds mQuestionBitmap from the stored blob when it is missing or when expeditious is set,
	 * scaling by density / 1.5 away from density 1.5 and copying at that density. A null blob or
	 * any exception leaves the bitmap null, and the image view is not touched here.
	 */
	public void updateQuestionImage(boolean expeditious) {

		try {

			if ((mQuestionBitmapblob != null)
					&& ((mQuestionBitmap == null) || (expeditious))) {
				DisplayMetrics metrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				if (metrics.density != 1.5) {
					float scaleFactor = metrics.density / 1.5f;
					Bitmap answer = BitmapFactory.decodeByteArray(
							mQuestionBitmapblob, 0, mQuestionBitmapblob.length);
					if (answer != null) {
						int width = (int) (answer.getWidth() * scaleFactor);
						int height = (int) (answer.getHeight() * scaleFactor);

						mQuestionBitmap = Bitmap.createScaledBitmap(answer,
								width, height, true);

					} else {
						mQuestionBitmap = null;
					}

				} else {
					Bitmap answer = BitmapFactory.decodeByteArray(
							mQuestionBitmapblob, 0, mQuestionBitmapblob.length);
					if (answer != null) {
						mQuestionBitmap = Bitmap.createBitmap(
								answer.getWidth(), answer.getHeight(),
								Bitmap.Config.ARGB_8888);

						Paint p = new Paint();
						p.setColor(Color.BLACK);
						p.setStyle(Paint.Style.STROKE);

						Canvas canvas = new Canvas(mQuestionBitmap);
						canvas.drawBitmap(answer, 0, 0, null);
					} else {
						mQuestionBitmap = null;
					}
				}
			}

			if (mQuestionBitmapblob == null)
				mQuestionBitmap = null;

		} catch (Exception ex) {
			mQuestionBitmap = null;
		}

	}

	/**
	 * Same rebuild as updateQuestionImage, but at density 1.5 it also draws a black one-pixel
	 * frame, and it shows or hides the question image view to match the result.
	 */
	public void updateQuestionImageold(boolean expeditious) {

		try {
			if ((mQuestionBitmapblob != null)
					&& ((mQuestionBitmap == null) || (expeditious))) {
				DisplayMetrics metrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				if (metrics.density != 1.5) {
					float scaleFactor = metrics.density / 1.5f;
					Bitmap answer = BitmapFactory.decodeByteArray(
							mQuestionBitmapblob, 0, mQuestionBitmapblob.length);
					Bitmap scaledBitmap = null;
					if (answer != null) {
						int width = (int) (answer.getWidth() * scaleFactor);
						int height = (int) (answer.getHeight() * scaleFactor);

						scaledBitmap = Bitmap.createScaledBitmap(answer, width,
								height, true);
					}

					mQuestionBitmap = scaledBitmap;

				} else {
					Bitmap answer = BitmapFactory.decodeByteArray(
							mQuestionBitmapblob, 0, mQuestionBitmapblob.length);
					if (answer != null) {
						float width = answer.getWidth();
						float height = answer.getHeight();
						mQuestionBitmap = Bitmap.createBitmap((int) width,
								(int) height, Bitmap.Config.ARGB_8888);

						Paint p = new Paint();
						p.setColor(Color.BLACK);
						p.setStyle(Paint.Style.STROKE);

						Canvas canvas = new Canvas(mQuestionBitmap);
						canvas.drawBitmap(answer, 0, 0, null);
						canvas.drawRect(0, 0, canvas.getWidth() - 1,
								canvas.getHeight() - 1, p);
					} else {
						mQuestionBitmap = null;
					}
				}
				if (mQuestionBitmap != null) {
					mQuestionImageView.setVisibility(View.VISIBLE);
					mQuestionImageView.setImageBitmap(mQuestionBitmap);
				} else {
					mQuestionImageView.setVisibility(View.GONE);
				}
			}

			if (mQuestionBitmapblob.length == 0)
				mQuestionBitmap = null;
		} catch (Exception ex) {
			mQuestionBitmap = null;
		}

		if (mQuestionBitmap == null) {
			mQuestionImageView.setVisibility(View.GONE);
		} else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}
	}

	/**
	 * Writes the question text on screen and the first four answers as loaded back to the
	 * database, with the checked choice stored as the correct answer. With nothing checked, "0" is
	 * stored.
	 */
	public void updateQuestions(int questionId) {

		questionsDb.updateQuestion(questionId, mQuestionTextView.getText().toString(),
				storedAnswer(mAnswer1), storedAnswer(mAnswer2),
				storedAnswer(mAnswer3), storedAnswer(mAnswer4),
				String.valueOf(mCheckedAnswer));
		Toast.makeText(this,
				"Question of ID " + questionId + " is Corrected",
				Toast.LENGTH_LONG).show();
	}

	/** The column value behind a shown answer: without its "1 (\u1200). " label, null kept. */
	private static String storedAnswer(String shown) {
		String answer = shown.substring(7);
		return answer.equals("null") ? null : answer;
	}

	/**
	 * Hides one choice per joker, at mJokerPosition1 for the first and mJokerPosition2 for the
	 * second, and unchecks it. It acts only on the question screen, with a joker available and
	 * fewer than 2 used on this question; positions outside 1 to 4 hide nothing. A toast then
	 * reports the jokers left, with a separate message for none.
	 */
	private void useJoker() {
		if ((mDisplayState == DISPLAY_QUESTION) && (mJokersAvailable > 0)
				&& (mNumJokersUsed < 2)) {
			mJokersAvailable--;
			mNumJokersUsed++;
			if (mUseSound) {
				GameRes.playSound(R.raw.joker);
			}

			if (mNumJokersUsed == 1) {
				if (mJokerPosition1 == 1) {
					mAnswer1RadioButton.setVisibility(View.GONE);
					mAnswer1RadioButton.setChecked(false);
				} else if (mJokerPosition1 == 2) {
					mAnswer2RadioButton.setVisibility(View.GONE);
					mAnswer2RadioButton.setChecked(false);
				} else if (mJokerPosition1 == 3) {
					mAnswer3RadioButton.setVisibility(View.GONE);
					mAnswer3RadioButton.setChecked(false);
				} else if (mJokerPosition1 == 4) {
					mAnswer4RadioButton.setVisibility(View.GONE);
					mAnswer4RadioButton.setChecked(false);
				}
			} else if (mNumJokersUsed == 2) {
				if (mJokerPosition2 == 1) {
					mAnswer1RadioButton.setVisibility(View.GONE);
					mAnswer1RadioButton.setChecked(false);
				} else if (mJokerPosition2 == 2) {
					mAnswer2RadioButton.setVisibility(View.GONE);
					mAnswer2RadioButton.setChecked(false);
				} else if (mJokerPosition2 == 3) {
					mAnswer3RadioButton.setVisibility(View.GONE);
					mAnswer3RadioButton.setChecked(false);
				} else if (mJokerPosition2 == 4) {
					mAnswer4RadioButton.setVisibility(View.GONE);
					mAnswer4RadioButton.setChecked(false);
				}
			}

			// Display toast message.
			String toastText = getResources().getString(
					R.string.in_game_joker_used_none);
			if (mJokersAvailable == 1) {
				toastText = String.format(
						getResources().getString(
								R.string.in_game_joker_used_single),
						mJokersAvailable);
			} else if (mJokersAvailable == 2) {
				toastText = String.format(
						getResources().getString(
								R.string.in_game_joker_used_plural),
						mJokersAvailable);
			}
			Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();

			mQuestionView.invalidate();
		}
	}

	/**
	 * Dialog listener that sends the result text through submitFinalExamResult.
	 */
	class ResultSender implements DialogInterface.OnClickListener {
		private final String result;
		private ExamEditorActivity activity = ExamEditorActivity.this;

		ResultSender(ExamEditorActivity examEditorActivity, String msg) {
			activity = examEditorActivity;
			result = msg;

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.submitFinalExamResult(0, 1, result);
		}
	}

	/**
	 * Sets the reset flag, shows a toast and finishes; onPause then clears the stats instead of
	 * saving the state.
	 */
	class ExamRestarter implements DialogInterface.OnClickListener {
		private ExamEditorActivity activity = ExamEditorActivity.this;

		ExamRestarter(ExamEditorActivity examEditorActivity) {
			activity = examEditorActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			activity.subjectPreference.edit().putBoolean("allfinalreseted", true)
					.apply();
			Toast.makeText(activity,
					"\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd", Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
	}

	// answers the question shortly after a radio choice is checked
	class AnswerSelector implements RadioGroup.OnCheckedChangeListener {

		ExamEditorActivity activity = ExamEditorActivity.this;

		AnswerSelector(ExamEditorActivity examEditorActivity) {
			activity = examEditorActivity;
		}

		/**
		 * Grades the current pick once the delay has passed.
		 */
		class DelayedAnswerRunnable implements java.lang.Runnable {
			@Override
			public void run() {
				activity.answerQuestion();
			}
		}

		/**
		 * Each checked radio among the even children posts one delayed answer on the question
		 * layout, so a pick is graded 400 ms after it is made.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < group.getChildCount(); i++) {
				if (i == 0 || i == 2 || i == 4 || i == 6 || i == 8) {
					RadioButton radio = (RadioButton) group.getChildAt(i);
					if (radio.isChecked()) {
						activity.mQuestionLayout.postDelayed(
								new DelayedAnswerRunnable(), 400);
					}
				}
			}
		}
	}

	/**
	 * Grades an image tap: the tapped button is checked and gets the correct or wrong background
	 * by comparing its id with buttons[correctAnswer - 1], so correct answer 2 matches the second
	 * button. The correct answer must be 1 to 4 for that lookup. Next is then enabled or disabled,
	 * and answerQuestion records the pick.
	 */
	class AnswerImageSelector implements View.OnClickListener {
		ExamEditorActivity activity = ExamEditorActivity.this;
		final int buttons[] = { R.id.fimgChoice1, R.id.fimgChoice2 ,R.id.fimgChoice3,
	            R.id.fimgChoice4};
		AnswerImageSelector(ExamEditorActivity examEditorActivity) {
			activity = examEditorActivity;
		}

		@Override
		public void onClick(View v) {
			boolean areEqual = false;
			int correctAnswer = activity.mCorrectAnswer;

			int id = v.getId();
			CImageButton button = (CImageButton) v;

			switch (id) {
			case R.id.fimgChoice1:
				// Only the first button is also set pressed here.
				activity.mAnswer1ImageButton.setChecked(true);
				activity.mAnswer1ImageButton.setPressed(true);
				if (buttons[correctAnswer - 1] == id) {
					activity.mAnswer1ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
					areEqual = true;
				} else {
					activity.mAnswer1ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
					areEqual = true;
				}
				break;
			case R.id.fimgChoice2:
				activity.mAnswer2ImageButton.setChecked(true);
				if (buttons[correctAnswer - 1] == id) {
					areEqual = true;
					activity.mAnswer2ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
				} else {
					activity.mAnswer2ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
					areEqual = true;
				}
				break;
			case R.id.fimgChoice3:
				activity.mAnswer3ImageButton.setChecked(true);
				if (buttons[correctAnswer - 1] == id) {
					areEqual = true;
					activity.mAnswer3ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
				} else {
					activity.mAnswer3ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
					areEqual = true;
				}
				break;
			case R.id.fimgChoice4:
				activity.mAnswer4ImageButton.setChecked(true);
				if (buttons[correctAnswer - 1] == id) {
					areEqual = true;
					activity.mAnswer4ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
				} else {
					activity.mAnswer4ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
					areEqual = true;
				}
				break;
			}

			int tappedIndex = -1;
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i] == id) {
					tappedIndex = i;
					break;
				}
			}

			// Next stays off only when the tapped button is not checked after the switch.
			if (areEqual && !button.isChecked())
			{
				activity.mNextQuestionButton.setEnabled(false);
				activity.mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question_off, 0, 0, 0);
			} else
			{
				activity.mNextQuestionButton.setEnabled(true);
				activity.mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question, 0, 0, 0);
			}
			// grades and records the pick, as a radio choice does, so Next stores it as the answer
			activity.answerQuestion();
		}

	}

	/**
	 * Enables Next with the active icon while a radio is checked and disables it with the off icon
	 * when none is.
	 */
	class NextButtonStateListener implements RadioGroup.OnCheckedChangeListener {
		private final ExamEditorActivity activity = ExamEditorActivity.this;

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.getCheckedRadioButtonId() != -1) {
				activity.mNextQuestionButton.setEnabled(true);
				activity.mNextQuestionButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.btn_icon_answer_question, 0, 0, 0);
			} else {
				activity.mNextQuestionButton.setEnabled(false);
				activity.mNextQuestionButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.btn_icon_answer_question_off, 0, 0,
								0);
			}
		}
	}

	/**
	 * Defines the callback for when the next question button is clicked.
	 */
	class NextQuestionClickListener implements View.OnClickListener {

		private final ExamEditorActivity activity = ExamEditorActivity.this;

		/**
		 * The order matters: the index and count go up, the edits are written for mQuestionNumber,
		 * which still names the question just shown, and only then does nextQuestion load the next
		 * id.
		 */
		private class DelayedNextQuestionRunnable implements
				java.lang.Runnable {
			@Override
			public void run() {
				activity.mQuestionIndex = activity.mQuestionIndex + 1;
				activity.mQuestionsAnswered = activity.mQuestionsAnswered + 1;

				if (activity.mAllowEditQuestion) {
					activity.updateQuestions(activity.mQuestionNumber);
				}

				activity.nextQuestion();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(View view) {

			// The Handler belongs to the UI thread, so the runnable runs there 400 ms after the
			// click.
			new Handler().postDelayed(new DelayedNextQuestionRunnable(), 400);
		}
	}

	/**
	 * Defines the callback for when the next round button is clicked.
	 */
	class NextRoundClickListener implements View.OnClickListener {

		private final ExamEditorActivity activity = ExamEditorActivity.this;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(View view) {
			activity.nextRound();
		}
	}

	/**
	 * Timer task of the exam clock; it runs on the Timer's thread and hands each tick to the UI
	 * thread, where the text view can be changed.
	 */
	class CountdownTimerTask extends TimerTask {
		private final Timer timer;

		CountdownTimerTask(Timer timer) {
			this.timer = timer;
		}

		class CountdownTextUpdater implements Runnable {

			private final Timer timer;

			CountdownTextUpdater(Timer timer) {
				this.timer = timer;
			}

			@Override
			public void run() {

				// NUtility.timeMillis is shared: starting at 3000 the ticks show 2000 and 1000,
				// then it reaches 0 and the timer is cancelled without a new text.
				NUtility.timeMillis = NUtility.timeMillis - 1000L;
				if (NUtility.timeMillis <= 0L) {
					if (!isFinishing()) {
					}
					timer.cancel();
				} else {
					mCountDownTextView.setText(NUtility.getTimeStringFromMilli(NUtility.timeMillis));
				}

			}

		}

		@Override
		public void run() {
			CountdownTextUpdater runnable = new CountdownTextUpdater(timer);
			runOnUiThread(runnable);

		}

	}

	/**
	 * Opens a chooser to share the result text as plain text, with the app name as subject and
	 * chooser title.
	 */
	class ShareResultListener implements DialogInterface.OnClickListener {

		private final String sendResult;

		ShareResultListener(String sResult) {
			sendResult = sResult;
		}

		private final ExamEditorActivity activity = ExamEditorActivity.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_name));

			StringBuilder sb = new StringBuilder();
			sb.append("Download \n").
					append("https://play.google.com/store/apps/details?id=").
					append(activity.getPackageName());

			intent.putExtra(android.content.Intent.EXTRA_TEXT, sendResult);

			intent.setType("text/plain");

			activity
					.startActivity(Intent.createChooser(intent, activity
							.getText(R.string.app_name)));

		}
	}

	/**
	 * Sets the reset flag and finishes without a toast, so onPause clears the stats.
	 */
	class FinishOkListener implements DialogInterface.OnClickListener {
		private final ExamEditorActivity activity = ExamEditorActivity.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.subjectPreference.edit().putBoolean("allfinalreseted", true)
					.apply();
			activity.finish();

		}
	}

	/**
	 * Same share action as ShareResultListener, used by the rounds-mode dialog.
	 */
	class ShareResultListener2 implements DialogInterface.OnClickListener {

		private final String sendResult;

		ShareResultListener2(String sResult) {
			sendResult = sResult;
		}

		private final ExamEditorActivity activity = ExamEditorActivity.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_name));

			StringBuilder sb = new StringBuilder();
			sb.append("Download \n").
					append("https://play.google.com/store/apps/details?id=").
					append(activity.getPackageName());

			intent.putExtra(android.content.Intent.EXTRA_TEXT, sendResult);

			intent.setType("text/plain");

			activity
					.startActivity(Intent.createChooser(intent, activity
							.getText(R.string.app_name)));
		}
	}

	/**
	 * Sets the reset flag, shows a toast and finishes; the continuous-mode fail dialog uses it.
	 */
	class RestartListener implements DialogInterface.OnClickListener {
		private final ExamEditorActivity activity = ExamEditorActivity.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.subjectPreference.edit().putBoolean("allfinalreseted", true)
					.apply();
			Toast.makeText(activity,
					"\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd", Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
	}

	/**
	 * Same as RestartListener, used by the rounds-mode fail dialog.
	 */
	class RestartListener2 implements DialogInterface.OnClickListener {
		private final ExamEditorActivity activity = ExamEditorActivity.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.subjectPreference.edit().putBoolean("allfinalreseted", true)
					.apply();
			Toast.makeText(activity,
					"\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd", Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
	}

	/**
	 * Opens the reset confirmation dialog.
	 */
	class ResetButtonListener implements View.OnClickListener {

		private final ExamEditorActivity activity = ExamEditorActivity.this;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(View view) {

			activity.getRessetDialog().show();
		}
	}

	class ResetConfirmListener implements DialogInterface.OnClickListener {

		private final ExamEditorActivity activity = ExamEditorActivity.this;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// the reset itself happens in onPause
			activity.subjectPreference.edit().putBoolean("allfinalreseted", true)
					.apply();
			Toast.makeText(activity,
					"\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd", Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
	}
}
