/*
 * Runs the landscape final exam for one grade, chosen by the "gradeIds" preference. newGame asks
 * QuizDB for a list of question ids. nextQuestion then walks that list, and displayQuestions loads
 * each row from QuestionsDB and shows it as text radio buttons or as image buttons. Picking a
 * choice calls answerQuestion after 400 ms; it records the try in QuizDB and flips to an answer
 * screen. Once the list runs out, or 100 questions are tried, displayRoundScore shows a result
 * with a pass mark of 74, and nextRound goes on or closes. toByteArray and fromByteArray carry the
 * state across pauses, through a file per grade and the instance bundle, and a Timer counts down
 * the shared NUtility.timeMillis once a second.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.CompoundButton;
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

/**
 * Final exam question activity (landscape layout).
 */
public class LandFinalExam extends Activity implements Runnable {

	/**
	 * Looked up in initRessetButton, which onCreate calls before using it; it stays disabled
	 * unless NUtility.getIsRegistered() returns true.
	 */
	Button buttonReset;
	protected static final int REFRESH = 0;

	public static final boolean DEBUG = false;

	// General activity states.
	public static final int DISPLAY_QUESTION = 0;
	/**
	 * mDisplayState holds these values and toByteArray saves them. On resume, onCreate and
	 * restoreState read the saved value to pick which display method rebuilds the screen.
	 */
	public static final int DISPLAY_ANSWER = 1;
	public static final int DISPLAY_ROUND_SCORE = 2;

	/**
	 * gradeId is appended to this name, so each grade keeps its own save file; for gradeId 2 the
	 * file is "landfinalExamgamestate2".
	 */
	public static final String GAMESTATE_FILENAME = "landfinalExamgamestate";

	// Game actions.
	public static final String GAME_ACTION = "landfinalExamgameAction";
	/**
	 * Read from the Intent extras under GAME_ACTION + gradeId. With no extras bundle, onCreate
	 * uses GAME_ACTION_NEW. If a bundle is present but lacks the key, Bundle.getInt returns 0,
	 * which is GAME_ACTION_RESUME.
	 */
	public static final int GAME_ACTION_RESUME = 0;
	public static final int GAME_ACTION_NEW = 1;

	// Game types
	public static final String GAME_TYPE = "landfinalExamgameType";
	/**
	 * Read under GAME_TYPE + gradeId; a missing key yields 0, which is GAME_TYPE_ROUNDS. Rounds
	 * use 50 questions per round, and continuous play uses TOTALQUESTION (100) as its length.
	 */
	public static final int GAME_TYPE_ROUNDS = 0;
	public static final int GAME_TYPE_CONTINUOUS = 1;

	/**
	 * Both examId and gradeId are loaded from the same preference key in onCreate, with the
	 * menu's fallback 2.
	 */
	int examId = 2;
	/**
	 * Appended to every preference key, save-file name and bundle key in this class, and shown
	 * after a leading zero as the exam code, so 2 shows as "02".
	 */
	int gradeId = 2;
	/**
	 * The "AllQuestions" preferences. They hold the grade choice, the per-grade first-start flag,
	 * the "allfinalExamreseted" reset flag read in onPause, and the failure record the score
	 * screens write.
	 */
	SharedPreferences subjectPreference;
	// Database cursor.
	Cursor mCursor;

	// UI components.
	private RadioButton mAnswer1RadioButton;

	private RadioButton mAnswer2RadioButton;

	private RadioButton mAnswer3RadioButton;
	private RadioButton mAnswer4RadioButton;
	/**
	 * Question progress bar with a fixed maximum of 100; setQuestionProgress sets it to the
	 * current question number.
	 */
	private ProgressBar progressBar;
	/**
	 * Score bar on the round screen, also capped at 100; setResultProgress sets it to the score,
	 * which in rounds mode is twice the correct count.
	 */
	private ProgressBar mresultprogressBar;
	private TextView mRoundScoreTextView;
	/**
	 * Bound to the same view id (lfquestion_number) as mQuestionNumTextView, so text set through
	 * either field replaces what the other set.
	 */
	private TextView mQuizProgressTextView;

	/**
	 * Checkable image choices, mirrored in cImageButtons in the same order as the ids in buttons;
	 * position i stands for choice i + 1.
	 */
	private CImageButton mAnswer1ImageButton;
	private CImageButton mAnswer2ImageButton;
	private CImageButton mAnswer3ImageButton;
	private CImageButton mAnswer4ImageButton;

	/**
	 * Each tick view shows a tick or a cross as its left compound drawable next to the matching
	 * choice; setCompoundDrawables with nulls clears it.
	 */
	private TextView mAnswer1Tick;
	private TextView mAnswer2Tick;

	private TextView mAnswer3Tick;
	private TextView mAnswer4Tick;
	/** Displays current question number. */
	private TextView mQuestionNumCountTextView;

	/**
	 * Disabled with an "off" icon while a question is shown, and enabled by the answer screens. A
	 * click waits 400 ms, then advances the index and calls nextQuestion.
	 */
	private Button mNextQuestionButton;

	/**
	 * Shows "n of m" while a question is open; the answer screens replace it with a correct or
	 * wrong message naming the right choice.
	 */
	private TextView mQuestionNumTextView;

	/**
	 * Both headers are hidden on the score screens and shown again by displayQuestions.
	 */
	private TextView mQuestionHeaderTextView;

	private TextView mChoiceHeaderTextView;

	/**
	 * onCreate casts this view to EditText, so the layout must supply an EditText. Editing and the
	 * cursor are turned off because mAllowEditQuestion is false.
	 */
	private TextView mQuestionTextView;

	private ImageView mQuestionImageView;

	/**
	 * The four answer image views are hidden on the question screen; displayAnswer shows them for
	 * image questions and displayRightOrWrong fills them.
	 */
	private ImageView mAnswer1ImageView;

	private ImageView mAnswer2ImageView;

	private ImageView mAnswer3ImageView;

	private ImageView mAnswer4ImageView;

	/**
	 * Its visibility also serves as the image-question flag: after it is set from mAnswerImage1,
	 * several branches test getVisibility() instead of the bitmap.
	 */
	private RelativeLayout mImageChoiceLayout;

	private RelativeLayout mChoiceLayout;

	/**
	 * Updated once a second by the showExamCountDown timer with the remaining exam time, formatted
	 * by NUtility.
	 */
	private TextView mCountDownTextView;

	/**
	 * Shown or hidden by setRefreshProgressBarVisibilit.
	 */
	private LinearLayout mprogressLayout;

	/**
	 * The two round-screen texts: the verdict line and the score details, which some branches
	 * render as HTML.
	 */
	private TextView mRoundScoreResultTextView;

	private TextView mQuestionRoundNumTextView;

	/**
	 * On the score screen it calls nextRound; its label, icon and gravity change with pass or
	 * fail.
	 */
	private Button mNextRoundButton;

	/**
	 * Root view inflated once in onCreate. Every lookup goes through it, and it becomes the
	 * content view only after the first screen is built.
	 */
	private View mQuestionView;
	/** Layout for displaying score for each round. */
	private TableLayout mRoundLayout;

	/** Layout for displaying question and answers. */
	private TableLayout mQuestionLayout;

	/** Radio buttons for selecting answers. */
	public RadioButton[] mRadioButtons = null;

	/** Stores text for 4 radio button answers. */
	private String mAnswer1;

	/**
	 * mAnswer1 to mAnswer4 hold the choice texts with a number prefix added in
	 * getAllQuestionsById, and are rendered through Html.fromHtml.
	 */
	private String mAnswer2;

	private String mAnswer3;

	private String mAnswer4;
	/**
	 * Filled from the subjectTitle and gradeName columns of the current question row.
	 */
	private String mquestionType;
	private String mgradename;

	/** Stores text for 5th answer. */
	private String mAnswer5;

	/** Images and drawables of image answer choices. */
	private Bitmap mAnswerImage1;
	/**
	 * Decoded and density-scaled choice images. mAnswerImage1 being non-null is what makes a
	 * question an image question.
	 */
	private Bitmap mAnswerImage2;
	private Bitmap mAnswerImage3;
	private Bitmap mAnswerImage4;
	/**
	 * Drawables over the four choice images; each is null when its image is null.
	 */
	private BitmapDrawable mAnswerDrawable1;
	private BitmapDrawable mAnswerDrawable2;
	private BitmapDrawable mAnswerDrawable3;
	private BitmapDrawable mAnswerDrawable4;

	/**
	 * Shared static QuizDB helper that keeps per-grade progress: tried and cleared questions,
	 * scores, maximum rounds and the resume flag.
	 */
	private QuizDB db;
	/**
	 * Shared static QuestionsDB helper that supplies question rows; getAllQuestionsById closes it
	 * after each read.
	 */
	private QuestionsDB questionsDb;
	/**
	 * Category name from the "gradeText" preference, shown on every screen and added to the result
	 * texts.
	 */
	private String gradeName;
	private SharedPreferences settings;
	/**
	 * Font loaded from assets/fonts/efonts.ttf and applied to the question, the choices and the
	 * round texts.
	 */
	private Typeface tf;
	/**
	 * When true, the next button also calls updateQuestions; onCreate disables editing of the
	 * question text while it is false.
	 */
	private boolean mAllowEditQuestion = false;
	/**
	 * Copy of mCorrectAnswer taken in answerQuestion and reset to 0 in nextQuestion; the answer
	 * screens mark the choice whose number equals it.
	 */
	private int mAnswer = 0;
	/**
	 * Selected choice, 1 to 4, or 0 for none. It is saved with the state, and displayQuestions
	 * re-applies it so a restored screen keeps the selection.
	 */
	private int mCheckedAnswer;
	/**
	 * One-based number of the right choice from the correctAnswer column. Several arrays are
	 * indexed with mCorrectAnswer - 1, so it must be 1 to 4 there.
	 */
	private int mCorrectAnswer;
	/**
	 * The four answer positions are only saved and restored with the state.
	 */
	private int mAnswer1Position = 0;
	private int mAnswer2Position = 0;
	private int mAnswer3Position = 0;
	private int mAnswer4Position = 0;

	/**
	 * Image button ids in choice order. Code finds the right button as buttons[correctAnswer - 1];
	 * for correctAnswer 3 that is lfimgChoice3.
	 */
	public final int[] buttons = {

	R.id.lfimgChoice1, R.id.lfimgChoice2, R.id.lfimgChoice3, R.id.lfimgChoice4

	};
	/**
	 * Filled in onCreate in the same order as buttons and the tick views, so one index addresses
	 * the matching button, id and tick.
	 */
	public CImageButton[] cImageButtons = null;

	/**
	 * Radio button ids in choice order, used to turn the checked radio's id back into a position.
	 */
	private int[] radios;
	List<AllQuestions> allQuestionList = new ArrayList<>();
	/** Stores correct questions for each round. */
	private Vector<Integer> mCorrectRoundQuestionIds = new Vector<>();

	/** Current countdown. */
	private int mCountdown = 0;

	/** Pause time of countdown timer. */
	private long mCountdownPause = 0;

	/** Start time of countdown timer. */
	private long mCountdownStart = 0;

	/** Thread that fires every second to update progress bar during countdown. */
	private Thread mCountdownThread = null;

	/** For stopping countdown timer thread. */
	private boolean mCountdownThreadTerminated = false;

	/** Current display state. */
	private int mDisplayState = DISPLAY_QUESTION;

	/** Current game type. */
	private int mGameType = GAME_TYPE_ROUNDS;
	/**
	 * _id of the last row read by getAllQuestionsById.
	 */
	int mId = 0;
	/**
	 * True only when the "languageCode" preference is exactly "am".
	 */
	private boolean mIsAmharic = false;

	/** Position of two left over answers after a joker is used. */
	private int mJokerPosition1 = 0;

	/**
	 * With mJokerPosition1, the choice numbers (1 to 4) that useJoker hides first and second; both
	 * are saved and restored.
	 */
	private int mJokerPosition2 = 0;

	/** Jokers to use by the user in this round. */
	private int mJokersAvailable = 0;

	/**
	 * Highest round reached for this grade, loaded from QuizDB in onCreate and written back
	 * whenever mRoundNumber goes past it.
	 */
	private int mMaximumRound = 0;

	/**
	 * Jokers used on the current question, capped at 2 by useJoker and reset to 0 by nextQuestion.
	 */
	private int mNumJokersUsed = 0;

	/**
	 * Question ids of the current round, indexed by mQuestionIndex. In rounds mode, nextQuestion
	 * asks QuizDB for a new list once the index passes its length.
	 */
	private int[] mOrderedQuestions = null;

	/**
	 * Pixels of the filled countdown bar per percent; a 250 px bar gives 2.5.
	 */
	private float mProgressRatio = 1.0F;

	/**
	 * Set by answerQuestion and used by the answer screens to choose the correct or wrong message.
	 */
	private boolean mQuestionAnsweredCorrectly = false;

	private Bitmap mQuestionBitmap = null;

	/**
	 * Raw question image bytes from the last row read; null when the row has no image.
	 */
	private byte[] mQuestionBitmapblob = null;

	private String mQuestionText;
	/**
	 * Zero-based position in mOrderedQuestions, shown on screen plus one.
	 */
	private int mQuestionIndex = 0;

	/**
	 * The question id taken from mOrderedQuestions, not its position; it is what the QuizDB and
	 * QuestionsDB calls receive.
	 */
	private int mQuestionNumber = 1;

	/**
	 * Questions finished in this round; the "n of m" texts show it plus one.
	 */
	private int mQuestionsAnswered = 0;

	private boolean mRandomizeQuestions = false;

	/** Number of questions per round. */
	private int mRoundLength = 50;

	/**
	 * Zero-based round counter, shown plus one.
	 */
	private int mRoundNumber = 0;

	/**
	 * Read from PrefsActivity.PREF_SHOW_ANSWERS for new games. After an answer, true leads to
	 * displayAnswer and false to displayExamAnswer.
	 */
	private boolean mShowAnswers = false;

	/**
	 * When false, the rounds-mode progress text is replaced by dashes and the main button reads
	 * "next question" instead of "answer".
	 */
	private boolean mShowCorrectOrWrong = false;

	/** If true, use a 30 second countdown for each question. */
	private boolean mUseCountdown = false;

	/**
	 * Forced to false in onCreate, so every GameRes sound branch is skipped unless a restore
	 * changes it.
	 */
	private boolean mUseSound = false;

	/**
	 * Read from the "vibration" preference, default true.
	 */
	private boolean mUseVibration = true;
	/**
	 * Action taken from the Intent on a fresh start: new game or resume.
	 */
	private int mgameAction = GAME_ACTION_NEW;
	/**
	 * Canvas target for updateCountdown, created on first use at the size of mProgressBarBitmap
	 * and reused after that.
	 */
	private Bitmap mProgress;
	Bitmap mProgressBarBitmap;
	Bitmap mProgressBarFilledBitmap;
	private boolean programmaticallyFired = true;
	/**
	 * Flipper whose animations the answer and score screens set and step with showNext.
	 */
	private MyViewFlipper mFlip;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The whole setup runs in one try block. Any Throwable shows "Error :" with its message,
		// and setContentView sits near the end, so a failure before it leaves the activity without
		// this layout.
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setTitle("\u134b\u12ed\u1293\u120d /\u12e8\u121b\u1320\u1243\u1208\u12eb/ \u1348\u1270\u1293");
		getIntent().getExtras();
		// "quiz_prefs" holds the user settings: vibration, language and whether answers are shown.
		settings = getSharedPreferences("quiz_prefs", MODE_PRIVATE);
		subjectPreference = getSharedPreferences("AllQuestions",
				MODE_PRIVATE);
		// examId and gradeId share the key "gradeIds"; gradeId is what keys the database
		// calls, preference keys and the save file below.
		examId = subjectPreference.getInt("gradeIds", 2);
		gradeId = subjectPreference.getInt("gradeIds", 2);
		// Falls back to "Motor" when no category name was stored.
		gradeName = subjectPreference.getString("gradeText", "Motor");
		// Sound is off whatever the settings say.
		mUseSound = false;

		mUseVibration = settings.getBoolean("vibration", true);
		mIsAmharic = settings.getString("languageCode", "").equals("am");
		try {
			// A copy of the countdown title bitmap from GameRes. While mProgressBarBitmap is
			// non-null, updateCountdown draws into it.
			mProgressBarBitmap = Bitmap
					.createBitmap(GameRes.mQuestionCountdownTitleBitmap);
			mProgressBarFilledBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.title_bar_countdown_bar);

			// The filled bar's width divided by 100; updateCountdown scales this ratio by the
			// elapsed seconds.
			mProgressRatio = mProgressBarFilledBitmap.getWidth() / 100.0F;
			tf = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");
			// Both helpers are static instances read here. If either is null, the next call throws
			// and lands in the outer catch.
			db = QuizDB.dbHelper;
			questionsDb = QuestionsDB.dbHelper;

			// Loads the saved maximum round so later round advances only persist a higher value.
			mMaximumRound = db.getFinalExamMaximumRoundsCleared(gradeId);

			mFlip = new MyViewFlipper(this);

			// Inflated without a parent; every view below is found inside this tree before it is
			// attached.
			mQuestionView = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.final_exam_inlandscape, null);

			new BitmapDrawable(GameRes.mBackgroundBitmap);

			mprogressLayout = (LinearLayout) mQuestionView
					.findViewById(R.id.lfcounter_layout);
			progressText = (TextView) mQuestionView
					.findViewById(R.id.lfprogress_text);
			progressBar = (ProgressBar) mQuestionView
					.findViewById(R.id.lfprogress_bar);
			mresultprogressBar = (ProgressBar) mQuestionView
					.findViewById(R.id.lfresultprogress_bar);
			mQuestionLayout = (TableLayout) mQuestionView
					.findViewById(R.id.lfquestion_layout);
			mRoundLayout = (TableLayout) mQuestionView
					.findViewById(R.id.lfround_clear_layout);
			mImageChoiceLayout = (RelativeLayout) mQuestionView
					.findViewById(R.id.lfimage_choice_layout);
			mChoiceLayout = (RelativeLayout) mQuestionView
					.findViewById(R.id.lfchoice_layout);

			// Radio buttons for each answer choice when displaying questions.
			mAnswer1RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.lfquestion_answer_1);
			mAnswer2RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.lfquestion_answer_2);
			mAnswer3RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.lfquestion_answer_3);
			mAnswer4RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.lfquestion_answer_4);

			// Button for displaying answer or next question.
			mNextQuestionButton = (Button) mQuestionView
					.findViewById(R.id.lfnext_question_button);

			// Displays the current question number.
			mQuestionNumCountTextView = (TextView) mQuestionView
					.findViewById(R.id.lfquestion_number_count);
			mQuestionHeaderTextView = (TextView) mQuestionView
					.findViewById(R.id.lfquestionHeader);
			mChoiceHeaderTextView = (TextView) mQuestionView
					.findViewById(R.id.lfchoiceHeader);

			mQuestionNumTextView = (TextView) mQuestionView
					.findViewById(R.id.lfquestion_number);
			mQuestionTextView = (TextView) mQuestionView
					.findViewById(R.id.lfquestion_text);

			mQuizProgressTextView = (TextView) mQuestionView
					.findViewById(R.id.lfquestion_number);
			mAnswer1ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.lfimgChoice1);
			mAnswer2ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.lfimgChoice2);
			mAnswer3ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.lfimgChoice3);
			mAnswer4ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.lfimgChoice4);
			mAnswer1ImageView = (ImageView) mQuestionView
					.findViewById(R.id.lfanswer_1_image);

			mAnswer2ImageView = (ImageView) mQuestionView
					.findViewById(R.id.lfanswer_2_image);
			mAnswer3ImageView = (ImageView) mQuestionView
					.findViewById(R.id.lfanswer_3_image);
			mAnswer4ImageView = (ImageView) mQuestionView
					.findViewById(R.id.lfanswer_4_image);

			mAnswer1Tick = (TextView) mQuestionView
					.findViewById(R.id.lfanswer_1_text);

			mAnswer2Tick = (TextView) mQuestionView
					.findViewById(R.id.lfanswer_2_text);
			mAnswer3Tick = (TextView) mQuestionView
					.findViewById(R.id.lfanswer_3_text);
			mAnswer4Tick = (TextView) mQuestionView
					.findViewById(R.id.lfanswer_4_text);

			mQuestionRoundNumTextView = (TextView) mQuestionView
					.findViewById(R.id.lfquestion_round_number);

			// Displays user's results for each round.
			mRoundScoreResultTextView = (TextView) mQuestionView
					.findViewById(R.id.lfround_clear_score);
			mRoundScoreTextView = (TextView) mQuestionView
					.findViewById(R.id.lfround_clear_text);
			mNextRoundButton = (Button) mQuestionView
					.findViewById(R.id.lfnext_round_button);

			// Image view for displaying question's graphic.
			mQuestionImageView = (ImageView) mQuestionView
					.findViewById(R.id.lfquestion_image);

			// Text view that displays countdown timer.
			mCountDownTextView = (TextView) mQuestionView
					.findViewById(R.id.lfcountdown_text);

			// Ids kept in choice order so displayCorrectOrWrong can map the checked radio back to
			// a position.
			int[] radios = { R.id.lfquestion_answer_1,
					R.id.lfquestion_answer_2, R.id.lfquestion_answer_3,
					R.id.lfquestion_answer_4
			};
			this.radios = radios;
			mQuestionTextView.setTypeface(tf);
			mAnswer1RadioButton.setTypeface(tf);
			mAnswer2RadioButton.setTypeface(tf);
			mAnswer3RadioButton.setTypeface(tf);
			mAnswer4RadioButton.setTypeface(tf);

			// Each image button gets its own AnswerImageSelector. A click colours the choice and
			// calls answerQuestion 400 ms later.
			mAnswer1ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer2ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer3ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer4ImageButton.setOnClickListener(new AnswerImageSelector(this));

			// The array order must match buttons and the tick views, since all three share one
			// index.
			CImageButton[] cImageButtons = { mAnswer1ImageButton,
					mAnswer2ImageButton, mAnswer3ImageButton,
					mAnswer4ImageButton };

			this.cImageButtons = cImageButtons;
			RadioButton[] mRadioButtons = { mAnswer1RadioButton,
					mAnswer2RadioButton, mAnswer3RadioButton,
					mAnswer4RadioButton };
			this.mRadioButtons = mRadioButtons;

			mNextQuestionButton.setBackgroundResource(R.drawable.score_gradient);

			new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (group.getCheckedRadioButtonId() != -1) {

						mNextQuestionButton.setEnabled(true);
						mNextQuestionButton
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.btn_icon_answer_question, 0,
										0, 0);

					} else {

						mNextQuestionButton.setEnabled(false);
						mNextQuestionButton
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.btn_icon_answer_question_off,
										0, 0, 0);
					}
				}
			};

			// Checking any radio button schedules answerQuestion after 400 ms; unchecking does
			// nothing.
			mAnswer1RadioButton.setOnCheckedChangeListener(new AnswerSelector(this));
			mAnswer2RadioButton.setOnCheckedChangeListener(new AnswerSelector(this));
			mAnswer3RadioButton.setOnCheckedChangeListener(new AnswerSelector(this));
			mAnswer4RadioButton.setOnCheckedChangeListener(new AnswerSelector(this));

			// Button for answering questions or displaying the next question.
			mNextQuestionButton.setTypeface(ViewObjects.tf_main);
			// The next button does not answer; it only advances after a 400 ms delay.
			mNextQuestionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handler1 = new Handler();
					handler1.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The index and count move first so nextQuestion reads the following
							// id, and in rounds mode an index at or past the list length ends the
							// round.
							mQuestionIndex += 1;
							mQuestionsAnswered += 1;
							if (mAllowEditQuestion)
								updateQuestions(mQuestionNumber);
							nextQuestion();
						}
					}, 400);
				}
			});

			// nextRound
			mNextRoundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextRound();
				}
			});

			// Must run before the registration check below, which reads buttonReset.
			initRessetButton();

			// Only a fresh start reads the Intent. When the activity is recreated,
			// onRestoreInstanceState rebuilds the screen through restoreState instead.
			if (savedInstanceState == null) {
				// Restore from an Intent
				Bundle bundle1 = getIntent().getExtras();
				// Default when the Intent carries no extras at all.
				int action = GAME_ACTION_NEW;
				if (bundle1 != null) {
					action = bundle1.getInt(GAME_ACTION + gradeId);
				}
				mgameAction = action;
				if (action == GAME_ACTION_NEW) {
					// new game
					mUseCountdown = false;
					// Countdown off and answer display from settings apply only to new games; a
					// resume takes both from the saved state.
					mShowAnswers = settings.getBoolean(PrefsActivity.PREF_SHOW_ANSWERS,
							false);
					if (bundle1 != null) {
						mGameType = bundle1.getInt(GAME_TYPE + gradeId);
					}

					// Rounds mode starts at round 0 with two jokers; continuous play has none.
					if (mGameType == GAME_TYPE_ROUNDS) {
						mRoundNumber = 0;
						// start with 2 jokers
						mJokersAvailable = 2;
					} else {
						mJokersAvailable = 0;
					}

					// newGame must fill mOrderedQuestions before nextQuestion reads it.
					newGame();
					nextQuestion();
				} else {
					if (action == GAME_ACTION_RESUME) {
						// Reads the grade's save file. If it is missing or unreadable, the fields
						// keep their current values and the saved display state decides nothing
						// new.
						restoreQuizState(gradeId);
						// Rebuilds the saved screen. A question resumes its countdown, and an
						// answer screen follows the same mShowAnswers choice that answerQuestion
						// uses.
						if (mDisplayState == DISPLAY_QUESTION) {
							displayQuestion();
							startCountdown(true);
						} else {
							if (mDisplayState == DISPLAY_ANSWER) {
								if (!mShowAnswers) {
									displayExamAnswer();
								} else {
									displayAnswer();
								}
							} else {
								if (mDisplayState == DISPLAY_ROUND_SCORE) {
									displayRoundScore();
								}
							}
						}
					}
				}
			}
			// Question text is read-only unless editing is allowed; the cast needs an EditText in
			// the layout.
			if (!mAllowEditQuestion) {
				((EditText) mQuestionTextView).setCursorVisible(false);
				((EditText) mQuestionTextView).setEnabled(false);
			}

			// Volume keys then control the music stream; any exception here is ignored.
			try {
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
			} catch (Exception e) {
			}

			// Starts the exam clock each time onCreate runs; the argument is not read.
			showExamCountDown("");
			// Set only after the first screen has been built, so it appears already filled.
			setContentView(mQuestionView);
			
			// The reset button works only for registered users.
			if(!NUtility.getIsRegistered())
			{
				buttonReset.setEnabled(false);
				
			}
			else
			{
				buttonReset.setEnabled(true);
			}
			// Shows one of two fixed messages depending on the grade's resume flag in QuizDB.
			if (db.getFinalExamCanResume(gradeId)) 
			{
				Toast.makeText(this, "\u12ab\u1246\u1219\u1260\u1275 \u1240\u1325\u120f\u120d", Toast.LENGTH_LONG).show();
			} else
			{
				Toast.makeText(this, "\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1270\u1300\u121d\u122f\u120d", Toast.LENGTH_LONG).show();
			}

		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "Error :" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	private TextView progressText;

	/**
	 * Records whether this is the first start for the grade. If the key exists, it is overwritten
	 * with false; if not, it is created as true. The first start ever therefore reads true and
	 * shows the toast, and every later start reads false.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences.Editor editor = subjectPreference.edit();
		if (subjectPreference.contains("isFirstFinalEStart" + gradeId)) {
			editor.putBoolean("isFirstFinalEStart" + gradeId, false).commit();
		} else {
			editor.putBoolean("isFirstFinalEStart" + gradeId, true).commit();
		}

		boolean isFirstFinalEStart = subjectPreference.getBoolean(
				"isFirstFinalEStart" + gradeId, false);
		if (isFirstFinalEStart) {
			Global.showToast("First start of your catagory " + gradeName);
		}
	}

	/**
	 * Shows a centered long toast with the custom toast_text layout. colorId is an ARGB colour,
	 * such as 0xFF00FF00 for green or 0xFFFF0000 for red, applied to the message text.
	 */
	public void showCorrectOrWrongToast(String message, int colorId) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View toastLayout = inflater.inflate(R.layout.toast_text, null);
		TextView tv = (TextView) toastLayout
				.findViewById(R.id.toast_correct_wrong);
		tv.setTextColor(colorId);
		tv.setTypeface(ViewObjects.tf_main);
		tv.setText(message);
		tv.setPadding(4, 4, 4, 4);
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setMargin(4, 4);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
				0);

		toast.setView(toastLayout);
		toast.show();
	}

	/**
	 * A Timer whose first tick runs at once and then every 1000 ms; each tick takes 1000 ms off
	 * NUtility.timeMillis. Starting from 1,800,000 ms, the first tick already shows 1,799,000. The
	 * message argument is not read.
	 */
	private void showExamCountDown(String message) {

		// The timer thread only posts work to the UI thread, so both the shared time value and the
		// text view are touched only from the UI thread. onDestroy cancels it, so a closed or
		// recreated screen leaves no clock behind to take time off the shared value.
		final Timer timer = new Timer();
		mExamTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NUtility.timeMillis -= 1000;
						// When the time reaches zero or below, the timer cancels itself and the
						// text keeps the last value it showed.
						if (NUtility.timeMillis <= 0) {
							if (!isFinishing()) {
							}
							timer.cancel();
						} else {
							mCountDownTextView.setText(NUtility
									.getTimeStringFromMilli(NUtility.timeMillis));
						}

					}
				});
			}
		}, 0, 1000);
	}

	/** The exam clock of this screen, started by showExamCountDown. */
	private Timer mExamTimer;

	/**
	 * Number of tried questions that ends the exam for a grade. It is also the continuous-mode
	 * round length.
	 */
	private static final int TOTALQUESTION = 100;

	/**
	 * True once QuizDB reports at least 100 tried questions for the grade; 99 gives false and 100
	 * gives true.
	 */
	public boolean allQuestionsTried(int gradeId) {
		boolean allQuestionsTried = false;
		int questionsTried = db.getFinalExamTriedQuestionsByGrade(gradeId);
		if (questionsTried >= TOTALQUESTION) {
			allQuestionsTried = true;
		}
		return allQuestionsTried;
	}

	/**
	 * Clears both the checked and pressed states, because answerQuestion counts either one as a
	 * selection.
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
	 * Turns off enabled and activated together on all four image choices.
	 */
	public void disableButton() {
		mAnswer1ImageButton.setEnabled(false);
		mAnswer2ImageButton.setEnabled(false);
		mAnswer3ImageButton.setEnabled(false);
		mAnswer4ImageButton.setEnabled(false);

		mAnswer1ImageButton.setActivated(false);
		mAnswer2ImageButton.setActivated(false);
		mAnswer3ImageButton.setActivated(false);
		mAnswer4ImageButton.setActivated(false);
	}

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
	 * Gives every choice back its default look and makes it clickable again, since the answer
	 * screens remove the click handling and colour the backgrounds. setCompoundDrawables with
	 * nulls removes any tick or cross.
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

		for (int i = 0; i < this.mRadioButtons.length; i++) {
			RadioButton radioButton = this.mRadioButtons[i];
			radioButton.setBackground(null);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			radioButton.setClickable(true);
		}

		for (int i = 0; i < this.cImageButtons.length; i++) {
			CImageButton imageButton = this.cImageButtons[i];
			imageButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.round_corner_bg));
			imageButton.setClickable(true);
		}

	}

	/**
	 * Displays the current question, or the round score once all questions
	 * have been tried.
	 */
	private void displayQuestion() {
		// Set before the check; when all questions are tried, displayRoundScore replaces it with
		// DISPLAY_ROUND_SCORE.
		mDisplayState = DISPLAY_QUESTION;

		if (allQuestionsTried(gradeId)) {
			displayRoundScore();
		} else {
			displayQuestions();
		}

	}

	/**
	 * Builds the question screen. It sets the progress texts, loads the row for mQuestionNumber
	 * through getQuestion, picks radio or image choices by mAnswerImage1, re-applies any saved
	 * selection and leaves the next button disabled.
	 */
	private void displayQuestions() {
		mDisplayState = DISPLAY_QUESTION;
		mRoundLayout.setVisibility(View.GONE);
		mQuestionLayout.setVisibility(View.VISIBLE);
		mChoiceLayout.setVisibility(View.VISIBLE);
		mImageChoiceLayout.setVisibility(View.GONE);
		mChoiceHeaderTextView.setVisibility(View.VISIBLE);
		mQuestionHeaderTextView.setVisibility(View.VISIBLE);
		mNextQuestionButton.setVisibility(View.VISIBLE);

		String progress = "";
		if (mGameType == GAME_TYPE_ROUNDS) {
			progress = getResources().getString(
					R.string.in_game_progress_rounds);
			// Correct count of the round over its length, e.g. 12 correct in a 50-question round
			// gives 12 and 50.
			progress = String.format(progress, new Object[] {
					Integer.valueOf(mCorrectRoundQuestionIds.size()),
					Integer.valueOf(mRoundLength) });

			if (mShowCorrectOrWrong)
				mQuizProgressTextView.setText(progress);
			else {
				mQuizProgressTextView.setText("---------------------");
			}
			progress = getResources().getString(
					R.string.in_game_question_number_rounds);
			// mQuestionsAnswered + 1 is the number of the question now shown; after 0 answers it
			// shows 1 of 50.
			progress = String.format(progress, new Object[] {
					Integer.valueOf(mQuestionsAnswered + 1),
					Integer.valueOf(mRoundLength) });

			setQuestionProgressText(progress);
			// Writes to the view shared with mQuizProgressTextView, so it replaces the progress or
			// dash text set above.
			mQuestionNumTextView
					.setText(String
							.format(
									getResources()
											.getString(
													R.string.in_game_question_number_rounds),
									new Object[] {
											Integer
													.valueOf(mQuestionsAnswered + 1),
											Integer.valueOf(mRoundLength) }));

			// Round label is (round + 1) over total questions divided by round length, using
			// integer division. Round 0 with 100 questions of 50 gives "1 / 2"; 120 questions also
			// give 2.
			mQuestionRoundNumTextView.setText(String.format("%1$d / %2$d",
					new Object[] { Integer.valueOf(mRoundNumber + 1),
							Integer.valueOf(db
									.getFinalExamTotalQuestionsByGrade(gradeId)
									/ mRoundLength) }));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		} else {
			String progressString = this.getResources().getString(
					R.string.in_game_progress);
			progressString = String.format(progressString, new Object[] {
					Integer.valueOf(db.getFinalExamProgressByGrade(gradeId)),
					Integer.valueOf(db
							.getFinalExamTotalQuestionsByGrade(gradeId)) });

			// Both branches set the same text; they differ only in whether the progress view is
			// visible.
			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setVisibility(View.VISIBLE);
				mQuizProgressTextView.setText(progressString);
				setQuestionProgressText(progressString);
			} else {
				mQuizProgressTextView.setVisibility(View.GONE);
				mQuizProgressTextView.setText(progressString);
				setQuestionProgressText(progressString);
			}
			progress = String.format(
					getResources().getString(
							R.string.in_game_question_number_rounds),
					new Object[] {
							Integer.valueOf(mQuestionsAnswered + 1),
							Integer.valueOf(db
									.getFinalExamTotalQuestionsByGrade(gradeId)) });

			// Replaces the progress text set just above with the question number.
			setQuestionProgressText(progress);
			mQuestionNumTextView.setText(String.format(getResources()
					.getString(R.string.in_game_question_number_rounds),
					new Object[] {
							Integer.valueOf(mQuestionsAnswered + 1),
							Integer.valueOf(db
									.getFinalExamTotalQuestionsByGrade(gradeId)) }));
			mQuestionRoundNumTextView.setText(String
					.format("%1$d / %2$d", new Object[] {
							Integer.valueOf(mRoundNumber + 1),
							Integer.valueOf(db
									.getFinalExamTotalQuestionsByGrade(gradeId)
									/ mRoundLength) }));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		}
		// Bar maximum is 100, so the question number maps straight to the bar's length.
		setQuestionProgress(mQuestionsAnswered + 1);

		// Must run before the fields below are read; it overwrites the question text, images,
		// answers and mCorrectAnswer.
		getQuestion(mQuestionNumber, gradeId);

		TextView catagory = (TextView) mQuestionView
				.findViewById(R.id.lfcatagory);
		TextView examid = (TextView) mQuestionView.findViewById(R.id.lfexamcode);
		// The leading zero turns grade 2 into the exam code "02".
		examid.setText("0" + gradeId);
		catagory.setText(gradeName);
		mQuestionNumCountTextView.setText("" + (mQuestionIndex + 1) + ".");

		mQuestionTextView.setText(mQuestionText);

		// The question image is shown only when the row had a decodable image.
		if (mQuestionBitmap == null)
			mQuestionImageView.setVisibility(View.GONE);
		else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}
		if (mShowCorrectOrWrong)
			mNextQuestionButton.setText(R.string.cmd_answer_question);
		else {
			mNextQuestionButton.setText(R.string.cmd_next_question);
		}

		// Answer image views stay hidden until an answer screen shows them.
		mAnswer1ImageView.setVisibility(View.GONE);
		mAnswer2ImageView.setVisibility(View.GONE);
		mAnswer3ImageView.setVisibility(View.GONE);
		mAnswer4ImageView.setVisibility(View.GONE);

		// Unchecking fires AnswerSelector with isChecked false, which schedules nothing.
		mAnswer1RadioButton.setChecked(false);
		mAnswer2RadioButton.setChecked(false);
		mAnswer3RadioButton.setChecked(false);
		mAnswer4RadioButton.setChecked(false);
		clearButtonChecked();
		// Image choices are disabled once QuizDB says all questions are tried.
		if (allQuestionsTried(gradeId)) {
			disableButton();
		} else {
			enableButton();
		}

		// Runs after the enable step so every choice is clickable again with its default
		// background.
		resetBackground();
		mAnswer1RadioButton.setVisibility(View.VISIBLE);
		mAnswer2RadioButton.setVisibility(View.VISIBLE);
		mAnswer3RadioButton.setVisibility(View.VISIBLE);
		mAnswer4RadioButton.setVisibility(View.VISIBLE);
		// Only the first image decides the mode. A row without a first image shows text choices,
		// even if other images exist.
		if (mAnswerImage1 != null) {
			mImageChoiceLayout.setVisibility(View.VISIBLE);
			mAnswer1RadioButton.setVisibility(View.GONE);
			mAnswer2RadioButton.setVisibility(View.GONE);
			mAnswer3RadioButton.setVisibility(View.GONE);
			mAnswer4RadioButton.setVisibility(View.GONE);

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

			mAnswer1ImageButton.setVisibility(View.GONE);
			mAnswer2ImageButton.setVisibility(View.GONE);
			mAnswer3ImageButton.setVisibility(View.GONE);
			mAnswer4ImageButton.setVisibility(View.GONE);
		}
		if ((this.mAnswer5 != null) && (this.mAnswer5.contains("null"))) {
		}

		// Same test as the one above, read back from the layout's visibility.
		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			BitmapDrawable d = new BitmapDrawable(mAnswerImage1);
			mAnswer1ImageButton.setImageDrawable(d);

			d = new BitmapDrawable(mAnswerImage2);
			mAnswer2ImageButton.setImageDrawable(d);

			d = new BitmapDrawable(mAnswerImage3);
			mAnswer3ImageButton.setImageDrawable(d);

			d = new BitmapDrawable(mAnswerImage4);
			mAnswer4ImageButton.setImageDrawable(d);
		} else {
			// Choice texts may hold HTML markup, so they go through Html.fromHtml.
			mAnswer1RadioButton.setText(Html.fromHtml(mAnswer1));
			mAnswer2RadioButton.setText(Html.fromHtml(mAnswer2));
			mAnswer3RadioButton.setText(Html.fromHtml(mAnswer3));
			mAnswer4RadioButton.setText(Html.fromHtml(mAnswer4));

			// True/false questions only use the first two answers.
			if ((mAnswer1.contains("\u12a5\u12cd\u1290\u1275"))
					&& ((mAnswer2.contains("\u1200\u1230\u1275")) || (mAnswer2
							.contains("\u1210\u1230\u1275")) || (mAnswer2.contains("\u1200\u1220\u1275"))))
				mAnswer3RadioButton.setVisibility(View.GONE);
			// The fourth choice follows the third, so hiding the third leaves two choices.
			if (mAnswer3RadioButton.getVisibility() == View.GONE) {
				mAnswer4RadioButton.setVisibility(View.GONE);
			}

		}
		// The button stays off while a question is open; answering happens through the choice
		// listeners.
		mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_icon_answer_question_off, 0, 0, 0);

		mNextQuestionButton.setEnabled(false);

		// Re-applies a saved selection. Checking a radio here fires AnswerSelector, which calls
		// answerQuestion 400 ms later. nextQuestion resets mCheckedAnswer to 0, so this only
		// happens when a restored state carries a selection.
		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			if (mCheckedAnswer == 1) {
				mAnswer1ImageButton.setChecked(true);
				mAnswer1ImageButton.setPressed(true);
			} else {
				if (mCheckedAnswer == 2) {
					mAnswer2ImageButton.setChecked(true);
					mAnswer2ImageButton.setPressed(true);
				} else {
					if (mCheckedAnswer == 3) {
						mAnswer3ImageButton.setChecked(true);
						mAnswer3ImageButton.setPressed(true);
					} else {
						if (mCheckedAnswer == 4) {
							mAnswer4ImageButton.setChecked(true);
							mAnswer4ImageButton.setPressed(true);
						}
					}

				}
			}
		} else if (mCheckedAnswer == 1) {
			mAnswer1RadioButton.setChecked(true);
		} else {
			if (mCheckedAnswer == 2) {
				mAnswer2RadioButton.setChecked(true);
			} else {
				if (mCheckedAnswer == 3) {
					mAnswer3RadioButton.setChecked(true);
				} else {
					if (mCheckedAnswer == 4) {
						mAnswer4RadioButton.setChecked(true);
					} else if (mCheckedAnswer == 5) {
					}
				}
			}
		}
		mQuestionView.invalidate();
	}

	/**
	 * Shows or hides the counter layout.
	 */
	private void setRefreshProgressBarVisibilit(boolean visibility) {
		if (visibility) {

			mprogressLayout.setVisibility(View.VISIBLE);

		} else {

			mprogressLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Fixes the maximum at 100. setProgress then overrides the single-step increment, so an
	 * argument of 7 leaves the bar at 7.
	 */
	private void setQuestionProgress(int progress) {
		int maxprogress = 100;
		progressBar.setMax(maxprogress);
		progressBar.incrementProgressBy(1);
		progressBar.setProgress(progress);
	}

	/**
	 * Progress label drawn at 20 sp, bold, in the main font.
	 */
	private void setQuestionProgressText(String progress) {
		float textSize = 20.0F;
		progressText.setTextSize(textSize);
		progressText.setTypeface(ViewObjects.tf_main, Typeface.BOLD);
		progressText.setText(progress);
	}

	/**
	 * Maximum 100, so the 74 pass mark fills 74 percent; in rounds mode 37 correct of 50 arrive
	 * here as 74.
	 */
	private void setResultProgress(int progress) {

		int maxprogress = 100;
		mresultprogressBar.setMax(maxprogress);
		mresultprogressBar.incrementProgressBy(1);
		mresultprogressBar.setProgress(progress);
	}

	private void getQuestion(int questionNumber, int gradeId) {
		getAllQuestionsById(questionNumber, gradeId);
	}

	/**
	 * Queries QuestionsDB for the id and category and copies each row into the fields; with
	 * several rows, the last one wins. An empty result leaves the previous question's fields as
	 * they were. The cursor and helper are closed afterwards, and any Throwable is shown as a
	 * toast with the fields left as far as they got.
	 */
	private void getAllQuestionsById(int questionNumber, int catagoryId) {
		try {
			mCursor = questionsDb.getFinalExams(questionNumber, catagoryId);
			if (mCursor.moveToFirst()) {
				do {
					mId = mCursor.getInt(mCursor.getColumnIndex("_id"));

					int subjectId = mCursor.getInt(mCursor
							.getColumnIndex("subjectId"));
					mquestionType = mCursor.getString(mCursor
							.getColumnIndex("subjectTitle"));
					int gradeId = mCursor.getInt(mCursor
							.getColumnIndex("gradeId"));
					mgradename = mCursor.getString(mCursor
							.getColumnIndex("gradeName"));
					StringBuffer questionImageBuffer = new StringBuffer();
					// A null image column leaves mQuestionBitmapblob null, which getQuestionImage
					// turns into a null bitmap and no image view.
					if (mCursor.getBlob(mCursor.getColumnIndex("question_img")) != null) {
						mQuestionBitmapblob = mCursor.getBlob(mCursor
								.getColumnIndex("question_img"));
					} else {
						mQuestionBitmapblob = null;
					}
					// isSmall false copies the image at its own size into a new ARGB_8888 bitmap.
					mQuestionBitmap = getQuestionImage(mQuestionBitmapblob,
							false);

					mQuestionText = mCursor.getString(mCursor
							.getColumnIndex("question"));

					String answer1 = mCursor.getString(mCursor
							.getColumnIndex("answer1"));
					String answer2 = mCursor.getString(mCursor
							.getColumnIndex("answer2"));
					String answer3 = mCursor.getString(mCursor
							.getColumnIndex("answer3"));
					String answer4 = mCursor.getString(mCursor
							.getColumnIndex("answer4"));
					String answer5 = mCursor.getString(mCursor
							.getColumnIndex("answer5"));

					// Each choice gets its number and a fixed prefix. Concatenation turns a null
					// column into the text "null", which is what the later
					// mAnswer5.contains("null") checks match.
					mAnswer1 = "1 (\u1200). " + answer1;
					mAnswer2 = "2 (\u1208). " + answer2;
					mAnswer3 = "3 (\u1210). " + answer3;
					mAnswer4 = "4 (\u1218). " + answer4;
					mAnswer5 = "5 (\u1220). " + answer5;

					// Choice images are scaled to the screen density; a null or undecodable blob
					// gives null.
					mAnswerImage1 = getChoiceImage(
							mCursor.getBlob(mCursor
									.getColumnIndex("answer_img1")), true);
					mAnswerImage2 = getChoiceImage(
							mCursor.getBlob(mCursor
									.getColumnIndex("answer_img2")), true);
					mAnswerImage3 = getChoiceImage(
							mCursor.getBlob(mCursor
									.getColumnIndex("answer_img3")), true);
					mAnswerImage4 = getChoiceImage(
							mCursor.getBlob(mCursor
									.getColumnIndex("answer_img4")), true);

					mAnswerDrawable1 = getChoiceDrawable(mAnswerImage1);
					mAnswerDrawable2 = getChoiceDrawable(mAnswerImage2);
					mAnswerDrawable3 = getChoiceDrawable(mAnswerImage3);
					mAnswerDrawable4 = getChoiceDrawable(mAnswerImage4);
					// One-based number of the right choice, compared with the 1 to 4 selection in
					// answerQuestion.
					mCorrectAnswer = mCursor.getInt(mCursor
							.getColumnIndex("correctAnswer"));
				} while (mCursor.moveToNext());
				// The cursor is closed once after the loop and checked again below, so the
				// isClosed test keeps the second close from repeating the first.
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}
				questionsDb.close();
			}
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			questionsDb.close();
		} catch (Throwable e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes the bytes and scales them by density / 1.5. On density 3.0 the scale is 2.0, so
	 * 100x50 becomes 200x50... more precisely 200x100; at exactly 1.5 the image is returned as
	 * decoded. A null or undecodable array returns null.
	 */
	public Bitmap getChoiceImage(byte[] imgFile) {
		float scale = 1.0F;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap answerImage = null;
		if (imgFile != null) {
			answerImage = BitmapFactory.decodeByteArray(imgFile, 0,
					imgFile.length);
		}

		// 1.5 is exact in both float and double, so this comparison matches a 1.5 density exactly.
		if (dm.density != 1.5D) {
			scale = dm.density / 1.5F;
			if (answerImage != null) {
				Bitmap mutableBitmap = Bitmap.createScaledBitmap(answerImage,
						(int) (scale * answerImage.getWidth()),
						(int) (scale * answerImage.getHeight()), true);
				answerImage = mutableBitmap;
			} else {
				answerImage = null;
			}

		} else if (answerImage != null) {
			Bitmap mutableBitmap = answerImage;
			answerImage = mutableBitmap;

		} else {
			answerImage = null;

		}
		return answerImage;
	}

	/**
	 * Returns null for a null or undecodable array. With isSmall true it scales by 1.7, so 100 px
	 * wide becomes 170. Otherwise it draws the image into a new mutable ARGB_8888 bitmap of the
	 * same size.
	 */
	private Bitmap getQuestionImage(byte[] imgFile, boolean isSmall) {
		float scale = 1.7F;

		Bitmap questionImage = null;
		if (imgFile != null)
			questionImage = BitmapFactory
					.decodeByteArray(imgFile, 0, imgFile.length);
		if (questionImage == null)
			return null;
		if (isSmall) {
			Bitmap mutableBitmap = Bitmap.createScaledBitmap(questionImage,
					(int) (scale * questionImage.getWidth()),
					(int) (scale * questionImage.getHeight()), true);
			questionImage = mutableBitmap;
		} else {
			Bitmap mutableBitmap = Bitmap.createBitmap(
					questionImage.getWidth(), questionImage.getHeight(),
					Bitmap.Config.ARGB_8888);
			Paint paintOne = new Paint();
			paintOne.setColor(Color.BLACK);
			paintOne.setStyle(Paint.Style.STROKE);
			Canvas canvas = new Canvas(mutableBitmap);
			canvas.drawBitmap(questionImage, 0.0F, 0.0F, paintOne);
			questionImage = mutableBitmap;
		}
		return questionImage;
	}

	/**
	 * Wraps the bitmap in a drawable, or returns null for a null bitmap.
	 */
	private BitmapDrawable getChoiceDrawable(Bitmap answerImage) {
		BitmapDrawable drawable = null;
		if (answerImage != null) {
			drawable = new BitmapDrawable(answerImage);
		}
		return drawable;
	}

	/**
	 * Same as getChoiceImage(byte[]) when doScale is true. When it is false the image keeps its
	 * decoded size whatever the density.
	 */
	private Bitmap getChoiceImage(byte[] imgFile, boolean doScale) {
		float scale = 1.0F;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap answerImage = null;
		if (imgFile != null) {
			answerImage = BitmapFactory.decodeByteArray(imgFile, 0,
					imgFile.length);
		}

		if (dm.density != 1.5D && doScale) {
			scale = dm.density / 1.5F;
			if (answerImage != null) {
				Bitmap mutableBitmap = Bitmap.createScaledBitmap(answerImage,
						(int) (scale * answerImage.getWidth()),
						(int) (scale * answerImage.getHeight()), true);
				answerImage = mutableBitmap;
			} else {
				answerImage = null;
			}

		} else if (answerImage != null) {
			Bitmap mutableBitmap = answerImage;
			answerImage = mutableBitmap;

		} else {
			answerImage = null;

		}
		return answerImage;
	}

	/**
	 * For image questions, places every choice image in its image view. Only the choice equal to
	 * mAnswer also gets the tick and the flipper's animations.
	 */
	private void displayRightOrWrong() {
		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();

		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			BitmapDrawable imgCorrectAnswer1 = new BitmapDrawable(mAnswerImage1);
			BitmapDrawable imgCorrectAnswer2 = new BitmapDrawable(mAnswerImage2);
			BitmapDrawable imgCorrectAnswer3 = new BitmapDrawable(mAnswerImage3);
			BitmapDrawable imgCorrectAnswer4 = new BitmapDrawable(mAnswerImage4);
			if (mAnswer == 1) {
				mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				// setAnimation replaces the earlier animation, so only the out animation stays
				// attached.
				mAnswer1Tick.setAnimation(mFlip.getInAnimation());
				mAnswer1Tick.setAnimation(mFlip.getOutAnimation());
				mAnswer1ImageView.setImageDrawable(imgCorrectAnswer1);
				mAnswer1ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer1ImageView.setAnimation(mFlip.getOutAnimation());
			} else {

				mAnswer1ImageView.setImageDrawable(imgCorrectAnswer1);
			}
			if (mAnswer == 2) {
				mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer2Tick.setAnimation(mFlip.getInAnimation());
				mAnswer2Tick.setAnimation(mFlip.getOutAnimation());
				mAnswer2ImageView.setImageDrawable(imgCorrectAnswer2);
				mAnswer2ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer2ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer2ImageView.setImageDrawable(imgCorrectAnswer2);
			}
			if (mAnswer == 3) {
				mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer3Tick.setAnimation(mFlip.getInAnimation());
				mAnswer3Tick.setAnimation(mFlip.getOutAnimation());
				mAnswer3ImageView.setImageDrawable(imgCorrectAnswer3);
				mAnswer3ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer3ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer3ImageView.setImageDrawable(imgCorrectAnswer3);
			}
			if (mAnswer == 4) {
				mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer4Tick.setAnimation(mFlip.getInAnimation());
				mAnswer4Tick.setAnimation(mFlip.getOutAnimation());
				mAnswer4ImageView.setImageDrawable(imgCorrectAnswer4);
				mAnswer4ImageView.setAnimation(mFlip.getInAnimation());
				mAnswer4ImageView.setAnimation(mFlip.getOutAnimation());
			} else {
				mAnswer4ImageView.setImageDrawable(imgCorrectAnswer4);
			}
		}
	}

	/**
	 * Sets the round length (100 for continuous, 50 for rounds), zeroes both counters, asks QuizDB
	 * for that many question ids for the grade and starts an empty list of correct ids. onCreate
	 * calls nextQuestion right after.
	 */
	private void newGame() {

		if (mGameType == GAME_TYPE_CONTINUOUS) {
			mRoundLength = TOTALQUESTION;
		} else {
			mRoundLength = 50;
		}
		mQuestionsAnswered = 0;
		mQuestionIndex = 0;

		mOrderedQuestions = db
				.getFinalExamRandomUnansweredQuestionIdsFromDatabase(
						mRoundLength, gradeId);
		mCorrectRoundQuestionIds = new Vector<>();
		if (mUseSound) {
			GameRes.playSound(R.raw.start_quiz);
		}
	}

	/**
	 * Clears the grade's statistics and progress in QuizDB. onPause calls it when the reset flag
	 * is set.
	 */
	private void resetAll ()
	{
		db.resetFinalExamStatByGrade(gradeId);
		db.resetFinalExamProgressByGrade(gradeId);
	}
	/**
	 * Clears progress, sets the cleared rounds to 0, turns off resuming for the grade and shows a
	 * short confirmation.
	 */
	private void resetFinalExamQuiz(int grade) {
		db.resetFinalExamProgressByGrade(gradeId);
		db.setFinalExamMaximumRoundsCleared(0, gradeId);
		db.setFinalExamCanResume(false, gradeId);
		Toast.makeText(this, R.string.ui_quiz_reset, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Compares the user's selected answer with the correct answer and records
	 * the result.
	 */
	public void answerQuestion() {

		// Starts at 0, so with no selection, as on a countdown timeout, the answer never matches a
		// correct choice of 1 to 4 and counts as wrong.
		mCheckedAnswer = 0;

		// Image questions count a button as chosen if it is checked or pressed, and the first
		// match from 1 to 4 wins.
		if (this.mAnswerImage1 != null) {
			if ((mAnswer1ImageButton.isChecked())
					|| (mAnswer1ImageButton.isPressed())) {
				mCheckedAnswer = 1;
			} else if ((mAnswer2ImageButton.isChecked())
					|| (mAnswer2ImageButton.isPressed())) {
				mCheckedAnswer = 2;
			} else if ((mAnswer3ImageButton.isChecked())
					|| (mAnswer3ImageButton.isPressed())) {
				mCheckedAnswer = 3;
			} else if ((mAnswer4ImageButton.isChecked())
					|| (mAnswer4ImageButton.isPressed())) {
				mCheckedAnswer = 4;
			}

		} else if (mAnswer1RadioButton.isChecked()) {
			mCheckedAnswer = 1;
		} else if (mAnswer2RadioButton.isChecked()) {
			mCheckedAnswer = 2;
		} else if (mAnswer3RadioButton.isChecked()) {
			mCheckedAnswer = 3;
		} else if (mAnswer4RadioButton.isChecked()) {
			mCheckedAnswer = 4;
		}

		this.mAnswer = mCorrectAnswer;
		boolean achieved = false;
		// A correct answer is added to the round's list only in rounds mode. Both modes mark the
		// question tried and call clearFinalExamQuestionByGrade.
		if (mCheckedAnswer == mAnswer) {
			mQuestionAnsweredCorrectly = true;
			if (mGameType == GAME_TYPE_ROUNDS) {
				mCorrectRoundQuestionIds
						.addElement(new Integer(mQuestionNumber));
				db.setFinalExamQuestionTriedByGrade(mQuestionNumber, gradeId);
				db.clearFinalExamQuestionByGrade(mQuestionNumber, gradeId);
			} else {
				db.setFinalExamQuestionTriedByGrade(mQuestionNumber, gradeId);
				db.clearFinalExamQuestionByGrade(mQuestionNumber, gradeId);
			}
			if (mUseSound) {
				GameRes.playSound(R.raw.correct);
			}
		} else // If question is answered incorrectly
		{
			// A wrong answer is only marked tried.
			mQuestionAnsweredCorrectly = false;
			db.setFinalExamQuestionTriedByGrade(mQuestionNumber, gradeId);
			if (mUseSound) {
				GameRes.playSound(R.raw.incorrect);
			}
		}

		if (mQuestionsAnswered >= TOTALQUESTION) {
			achieved = true;
		}
		// Stops the countdown thread before the screen changes, so it cannot post another timeout
		// answer for the same question.
		stopCountdown();

		// When answers are not shown, the exam answer screen is used. Otherwise the answer screen
		// appears, as on resume.
		if (!mShowAnswers) {
			displayExamAnswer();
		} else {
			displayAnswer();
		}
	}

	/**
	 * Flip to correct answer screen.
	 */

	private void displayCorrectOrWrong() {
		// Marks the result on the visible choices. It makes them unclickable, re-checks the chosen
		// one, gives the right one the correct background, and gives a wrong pick a cross, a red
		// background and a toast naming the right number.
		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();
		int correctAnswer = mCorrectAnswer;
		// Set correct answer either as right or wrong
		if (mAnswerImage1 != null) {
			mImageChoiceLayout.setVisibility(View.VISIBLE);
			mAnswer1RadioButton.setVisibility(View.GONE);
			mAnswer2RadioButton.setVisibility(View.GONE);
			mAnswer3RadioButton.setVisibility(View.GONE);
			mAnswer4RadioButton.setVisibility(View.GONE);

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

			mAnswer1ImageButton.setVisibility(View.GONE);
			mAnswer2ImageButton.setVisibility(View.GONE);
			mAnswer3ImageButton.setVisibility(View.GONE);
			mAnswer4ImageButton.setVisibility(View.GONE);
		}

		// The image branch disables clicks so the result cannot be changed on this screen.
		if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < this.cImageButtons.length; i++) {
				CImageButton imageButton = this.cImageButtons[i];
				imageButton.setVisibility(View.VISIBLE);
				imageButton.setClickable(false);
			}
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
			// The right choice gets the tick and the correct background; the others only get their
			// images back.
			if (mAnswer == 1) {
				mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer1ImageButton.setImageDrawable(mAnswerDrawable1);
				mAnswer1ImageButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer1ImageButton.setImageDrawable(mAnswerDrawable1);
			}
			if (mAnswer == 2) {
				mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer2ImageButton.setImageDrawable(mAnswerDrawable2);
				mAnswer2ImageButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer2ImageButton.setImageDrawable(mAnswerDrawable2);
			}
			if (mAnswer == 3) {
				mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer3ImageButton.setImageDrawable(mAnswerDrawable3);
				mAnswer3ImageButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer3ImageButton.setImageDrawable(mAnswerDrawable3);
			}
			if (mAnswer == 4) {
				mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				mAnswer4ImageButton.setImageDrawable(mAnswerDrawable4);
				mAnswer4ImageButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			} else {
				mAnswer4ImageButton.setImageDrawable(mAnswerDrawable4);
			}
			// Needs a selection of 1 to 4, because the index is mCheckedAnswer - 1.
			int id = this.cImageButtons[(mCheckedAnswer - 1)]
					.getId();
			int answerPressedPosition = 0;
			for (int i = 0; i < this.buttons.length; i++) {
				if (this.buttons[i] == id) {
					answerPressedPosition = i;
					break;
				}
			}
			TextView[] ticks = { mAnswer1Tick, mAnswer2Tick, mAnswer3Tick,
					mAnswer4Tick };

			boolean achieved = false;
			// Checks each checked button against buttons[correctAnswer - 1]. A match gets a tick
			// and a green toast; any other checked button gets a cross and a red toast. achieved
			// keeps the result of the last checked button.
			for (int i = 0; i < this.cImageButtons.length; i++) {
				CImageButton imageButton = this.cImageButtons[i];
				TextView tickTextView = ticks[i];

				if (imageButton.isChecked()) {
					if (this.buttons[(correctAnswer - 1)] == imageButton
							.getId()) {
						tickTextView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.abc_tick, 0, 0, 0);
						imageButton
								.setBackgroundResource(R.drawable.answer_gradient_correct);
						showCorrectOrWrongToast("\u1260\u1275\u12ad\u12ad\u120d \u1270\u1218\u120d\u1237\u120d! ", 0xFF00FF00);
						achieved = true;
					} else {
						tickTextView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.abc_cross, 0, 0, 0);
						imageButton
								.setBackgroundResource(R.drawable.answer_gradient_wrong);
						// The message is two fixed strings with the right choice number between
						// them; for choice 3 the number 3 is placed in the middle.
						String progress = "\u1235\u1205\u1270\u1275! \u1218\u120d\u1231 ";
						progress = progress + correctAnswer;
						progress = progress + "\u129b\u12cd \u121d\u122d\u132b \u1290\u12cd";
						showCorrectOrWrongToast(progress, 0xFFFF0000);
						achieved = false;
					}
				} else {
					tickTextView.setCompoundDrawables(null, null, null, null);
				}
			}

			// After a wrong pick, the right choice still gets its tick and correct background.
			if (!achieved) {
				CImageButton imageButton = this.cImageButtons[(correctAnswer - 1)];
				TextView tickTextView = ticks[(correctAnswer - 1)];
				tickTextView.setVisibility(View.VISIBLE);
				tickTextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.abc_tick, 0, 0, 0);
				imageButton
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			}
		} else {
			// In the text branch, the radios become unclickable and get padding for the cross
			// icon.
			for (int i = 0; i < this.mRadioButtons.length; i++) {
				RadioButton rb = this.mRadioButtons[i];
				rb.setClickable(false);
				rb.setCompoundDrawablePadding(7);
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

			}

			// Needs a selection of 1 to 4, because the id comes from radios[mCheckedAnswer - 1].
			int id = this.radios[(mCheckedAnswer - 1)];
			int answerPressedPosition = 0;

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

			if ((mAnswer5 != null) && (mAnswer5.contains("null"))) {
			}
			// True/false questions only use the first two answers.
			if ((mAnswer1.contains("\u12a5\u12cd\u1290\u1275"))
					&& ((mAnswer2.contains("\u1200\u1230\u1275")) || (mAnswer2
							.contains("\u1210\u1230\u1275")) || (mAnswer2.contains("\u1200\u1220\u1275"))))
				mAnswer3RadioButton.setVisibility(View.GONE);
			if (mAnswer3RadioButton.getVisibility() == View.GONE) {
				mAnswer4RadioButton.setVisibility(View.GONE);
			}

			// Turns the chosen radio's id back into a position; choice 2 gives position 1, which
			// is compared with correctAnswer - 1.
			answerPressedPosition = 0;
			for (int i = 0; i < this.radios.length; i++) {
				if (this.radios[i] == id) {
					answerPressedPosition = i;
					break;
				}
			}
			boolean achieved = false;
			for (int i = 0; i < this.mRadioButtons.length; i++) {
				RadioButton radioButton = this.mRadioButtons[i];
				if (radioButton.isChecked()) {
					if (correctAnswer - 1 == answerPressedPosition) {
						radioButton
								.setBackgroundResource(R.drawable.answer_gradient_correct);
						showCorrectOrWrongToast("\u1260\u1275\u12ad\u12ad\u120d \u1270\u1218\u120d\u1237\u120d! ", 0xFF00FF00);
						achieved = true;
					} else {
						radioButton
								.setBackgroundResource(R.drawable.answer_gradient_wrong);
						radioButton
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.abc_cross, 0);
						String progress = "\u1235\u1205\u1270\u1275! \u1218\u120d\u1231 ";
						progress = progress + correctAnswer;
						progress = progress + "\u129b\u12cd \u121d\u122d\u132b \u1290\u12cd";
						showCorrectOrWrongToast(progress, 0xFFFF0000);
						achieved = false;
					}
				}
			}
			// After a wrong pick, the right radio still gets the correct background.
			if (!achieved) {
				this.mRadioButtons[(correctAnswer - 1)]
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			}
		}
	}

	/**
	 * Flip to correct answer screen.
	 */
	private void displayExamAnswer() {
		// The answer state is saved with the rest, so a resume reopens this screen.
		mDisplayState = DISPLAY_ANSWER;
		mRoundLayout.setVisibility(View.GONE);
		mQuestionLayout.setVisibility(View.VISIBLE);
		mChoiceLayout.setVisibility(View.VISIBLE);
		String progress = "";
		if (mGameType == GAME_TYPE_ROUNDS) {

			progress = getResources().getString(
					R.string.in_game_progress_rounds);
			progress = String.format(progress, mCorrectRoundQuestionIds.size(),
					mRoundLength);

			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setText(progress);
			} else {
				mQuizProgressTextView.setText("---------------------");
			}
			progress = getResources().getString(
					R.string.in_game_question_number_rounds);
			progress = String.format(progress, mQuestionsAnswered + 1,
					mRoundLength);

			setQuestionProgressText(progress);

			mQuestionNumTextView
					.setText(String.format(getResources().getString(
							R.string.in_game_question_number_rounds),
							mQuestionsAnswered + 1, mRoundLength));

			// Same "round / rounds" label as on the question screen; round 0 with 100 questions of
			// 50 gives "1 / 2".
			mQuestionRoundNumTextView.setText(String.format("%1$d / %2$d",
					mRoundNumber + 1, db
							.getFinalExamTotalQuestionsByGrade(gradeId)
							/ mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		} else {
			String progressString = getResources().getString(
					R.string.in_game_progress);
			progressString = String.format(progressString, db
					.getFinalExamProgressByGrade(gradeId), db
					.getFinalExamTotalQuestionsByGrade(gradeId));

			if (mShowCorrectOrWrong) {
				mQuizProgressTextView.setVisibility(View.VISIBLE);
				mQuizProgressTextView.setText(progressString);
				setQuestionProgressText(progressString);
			} else {
				mQuizProgressTextView.setVisibility(View.GONE);
				mQuizProgressTextView.setText(progressString);
				setQuestionProgressText(progressString);
			}
			// In continuous mode the question count uses mRoundLength, which is 100.
			progress = getResources().getString(
					R.string.in_game_question_number_rounds);
			progress = String.format(progress, mQuestionsAnswered + 1,
					mRoundLength);

			setQuestionProgressText(progress);
			mQuestionNumTextView
					.setText(String.format(getResources().getString(
							R.string.in_game_question_number_rounds),
							mQuestionsAnswered + 1, mRoundLength));

			mQuestionRoundNumTextView.setText(String.format("%1$d / %2$d",
					mRoundNumber + 1, db
							.getFinalExamTotalQuestionsByGrade(gradeId)
							/ mRoundLength));

			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		}
		setQuestionProgress(mQuestionsAnswered + 1);

		// Reloads the row so the answer screen shows the same question after a restore.
		getQuestion(mQuestionNumber, gradeId);

		TextView catagory = (TextView) mQuestionView
				.findViewById(R.id.lfcatagory);
		TextView examid = (TextView) mQuestionView.findViewById(R.id.lfexamcode);
		examid.setText("0" + gradeId);
		catagory.setText(gradeName);

		// The number view now shows the verdict; a wrong answer's message includes mCorrectAnswer.
		if (mQuestionAnsweredCorrectly)
			mQuestionNumTextView.setText(R.string.in_game_question_correct);
		else {
			mQuestionNumTextView.setText(String.format(getResources()
					.getString(R.string.in_game_question_wrong),
					mCorrectAnswer));
		}

		mQuestionNumCountTextView.setText("" + (mQuestionIndex + 1) + ".");

		if (mQuestionBitmap == null)
			mQuestionImageView.setVisibility(View.GONE);
		else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}
		mQuestionTextView.setText(mQuestionText);
		// Every choice is hidden first, then only the kind that fits the question is shown again.
		mAnswer1RadioButton.setVisibility(View.GONE);
		mAnswer2RadioButton.setVisibility(View.GONE);
		mAnswer3RadioButton.setVisibility(View.GONE);
		mAnswer4RadioButton.setVisibility(View.GONE);
		mAnswer1ImageButton.setVisibility(View.GONE);
		mAnswer2ImageButton.setVisibility(View.GONE);
		mAnswer3ImageButton.setVisibility(View.GONE);
		mAnswer4ImageButton.setVisibility(View.GONE);

		if (mAnswerImage1 != null) {

			mImageChoiceLayout.setVisibility(View.VISIBLE);

			mAnswer1ImageView.setVisibility(View.GONE);
			mAnswer2ImageView.setVisibility(View.GONE);
			mAnswer3ImageView.setVisibility(View.GONE);
			mAnswer4ImageView.setVisibility(View.GONE);

		} else {

			mImageChoiceLayout.setVisibility(View.GONE);
			mAnswer1RadioButton.setVisibility(View.VISIBLE);
			mAnswer2RadioButton.setVisibility(View.VISIBLE);
			mAnswer3RadioButton.setVisibility(View.VISIBLE);
			mAnswer4RadioButton.setVisibility(View.VISIBLE);

		}
		// Every tick starts as a cross; displayCorrectOrWrong then sets the right ones.
		mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);

		mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);

		// With mShowAnswers false, the choices are marked by displayCorrectOrWrong.
		if (!mShowAnswers) {
			displayCorrectOrWrong();
		} else {
			nextQuestion();
		}

		// The next button becomes active here; pressing it moves on to the following question.
		mNextQuestionButton.setText(R.string.cmd_next_question);
		mNextQuestionButton.setEnabled(true);
		mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_icon_next_question, 0, 0, 0);

		mQuestionView.invalidate();
	}

	/**
	 * Flip to correct answer screen.
	 */
	private void displayAnswer() {
		mDisplayState = DISPLAY_ANSWER;
		mRoundLayout.setVisibility(View.GONE);
		mQuestionLayout.setVisibility(View.VISIBLE);
		mChoiceLayout.setVisibility(View.VISIBLE);

		// User quiz progress
		if (mGameType == GAME_TYPE_ROUNDS) {
			mQuizProgressTextView.setText(String.format(getResources()
					.getString(R.string.in_game_progress_rounds),
					mCorrectRoundQuestionIds.size(), mRoundLength));

			mQuestionRoundNumTextView.setText(""
					+ (db.getFinalExamTotalQuestionsByGrade(gradeId) / mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		} else {
			mQuizProgressTextView.setText(String.format(getResources()
					.getString(R.string.in_game_progress), db
					.getFinalExamProgressByGrade(gradeId), db
					.getFinalExamTotalQuestionsByGrade(gradeId)));

			mQuestionRoundNumTextView.setText(""
					+ (db.getFinalExamTotalQuestionsByGrade(gradeId) / mRoundLength));
			mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		}

		// Set question and answers.

		getQuestion(mQuestionNumber, gradeId);
		if (mQuestionAnsweredCorrectly)
			mQuestionNumTextView.setText(R.string.in_game_question_correct);
		else {
			mQuestionNumTextView.setText(String.format(getResources()
					.getString(R.string.in_game_question_wrong),
					mCorrectAnswer));
		}
		mQuestionNumCountTextView.setText("" + (mQuestionIndex + 1) + ".");

		if (mQuestionBitmap == null)
			mQuestionImageView.setVisibility(View.GONE);
		else {
			mQuestionImageView.setVisibility(View.VISIBLE);
			mQuestionImageView.setImageBitmap(mQuestionBitmap);
		}
		mQuestionTextView.setText(mQuestionText);
		mAnswer1RadioButton.setVisibility(View.GONE);
		mAnswer2RadioButton.setVisibility(View.GONE);
		mAnswer3RadioButton.setVisibility(View.GONE);
		mAnswer4RadioButton.setVisibility(View.GONE);
		mAnswer1ImageButton.setVisibility(View.GONE);
		mAnswer2ImageButton.setVisibility(View.GONE);
		mAnswer3ImageButton.setVisibility(View.GONE);
		mAnswer4ImageButton.setVisibility(View.GONE);

		// For image questions, the answer image views become visible here and displayRightOrWrong
		// fills them.
		if (mAnswerImage1 != null) {
			mImageChoiceLayout.setVisibility(View.VISIBLE);

			mAnswer1ImageView.setVisibility(View.VISIBLE);
			mAnswer2ImageView.setVisibility(View.VISIBLE);
			mAnswer3ImageView.setVisibility(View.VISIBLE);
			mAnswer4ImageView.setVisibility(View.VISIBLE);
		} else {
			mImageChoiceLayout.setVisibility(View.GONE);
		}
		mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);

		mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);
		mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.abc_cross, 0, 0, 0);

		// If the user has opted to see the correct answer after choosing an
		// answer,
		// show a right or wrong display.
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
	 * Flip to round score screen. Displays round number and the user's score
	 * for the specific round.
	 */
	public void displayRoundScore() {
		mDisplayState = DISPLAY_ROUND_SCORE;

		// The question-number format gets a suffix with a third argument, the round number plus
		// one; after 50 of 50 in round 0, the arguments are 50, 50 and 1.
		setQuestionProgressText(String.format(getResources().getString(
				R.string.in_game_question_number_rounds)
				+ " (%3$d\u129b \u12d9\u122d)",
				mQuestionsAnswered, mRoundLength, mRoundNumber + 1));
		mQuestionRoundNumTextView.setText(String.format("%1$d / %2$d",
				mRoundNumber + 1, db.getFinalExamTotalQuestionsByGrade(gradeId)
						/ mRoundLength));
		mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
		setQuestionProgress(mQuestionsAnswered);

		TextView catagory = (TextView) mQuestionView
				.findViewById(R.id.lfcatagory);
		TextView examid = (TextView) mQuestionView.findViewById(R.id.lfexamcode);
		examid.setText("0" + gradeId);
		catagory.setText(gradeName);
		// Display results for each round.
		if (mGameType == GAME_TYPE_ROUNDS) {

			// Once QuizDB reports 100 tried questions, the round number becomes total / round
			// length, e.g. 100 / 50 = 2. A higher maximum is saved, and the summary comes from the
			// database. Otherwise it comes from this round's counts.
			if (db.getFinalExamTriedQuestionsByGrade(gradeId) >= TOTALQUESTION) {
				mRoundNumber = db
						.getFinalExamTotalQuestionsByGrade(gradeId)
						/ mRoundLength;
				mQuestionsAnswered = db
						.getFinalExamTriedQuestionsByGrade(gradeId);
				if (mRoundNumber > mMaximumRound) {
					mMaximumRound = mRoundNumber;
					db.setFinalExamMaximumRoundsCleared(mMaximumRound, gradeId);
				}
				setQuestionProgressText(String.format(getResources()
						.getString(R.string.in_game_question_number_rounds)
						+ " (%3$d\u129b \u12d9\u122d)",
						(mGameType == GAME_TYPE_ROUNDS) ? mQuestionsAnswered
								/ 2 : mQuestionsAnswered,
						mRoundLength, mRoundNumber));
				mQuestionRoundNumTextView.setText(String.format("%1$d / %2$d",
						mRoundNumber, db
								.getFinalExamTotalQuestionsByGrade(gradeId)
								/ mRoundLength));
				mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
				setQuestionProgress(mQuestionsAnswered);

				for (int i = 0; i < mCorrectRoundQuestionIds.size(); i++) {
					int questionId = mCorrectRoundQuestionIds
							.elementAt(i).intValue();
				}
				displayRoundScoresfromdb();
			} else {
				displayRoundScorefromBundle();
			}
		} else {
			// Display results for each round.
			if (db.getFinalExamTriedQuestionsByGrade(gradeId) >= TOTALQUESTION) {
				mRoundNumber = db
						.getFinalExamTotalQuestionsByGrade(gradeId)
						/ mRoundLength;
				// In continuous mode, reaching all questions also adds one joker.
				mJokersAvailable++;
				mQuestionsAnswered = db
						.getFinalExamTriedQuestionsByGrade(gradeId);
				if (mRoundNumber > mMaximumRound) {
					mMaximumRound = mRoundNumber;
					db.setFinalExamMaximumRoundsCleared(mMaximumRound, gradeId);
				}
				setQuestionProgressText(String.format(getResources()
						.getString(R.string.in_game_question_number_rounds)
						+ " (%3$d\u129b \u12d9\u122d)",
						(mGameType == GAME_TYPE_ROUNDS) ? mQuestionsAnswered
								/ 2 : mQuestionsAnswered,
						mRoundLength, mRoundNumber));
				mQuestionRoundNumTextView.setText(String.format("%1$d / %2$d",
						mRoundNumber, db
								.getFinalExamTotalQuestionsByGrade(gradeId)
								/ mRoundLength));
				mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
				setQuestionProgress(mQuestionsAnswered);

				displayRoundScoresfromdb();
			} else {
				displayRoundScorefromBundle();
			}
		}
	}

	/**
	 * Shows the result of one round from in-memory counts: the round's correct list in rounds
	 * mode, QuizDB progress in continuous mode. It hides the question views, sets pass or fail
	 * texts and button, and flips to the round layout.
	 */
	private void displayRoundScorefromBundle() {

		mDisplayState = DISPLAY_ROUND_SCORE;
		mQuestionLayout.setVisibility(View.GONE);

		mImageChoiceLayout.setVisibility(View.GONE);
		mChoiceLayout.setVisibility(View.GONE);
		mChoiceHeaderTextView.setVisibility(View.GONE);
		mQuestionHeaderTextView.setVisibility(View.GONE);
		mNextQuestionButton.setVisibility(View.GONE);

		mRoundLayout.setVisibility(View.VISIBLE);
		SharedPreferences.Editor editor = subjectPreference.edit();
		// Display results for each round according to the game type.
		mRoundScoreResultTextView.setTypeface(tf);
		if (mGameType == GAME_TYPE_ROUNDS) {
			// Correct answers are doubled to put a 50-question round on a 100 scale. 37 correct
			// gives 74 and passes; 36 gives 72 and fails.
			int correct = mCorrectRoundQuestionIds.size() * 2;
			String progress;
			if (correct >= 74) {

				String scorestring = "\u12a0\u120d\u1348\u12cb\u120d!<br><br> <a href=\"http://www.google.com\">%1$d\u129b\u12cd\u1295</a> \u261e \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u12a0\u120d\u1348\u12cb\u120d(A!) ";
				// The HTML string takes the round number plus one as %1$d and the round length as
				// %2$d.
				progress = String.format(scorestring,
						new Object[] { Integer.valueOf(mRoundNumber + 1),
								Integer.valueOf(mRoundLength) });
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreResultTextView.setText(Html.fromHtml(progress));
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);

				String nextRoundString = "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : " + correct + " /"
						+ (2 * mRoundLength)
						+ "<br><br> \u12c8\u12f0 <a href=\"http://www.google.com\">%1$d\u129b\u12cd</a> \u12e8\u1325\u12eb\u1244 \u12d9\u122d \u1218\u1240\u1320\u120d \u12ed\u127d\u120b\u1209";
				// The next round is shown as round + 2; after round 0 it shows 2.
				progress = String.format(nextRoundString,
						new Object[] { Integer.valueOf(mRoundNumber + 2) });
				mRoundScoreTextView.setText(Html.fromHtml(progress));
				mNextRoundButton.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_next_round);
				mNextRoundButton.setTypeface(tf);
				setResultProgress(correct);
				Global.showToast("\u12a0\u120d\u1348\u12cb\u120d! +RBD", Gravity.BOTTOM);
			} else {
				String scorestring = "\u12c8\u12f5\u1240\u12cb\u120d!  <a href=\"http://www.google.com\">%1$d\u129b\u12cd\u1295</a> \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u12a0\u120b\u1208\u1349\u121d F!";
				progress = String.format(scorestring,
						new Object[] { Integer.valueOf(mRoundNumber + 1),
								Integer.valueOf(mRoundLength) });
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreResultTextView.setText(Html.fromHtml(progress));
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				// The failure text adds the wrong and correct counts kept in QuizDB for the grade.
				progress = "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : " + correct + "/";
				progress += 2 * mRoundLength;
				progress = progress + "\n\n \u12e8\u1270\u1233\u1233\u1271\u1275 \u1265\u12db\u1275 :"
						+ db.getuserFinalExamWrongCountByGrade(gradeId);
				progress = progress + "\n \u1260\u1275\u12ad\u12ad\u120d \u12e8\u1218\u1208\u1231\u1275 \u1265\u12db\u1275 :"
						+ db.getuserFinalExamCorrectCountByGrade(gradeId);
				mRoundScoreTextView.setText(progress);
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				setResultProgress(correct);
				mNextRoundButton.setText(R.string.cmd_finish_game);
				// Records the failure in the preferences: a flag, the round and the grade. Each
				// write commits at once.
				editor.putBoolean("isFailedToFExam", true).commit();
				editor.putInt("failedRoundFExam", mRoundNumber).commit();
				editor.putInt("failedFExam", gradeId).commit();
				Global.showToast("\u12eb\u123b\u123d\u1209! -RBD", Gravity.BOTTOM);
			}
		} else {
			// Continuous mode compares QuizDB progress with 74 directly, with the round length of
			// 100 as the maximum.
			int correct = db.getFinalExamProgressByGrade(gradeId);
			String progress;
			if (correct >= 74) {
				mRoundScoreResultTextView.setText("\u12a0\u120d\u1348\u12cb\u120d! ");
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.green));
				mRoundScoreTextView.setTypeface(tf);
				progress = ""
						+ "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
						+ correct
						+ "/"
						+ mRoundLength
						+ "<br><br> \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
						+ db.getFinalExamTriedQuestionsByGrade(gradeId)
						+ "<br><br> \u12cd\u1324\u1275\u12ce\u1295 \u1218\u120b\u12ad \u12ed\u127d\u120b\u1209! ";
				mRoundScoreTextView.setText(Html.fromHtml(progress));

				setResultProgress(correct);
				mNextRoundButton.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12cd\u1324\u1275\u12ce\u1295 \u12eb\u130b\u1229");
				mNextRoundButton.setTypeface(tf);
				Global.showToast("\u12a0\u120d\u1348\u12cb\u120d! +RBD", Gravity.BOTTOM);
			} else {
				progress = "\u12c8\u12f5\u1240\u12cb\u120d! ";
				mRoundScoreResultTextView.setText(progress);
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				progress = "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
						+ correct + "/"
						+ mRoundLength;
				progress = progress + "\n \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
						+ db.getFinalExamTriedQuestionsByGrade(gradeId);
				mRoundScoreTextView.setText(progress);
				setResultProgress(correct);
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);

				Global.showToast("\u12eb\u123b\u123d\u1209! -RBD", Gravity.BOTTOM);
			}
		}

		// Plays the flip animations, then attaches them to the round layout; only the out
		// animation stays.
		mFlip.setInAnimation(this, R.anim.hyperspace_in);
		mFlip.setOutAnimation(this, R.anim.hyperspace_out);
		mFlip.showNext();

		mRoundLayout.setAnimation(mFlip.getInAnimation());
		mRoundLayout.setAnimation(mFlip.getOutAnimation());
		mQuestionView.invalidate();
	}

	/**
	 * Shows the final result from QuizDB totals once all questions are tried. In rounds mode the
	 * score is out of twice the round length; in continuous mode it is out of the round length.
	 * Passing is 74 either way, and a fail writes the failure record.
	 */
	public void displayRoundScoresfromdb() {

		mDisplayState = DISPLAY_ROUND_SCORE;
		mQuestionLayout.setVisibility(View.GONE);

		mImageChoiceLayout.setVisibility(View.GONE);
		mChoiceLayout.setVisibility(View.GONE);
		mChoiceHeaderTextView.setVisibility(View.GONE);
		mQuestionHeaderTextView.setVisibility(View.GONE);
		mNextQuestionButton.setVisibility(View.GONE);

		mRoundLayout.setVisibility(View.VISIBLE);
		SharedPreferences.Editor editor = subjectPreference.edit();
		// Display results for each round according to the game type.
		mRoundScoreResultTextView.setTypeface(tf);
		int totalquestionSize = db
				.getFinalExamTotalQuestionsByGrade(gradeId);
		if (mGameType == GAME_TYPE_ROUNDS) {
			int totalScore = db.getFinalExamProgressByGrade(gradeId);
			// Arguments for %1$d and %2$d in the pass and fail texts: the stored number of cleared
			// rounds and the round length.
			Object[] roundsCleared = new Object[] {
					db.getFinalExamMaximumRoundsCleared(gradeId), mRoundLength };
			String progress = "";
			if (totalScore >= 74)// Pass
			{
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreResultTextView.setText(Html.fromHtml("\u12a0\u120d\u1348\u12cb\u120d!"));
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				progress = ""
						+ "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
						+ totalScore
						+ "/"
						+ (2 * mRoundLength)
						+ "<br><br> <a href=\"http://www.google.com\">%1$d\u1271\u1295\u121d</a> \u261e \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u1328\u122d\u1230\u12cb\u120d";
				progress = String.format(progress, roundsCleared);
				mRoundScoreTextView.setText(Html.fromHtml(progress));
				setResultProgress(totalScore);

				mNextRoundButton.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12cd\u1324\u1275\u12ce\u1295 \u12eb\u1235\u1228\u12ad\u1261");
				mNextRoundButton.setTypeface(tf);
				Global.showToast("\u12eb\u123b\u123d\u1209! +RDB", Gravity.BOTTOM);
			} else {

				progress = "\u12c8\u12f5\u1240\u12cb\u120d!<br><br> <a href=\"http://www.google.com\">%1$d\u129b\u12cd\u1295</a> \u261e \u12e8 %2$d \u1325\u12eb\u1244 \u12d9\u122d \u12a0\u120b\u1208\u1349\u121d F!";
				progress = String.format(progress, roundsCleared);
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.redlight));
				mRoundScoreResultTextView.setText(Html.fromHtml(progress));

				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				progress = "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 :" + totalScore + "/";
				progress += 2 * mRoundLength;
				progress = progress
						+ "\n \u12e8\u1270\u1220\u1229 \u1325\u12eb\u1244\u12ce\u127d \u1265\u12db\u1275 :"
						+ db.getFinalExamTriedQuestionsByGrade(gradeId);
				mRoundScoreTextView.setText(progress);
				setResultProgress(totalScore);

				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);
				// Same failure record as on the round screen, committed one key at a time.
				editor.putBoolean("isFailedToFExam", true).commit();
				editor.putInt("failedRoundFExam", mRoundNumber).commit();
				editor.putInt("failedFExam", gradeId).commit();
				Global.showToast("\u12eb\u123b\u123d\u1209! -RDB", Gravity.BOTTOM);
			}
		} else {
			int totalScore = db.getFinalExamProgressByGrade(gradeId);
			String progress = "";
			if (totalScore >= 74)// Pass
			{

				progress = "\u12a0\u120d\u1348\u12cb\u120d!<br><br> \u1201\u1209\u1295\u121d <a href=\"http://www.google.com\">%1$d</a> \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1235\u12cb\u120d! ";
				progress = String.format(progress,
						new Object[] { Integer.valueOf(mRoundLength) });

				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreResultTextView.setText(Html.fromHtml(progress));
				mRoundScoreTextView.setText("\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 :"
						+ totalScore + "/" + mRoundLength);
				setResultProgress(totalScore);
				mNextRoundButton.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_icon_next_question, 0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12cd\u1324\u1275\u12ce\u1295 \u12eb\u130b\u1229");
				mNextRoundButton.setTypeface(tf);
				Global.showToast("\u12a0\u1208\u1348\u12cb\u120d! +RDB", Gravity.BOTTOM);

			} else {
				progress = "\u12eb\u1308\u1299\u1275 \u12cd\u1324\u1275 : "
						+ totalScore
						+ "/"
						+ mRoundLength;
				mRoundScoreResultTextView.setText("\u12c8\u12f5\u1240\u12cb\u120d! ");
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView.setText(progress);
				setResultProgress(totalScore);
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12a5\u1295\u12f0\u1308\u1293 \u12ed\u121e\u12ad\u1229 ");
				editor.putBoolean("isFailedToFExam", true).commit();
				editor.putInt("failedRoundFExam", mRoundNumber).commit();
				editor.putInt("failedFExam", gradeId).commit();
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

	/**
	 * Read saved state from file.
	 */
	public void restoreQuizState(int gradeId) {
		// Loads the grade's save file and applies it. An IOException is printed and leaves the
		// state unchanged, and fromByteArray ignores null data.
		try {
			fromByteArray(HandyxTools.loadByteArrayFromFile(this,
					GAMESTATE_FILENAME + gradeId));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in exactly the order toByteArray writes them, so a change to one needs the same
	 * change to the other. A short or corrupt array stops at the failing read. Fields read so far
	 * keep their new values, and the rest keep their old ones.
	 */
	public void fromByteArray(byte[] bytes) {
		if (bytes != null) {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			DataInputStream input = new DataInputStream(in);
			try {
				mUseCountdown = input.readBoolean();
				mShowAnswers = input.readBoolean();
				mGameType = input.readInt();
				mRoundLength = input.readInt();
				mCountdown = input.readInt();
				mCountdownStart = input.readLong();
				// This slot holds the time of the save, which startCountdown(true) uses to shift
				// the countdown start.
				mCountdownPause = input.readLong();
				mQuestionNumber = input.readInt();
				mCheckedAnswer = input.readInt();
				mAnswer1Position = input.readInt();
				mAnswer2Position = input.readInt();
				mAnswer3Position = input.readInt();
				mAnswer4Position = input.readInt();
				mQuestionsAnswered = input.readInt();
				mDisplayState = input.readInt();
				mQuestionAnsweredCorrectly = input.readBoolean();

				mQuestionIndex = input.readInt();
				mRoundNumber = input.readInt();
				mMaximumRound = input.readInt();
				mJokersAvailable = input.readInt();
				mJokerPosition1 = input.readInt();
				mJokerPosition2 = input.readInt();
				mNumJokersUsed = input.readInt();

				// Length-prefixed id list; a count of 50 is followed by 50 ints.
				int ordered = input.readInt();
				this.mOrderedQuestions = new int[ordered];
				for (int i = 0; i < ordered; i++) {
					this.mOrderedQuestions[i] = input.readInt();
				}
				// The same variable is reused for the count of correct ids that follows.
				ordered = input.readInt();
				this.mCorrectRoundQuestionIds = new Vector<>();
				for (int i = 0; i < ordered; i++) {
					this.mCorrectRoundQuestionIds.addElement(new Integer(input
							.readInt()));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Display the next question.
	 */
	public void nextQuestionold() {
		// Older form of nextQuestion. In rounds mode it passes with half the round length; in
		// continuous mode it passes at 75 percent of the round length, 75 of 100, and it clamps
		// the index to the round length minus 2.
		int totalquestionSize = db
				.getFinalExamTotalQuestionsByGrade(gradeId);
		int totalquestionSize1 = db
				.getFinalExamProgressByGrade(gradeId);

		int questionUsed = (mGameType == GAME_TYPE_ROUNDS) ? totalquestionSize
				/ mRoundLength : totalquestionSize;

		try {
			boolean isNextRound = false;
			if (mGameType == GAME_TYPE_ROUNDS) {
				if (mQuestionIndex >= this.mOrderedQuestions.length) {
					mQuestionIndex = 0;

					this.mOrderedQuestions = db
							.getFinalExamRandomUnansweredQuestionIdsFromDatabase(
									mRoundLength, gradeId);
					isNextRound = true;
				}
			} else {
				if (allQuestionsTried(gradeId))
				{
					isNextRound = true;
				}
				if (isNextRound) {
					mQuestionIndex = (mRoundLength - 2);
				}

			}

			mQuestionNumber = this.mOrderedQuestions[mQuestionIndex];
			mCheckedAnswer = 0;
			mQuestionAnsweredCorrectly = false;
			mNumJokersUsed = 0;
			mAnswer = 0;

			if (!isNextRound) {
				displayQuestion();
				startCountdown(false);
			} else if (mGameType == GAME_TYPE_ROUNDS) {
				if (mCorrectRoundQuestionIds.size() >= mRoundLength / 2) {
					if (this.mUseSound) {
						GameRes.playSound(R.raw.end_quiz_win);
					}
				} else if (this.mUseSound)
					GameRes.playSound(R.raw.end_quiz_lose);
				displayRoundScore();
			} else {
				if (totalquestionSize1 >= (mRoundLength * 75) / 100) {
					if (this.mUseSound) {
						GameRes.playSound(R.raw.end_quiz_win);
					}
				} else if (this.mUseSound) {
					GameRes.playSound(R.raw.end_quiz_lose);
				}
				displayRoundScore();
			}
		} catch (Throwable e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows a non-cancellable dialog built from warning_amh_dialog_2. One button finishes, sets
	 * SplashActivity.gotToReg, starts SplashActivity with request code 11 and sets result -11. The
	 * other button only finishes.
	 */
	public void showTrialTimeEndDialog() {
		View toastLayout = LayoutInflater.from(this).inflate(
				R.layout.warning_amh_dialog_2, null);
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setView(toastLayout);
		alert.setCancelable(false);
		alert.setTitle("\u12e8\u1219\u12a8\u122b\u12cd \u130a\u12dc \u12a0\u120d\u124b\u120d");
		TextView dialogTextView = (TextView) toastLayout
				.findViewById(R.id.warning_body_textView1);
		Button cancelButton = (Button) toastLayout
				.findViewById(R.id.cancel_dialog_button1);
		Button okButton = (Button) toastLayout
				.findViewById(R.id.ok_dialog_button2);
		dialogTextView.setText(R.string.expired_notice);
		cancelButton.setText("\u12ae\u12f5 \u12ed\u1320\u12ed\u1241");
		okButton.setText("\u12a5\u123d!");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				finish();
				SplashActivity.gotToReg = true;
				startActivityForResult(new Intent(LandFinalExam.this,
						SplashActivity.class), 11);
				LandFinalExam.this.setResult(-11, new Intent(
						LandFinalExam.this,
						SplashActivity.class));
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alert.show();
	}

	/**
	 * An unregistered user who has tried at least 5 questions for the grade gets the trial dialog
	 * and no question. Otherwise it picks the id at mQuestionIndex and either shows the question
	 * with a fresh countdown or, at the end of the round or exam, shows the score.
	 */
	public void nextQuestion() {
		if (!NUtility.getIsRegistered()
				&& db.getFinalExamTriedQuestionsByGrade(gradeId) >= 5) {
			showTrialTimeEndDialog();
		} else {
			int totalquestionSize = db
					.getFinalExamTotalQuestionsByGrade(gradeId);
			int totalquestionSize1 = db
					.getFinalExamProgressByGrade(gradeId);

			int questionUsed = (mGameType == GAME_TYPE_ROUNDS) ? totalquestionSize
					/ 10 : totalquestionSize;

			try {
				boolean isNextRound = false;
				// In rounds mode, running past the list resets the index to 0 and fetches new ids,
				// but this call shows the score screen; the new list waits for nextRound.
				if (mGameType == GAME_TYPE_ROUNDS) {
					if (mQuestionIndex >= this.mOrderedQuestions.length) {
						mQuestionIndex = 0;

						this.mOrderedQuestions = db
								.getFinalExamRandomUnansweredQuestionIdsFromDatabase(
										mRoundLength, gradeId);
						isNextRound = true;
					}
				} else {
					// Continuous play ends at index 100 or when QuizDB says all are tried. The
					// index is clamped to the round length minus 1, 99, so the read below stays
					// inside a full 100-id list. Any exception in this block, such as an index
					// past a shorter list, becomes a toast.
					if ((mQuestionIndex >= TOTALQUESTION) || allQuestionsTried(gradeId))
					{
						isNextRound = true;
					}
					if (isNextRound) {
						mQuestionIndex = (mRoundLength - 1);
					}

				}

				// The new question starts with no selection, no jokers used and no known answer.
				mQuestionNumber = this.mOrderedQuestions[mQuestionIndex];
				mCheckedAnswer = 0;
				mQuestionAnsweredCorrectly = false;
				mNumJokersUsed = 0;
				mAnswer = 0;

				if (!isNextRound) {
					displayQuestion();
					// startCountdown(false) restarts the 30-second count from zero, and only when
					// mUseCountdown is set.
					startCountdown(false);
				} else if (mGameType == GAME_TYPE_ROUNDS) {
					// The round counts as won at the score screen's pass mark: twice the correct
					// count reaches 74, for example 37 of 50.
					if (mCorrectRoundQuestionIds.size() * 2 >= 74) {
						if (this.mUseSound) {
							GameRes.playSound(R.raw.end_quiz_win);
						}
					} else if (this.mUseSound)
						GameRes.playSound(R.raw.end_quiz_lose);
					displayRoundScore();
				} else {
					// Continuous play compares QuizDB progress with 74 to pick the sound.
					if (totalquestionSize1 >= 74) {
						if (this.mUseSound) {
							GameRes.playSound(R.raw.end_quiz_win);
						}
					} else if (this.mUseSound) {
						GameRes.playSound(R.raw.end_quiz_lose);
					}
					displayRoundScore();
				}
			} catch (Throwable e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Starts the next round, or shows the final result dialog once all
	 * questions have been tried.
	 */
	public void nextRound() {
		// Built up front, but shown only when the exam is over or a round fails.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		int totalquestionSize = db
				.getFinalExamTotalQuestionsByGrade(gradeId);

		if (mGameType == GAME_TYPE_CONTINUOUS) {
			// Continuous mode, all questions tried: shows the final dialog with the QuizDB score
			// out of the round length (100). Passing offers sharing or a restart; failing only
			// closes.
			if (db.getFinalExamTriedQuestionsByGrade(gradeId) >= TOTALQUESTION) {
				int totalScore = db.getFinalExamScoreByGrade(gradeId);
				String info = "\u12cd\u1324\u1275\u12ce : " + totalScore + "/" + mRoundLength
						+ "\n \u12ab\u1273\u130e\u122a :" + gradeName;
				// Share text with the score over the grade's total question count, a download line
				// built from getPackageName(), and the category.
				final String infoo = ""
						+ ("\u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u1348\u1270\u1293\u12ce\u127d\u1295 \u1260 " + getString(R.string.app_name)
								+ " \u1220\u1228\u127c " + totalScore + "/" + totalquestionSize)
						+ " \u12a0\u130d\u129d\u127b\u1208\u1201 ! \n \u12a8\u12a5\u1294 \u130b\u122d \u12ed\u12c8\u122b\u1228\u12f1!  \n Download: https://play.google.com/store/apps/details?id="
						+ getPackageName() + "\n \u12eb\u1308\u1298\u1201\u1275 \u12cd\u1324\u1275 : " + totalScore
						+ "/" + totalquestionSize + "\n \u12ab\u1273\u130e\u122a :" + gradeName;
				if (totalScore >= 74) {
					alertDialog.setTitle("\u12a0\u120d\u1348\u12cb\u120d ! " + info);
					alertDialog
							.setMessage("\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d! \n \u1290\u1308\u122d \u130d\u1295 \u12a5\u1295\u12f0\u1308\u1293 \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1208\u1218\u1235\u122b\u1275 \u12a8\u1348\u1208\u1309\n \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291!\n \u12cd\u1324\u1275\u12ce\u1295 \u1208\u1218\u120b\u12ad \u12cd\u1324\u1274\u1295 \u120b\u12ad \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291");
					// The share button sends the share text as plain text through the system
					// chooser.
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u12cd\u1324\u1274\u1295 \u120b\u12ad",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_SUBJECT,
											LandFinalExam.this
													.getText(R.string.app_name));
									String url = "Download \nhttps://play.google.com/store/apps/details?id="
											+ getPackageName();
									sendIntent.putExtra(Intent.EXTRA_TEXT, infoo);
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(
											sendIntent, LandFinalExam.this
													.getText(R.string.app_name)));
								}
							});

					// ExamRestarter sets the reset flag and finishes, so onPause then clears the
					// grade's progress instead of saving.
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							"\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d",
							new ExamRestarter(LandFinalExam.this));
					alertDialog.show();
				} else {
					alertDialog.setTitle("\u12c8\u12f5\u1240\u12cb\u120d! \u12cd\u1324\u1275 \u1361" + info);
					alertDialog
							.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1275 \u12a5\u1293 \u12a8 \u12a0\u1295\u12f5 \u12f0\u1242\u1243 \u1260\u128b\u120b \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					alertDialog
							.setButton(
									DialogInterface.BUTTON_POSITIVE,
									getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The fail dialog's OK sets the same reset flag before
											// finishing, so the next onPause resets the grade.
											subjectPreference
													.edit()
													.putBoolean(
															"allfinalExamreseted",
															true).apply();
											finish();
										}
									});
					Toast.makeText(
							this,
							"\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d!",
							Toast.LENGTH_LONG).show();
					alertDialog.show();
				}
			} else {
				// Continuous mode with questions left starts another round: the counters reset,
				// and a higher maximum round is saved.
				mRoundNumber += 1;
				mJokersAvailable += 1;
				mQuestionsAnswered = 0;
				mQuestionIndex = 0;
				if (mRoundNumber > mMaximumRound) {
					mMaximumRound = mRoundNumber;
					db.setFinalExamMaximumRoundsCleared(mMaximumRound,
							gradeId);
				}
				displayQuestion();
				startCountdown(false);
			}
		}
		else {
			// Rounds mode, all tried: same final dialog, but the score is out of twice the round
			// length.
			if (db.getFinalExamTriedQuestionsByGrade(gradeId) >= TOTALQUESTION) {
				int totalScore = db.getFinalExamScoreByGrade(gradeId);
				String info = "\u12cd\u1324\u1275\u12ce : " + totalScore + "/" + (2 * mRoundLength)
						+ "\n \u12ab\u1273\u130e\u122a :" + gradeName;
				final String infoo = ""
						+ ("\u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u1348\u1270\u1293\u12ce\u127d\u1295 \u1260 " + getString(R.string.app_name)
								+ " \u1220\u1228\u127c " + totalScore + "/" + totalquestionSize)
						+ " \u12a0\u130d\u129d\u127b\u1208\u1201 ! \n \u12a8\u12a5\u1294 \u130b\u122d \u12ed\u12c8\u122b\u1228\u12f1!  \n Download: https://play.google.com/store/apps/details?id="
						+ getPackageName() + "\n \u12eb\u1308\u1298\u1201\u1275 \u12cd\u1324\u1275 : " + totalScore
						+ "/" + totalquestionSize + "\n \u12ab\u1273\u130e\u122a :" + gradeName;
				if (totalScore >= 74) {
					alertDialog.setTitle("\u12a0\u120d\u1348\u12cb\u120d ! " + info);
					alertDialog
							.setMessage("\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d! \n \u1290\u1308\u122d \u130d\u1295 \u12a5\u1295\u12f0\u1308\u1293 \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1208\u1218\u1235\u122b\u1275 \u12a8\u1348\u1208\u1309\n \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291!\n \u12cd\u1324\u1275\u12ce\u1295 \u1208\u1218\u120b\u12ad \u12cd\u1324\u1274\u1295 \u120b\u12ad \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u12cd\u1324\u1274\u1295 \u120b\u12ad",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_SUBJECT,
											LandFinalExam.this
													.getText(R.string.app_name));
									String url = "Download \nhttps://play.google.com/store/apps/details?id="
											+ getPackageName();
									sendIntent.putExtra(Intent.EXTRA_TEXT, infoo);
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(
											sendIntent, LandFinalExam.this
													.getText(R.string.app_name)));
								}
							});

					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							"\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u120b\u123b\u123d\u120d",
							new ExamRestarter(LandFinalExam.this));
					alertDialog.show();
				} else {
					alertDialog.setTitle("\u12c8\u12f5\u1240\u12cb\u120d! \u12cd\u1324\u1275 \u1361" + info);
					alertDialog
							.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1275 \u12a5\u1293 \u12a8 \u12a0\u1295\u12f5 \u12f0\u1242\u1243 \u1260\u128b\u120b \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					alertDialog
							.setButton(
									DialogInterface.BUTTON_POSITIVE,
									getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											subjectPreference
													.edit()
													.putBoolean(
															"allfinalExamreseted",
															true).apply();
											Toast.makeText(
													LandFinalExam.this,
													"\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd",
													Toast.LENGTH_LONG).show();
											finish();
										}
									});
					Toast.makeText(
							this,
							"\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d!",
							Toast.LENGTH_LONG).show();
					alertDialog.show();
				}
			} else {
				// Moving to the next round requires the score screen's pass: twice the correct
				// count reaches 74, for example 37 of 50. Otherwise the failure dialog is shown.
				if (mCorrectRoundQuestionIds.size() * 2 >= 74) {
					mRoundNumber += 1;
					mJokersAvailable += 1;
					mQuestionsAnswered = 0;
					if (mRoundNumber > mMaximumRound) {
						mMaximumRound = mRoundNumber;
						db.setFinalExamMaximumRoundsCleared(mMaximumRound,
								gradeId);
					}
					// Before the next round, each correct id is cleared in QuizDB and the list is
					// emptied, so the new round counts from zero.
					for (int i = 0; i < mCorrectRoundQuestionIds.size(); i++) {
						int questionId = mCorrectRoundQuestionIds
								.elementAt(i).intValue();
						db.clearFinalExamQuestionByGrade(questionId, gradeId);
					}
					mCorrectRoundQuestionIds.removeAllElements();
					if (this.mUseSound) {
						GameRes.playSound(R.raw.start_quiz);
					}
					// Shows the question at the current mQuestionNumber, with a fresh countdown.
					displayQuestion();
					startCountdown(false);
				} else {

					// A failed round shows its correct count in the title; OK sets the reset flag
					// and finishes.
					int progress = mCorrectRoundQuestionIds.size();
					alertDialog.setTitle("\u12c8\u12f5\u1240\u12cb\u120d! \u12cd\u1324\u1275 \u1361" + progress);
					alertDialog
							.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1275 \u12a5\u1293 \u12a8 \u12a0\u1295\u12f5 \u12f0\u1242\u1243 \u1260\u128b\u120b \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									subjectPreference
											.edit()
											.putBoolean("allfinalExamreseted",
													true).apply();
									Toast.makeText(LandFinalExam.this,
											"\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd",
											Toast.LENGTH_LONG).show();

									finish();
								}
							});
					Toast.makeText(
							this,
							"\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d!",
							Toast.LENGTH_LONG).show();
					alertDialog.show();
				}
			}
		}
	}

	/**
	 * mExamTimer is still null if onCreate failed before showExamCountDown ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mExamTimer != null) {
			mExamTimer.cancel();
		}
	}

	/**
	 * Binds the reset button; onCreate must call this before reading buttonReset.
	 */
	private void initRessetButton() {
		buttonReset = (Button) mQuestionView.findViewById(R.id.lfbutton_reset);
		buttonReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRessetDialog().show();
			}
		});
	}

	/**
	 * Yes sets the reset flag, shows a toast and finishes, and onPause then calls resetAll. No
	 * just closes the dialog.
	 */
	private AlertDialog getRessetDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.ui_new_game_title);
		alertDialogBuilder.setIcon(R.drawable.abc_cross);
		TextView tv = new TextView(LandFinalExam.this);
		tv.setBackgroundColor(Color.BLUE);
		tv.setText(getText(R.string.ui_new_game_text));
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(tf);
		alertDialogBuilder.setView(tv);
		alertDialogBuilder.setPositiveButton(R.string.cmd_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						subjectPreference.edit()
								.putBoolean("allfinalExamreseted", true)
								.apply();
						Toast.makeText(LandFinalExam.this, "\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd",
								Toast.LENGTH_LONG).show();
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton(R.string.cmd_no,
				null);
		return alertDialogBuilder.create();
	}

	/**
	 * Save the current game state.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Stops the countdown loop at its next wake-up, without waiting for the thread.
			mCountdownThreadTerminated = true;
			if (this.mUseSound) {
				GameRes.pauseSounds();
			}
			// A reset requested by a dialog clears the grade's statistics and the flag, and skips
			// writing the save file this time.
			if (subjectPreference.getBoolean("allfinalExamreseted", false)) {
				resetAll();
				subjectPreference.edit().putBoolean("allfinalExamreseted", false).apply();
			} else {
				// Saves the state to the grade's own file.
				HandyxTools.saveByteArrayToFile(this,
					GAMESTATE_FILENAME + gradeId, toByteArray());
			// Resuming is turned off only on a score screen with no tried questions; for example,
			// a score screen with 0 tried gives false, and any other case gives true.
			if ((mDisplayState == DISPLAY_ROUND_SCORE)
					&& (db.getFinalExamTriedQuestionsByGrade(gradeId) < 1)) {
				db.setFinalExamCanResume(false, gradeId);
			} else {
				db.setFinalExamCanResume(true, gradeId);
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after onCreate on recreation. onCreate skipped the Intent there, so this restores the
	 * bundled state.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState(savedInstanceState, gradeId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Stores the state bytes and a resume action in the bundle under keys suffixed with gradeId.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, gradeId);
	}

	/**
	 * Restores from the bundle and rebuilds the saved screen. Unlike the resume path in onCreate,
	 * an answer state always uses displayAnswer, whatever mShowAnswers is.
	 */
	public void restoreState(Bundle bundle, int gradeID) {
		if (bundle != null) {
			fromByteArray(bundle.getByteArray("finalallstate_data" + gradeID));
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
	 * Countdown thread body. Each second it recomputes the elapsed seconds and posts a redraw. At
	 * 30 seconds it stops itself and posts answerQuestion, which treats a missing selection as
	 * wrong. Interrupts during sleep are ignored.
	 */
	@Override
	public void run() {
		while (!mCountdownThreadTerminated) {
			try {
				Thread.sleep(1000L);
			} catch (Exception e) {
			}
			// Elapsed time is measured from mCountdownStart rather than counted, so the shift made
			// on resume carries over.
			this.mCountdown = ((int) ((System.currentTimeMillis() - this.mCountdownStart) / 1000L));

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateCountdown(mCountdown);
				}
			});
			if (this.mCountdown >= 30) {

				// The flag is set first, so the loop ends after this pass and only one timeout
				// answer is posted.
				mCountdownThreadTerminated = true;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						answerQuestion();
					}
				});
			}
		}
	}

	/**
	 * Puts the state bytes under "finalallstate_data" + gradeId and GAME_ACTION_RESUME under
	 * GAME_ACTION + gradeId. A null bundle is returned unchanged.
	 */
	public Bundle saveState(Bundle bundle, int gradeId) {
		if (bundle != null) {
			bundle.putByteArray("finalallstate_data" + gradeId, toByteArray());
			bundle.putInt(GAME_ACTION + gradeId, GAME_ACTION_RESUME);
			Log.d(getClass().getName(), "saveState() successful");
		}
		return bundle;
	}

	/**
	 * Start countdown timer.
	 * 
	 * @param isResuming
	 *            true if the game was paused and is being resumed, so keep the
	 *            same timer.
	 */
	public void startCountdown(boolean isResuming) {
		// Does nothing unless mUseCountdown is set; new games turn it off, and restored states
		// bring their own value.
		if (this.mUseCountdown) {
			// Any running countdown thread is stopped first, so only one counts at a time.
			stopCountdown();
			this.mCountdownThreadTerminated = false;
			if (isResuming) {
				// Shifts the start by the time spent paused. Started at 1,000, saved at 11,000 and
				// resumed at 15,000 gives a new start of 5,000 and 10,000 ms elapsed, the time
				// counted before the pause.
				this.mCountdownStart += System.currentTimeMillis()
						- this.mCountdownPause;
				long countdownTime = System.currentTimeMillis()
						- this.mCountdownStart;
				if (this.mUseSound) {
					GameRes.playSoundFromPosition(R.raw.countdown,
							(int) countdownTime);
				}
			} else {
				if (this.mUseSound) {
					GameRes.playSoundFromStart(R.raw.countdown);
				}
				this.mCountdown = 0;
				this.mCountdownPause = 0L;
				this.mCountdownStart = System.currentTimeMillis();
			}

			// Draws the current value at once instead of waiting for the thread's first tick.
			updateCountdown(this.mCountdown);
			this.mCountdownThread = new Thread(this);
			this.mCountdownThread.start();
		}
	}

	/**
	 * Sends examResult as a text message through NUtility.sendSms to a fixed number. The two int
	 * arguments are not read, and any failure is dropped. ResultSender calls it.
	 */
	public void submitFinalExamResult(int hint1, int hint2, String examResult) {
		try {

			NUtility.sendSms(this, "+15555550100", examResult);
		} catch (Throwable e) {
		}
	}

	/**
	 * Stop the countdown timer.
	 */

	public void stopCountdown() {
		// Sets the stop flag and joins the thread. Because the thread sleeps for a second, the
		// caller can wait up to about one second.
		if (this.mUseCountdown) {
			if ((this.mCountdownThread != null)
					&& (this.mCountdownThread.isAlive())) {
				this.mCountdownThreadTerminated = true;
				try {
					this.mCountdownThread.join();
					if (this.mUseSound)
						GameRes.stopSound(R.raw.countdown);
				} catch (Exception e) {
					Log.e(getClass().getName(), e.toString());
				}
			}
		}
	}

	/**
	 * Convert current game state to byte array.
	 * 
	 * @return byte[] state representation
	 */
	public byte[] toByteArray() {
		// Writes the state in the fixed order fromByteArray reads. Any exception, such as a null
		// id list before newGame runs, makes it return null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(out);
		try {
			output.writeBoolean(this.mUseCountdown);
			output.writeBoolean(this.mShowAnswers);
			output.writeInt(this.mGameType);
			output.writeInt(this.mRoundLength);
			output.writeInt(this.mCountdown);
			output.writeLong(this.mCountdownStart);
			// The pause slot gets the current time, so a later resume knows when counting stopped.
			output.writeLong(System.currentTimeMillis());
			output.writeInt(this.mQuestionNumber);
			output.writeInt(this.mCheckedAnswer);
			output.writeInt(this.mAnswer1Position);
			output.writeInt(this.mAnswer2Position);
			output.writeInt(this.mAnswer3Position);
			output.writeInt(this.mAnswer4Position);
			output.writeInt(this.mQuestionsAnswered);
			output.writeInt(this.mDisplayState);
			output.writeBoolean(this.mQuestionAnsweredCorrectly);
			output.writeInt(this.mQuestionIndex);
			output.writeInt(this.mRoundNumber);
			output.writeInt(this.mMaximumRound);
			output.writeInt(this.mJokersAvailable);
			output.writeInt(this.mJokerPosition1);
			output.writeInt(this.mJokerPosition2);
			output.writeInt(this.mNumJokersUsed);

			// The id list is written with its length first.
			output.writeInt(this.mOrderedQuestions.length);
			for (int i : this.mOrderedQuestions) {
				output.writeInt(i);

			}
			// A null correct-id list is written as count 0, so the reader rebuilds an empty list.
			if (this.mCorrectRoundQuestionIds != null) {
				output.writeInt(this.mCorrectRoundQuestionIds.size());
				for (int i = 0; i < this.mCorrectRoundQuestionIds.size(); i++) {
					output.writeInt(this.mCorrectRoundQuestionIds
							.elementAt(i).intValue());
				}
			} else {
				output.writeInt(0);
			}
			return out.toByteArray();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Update progress bar with correct countdown.
	 * 
	 * @param duration
	 *            current countdown
	 */
	public void updateCountdown(int duration) {
		// Redraws the countdown title into mProgress: the background, the text "00:" plus the
		// seconds (5 gives "00:5") and the filled bar clipped to the elapsed time. Offsets depend
		// on the bitmap width. Width 240 sets only deltaY and falls through, so deltaX stays 3.
		int deltaX = 3;
		int deltaY = 60;
		getResources();

		if (this.mProgressBarBitmap != null) {
			if (this.mProgress == null)
				this.mProgress = Bitmap.createBitmap(
						this.mProgressBarBitmap.getWidth(),
						this.mProgressBarBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(this.mProgress);
			Paint paint = new Paint();
			paint.setTextSize(20.0F);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(2.0F);
			paint.setColor(Color.WHITE);
			paint.setTypeface(tf);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(this.mProgressBarBitmap, 0.0F, 0.0F, null);
			switch (this.mProgress.getWidth()) {
			case 480:
				deltaY = 83;
				deltaX = 14;
				break;
			case 320:
				deltaY = 55;
				deltaX = 6;
				break;
			case 240:
				deltaY = 42;
			default:
			}

			int time = 30 - duration;
			String countdown = "00:" + duration;
			canvas.drawText(countdown, 24
					+ this.mProgressBarFilledBitmap.getWidth(), 18.0F + deltaY,
					paint);
			// At 30 seconds the whole bar is drawn. Below that, the clip width is (6 + ratio)
			// times the seconds; with a ratio of 2.5, 10 seconds give 85 px.
			if (duration >= 30) {
				canvas.drawBitmap(this.mProgressBarFilledBitmap, deltaX,
						deltaY, null);
			} else if (duration > 0) {
				canvas.save();
				canvas.clipRect(deltaX, deltaY, (6.0F + this.mProgressRatio)
						* duration + deltaX,
						this.mProgressBarFilledBitmap.getHeight() + deltaY);
				canvas.drawBitmap(this.mProgressBarFilledBitmap, deltaX,
						deltaY, null);
				canvas.restore();
			}
			mQuestionView.invalidate();
		}
	}

	/**
	 * Decode the question image blob and scale if necessary, depending on
	 * device density.
	 */
	public void updateQuestionImage(boolean doUpdate) {
		// Re-decodes the question image when there is none yet or doUpdate is true. Other
		// densities scale by density / 1.5; at 1.5 the image is copied into a new ARGB_8888
		// bitmap. A null blob or any exception leaves the bitmap null.
		try {
			if (this.mQuestionBitmapblob != null) {
				if ((this.mQuestionBitmap == null) || doUpdate) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					Bitmap tmpImage = BitmapFactory
							.decodeByteArray(mQuestionBitmapblob, 0,
									mQuestionBitmapblob.length);
					if (dm.density != 1.5D) {
						float scale = dm.density / 1.5F;

						if (tmpImage != null) {
							Bitmap mutableBitmap = Bitmap.createScaledBitmap(
									tmpImage,
									(int) (scale * tmpImage.getWidth()),
									(int) (scale * tmpImage.getHeight()), true);
							this.mQuestionBitmap = mutableBitmap;
						} else {
							this.mQuestionBitmap = null;
						}
					} else {

						if (tmpImage != null) {
							mQuestionBitmap = Bitmap.createBitmap(
									tmpImage.getWidth(), tmpImage.getHeight(),
									Bitmap.Config.ARGB_8888);
							Paint paintOne = new Paint();
							paintOne.setColor(Color.BLACK);
							paintOne.setStyle(Paint.Style.STROKE);
							Canvas canvas = new Canvas(mQuestionBitmap);
							canvas.drawBitmap(tmpImage, 0.0F, 0.0F, null);
						} else {
							this.mQuestionBitmap = null;
						}
					}
				}
			}
			if (mQuestionBitmapblob == null)
				this.mQuestionBitmap = null;

		} catch (Exception e) {
			this.mQuestionBitmap = null;
		}
	}

	/**
	 * Older image update. Like updateQuestionImage, but at density 1.5 it also draws a one-pixel
	 * black frame, and it shows or hides mQuestionImageView itself. A null blob makes the final
	 * length check throw; the catch clears the bitmap, and the view is then hidden.
	 */
	public void updateQuestionImageold(boolean doUpdate) {
		try {
			if (this.mQuestionBitmapblob != null) {
				if ((this.mQuestionBitmap == null) || doUpdate) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					if (dm.density != 1.5D) {
						float scale = dm.density / 1.5F;

						Bitmap tmpImage = BitmapFactory
								.decodeByteArray(mQuestionBitmapblob, 0,
										mQuestionBitmapblob.length);
						if (tmpImage != null) {
							Bitmap mutableBitmap = Bitmap.createScaledBitmap(
									tmpImage,
									(int) (scale * tmpImage.getWidth()),
									(int) (scale * tmpImage.getHeight()), true);
							this.mQuestionBitmap = mutableBitmap;
						} else {
							this.mQuestionBitmap = null;
						}
					} else {

						Bitmap tmpImage = BitmapFactory
								.decodeByteArray(mQuestionBitmapblob, 0,
										mQuestionBitmapblob.length);
						if (tmpImage != null) {
							mQuestionBitmap = Bitmap.createBitmap(
									tmpImage.getWidth(), tmpImage.getHeight(),
									Bitmap.Config.ARGB_8888);
							Paint paintOne = new Paint();
							paintOne.setColor(Color.BLACK);
							paintOne.setStyle(Paint.Style.STROKE);
							Canvas canvas = new Canvas(mQuestionBitmap);
							canvas.drawBitmap(tmpImage, 0.0F, 0.0F, null);
							canvas.drawRect(0.0F, 0.0F, canvas.getWidth() - 1,
									canvas.getHeight() - 1, paintOne);
						} else {
							this.mQuestionBitmap = null;
						}
					}
					if (this.mQuestionBitmap != null) {
						this.mQuestionImageView.setVisibility(View.VISIBLE);
						this.mQuestionImageView.setImageBitmap(this.mQuestionBitmap);
					} else {
						this.mQuestionImageView.setVisibility(View.GONE);
					}
				}
			}
			if (mQuestionBitmapblob.length == 0)
				this.mQuestionBitmap = null;

		} catch (Exception e) {
			this.mQuestionBitmap = null;
		}
		if (this.mQuestionBitmap == null) {
			this.mQuestionImageView.setVisibility(View.GONE);
		} else {
			this.mQuestionImageView.setVisibility(View.VISIBLE);
			this.mQuestionImageView.setImageBitmap(this.mQuestionBitmap);
		}
	}

	/**
	 * Only shows a toast with the given id; the next button calls it when editing is allowed.
	 */
	public void updateQuestions(int questionId) {
		Toast.makeText(this,
				"Question of ID " + questionId + " is Corrected",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Works only on an open question with a joker left and fewer than 2 used on it. The first use
	 * hides the choice at mJokerPosition1 and the second the one at mJokerPosition2. The toast
	 * reports what is left: 0 gives the "none" text, 1 the single form, 2 the plural form, and any
	 * other count keeps the "none" text.
	 */
	private void useJoker() {
		if ((mDisplayState == DISPLAY_QUESTION) && (mJokersAvailable > 0)
				&& (mNumJokersUsed < 2)) {
			mJokersAvailable -= 1;
			mNumJokersUsed += 1;
			if (mUseSound)
				GameRes.playSound(R.raw.joker);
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
			String suffix = getResources().getString(
					R.string.in_game_joker_used_none);
			if (mJokersAvailable == 1)
				suffix = String.format(getResources().getString(
						R.string.in_game_joker_used_single), new Object[] { Integer
						.valueOf(mJokersAvailable) });
			else if (mJokersAvailable == 2) {
				suffix = String.format(getResources().getString(
						R.string.in_game_joker_used_plural), new Object[] { Integer
						.valueOf(mJokersAvailable) });
			}
			Toast.makeText(this, suffix, Toast.LENGTH_SHORT).show();
			mQuestionView.invalidate();
		}
	}

	/**
	 * Dialog button that sets the reset flag, shows a toast and finishes; onPause then clears the
	 * grade instead of saving.
	 */
	class ExamRestarter implements DialogInterface.OnClickListener {
		private LandFinalExam exam = LandFinalExam.this;

		ExamRestarter(LandFinalExam exam) {
			this.exam = exam;
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			this.exam.subjectPreference.edit().putBoolean("allfinalExamreseted", true)
					.apply();
			Toast.makeText(this.exam, "\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd", Toast.LENGTH_LONG)
					.show();
			this.exam.finish();
		}
	}

	/**
	 * Dialog button that sends the stored result text through submitFinalExamResult.
	 */
	class ResultSender implements DialogInterface.OnClickListener {
		private LandFinalExam exam = LandFinalExam.this;

		private final String result;

		ResultSender(LandFinalExam exam, String result) {
			this.exam = exam;
			this.result = result;
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			exam.submitFinalExamResult(0, 1, result);
		}
	}

	/**
	 * Answer radio button listener.
	 */
	class AnswerSelector implements
			CompoundButton.OnCheckedChangeListener {
		LandFinalExam exam = LandFinalExam.this;

		/** Create a new AnswerSelector listener. */
		AnswerSelector(LandFinalExam exam) {
			this.exam = exam;
		}

		/**
		 * Answer the question shortly after an answer is selected.
		 */
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isChecked) {
			// Only a check schedules an answer, so the unchecks in displayQuestions trigger
			// nothing.
			if (isChecked) {
				exam.mQuestionLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						exam.answerQuestion();
					}
				}, 400);
			}

		}

		/**
		 * Treats the even child positions 0 to 8 as radio buttons; each checked one schedules
		 * answerQuestion after 400 ms.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < group.getChildCount(); i++)
				if ((i == 0 || i == 2 || i == 4 || i == 6 || i == 8)
						&& ((RadioButton) group.getChildAt(i)).isChecked()) {
					exam.mQuestionLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							exam.answerQuestion();
						}
					}, 400);
				}
		}
	}

	/**
	 * Image choice click. It checks the clicked button (choice 1 is also set pressed), colours it
	 * right or wrong against buttons[correctAnswer - 1], shows the matching toast and calls
	 * answerQuestion 400 ms later. mCorrectAnswer must be 1 to 4.
	 */
	class AnswerImageSelector implements
			View.OnClickListener {
		LandFinalExam exam = LandFinalExam.this;

		/** Create a new AnswerImageSelector listener. */
		AnswerImageSelector(LandFinalExam exam) {
			this.exam = exam;
		}

		@Override
		public void onClick(View v) {
			int correctAnswer = exam.mCorrectAnswer;
			// Set correct answer either as right or wrong
			boolean achieved = true;

			switch (v.getId()) {
			case R.id.lfimgChoice1:

				exam.mAnswer1ImageButton.setChecked(true);
				exam.mAnswer1ImageButton.setPressed(true);
				if (exam.buttons[(correctAnswer - 1)] != v.getId()) {
					exam.mAnswer1ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_wrong);
				} else {
					exam.mAnswer1ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_correct);
				}

				break;
			case R.id.lfimgChoice2:

				exam.mAnswer2ImageButton.setChecked(true);
				if (exam.buttons[(correctAnswer - 1)] != v.getId()) {
					exam.mAnswer2ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_wrong);
				} else {
					exam.mAnswer2ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_correct);
				}

				break;
			case R.id.lfimgChoice3:

				exam.mAnswer3ImageButton.setChecked(true);
				if (exam.buttons[(correctAnswer - 1)] != v.getId()) {
					exam.mAnswer3ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_wrong);
				} else {
					exam.mAnswer3ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_correct);
				}

				break;
			case R.id.lfimgChoice4:

				exam.mAnswer4ImageButton.setChecked(true);
				if (exam.buttons[(correctAnswer - 1)] != v.getId()) {
					exam.mAnswer4ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_wrong);
				} else {
					exam.mAnswer4ImageButton
							.setBackgroundResource(R.drawable.answer_gradient_correct);
				}

				break;
			default:
				break;
			}
			// A view outside the four ids keeps its checked state; if unchecked, only the right
			// choice gets highlighted.
			CImageButton cImageButton = (CImageButton) v;
			if (cImageButton.isChecked()) {
				if (exam.buttons[(correctAnswer - 1)] == cImageButton.getId()) {
					cImageButton
							.setBackgroundResource(R.drawable.answer_gradient_correct);
					exam.showCorrectOrWrongToast("\u1260\u1275\u12ad\u12ad\u120d \u1270\u1218\u120d\u1237\u120d! ", 0xFF00FF00);
				} else {
					cImageButton
							.setBackgroundResource(R.drawable.answer_gradient_wrong);
					String progress = "\u1235\u1205\u1270\u1275! \u1218\u120d\u1231 ";
					progress = progress + correctAnswer;
					progress = progress + "\u129b\u12cd \u121d\u122d\u132b \u1290\u12cd";
					exam.showCorrectOrWrongToast(progress, 0xFFFF0000);
					achieved = false;
				}

				exam.mQuestionLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						exam.answerQuestion();
					}
				}, 400);
			} else {
				achieved = false;
			}

			// After a wrong or missing pick, the right choice still gets the correct background.
			if (!achieved) {
				exam.cImageButtons[(correctAnswer - 1)]
						.setBackgroundResource(R.drawable.answer_gradient_correct);
			}
		}
	}

}
