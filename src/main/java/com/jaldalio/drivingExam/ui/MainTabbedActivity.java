/*
 * Runs a tabbed driving-exam quiz inside one activity. Every tab shows the same results view from
 * createTabContent, and picking a tab or a grid item sets subjectId and calls readIntent, which
 * starts a new quiz or resumes a saved one. A question is drawn by displayQuestion; picking a
 * radio or image choice posts an AnswerRunner after 400 ms, answerQuestion records the pick in the
 * database and calls displayAnswer, and the next button calls nextQuestion, which shows the next
 * id from mOrderedQuestions or displayRoundScore. Progress, tried counts and resume flags come
 * from QuizDB, question rows from QuestionsDB, and per-subject settings from the "AllQuestions"
 * and "quiz_prefs" preference files. toByteArray and fromByteArray pack and unpack the running
 * game in one fixed field order, stored per subject in a file or in the saved-instance bundle, and
 * an optional 30-second countdown thread answers the question when time runs out.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.HandyxTools;
import com.jaldalio.drivingExam.util.NUtility;
import com.jaldalio.drivingExam.util.ViewObjects;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Serves as the tab host and also builds tab content itself through the TabContentFactory
 * callback.
 * Deprecation warnings are suppressed for TabActivity, getDrawable(int) and the
 * BitmapDrawable(Bitmap) constructor used below.
 */
@SuppressWarnings("deprecation")
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable{
	public static final boolean DEBUG = false;
	protected static final int REFRESH = 0;	
	public static final String GAMESTATE_FILENAME = "quizstate";
	
	public static final String WEBLINKS_WARNING_PREF = "show_weblinks_warning";
	public static final String RESULTS_ACTIVITY_TAG = "Page1";
	public static final String CHECKER_ACTIVITY_TAG = "Page2";
	public static final String GENERATOR_ACTIVITY_TAG = "Page3";
	public static final String ARCHIVE_ACTIVITY_TAG = "Page4";	
	public static final String GAME_ACTIVITY_TAG = "Page5";
	public static final String SETTINGS_ACTIVITY_TAG = "Page6";	
	
	// Message code that makes the handler switch the window to fullscreen
	private static int REFRESH_WINDOW_FLAG;
	
	public static final int TOUCH_DISTANCE = 30;
	/**
	 * Duration of both slides built in setAnimationHeight, which move the countdown bar layout in
	 * or out of view.
	 */
	private static final long ANIMATION_DURATION = 500;//ms
	//Use this and the two constants below to determine how the Game was entered
	public static final String GAME_ACTION = "gameAction";
	/**
	 * Action when resuming a saved state 
	 */
	public static final int GAME_RESUME = 0;
	/**
	 * Action when starting a new Game instance
	 */
	public static final int GAME_NEW = 1;
	
	//Use this and the three constants below to determine which game to start
	public static final String GAME_TYPE = "gameType";
	/**
	 * Game type for playing in rounds mode
	 */
	public static final int GAME_TYPE_ROUNDS = 0;
	/**
	 * Game type for playing in continuous mode
	 */
	public static final int GAME_TYPE_CONTINUOUS = 1;
	/**
	 * Game type for reading mode 
	 */
	public static final int GAME_TYPE_READING_MODE = 2;
	
	//Use these to determine what is currently being displayed	
	public static final int DISPLAY_QUESTION = 0;
	public static final int DISPLAY_ANSWER = 1;
	public static final int DISPLAY_ROUND_SCORE = 2;
	
	static {
		// The value is set in a static block before any instance exists, so homeHandler can never
		// see a message before the code it compares against is known; handleMessage matches
		// response.what against it and ignores every other code.
		REFRESH_WINDOW_FLAG = 1113456;
	}
	
	public TextView TextRes;
	private boolean mdisplayedFromTab;
	/**
	 * Grade whose subjects fill the tabs and the grid, read from the "gradeIds" key; it is
	 * separate from gradeId, which keys progress queries and the save-file names.
	 */
	private int mfinalgradeID;
	private String mgradename;
	private String mquestionType;
	private boolean mIsAmharic = false;
	private Context context;
	private Typeface tf;
	private SharedPreferences settings;
	/**
	 * Extras of the starting intent; createTabContent only checks it for null, to decide whether
	 * to show its notice, and the extras are re-read in onCreate when there is no saved state.
	 */
	private Bundle mgameState;
	private CImageButton mAnswer1ImageButton;
	private CImageButton mAnswer2ImageButton;
	private CImageButton mAnswer3ImageButton;
	private CImageButton mAnswer4ImageButton;
	private LinearLayout mAnswerLayout;
	private String mAnswer1;
	private String mAnswer2;
	private String mAnswer3;
	private String mAnswer4;
	private TextView mAnswer1TextView;
	private TextView mAnswer2TextView;
	private TextView mAnswer3TextView;
	private TextView mAnswer4TextView;
	private RadioButton mAnswer1RadioButton;
	private RadioButton mAnswer2RadioButton;
	private RadioButton mAnswer3RadioButton;
	private RadioButton mAnswer4RadioButton;
	private TextView mAnswer1Tick;
	private TextView mAnswer2Tick;
	private TextView mAnswer3Tick;
	private TextView mAnswer4Tick;
	private TableRow mEditLayout;
	private RadioGroup mAnswersRadioGroup;
	private RadioButton mAnswerRadioButton;
	private ImageView mAnswer1ImageView;
	private ImageView mAnswer2ImageView;
	private ImageView mAnswer3ImageView;
	private ImageView mAnswer4ImageView;
	/**
	 * Decoded choice images of the current question. Whether mAnswerImage1 is null is what
	 * switches displayQuestion, displayAnswer and answerQuestion between the image-button layout
	 * and the radio-button layout, so a question with only some images still follows the first
	 * one.
	 */
	private Bitmap mAnswerImage1;
	private Bitmap mAnswerImage2;
	private Bitmap mAnswerImage3;
	private Bitmap mAnswerImage4;


	/**
	 * Correct choice (1 to 4) copied from mCorrectAnswer by answerQuestion for the review screen;
	 * nextQuestion sets it back to 0, so while a question is open it is 0. displayRightOrWrong
	 * puts its tick on the choice at this index.
	 */
	private int mAnswer=0;
	/**
	 * The four position fields are only carried through the saved state: toByteArray writes them
	 * and fromByteArray reads them back in the same slots.
	 */
	private int mAnswer1Position=0;	
	private int mAnswer2Position=0;
	private int mAnswer3Position=0;
	private int mAnswer4Position=0;
	/**
	 * Message box on mainView that shows the end-of-subject summaries built in showUpdateBox and
	 * showYouFailedMessage, with two configurable bottom buttons.
	 */
	private MessageBox myMessage;
	private TabHost tabHost;
	/**
	 * Choice the user picked, 1 to 4, or 0 for none. answerQuestion sets it from the checked
	 * controls, nextQuestion clears it, and displayQuestion re-checks this choice when a restored
	 * question is redrawn.
	 */
	private int mCheckedAnswer;
	/**
	 * True only right after the eighth title click in EditorLayoutListener; while it is true,
	 * answerQuestion writes the user's pick into the question database as the new correct answer
	 * of the current question.
	 */
	private boolean canChangeAnswer=false;
	private View mainView;
	private View mainTapped;
	private View mQuestionView;
	private Button mNextQuestionButton;
	private Button mNextLessonButton;
	private Button closeOrShowButton;
	private TableLayout mQuestionLayout;
	private TableLayout mFooterLayout;
	private TextView mQuestionRoundNumTextView;
	private TextView correctWrongTextView;
	private RelativeLayout mImageChoiceLayout;
	private Button correctAnswerButton;
	private EditText correctAnswerEditor;
	/**
	 * Correct choice number of the current question, read from the correctAnswer column by
	 * getAllQuestionsById each time the row is loaded.
	 */
	private int mCorrectAnswer;
	private TextView mRoundScoreTextView;
	private TextView mQuestionNumTextView;
	private Button mNextRoundButton;
	private TextView mRoundScoreResultTextView;
	private ProgressBar mTimerProgressBar;
	private TextView mTimerTextView;
	private CountDownTimer mCountDownTimer;
	private TextView mQuizProgressTextView;
	private LinearLayout mprogressLayout;
	private Timer mTimer;
	/**
	 * Scale factor from DisplaySettings applied by getQuestionImage when scaleImage is on; for
	 * example 2.0 doubles both sides of the question picture.
	 */
	private float scl;
	private Bitmap mProgress;
	private ImageView mQuestionImageView;
	private TextView mQuestionTextView;
	private TextView mQuestionTitleTextView;
	/**
	 * Question picture ready to display, or null when the row has no image or decoding failed;
	 * displayQuestion and displayAnswer hide the image view when it is null.
	 */
	private Bitmap mQuestionBitmap = null;
	private MyViewFlipper mFlip;
	private MyViewFlipper mZoomAnim;
	GridView mGrid ;
	/**
	 * Created on the main thread with the activity, so messages posted by requestWindowUpdate are
	 * handled there by WindowFlagHandler.
	 */
	private final Handler homeHandler = new WindowFlagHandler();
	/**
	 * Sets the fullscreen window flag when it receives REFRESH_WINDOW_FLAG; messages with any
	 * other code are ignored.
	 */
	class WindowFlagHandler extends Handler {
		private final MainTabbedActivity activity = MainTabbedActivity.this;
		@Override
		public void handleMessage(Message response) {
			if (response.what == REFRESH_WINDOW_FLAG){
				activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
						LayoutParams.FLAG_FULLSCREEN);	
				}
				
			}
	}
	
	/**
	 * Result of the last answer; displayAnswer chooses between the correct text and the wrong text
	 * with the right choice number from it.
	 */
	private boolean mQuestionAnsweredCorrectly=false;
	private String mQuestionText;
	/**
	 * Raw image bytes of the current question, kept after decoding so updateQuestionImage can
	 * decode and scale them again.
	 */
	private byte[] mQuestionBitmapblob;
	private RelativeLayout mainLayout;
	private LinearLayout mainResultsView;

	/**
	 * Database id of the current question. nextQuestion takes it from mOrderedQuestions,
	 * getQuestion loads that row, and answerQuestion marks it tried or cleared.
	 */
	private int mQuestionNumber;
	private int mQuestionReadIndex = 0;
	/**
	 * Index in mOrderedQuestions of the next question to show. answerQuestion advances it, so
	 * displayQuestion prints mQuestionIndex + 1 before the answer and displayAnswer prints
	 * mQuestionIndex after it, and both show the same number.
	 */
	private int mQuestionIndex = 0;

	/**
	 * Questions answered in the current round; it feeds the question counter and the progress bar,
	 * and starts again at 0 on a new game or round.
	 */
	private int mQuestionsAnswered=0;
	
	/**
	 * Whole seconds elapsed on the countdown, 0 to 30, computed by run() from mCountdownStart and
	 * shown as 30 minus this value.
	 */
	private int mCountdown = 0;
	/**
	 * Clock time in milliseconds at which the game was last packed by toByteArray;
	 * startCountdown(true) uses it to skip the time the game was away.
	 */
	private long mCountdownPause = 0;
	/**
	 * Clock time in milliseconds treated as the start of the countdown; resuming moves it forward
	 * by the paused span so elapsed time is kept.
	 */
	private long mCountdownStart = 0;
	private Thread mCountdownThread = null;
	/**
	 * Loop flag of run(); setting it to true lets the countdown thread leave its loop after the
	 * current one-second sleep.
	 */
	private boolean mCountdownThreadTerminated = false;
	/**
	 * Which screen is showing: DISPLAY_QUESTION, DISPLAY_ANSWER or DISPLAY_ROUND_SCORE. It is
	 * saved with the game, and resumeQuiz and restoreStateFromBundle redraw the screen it names.
	 */
	private int mDisplayState = DISPLAY_QUESTION;
	/**
	 * GAME_TYPE_ROUNDS (0), GAME_TYPE_CONTINUOUS (1) or GAME_TYPE_READING_MODE (2); nextQuestion
	 * and nextRound test it against the literals 0 and 1.
	 */
	private int mGameType = GAME_TYPE_ROUNDS;
	private int mId = 0;
	private int mJokerPosition1 = 0;
	private int mJokerPosition2 = 0;
	/**
	 * Jokers the player may still use; newQuiz gives two in rounds mode and none otherwise, and
	 * each cleared round adds one.
	 */
	private int mJokersAvailable = 0;
	private int mMaximumRound = 0;
	private int mNumJokersUsed = 0;
	/**
	 * Question ids for the current round from getRandomUnansweredQuestionIds; null until newGame
	 * or fromByteArray fills it, and nextQuestion draws a new set when the index runs past its
	 * end.
	 */
	private int[] mOrderedQuestions = null;
	/**
	 * Pixels of countdown bar per second, one hundredth of GameRes.mCountdownBarW; updateCountdown
	 * clips the bar image to seconds times this width.
	 */
	private float mProgressRatio = 1.0f;
	private boolean mRandomizeQuestions = false;
	private boolean mResumeAvailable = false;
	/**
	 * Questions per round: 10 in rounds mode, or the subject's whole question count in continuous
	 * and reading mode, as set by newGame; pass marks and round counts are derived from it.
	 */
	private int mRoundLength = 10;
	/**
	 * Zero-based round index, so texts show mRoundNumber + 1; nextRound raises it after a passed
	 * round.
	 */
	private int mRoundNumber = 0;
	/**
	 * When false, displayAnswer skips the review and goes straight on with nextQuestion.
	 */
	private boolean mShowAnswers = true;
	private boolean mShowWebLinks = false;
	private boolean mShowWeblinksWarningAgain = true;
	/**
	 * Read from the "countdown" preference; when false, startCountdown and stopCountdown return at
	 * once and no countdown thread exists.
	 */
	private boolean mUseCountdown = false;
	private boolean mUseSound = true;
	private boolean mUseVibration = true;
	/**
	 * GAME_RESUME or GAME_NEW as decided by readIntent from the intent extras or the database
	 * resume flag.
	 */
	private int mgameAction = GAME_RESUME;
	
	/**
	 * Tab index stored in the "currentTab" preference, read once in createAllQuizTabs and clamped
	 * there into the subject range.
	 */
	private int currentTab = 2;
	/**
	 * One slot per tab after createAllQuizTabs replaces them; NextTabListener uses the length of
	 * gameActions as the number of tabs.
	 */
	private int[] gameActions = new int[11];
	private int[] gameTypes = new int[11];
	/**
	 * db answers progress, tried-count, round and resume queries; qdb returns question rows,
	 * subject lists and subject ids, and also receives answer edits.
	 */
	private QuizDB db;
	private ScrollView mQuestionScrollView;
	private ScrollView scrollLayout;
	/**
	 * The "AllQuestions" preferences: grade, tab and subject selection, failure flags, game types
	 * and the reset and edit flags.
	 */
	private SharedPreferences subjectPreference;
	private LinearLayout progressLayout;
	private TextView progressText;
	private ImageButton buttonSettings;
	private ImageButton buttonReset;
	private TranslateAnimation progressShowingAnimation;
	private TranslateAnimation progressHidingAnimation;
	private ImageView unmute;
	/**
	 * Grade used for progress queries and as the numeric part of save-file names; reading mode
	 * adds 10 to it for the save name.
	 */
	private int gradeId=2;
	SubjectAdapter msubjectAdapter;
	Timer stimer;
	/**
	 * Subject currently played. Every database call and every save key uses it, so it must always
	 * match the selected tab; readIntent and startQuestions set it from subjectIds.
	 */
	int subjectId=3;
	/**
	 * Previous subject id read from "pre_subjectId" and written back by saveStateIntoData on every
	 * save.
	 */
	int presubjectId = -1;
	/**
	 * Number of failed attempts read from "failedCount" + subjectId; resetQuiz stores it plus one
	 * after a failed subject.
	 */
	private int failedCount = 0;
	/**
	 * Whether the subject grid stays open; ExamListToggleListener and ExamListCloseListener write
	 * it to the "showExamLists" preference.
	 */
	private boolean showExamLists = false;
	private QuestionsDB qdb;
	private HorizontalScrollView horizotalscroll;
	/**
	 * Subjects in tab order; tab i, grid item i and subjectIds[i] all refer to the same entry.
	 */
	private ArrayList<AllQuestions> questionTypeList;
	/**
	 * Radio button ids in choice order, so the index of a checked id plus one is the choice number
	 * that AnswerSelector compares with mCorrectAnswer.
	 */
	private int[] radios;
	private TableLayout mRoundLayout;
	Timer trtimer;
	/**
	 * Whether FLAG_SECURE is currently on, so protect only touches the window when the value
	 * actually changes.
	 */
	private boolean stateProtect=false;
	/**
	 * Ids answered correctly in the current round. Their count decides a rounds-mode pass (half of
	 * mRoundLength), and they are cleared from the pool when a round ends.
	 */
	private Vector<Integer> mCorrectRoundQuestionIds;
	private Vector<Integer> mWrongRoundQuestionIds;
	private ProgressBar progressBar;
	private ProgressBar qprogressBar;
	private Button theExamList;
	private boolean programmaticallyFired=true;
	/**
	 * Selects scaling in getChoiceImage, getQuestionImage and updateQuestionImage; it is not
	 * changed anywhere in this class.
	 */
	boolean scaleImage=true;
	/**
	 * Subject ids in tab order from qdb for mfinalgradeID; index i is both tab i and grid item i.
	 */
	int[] subjectIds = null;
	private int triedCount=0;
	/**
	 * When true, save keys use gradeId + 10 and newGame reads the whole subject without the
	 * next-question flow; it is not changed anywhere in this class.
	 */
	boolean readingMode=false;

	/**
	 * Reads preferences, inflates the question view into mainView and wires every listener, then
	 * builds the tabs with createAllQuizTabs, which also starts or resumes the stored subject. The
	 * views and listeners must exist before that call, because starting a quiz draws into them at
	 * once. Any Throwable in the main block ends as a toast, leaving a partly built screen instead
	 * of a crash.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		PrefsActivity.attachToContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		// FLAG_SECURE is turned on for registered users and off otherwise; protect keeps track of
		// the current state.
		if(NUtility.getIsRegistered()){
			protect(true);
		}else{
			protect(false);
		}
			setContentView(R.layout.main_tabbed);
		LayoutInflater inflator = LayoutInflater.from(this);
		context = this;
		// This file holds gradeID and showExamLists; the quiz options come from "quiz_prefs"
		// below.
		subjectPreference = getSharedPreferences("AllQuestions", MODE_PRIVATE);

		// Kept for createTabContent, which only tests it for null.
		mgameState = getIntent().getExtras();

		// Quiz options live in "quiz_prefs"; the sound flag read here is read again after the
		// listeners are wired.
		settings = getSharedPreferences("quiz_prefs", MODE_PRIVATE);
		gradeId = subjectPreference.getInt("gradeID", 2);
		mUseSound = settings.getBoolean("sound", true);
		mShowAnswers = settings.getBoolean("show_answers", true);
		mUseVibration = settings.getBoolean("vibration", true);
		mShowWebLinks = settings.getBoolean("weblinks", false);
		mUseCountdown = settings.getBoolean("countdown", false);
		mShowWeblinksWarningAgain = settings.getBoolean("show_weblinks_warning",
				false);

		String languageCode = settings.getString("languageCode", "");
		mIsAmharic = languageCode.equals("am") ? true : false;
		showExamLists = subjectPreference.getBoolean("showExamLists", false);

		// Static helper instances taken as they are; every later database call goes through these
		// two fields.
		db = QuizDB.dbHelper;
		qdb = QuestionsDB.dbHelper;

		tabHost = getTabHost();
		try {
			closeOrShowButton = (Button) findViewById(R.id.showOrHideButton);

			mGrid = (GridView) findViewById(R.id.gridview);

			horizotalscroll = (HorizontalScrollView) findViewById(R.id.maintabbedHorizontalScroll);
			// One results view serves every tab: createTabContent returns this same instance, and
			// the question view is added into it below.
			mainView = inflator.inflate(R.layout.results, null);
			BitmapDrawable background = new BitmapDrawable(
					GameRes.mBackgroundBitmap);
			// The message box is built on mainView, so its summaries show over the shared tab
			// content.
			myMessage = new MessageBox(mainView, true);
			mainLayout = (RelativeLayout) mainView
					.findViewById(R.id.layout_results_content);
			mainResultsView = new LinearLayout(this);

			scrollLayout = new ScrollView(this);

			theExamList = (Button) mainView
					.findViewById(R.id.button_change_exam);

			mprogressLayout = (LinearLayout) mainView
					.findViewById(R.id.counter_layout);
			progressText = (TextView) mainView.findViewById(R.id.progress_text);
			progressBar = (ProgressBar) mainView
					.findViewById(R.id.progress_bar);

			unmute = (ImageView) mainView.findViewById(R.id.qunmute);

			scl = DisplaySettings.MyScale;

			// For example a 300-pixel bar gives 3 pixels per elapsed second.
			mProgressRatio = (float) GameRes.mCountdownBarW / 100;

			// The Ethiopic font from assets is applied to nearly every text view below; a missing
			// asset throws and lands in the catch at the end of onCreate.
			tf = Typeface.createFromAsset(getAssets(), "fonts/efonts.ttf");

			mFlip = new MyViewFlipper(this);
			mZoomAnim = new MyViewFlipper(this);

			mQuestionView = inflator.inflate(R.layout.question_view, null);
			mQuestionScrollView = (ScrollView) mQuestionView
					.findViewById(R.id.question_scroll_view);

			progressLayout = (LinearLayout) mQuestionView
					.findViewById(R.id.progress_layout);

			qprogressBar = (ProgressBar) mQuestionView
					.findViewById(R.id.qprogress_bar);

			mQuestionLayout = (TableLayout) mQuestionView
					.findViewById(R.id.question_layout);
			mAnswerLayout = (LinearLayout) mQuestionView
					.findViewById(R.id.answer_layout);
			mRoundLayout = (TableLayout) mQuestionView
					.findViewById(R.id.round_clear_layout);
			mImageChoiceLayout = (RelativeLayout) mQuestionView
					.findViewById(R.id.image_choice_layout);
			mAnswersRadioGroup = (RadioGroup) mQuestionView
					.findViewById(R.id.question_answers);
			mAnswer1RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.question_answer_1);
			mAnswer2RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.question_answer_2);
			mAnswer3RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.question_answer_3);
			mAnswer4RadioButton = (RadioButton) mQuestionView
					.findViewById(R.id.question_answer_4);
			mAnswerRadioButton = (RadioButton) mQuestionView
					.findViewById(mAnswersRadioGroup.getCheckedRadioButtonId());
			mQuestionTitleTextView = (TextView) mQuestionView
					.findViewById(R.id.questionType);
			mNextQuestionButton = (Button) mQuestionView
					.findViewById(R.id.next_question_button);
			mQuestionNumTextView = (TextView) mQuestionView
					.findViewById(R.id.question_number);
			mQuestionTextView = (TextView) mQuestionView
					.findViewById(R.id.question_text);
			mQuizProgressTextView = (TextView) mQuestionView
					.findViewById(R.id.quiz_progress);
			mAnswer1TextView = (TextView) mQuestionView
					.findViewById(R.id.question_answer_1_text);
			mAnswer2TextView = (TextView) mQuestionView
					.findViewById(R.id.question_answer_2_text);
			mAnswer3TextView = (TextView) mQuestionView
					.findViewById(R.id.question_answer_3_text);
			mAnswer4TextView = (TextView) mQuestionView
					.findViewById(R.id.question_answer_4_text);
			mAnswer1ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.imgChoice1);
			mAnswer2ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.imgChoice2);
			mAnswer3ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.imgChoice3);
			mAnswer4ImageButton = (CImageButton) mQuestionView
					.findViewById(R.id.imgChoice4);
			mAnswer1ImageView = (ImageView) mQuestionView
					.findViewById(R.id.answer_1_image);
			mAnswer2ImageView = (ImageView) mQuestionView
					.findViewById(R.id.answer_2_image);
			mAnswer3ImageView = (ImageView) mQuestionView
					.findViewById(R.id.answer_3_image);
			mAnswer4ImageView = (ImageView) mQuestionView
					.findViewById(R.id.answer_4_image);
			mAnswer1Tick = (TextView) mQuestionView
					.findViewById(R.id.answer_1_text);
			mAnswer2Tick = (TextView) mQuestionView
					.findViewById(R.id.answer_2_text);
			mAnswer3Tick = (TextView) mQuestionView
					.findViewById(R.id.answer_3_text);
			mAnswer4Tick = (TextView) mQuestionView
					.findViewById(R.id.answer_4_text);
			mQuestionRoundNumTextView = (TextView) mQuestionView
					.findViewById(R.id.question_round_number);
			mRoundScoreResultTextView = (TextView) mQuestionView
					.findViewById(R.id.round_clear_score);
			mRoundScoreTextView = (TextView) mQuestionView
					.findViewById(R.id.round_clear_text);
			mNextRoundButton = (Button) mQuestionView
					.findViewById(R.id.next_round_button);
			mNextLessonButton = (Button) mQuestionView
					.findViewById(R.id.next_lesson_button);
			mQuestionImageView = (ImageView) mQuestionView
					.findViewById(R.id.question_image);
			correctWrongTextView = (TextView) mQuestionView
					.findViewById(R.id.toast_correct_wrong);
			mFooterLayout = (TableLayout) mQuestionView
					.findViewById(R.id.footer_layout);
			mEditLayout = (TableRow) mQuestionView
					.findViewById(R.id.edit_layoutTable);
			correctAnswerEditor = (EditText) mQuestionView
					.findViewById(R.id.correctAnswerInput);
			correctAnswerButton = (Button) mQuestionView
					.findViewById(R.id.correctAnswerButton);

			// Order matters: AnswerSelector finds the checked id's index here and adds one to get
			// the choice number.
			radios = new int[] { R.id.question_answer_1,
					R.id.question_answer_2, R.id.question_answer_3,
					R.id.question_answer_4 };

			// Measures the countdown layout against the screen size so its height is known before
			// the first layout pass, because setAnimationHeight needs that height to build the
			// slide distances.
			mprogressLayout.measure(DisplaySettings.MyScreenWidth,
					DisplaySettings.MyScreenHeight);
			setAnimationHeight(mprogressLayout.getMeasuredHeight());

			// setRefreshProgressBarVisibility shows or hides the countdown bar with the slides
			// just built, following the countdown preference.
			if (mUseCountdown) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.red_progress_bar_drawable));
				setRefreshProgressBarVisibility(true);
			} else {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.red_progress_bar_drawable));
				setRefreshProgressBarVisibility(false);
			}

			correctWrongTextView.setVisibility(View.GONE);

			mQuestionTitleTextView.setTypeface(tf);
			mQuestionNumTextView.setTypeface(tf, Typeface.ITALIC);
			mQuestionRoundNumTextView.setTypeface(tf, Typeface.ITALIC);
			mQuizProgressTextView.setTypeface(tf, Typeface.ITALIC);
			mQuestionTextView.setTypeface(tf);
			mAnswer1RadioButton.setTypeface(tf);
			mAnswer2RadioButton.setTypeface(tf);
			mAnswer3RadioButton.setTypeface(tf);
			mAnswer4RadioButton.setTypeface(tf);

			mNextQuestionButton.setTypeface(tf);
			mNextLessonButton.setTypeface(tf);
			correctWrongTextView.setTypeface(tf);

			// A checked radio button is what starts answering: AnswerSelector colours it and posts
			// answerQuestion after 400 ms.
			mAnswersRadioGroup
					.setOnCheckedChangeListener(new AnswerSelector(this));

			NextQuestionListener nextQuestionListener = new NextQuestionListener(
					this);
			mNextQuestionButton.setOnClickListener(nextQuestionListener);
			// Tapping the right or wrong banner acts like the next button.
			correctWrongTextView.setOnClickListener(nextQuestionListener);

			NextRoundListener nextRoundListener = new NextRoundListener(this);
			mNextRoundButton.setOnClickListener(nextRoundListener);

			// Each image button gets its own selector instance, but all of them work on the
			// activity's shared fields.
			mAnswer1ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer2ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer3ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer4ImageButton.setOnClickListener(new AnswerImageSelector(this));
			// Clicks on the question title count up to the hidden answer editor; see
			// EditorLayoutListener.
			mQuestionTitleTextView.setOnClickListener(new EditorLayoutListener(
					this));
			CorrectAnswerListener listener = new CorrectAnswerListener(this);
			correctAnswerButton.setOnClickListener(listener);

			RelativeLayout qheader = (RelativeLayout) mQuestionView
					.findViewById(R.id.qheader);
			// A long press on the question header clears FLAG_SECURE through protect(false).
			qheader.setOnLongClickListener(new ProtectLongClickListener());

			mNextLessonButton.setVisibility(View.GONE);

			theExamList.setTypeface(tf);

			theExamList.setOnClickListener(new ExamListToggleListener());
			closeOrShowButton.setTypeface(tf);
			closeOrShowButton
					.setOnClickListener(new ExamListCloseListener());

			if (!mGrid.isShown()) {
			}

			mainResultsView.setOrientation(LinearLayout.VERTICAL);
			mainResultsView.addView(mQuestionView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mainLayout.addView(mainResultsView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mNextLessonButton.setOnClickListener(new NextTabListener());

			// The icon follows the stored sound setting; SoundToggleListener flips both later.
			if (!mUseSound) {
				unmute.setBackgroundResource(R.drawable.sound_off_visible);
			} else if (mUseSound) {
				unmute.setBackgroundResource(R.drawable.sound_on_visible);
			}

			unmute.setOnClickListener(new SoundToggleListener());
			mUseSound = settings.getBoolean("sound", true);

			initSettingsButton();
			initRessetButton();
			initBackButton();

			// Read before createAllQuizTabs, whose readIntent takes the menu's extras away.
			if (savedInstanceState == null) {
				mgameState = getIntent().getExtras();
			}

			// createAllQuizTabs must run before mytabstuff, which labels the tab indicators it
			// creates using questionTypeList.
			createAllQuizTabs();
			mytabstuff();

			// Unregistered users cannot reset. The tried count is taken for the subject just opened.
			if (!NUtility.getIsRegistered()) {
				buttonReset.setEnabled(false);

				// subjectId here is the one createAllQuizTabs picked from the stored tab, so the
				// trial check applies to the subject just opened.
				int questionCount = db
						.getTriedQuestionsBySubjectId(subjectId);

				// unregistered users get the trial notice after 20 tried questions
				if (questionCount >= 20)
					startTrialTime("");

			} else {
				buttonReset.setEnabled(true);
			}
			// Applies the stored grid visibility choice after the tabs exist.
			if (!showExamLists) {
				showOrCloseExamLists();
			}

			// The volume keys adjust the media stream that the quiz sounds use.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		} catch (Throwable e) {
			Global.showToast("Error :" + e.getMessage());
		}
	}

	public void showOrCloseExamLists() {
		if (mGrid.isShown()) {
			if (!showExamLists) {
			}
		}
	}

	/**
	 * Builds a repeating slide across the combined width of the button and the image, 550 ms per
	 * pass. The widths are read when this is called, so calling it before layout gives a slide of
	 * zero length.
	 */
	public Animation getShineAnim(Button btn, ImageView img) {
		Animation anim = new TranslateAnimation(0, btn.getWidth()
				+ img.getWidth(), 0, 0);
		anim.setDuration(550);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setFillAfter(false);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		return anim;
	}

	// Labels each tab's title text with the matching subject name.
	public void mytabstuff() {
		TabWidget tabw = tabHost.getTabWidget();
		int tabCc = tabw.getChildCount();
		// Walks each tab indicator down two LinearLayout levels to its title TextView. Tab i takes
		// questionTypeList entry i, so the list and the tabs must be in the same order, as
		// createAllQuizTabs builds them.
		for (int i = 0; i < tabCc; i++) {
			if (tabw.getChildAt(i) instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) tabw.getChildAt(i);

				for (int j = 0; j < ll.getChildCount(); j++) {
					if (ll.getChildAt(j) instanceof LinearLayout) {
						LinearLayout ll2 = (LinearLayout) ll.getChildAt(j);
						for (int j2 = 0; j2 < ll2.getChildCount(); j2++) {

							if (ll2.getChildAt(j2) instanceof TextView) {
								TextView tv = (TextView) ll2.getChildAt(j2);

								// get(i) throws if the widget has more children than the list has
								// entries.
								AllQuestions qt = questionTypeList.get(i);

								if (qt != null && qt.getSubjectName() != null) {
									tv.setText(" " + qt.getSubjectName());
								} else {
									// A null entry or null name falls back to a fixed word with
									// the tab number counted from 1, so the third tab shows 3.
									tv.setText("ፈተና " + (i + 1));
								}
								tv.setTextSize(12);
								// The tag holds the subject name as text, or the text "null" when
								// there is no entry.
								tv.setTag(String.valueOf(qt != null ? qt.getSubjectName() : null));
								tv.setTypeface(tf);

							}

						}
					}
				}
			}
		}
	}

	/**
	 * Loads the stored tab, grade and subject, adds one tab per subject with this activity as the
	 * content factory, binds the subject grid and its listeners, and finally calls readIntent to
	 * start or resume the selected subject. The stored currentTab is clamped into the subject
	 * range and written back, so a grade with fewer subjects than before falls back to tab 2. Any
	 * Throwable after the clamp is shown as a toast and leaves later steps undone.
	 */
	private void createAllQuizTabs()
	{
		SharedPreferences.Editor localEditor = this.subjectPreference.edit();
		this.mShowWebLinks = this.settings.getBoolean("weblinks", false);
		this.currentTab = this.subjectPreference.getInt("currentTab", 2);
		this.gradeId = this.subjectPreference.getInt("gradeID", 2);
		this.subjectId = this.subjectPreference.getInt("subjectId", 3);
		this.presubjectId = this.subjectPreference.getInt("pre_subjectId", -1);
		this.mfinalgradeID = this.subjectPreference.getInt("gradeIds", 2);
		int storedTab;

		// The flag is per grade: the first call finds no key and stores true, every later call
		// finds it and stores false, so the toast below shows only on the first run for a grade.
		if (this.subjectPreference.contains("isFirstStart" + this.gradeId))
			localEditor.putBoolean("isFirstStart" + this.gradeId, false).commit();
		else
			localEditor.putBoolean("isFirstStart" + this.gradeId, true).commit();
		if (this.subjectPreference.getBoolean("isFirstStart" + this.gradeId, false))
		{
		Global.showToast("First start of your app");

		}
		// Remembers the tab as stored, so a moved tab can be reported after the clamps.
		storedTab = this.currentTab;

		// The rows are held in a new ArrayList, which both mytabstuff and SubjectAdapter read by
		// position.
		this.questionTypeList = new ArrayList<>(this.qdb.getAllSubjectsByGrade(this.mfinalgradeID, this.mShowWebLinks));
		// Subject ids in the same order as questionTypeList, so index i serves tab i, grid item i
		// and list entry i.
		this.subjectIds = getSubjectIds(this.mfinalgradeID);

		// Any stored tab below 0 or past the last subject falls back to tab 2, the same default
		// used for a missing key.
		if ((this.currentTab < 0) || (this.currentTab >= this.subjectIds.length))
			this.currentTab = 2;
		try
		{

		if (!this.mShowWebLinks)

		{
			// For grades 1 and 2 the checked tab is written back to "currentTab" straight away.
			if ((this.mfinalgradeID == 2) || (this.mfinalgradeID == 1))
			{
				if (this.currentTab >= this.subjectIds.length)
					this.currentTab = 2;
				localEditor.putInt("currentTab", this.currentTab).commit();
			}

			// A moved tab was past this grade's subjects, so it is named by its number (from 1).
			if (storedTab != this.currentTab)
			{
				makeToastTopOrBottom("Eliminated Subject " + (storedTab + 1), Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.LEFT);
			}
		}
		else
		{
			// With web links shown, the clamp is applied and the tab saved for every grade.
			if ((this.currentTab < 0) || (this.currentTab >= this.subjectIds.length))
				this.currentTab = 2;
			localEditor.putInt("currentTab", this.currentTab).commit();
		}

		this.subjectId = this.subjectIds[this.currentTab];
		LayoutInflater localLayoutInflater = LayoutInflater.from(this);

		// The maximum round, failure count and resume flag are taken for the selected subject
		// only; other subjects are read when they are opened.
		this.mMaximumRound = this.db.getMaximumRoundsCleared(this.subjectId, this.gradeId);
		this.failedCount = this.subjectPreference.getInt("failedCount" + this.subjectId, 0);
		// One slot per subject replaces the 11-slot arrays from the field declarations.
		this.gameActions = new int[this.subjectIds.length];
		this.gameTypes = new int[this.subjectIds.length];
		this.mResumeAvailable = this.db.getGameCanResume(this.subjectId, this.gradeId);

		// Each tab's tag is its subject id as text, and setContent(this) makes createTabContent
		// supply the content view for it.
		for (int i = 0; i < this.questionTypeList.size(); i++)
		{
			int tabSubjectId = this.subjectIds[i];

			this.gameActions[i] = this.mgameAction;
			this.gameTypes[i] = this.mGameType;
			TabHost.TabSpec localTabSpec = this.tabHost.newTabSpec(String.valueOf(tabSubjectId));
			localTabSpec.setIndicator(localLayoutInflater.inflate(R.layout.results_tab, null));
			localTabSpec.setContent(this);
			this.tabHost.addTab(localTabSpec);
				}
		this.msubjectAdapter = new SubjectAdapter(this, this.questionTypeList);
		this.mGrid.setAdapter(this.msubjectAdapter);
		// Only one subject in the grid can be selected at a time.
		this.mGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		this.mGrid.setOnItemClickListener(new GridItemClickListener());
		// Attached after all tabs are added, so the tab changes made while adding them do not
		// reach it and do not open a subject.
		this.tabHost.setOnTabChangedListener(new TabChangeListener());
		// One of two fixed messages, chosen by whether a saved game exists for the selected
		// subject.
		if (this.mResumeAvailable)
			Toast.makeText(this, "\u12ab\u1246\u1219\u1260\u1275 \u1240\u1325\u120f\u120d", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, "\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1270\u1300\u121d\u122f\u120d", Toast.LENGTH_LONG).show();
		// Starts or resumes the selected subject now that the tabs, grid and listeners are in
		// place.
		readIntent(getIntent(), this.currentTab, this.gradeId);
		}
		catch (Throwable e)
		{
			Global.showToast(e.getMessage());

		}

		return;
	}

	/**
	 * Adds or clears FLAG_SECURE, which keeps the window's content out of screenshots and
	 * non-secure displays; stateProtect makes repeated calls with the same value do nothing.
	 */
	public void protect(boolean protect) {
		if (protect) {
			if (!this.stateProtect) {
				getWindow().addFlags(LayoutParams.FLAG_SECURE);
				this.stateProtect = true;
			}
		} else if (this.stateProtect) {
			getWindow().clearFlags(LayoutParams.FLAG_SECURE);
			this.stateProtect = false;
		}
	}

	/**
	 * After a configuration change the application object re-applies its locale; null is passed on
	 * as it is.
	 */
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		DrivingApplication.getOurInstance().verifyAndSetLocale(null);
	};

	/**
	 * Shows text in the warning layout with both of that layout's own buttons hidden, so the only
	 * way out is the neutral OK button or cancelling, and both just close the dialog.
	 */
	public void showHint(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);

		final View warningView = factory.inflate(
				R.layout.warning_amh_dialog_2, null);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setTitle("ስለ ፋይናል ፈተና");
		TextView tv = (TextView) warningView
				.findViewById(R.id.warning_body_textView1);

		final Button exitAppYes = (Button) warningView
				.findViewById(R.id.cancel_dialog_button1);
		Button exitAppNo = (Button) warningView
				.findViewById(R.id.ok_dialog_button2);
		exitAppYes.setVisibility(View.GONE);
		exitAppNo.setVisibility(View.GONE);
		tv.setText(text);
		dialog.setView(warningView);
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok_btn),
				(DialogInterface.OnClickListener) null);
		dialog.show();

	}

	/**
	 * Clears both checked and pressed, because answerQuestion counts either state as a selected
	 * image choice.
	 */
	public void clearButtonChecked() {
		this.mAnswer1ImageButton.setChecked(false);
		this.mAnswer2ImageButton.setChecked(false);
		this.mAnswer3ImageButton.setChecked(false);
		this.mAnswer4ImageButton.setChecked(false);

		this.mAnswer1ImageButton.setPressed(false);
		this.mAnswer2ImageButton.setPressed(false);
		this.mAnswer3ImageButton.setPressed(false);
		this.mAnswer4ImageButton.setPressed(false);
	}

	/**
	 * Disabled image buttons cannot be tapped, so no image answer can be given once every question
	 * is tried.
	 */
	public void disableButton() {
		this.mAnswer1ImageButton.setEnabled(false);
		this.mAnswer2ImageButton.setEnabled(false);
		this.mAnswer3ImageButton.setEnabled(false);
		this.mAnswer4ImageButton.setEnabled(false);

		this.mAnswer1ImageButton.setActivated(false);
		this.mAnswer2ImageButton.setActivated(false);
		this.mAnswer3ImageButton.setActivated(false);
		this.mAnswer4ImageButton.setActivated(false);

	}

	/**
	 * Re-enables the four image choices for a question that can still be answered.
	 */
	public void enableButton() {
		this.mAnswer1ImageButton.setEnabled(true);
		this.mAnswer2ImageButton.setEnabled(true);
		this.mAnswer3ImageButton.setEnabled(true);
		this.mAnswer4ImageButton.setEnabled(true);

		this.mAnswer1ImageButton.setActivated(true);
		this.mAnswer2ImageButton.setActivated(true);
		this.mAnswer3ImageButton.setActivated(true);
		this.mAnswer4ImageButton.setActivated(true);
	}

	/**
	 * Puts back the plain rounded background on each image choice, replacing the green or red
	 * gradient from AnswerImageSelector, and removes tick or cross drawables from the four tick
	 * labels.
	 */
	public void resetBackground() {
		this.mAnswer1ImageButton.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.round_corner_bg));
		this.mAnswer2ImageButton.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.round_corner_bg));
		this.mAnswer3ImageButton.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.round_corner_bg));
		this.mAnswer4ImageButton.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.round_corner_bg));
		this.mAnswer1Tick.setCompoundDrawables(null, null, null, null);
		this.mAnswer2Tick.setCompoundDrawables(null, null, null, null);
		this.mAnswer3Tick.setCompoundDrawables(null, null, null, null);
		this.mAnswer4Tick.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Writes newAnswer as the correct choice of mQuestionNumber, tags the row, and sets
	 * "answerEdited" so onBackPressed copies the database file out. The toast gives mAnswer as the
	 * old value, which is the correct choice recorded by answerQuestion, or 0 while a question is
	 * still open.
	 */
	private void updateCorrectAnswer(final int newAnswer) {
		subjectPreference.edit().putBoolean("answerEdited", true).commit();
		qdb.updateQuestionsAnswer(mQuestionNumber, newAnswer);
		qdb.updateKeywords(mQuestionNumber, "CORRECTED");
			Toast.makeText(
					this,
						"Question id " + mQuestionNumber + " Answer changed to " + newAnswer + " from " + mAnswer,
					Toast.LENGTH_LONG).show();

	}

	class ActivityPoster implements Runnable {
		private final MainTabbedActivity activity = MainTabbedActivity.this;

		class EmptyPost implements Runnable {
			public void run() {
			}
		}

		public void run() {
			this.activity.runOnUiThread(new EmptyPost());
		}
	}

	/**
	 * Shows the question at mQuestionNumber, or the round score once every question of the subject
	 * has been tried; only the question path saves the game state here.
	 */
	private void displayQuestion() {
		this.mDisplayState = DISPLAY_QUESTION;

		// A subject with no questions left counts as fully tried, so the round score is shown
		// instead of an empty question.
		if (allQuestionsTried(this.subjectId)) {
			displayRoundScore();
			Toast.makeText(this, "\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d ", Toast.LENGTH_LONG).show();
		} else {
			displayQuestions();

			saveStateIntoData(this.subjectId, this.gradeId);
		}
	}

        /*
         * Display the questions
         *
         */
        private void displayQuestions(){
        	// Resets the screen to the question layout and fills it from the database row of
        	// mQuestionNumber: counters, text, picture, and either radio or image choices.
        	// Selection, colours and enabled state from the previous question are cleared, and a
        	// restored pick is checked again at the end.
        	mDisplayState = DISPLAY_QUESTION;
        	
        	mRoundLayout.setVisibility(View.GONE);
        	progressLayout.setVisibility(View.VISIBLE);
        	
        	mQuestionLayout.setVisibility(View.VISIBLE);
        	  
        	// The answer review and the banner stay hidden until displayAnswer shows them.
        	mAnswerLayout.setVisibility(View.GONE);
        	correctWrongTextView.setVisibility(View.GONE);
        	mImageChoiceLayout.setVisibility(View.GONE);
        	RelativeLayout rl=(RelativeLayout)mQuestionView.findViewById(R.id.qheader);
        	// The header goes back to 100 dp, undoing the 60 dp that displayRoundScore sets.
        	RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,NUtility.dpToPx(this, 100));
        	rl.setLayoutParams(params);
        	int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        	int totalRounds = totalQuestions / mRoundLength;        	
        	int extraRound = totalQuestions - totalRounds * 10;
        	if(extraRound>0){
        		++totalRounds;
        	}
        	
         // Rounds mode shows correct answers in this round out of mRoundLength; from the third
         // round on it appends the subject's total progress against all questions of the rounds so
         // far, for example 17 of 30 in round 3.
         if(mGameType == GAME_TYPE_ROUNDS){
        	String progress;
        	progress = String.format(getResources().getString(R.string.in_game_progress_rounds), mCorrectRoundQuestionIds.size(), mRoundLength);
        	String total_progress = String.format(getResources().getString(R.string.in_game_progress_rounds), db.getProgressBySubjectId(subjectId),(mRoundLength * (mRoundNumber + 1)));
        	mQuizProgressTextView.setText(progress);
        	
        	if (mRoundNumber >1){
        		mQuizProgressTextView.append(" T " + total_progress);   

        	}

        	// A third format argument is appended, so the round number, counted from 1, follows
        	// the question counter.
        	mQuestionNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_number_rounds)+" (%3$dኛ ዙር)", mQuestionsAnswered + 1, mRoundLength, mRoundNumber +1));
        	mQuestionRoundNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_round_number), mRoundNumber+1, totalRounds));
        		mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
        }
        else {
        	// Continuous mode shows subject progress against the subject's whole question count.
        	mQuizProgressTextView.setText(String.format( getResources().getString(R.string.in_game_progress),db.getProgressBySubjectId(subjectId),db.getTotalQuestionsBySubjectId(subjectId)));
        	mQuestionNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_number_rounds), mQuestionsAnswered + 1, mRoundLength));
        	mQuestionRoundNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_round_number), mRoundNumber+1, (db.getTotalQuestionsBySubjectId(subjectId)/ mRoundLength)));
        	mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
        }
        // Question 4 of a 10-question round puts the bar at 4 of 10.
        setQuestionProgress(mQuestionsAnswered+1);
    	// getQuestion must run before the text, picture and answer fields below are read, because
    	// it loads them from the database row.
    	getQuestion(mQuestionNumber);
        	TextView qCategory_text = (TextView) mQuestionView.findViewById(R.id.qcatagory_text);
        	TextView questionType = (TextView) mQuestionView.findViewById(R.id.questionType);
        	questionType.setText(mquestionType);
        	qCategory_text.setText(mgradename);
       
        	mQuestionTitleTextView.setText(mquestionType);
        	// The shown number is the index in the round counted from 1, not the database id.
        	mQuestionTextView.setText(Html.fromHtml((mQuestionIndex + 1) + ". " + mQuestionText));
            if(mQuestionBitmap==null){
            	mQuestionImageView.setVisibility(View.GONE);
            	
            }
            else{
            	mQuestionImageView.setVisibility(View.VISIBLE);
            	mQuestionImageView.setImageBitmap(mQuestionBitmap);
            }
            
            	// A question with a first answer image shows the four image buttons; otherwise it
            	// shows the four radio buttons.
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
                // The read-only review views that displayAnswer uses are hidden while the question
                // is open.
                mAnswer1TextView.setVisibility(View.GONE);
                mAnswer2TextView.setVisibility(View.GONE);
                mAnswer3TextView.setVisibility(View.GONE);
                mAnswer4TextView.setVisibility(View.GONE);
                mAnswer1ImageView.setVisibility(View.GONE);
                mAnswer2ImageView.setVisibility(View.GONE);
                mAnswer3ImageView.setVisibility(View.GONE);
                mAnswer4ImageView.setVisibility(View.GONE);
                
                correctWrongTextView.setText("");
                programmaticallyFired = true;
                // Stop any existing animations
                mFlip.clearAnimation();
                mZoomAnim.clearAnimation();
                
                // Clear the radio choices
                mAnswersRadioGroup.clearCheck();
                //set background for the button
                for (int i = 0; i < this.mAnswersRadioGroup.getChildCount(); i++) {
                    // Radio buttons sit at the even child positions
                    if (i == 0 || i == 2 || i == 4 || i == 6) {
                        // The clearCheck just above fires AnswerSelector with no checked id, which
                        // only resets the banner and the answer button icon, so no answer is
                        // recorded. Each radio then loses the gradient AnswerSelector left and
                        // becomes clickable again, because AnswerSelector turns clicking off after
                        // a pick.
                        RadioButton r = ((RadioButton) mAnswersRadioGroup.getChildAt(i));
                        r.setBackgroundResource(R.drawable.gradeint);
                        
                        r.setClickable(true);
                    }
                
                }
                
                // Once every question is tried, the choices stay visible but disabled, so no
                // further answer can be recorded.
                if(!allQuestionsTried(subjectId)){
                    for (int i = 0; i < this.mAnswersRadioGroup.getChildCount(); i++) {
                        // Radio buttons sit at the even child positions
                        if (i == 0 || i == 2 || i == 4 || i == 6) {
                         ((RadioButton) mAnswersRadioGroup.getChildAt(i)).setEnabled(true);
                        }
                    
                    }
                }else{
                    for (int i = 0; i < this.mAnswersRadioGroup.getChildCount(); i++) {
                        // Radio buttons sit at the even child positions
                        if (i == 0 || i == 2 || i == 4 || i == 6) {
                         ((RadioButton) mAnswersRadioGroup.getChildAt(i)).setEnabled(false);
                        }
                    
                    }
                    
                }
              // Image choices lose any check or press state left from the previous question before
              // the enabled state is set.
              clearButtonChecked();   
                
                if(allQuestionsTried(subjectId)){
                    disableButton();
                    }else{
                        enableButton();
                    }
                
                resetBackground();
                
                
                // The hidden editor starts with the database's correct choice, ready for
                // CorrectAnswerListener.
                correctAnswerEditor.setText(String.valueOf(this.mCorrectAnswer));
                
                // Choice images and texts are filled only when mRandomizeQuestions is false.
                if (!mRandomizeQuestions) {
                	if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
                		BitmapDrawable drawable = new BitmapDrawable(mAnswerImage1);
            			mAnswer1ImageButton.setImageDrawable(drawable);
            			drawable = new BitmapDrawable(mAnswerImage2);
            			mAnswer2ImageButton.setImageDrawable(drawable);
            			drawable =  new BitmapDrawable(mAnswerImage3);
            			mAnswer3ImageButton.setImageDrawable(drawable);             			
            			drawable =  new BitmapDrawable(mAnswerImage4);
            			mAnswer4ImageButton.setImageDrawable(drawable);
            			
                    } else {
                        
                    	mAnswer1RadioButton.setText(Html.fromHtml((mAnswer1)));
                        mAnswer2RadioButton.setText(Html.fromHtml((mAnswer2)));
                        mAnswer3RadioButton.setText(Html.fromHtml((mAnswer3)));
                        mAnswer4RadioButton.setText(Html.fromHtml((mAnswer4)));
                       
                        // True/false questions only use the first two choices
                        if(mAnswer1.contains("እውነት") && ( mAnswer2.contains("ሀሰት") ||mAnswer2.contains("ሐሰት")  ||  mAnswer2.contains("ሀሠት"))){
                        	mAnswer3RadioButton.setVisibility(View.GONE);
                            mAnswer4RadioButton.setVisibility(View.GONE);
                        }
                    }
                }
               
                // The answer button stays hidden and disabled: picking a choice does the
                // answering, and displayAnswer later shows this button again as the next button.
                mNextQuestionButton.setText(R.string.cmd_answer_question);
                mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question_off, 0, 0, 0);
                mNextQuestionButton.setEnabled(false);
                mNextQuestionButton.setVisibility(View.GONE);
                
                // Re-checks a pick carried over in the restored state; after nextQuestion
                // mCheckedAnswer is 0, so normally nothing is checked here.
                if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
                
                	if(mCheckedAnswer==1)
            			{
                		mAnswer1ImageButton.setChecked(true);
                		mAnswer1ImageButton.setPressed(true);
            			}
            		else if(mCheckedAnswer==2)
            			{
            			
            			mAnswer2ImageButton.setChecked(true);
            			mAnswer2ImageButton.setPressed(true);

            			}
            		else if(mCheckedAnswer==3)
            			{
            			
            			mAnswer3ImageButton.setChecked(true);
            			mAnswer3ImageButton.setPressed(true);

            			}
            		else if(mCheckedAnswer==4)
            			{
            			
            			mAnswer4ImageButton.setChecked(true);
            			mAnswer4ImageButton.setPressed(true);
            			}
                
                }
                else{
                if(mCheckedAnswer==1)
        			mAnswer1RadioButton.setChecked(true);
        		else if(mCheckedAnswer==2)
        			mAnswer2RadioButton.setChecked(true);
        		else if(mCheckedAnswer==3)
        			mAnswer3RadioButton.setChecked(true);
        		else if(mCheckedAnswer==4)
        			mAnswer4RadioButton.setChecked(true);
                
                }
                
                
                mQuestionView.invalidate();
                mainLayout.invalidate();
               tabHost.invalidate();
        }
        
        /**
         * Loads question num into the fields. If the id does not belong to subjectId, it takes
         * element 1 of a fresh set of unanswered ids for this subject, loads that question
         * instead, and shows a toast naming the current subject and the id's own subject.
         */
        private void getQuestion(int num)
        {
        	   if(!db.QuestionIDExistsInSubject(num,subjectId)){
        		   StringBuffer qb = new StringBuffer();
        		  // The replacement id is stored in mQuestionNumber, so answering and saving use
        		  // it from now on.
        		  mQuestionNumber=db.getRandomUnansweredQuestionIds(mRoundLength, subjectId)[1];       		 
        		 getAllQuestionsById(mQuestionNumber,subjectId);
        		   qb.append("Wrong subject Reseted ");
        		   
        		   qb.append(subjectId + " Vs " + db.getSubjectIdByQuestionId(num));
        		   Toast.makeText(this, qb.toString(), Toast.LENGTH_LONG).show();
        		   
        	   }
        	   else{

        		   getAllQuestionsById(num,subjectId);
        	   }
        }
        
        /**
         * Decodes bytes and scales by density / 1.5, so a 1.5-density screen keeps the size and a
         * 3.0 screen doubles it: a 100×60 image becomes 200×120. Only at density 1.5 with
         * scaleImage off is the decoded bitmap returned unscaled. Null or undecodable bytes give
         * null, which hides the image layout.
         */
        public Bitmap getChoiceImage(byte[] bytes){
        	Bitmap bitmap= null;
        	Bitmap resized=null;
        	DisplayMetrics dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	
        	if(bytes!=null)
        		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        	
        	if((dm.density==1.5)&&(!scaleImage) )
        	{if(bitmap!=null)
           	 resized=bitmap;
           	else
           	 resized=null;
        		}
        	else{
        		if(bitmap!=null)
        			resized=Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()  * (dm.density/1.5F) ), 
        					(int) ((dm.density/1.5F) * bitmap.getHeight()), true);
        		else
        			resized=null;

        	}
        	
			return resized;
        	
        }
        
        /**
         * Primarily use for the question image view
         */
        private Bitmap getQuestionImage(byte[] bytes){
        	// Decodes bytes and, with scaleImage on, scales by scl, so 2.0 turns 150×100 into
        	// 300×200; with it off, the image is drawn unscaled onto a new ARGB_8888 bitmap of the
        	// same size. Null or undecodable bytes give null.
        	Bitmap bitmap= null;
        	Bitmap resized=null;
        	if(bytes!=null){
        		bitmap =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        	}
        	
          if(bitmap==null){
        	  resized=null;
          }
          else if(scaleImage){
        	  float scale = scl;
          resized = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int) (scale * bitmap.getHeight()) , true);
          }
          else{
        	  resized = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        	  Paint paint = new Paint();
        	  paint.setColor(Color.BLACK);
        	  paint.setStyle(Paint.Style.STROKE);
        	  new Canvas(resized).drawBitmap(bitmap, 0 , 0, paint);
        	  
          }
				
			return resized;
        	
        }
        
    /**
     * Switches to the review of the question just answered: it reloads the row, shows the picked
     * choice in bold, marks every choice with a cross, and displayRightOrWrong then puts the tick
     * on the correct one. With mShowAnswers off it skips the review and calls nextQuestion at
     * once. It ends by saving the game state as it stands at that point.
     */
    private void displayAnswer() {
        mDisplayState = DISPLAY_ANSWER;
        progressLayout.setVisibility(LinearLayout.VISIBLE);
        mRoundLayout.setVisibility(TableLayout.GONE);
        mQuestionLayout.setVisibility(TableLayout.VISIBLE);
        mAnswerLayout.setVisibility(LinearLayout.VISIBLE);
        mFlip.setInAnimation(this, R.anim.zoom_enter);
        mFlip.setOutAnimation(this, R.anim.zoom_exit);
        mFlip.showNext();        
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        int totalRound = totalQuestions/mRoundLength;
        // a partly filled last round still counts as a round
        if( totalQuestions - totalRound*10 > 0 ) totalRound++;
       
        if (mGameType == GAME_TYPE_ROUNDS) {
        mQuizProgressTextView.setText(String.format(getResources().getString(
        R.string.in_game_progress_rounds),
        mCorrectRoundQuestionIds.size(), mRoundLength));
        mQuestionRoundNumTextView.setText(String.format(getResources()
        .getString(R.string.in_game_question_round_number),
        (mRoundNumber + 1),
        totalRound ));
        mQuestionRoundNumTextView.setVisibility(TextView.VISIBLE);
        
        } else {
        
        mQuizProgressTextView.setText(String.format(getResources().getString(
        R.string.in_game_progress),
        db.getProgressBySubjectId(subjectId),
         db.getTotalQuestionsBySubjectId(subjectId)));
        mQuestionRoundNumTextView.setText(String.format(getResources()
        .getString(R.string.in_game_question_round_number),
        (mRoundNumber + 1), db.getTotalQuestionsBySubjectId(subjectId)/mRoundLength));
        mQuestionRoundNumTextView.setVisibility(TextView.VISIBLE);
       
        }
        setQuestionProgress(mQuestionsAnswered + 1);
        // getQuestion reloads the row, which also refreshes mCorrectAnswer from the database,
        // including any change updateCorrectAnswer has just written.
        getQuestion(mQuestionNumber);

        // The wrong-answer text is formatted with the correct choice number.
        if (mQuestionAnsweredCorrectly)
            mQuestionNumTextView.setText(R.string.in_game_question_correct);
        else
            mQuestionNumTextView.setText(String.format(getResources()
                    .getString(R.string.in_game_question_wrong),
                    mCorrectAnswer));
        TextView categoryTextView = (TextView) mQuestionView
                .findViewById(R.id.qcatagory_text);
        TextView questionTypeTextView = (TextView) mQuestionView
                .findViewById(R.id.questionType);

         questionTypeTextView.setText(mquestionType);
         categoryTextView.setText(mgradename);
         mQuestionTitleTextView.setText(Html.fromHtml(mquestionType));

        // mQuestionIndex has already been advanced by answerQuestion, so this is the same number
        // the question screen showed.
        mQuestionTextView.setText(Html.fromHtml(mQuestionIndex + ". "
                + mQuestionText)); 

        if (mQuestionBitmap == null) {
            mQuestionImageView.setVisibility(ImageView.GONE);
        } else {
            mQuestionImageView.setVisibility(ImageView.VISIBLE);
            mQuestionImageView.setImageBitmap(mQuestionBitmap);
        }

        // The pickable choices are hidden; the read-only text or image review views take their
        // place below.
        mAnswer1RadioButton.setVisibility(RadioButton.GONE);
        mAnswer2RadioButton.setVisibility(RadioButton.GONE);
        mAnswer3RadioButton.setVisibility(RadioButton.GONE);
        mAnswer4RadioButton.setVisibility(RadioButton.GONE);

        mAnswer1ImageButton.setVisibility(ImageButton.GONE);
        mAnswer2ImageButton.setVisibility(ImageButton.GONE);
        mAnswer3ImageButton.setVisibility(ImageButton.GONE);
        mAnswer4ImageButton.setVisibility(ImageButton.GONE);
        // The editor first shows mAnswer; inside the mShowAnswers branch it is set again from
        // mCorrectAnswer.
        correctAnswerEditor.setText(String.valueOf(mAnswer));

        if (mAnswerImage1 != null) {
            mImageChoiceLayout.setVisibility(RelativeLayout.VISIBLE);

            mAnswer1ImageView.setVisibility(ImageView.VISIBLE);
            mAnswer2ImageView.setVisibility(ImageView.VISIBLE);
            mAnswer3ImageView.setVisibility(ImageView.VISIBLE);
            mAnswer4ImageView.setVisibility(ImageView.VISIBLE);

        } else {
            mImageChoiceLayout.setVisibility(RelativeLayout.GONE);
            mAnswer1TextView.setVisibility(TextView.VISIBLE);
            mAnswer2TextView.setVisibility(TextView.VISIBLE);
            mAnswer3TextView.setVisibility(TextView.VISIBLE);
            mAnswer4TextView.setVisibility(TextView.VISIBLE);

        }
        
        // Only the choice the user picked is bold; with no pick, all four stay plain.
        mAnswer1TextView
        .setTextAppearance(
                this,
                (mCheckedAnswer == 1 ? R.style.bold_style
                        : R.style.plain_style));
        mAnswer2TextView
        .setTextAppearance(
                this,
                (mCheckedAnswer == 2 ? R.style.bold_style
                        : R.style.plain_style));
        mAnswer3TextView
        .setTextAppearance(
                this,
                (mCheckedAnswer == 3 ? R.style.bold_style
                        : R.style.plain_style));
        mAnswer4TextView
        .setTextAppearance(
                this,
                (mCheckedAnswer == 4 ? R.style.bold_style
                        : R.style.plain_style));
    
        // The odd children of the radio group are text views set between the radio buttons at the
        // even positions; they get the Ethiopic font.
        for (int view = 0; view < mAnswersRadioGroup
                .getChildCount(); view++) {
            if (view == 1 || view == 3 || view == 5 || view == 7) {
                TextView answerChild = (TextView) mAnswersRadioGroup
                        .getChildAt(view);
                answerChild.setTypeface(tf);
            }
        }
        mAnswer1TextView.setBackgroundDrawable(null);
        mAnswer2TextView.setBackgroundDrawable(null);
        mAnswer3TextView.setBackgroundDrawable(null);
        mAnswer4TextView.setBackgroundDrawable(null);
        // Every choice starts with a cross; displayRightOrWrong replaces the correct one's
        // drawable with a tick when answers are shown.
        mAnswer1TextView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.abc_cross , 0);
        mAnswer2TextView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.abc_cross , 0);
        mAnswer3TextView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.abc_cross , 0);
        mAnswer4TextView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.abc_cross , 0);
        mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.abc_cross , 0);
        mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.abc_cross , 0);
        mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.abc_cross , 0);
        mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.abc_cross , 0);
        correctWrongTextView
                .setBackgroundResource(R.drawable.menuscrollbg);
        correctWrongTextView.bringToFront();
        if (mShowAnswers) {
            displayRightOrWrong();
            int correctAnswer = mCorrectAnswer;
            correctAnswerEditor.setText(String.valueOf(correctAnswer));
        
            // choices_letters gives each choice's label; correctAnswer - 1 indexes it, so
            // mCorrectAnswer must be 1 to 4 here.
            String[] choices = getResources().getStringArray(R.array.choices_letters);  
            if (correctAnswer == mCheckedAnswer) {              
                mAnswerLayout.setVisibility(LinearLayout.VISIBLE);
                correctWrongTextView.setVisibility(View.VISIBLE);
                mNextQuestionButton.setVisibility(Button.VISIBLE);
                correctWrongTextView
                        .setText("☞ በትክክል ተመልሷል!");
                correctWrongTextView.setTextColor(getResources().getColor(
                       R.color.greenn));
            } else {
                mAnswerLayout.setVisibility(LinearLayout.VISIBLE);
                correctWrongTextView.setVisibility(View.VISIBLE);
                mNextQuestionButton.setVisibility(Button.VISIBLE);
                correctWrongTextView.setText(Html
                        .fromHtml("☞ ስህተት! መልሱ <a href=\"http://www.google.com\">"
                                + choices[correctAnswer - 1] + " </a> ነው።."));
                correctWrongTextView.setTextColor(getResources().getColor(
                        R.color.red));

            }
            mZoomAnim.setInAnimation(this, R.anim.zoom_in);
            mZoomAnim.setOutAnimation(this, R.anim.zoom_out);
            mZoomAnim.showNext();
            correctWrongTextView.setAnimation(mZoomAnim.getInAnimation());
            mNextQuestionButton.setText(R.string.cmd_next_question);
            mNextQuestionButton.setEnabled(true);
            mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_icon_next_question, 0, 0, 0);
        } else
            nextQuestion();

        mQuestionView.invalidate();
        mainLayout.invalidate();
        tabHost.invalidate();
        saveStateIntoData(subjectId , gradeId);
       
    }

    /**
     * The bar's maximum is mRoundLength and its value is set straight to questionNum, so the
     * increment before it is overwritten. setMin exists only from API 26, hence the version check.
     * Question 4 of 10 shows 40 percent.
     */
    private void setQuestionProgress(int questionNum) {
        if(Build.VERSION.SDK_INT>=26) qprogressBar.setMin(0);
        qprogressBar.setMax(mRoundLength); // this is how many questions
                                               // you get per round
        qprogressBar.incrementProgressBy(1);
        qprogressBar.setProgress(questionNum);

    }

    private void showRandomOrNoRandomResult() {
        mAnswer2TextView.setVisibility(TextView.GONE);
        mAnswer3TextView.setVisibility(TextView.GONE);
        mAnswer4TextView.setVisibility(TextView.GONE);
        mAnswer2ImageView.setVisibility(ImageView.GONE);
        mAnswer3ImageView.setVisibility(ImageView.GONE);
        mAnswer4ImageView.setVisibility(ImageView.GONE);
        mAnswer2Tick.setVisibility(TextView.GONE);
        mAnswer3Tick.setVisibility(TextView.GONE);
        mAnswer4Tick.setVisibility(TextView.GONE);
        if (mRandomizeQuestions) {
        }

        displayResult();

    }

    private void displayResult() {
        mAnswer2TextView.setVisibility(TextView.GONE);
        mAnswer3TextView.setVisibility(TextView.GONE);
        mAnswer4TextView.setVisibility(TextView.GONE);
        mAnswer2ImageView.setVisibility(ImageView.GONE);
        mAnswer3ImageView.setVisibility(ImageView.GONE);
        mAnswer4ImageView.setVisibility(ImageView.GONE);
        mAnswer2Tick.setVisibility(TextView.GONE);
        mAnswer3Tick.setVisibility(TextView.GONE);
        mAnswer4Tick.setVisibility(TextView.GONE);
        if (mImageChoiceLayout.getVisibility() == RelativeLayout.VISIBLE) {

            if (mCheckedAnswer == 0) {
                mAnswer1ImageView.setVisibility(ImageView.GONE);
                mAnswer1Tick.setVisibility(TextView.GONE);
            } else if (mCheckedAnswer > 0) {
                if (mCheckedAnswer == 1)
                    mAnswer1ImageView.setImageBitmap(mAnswerImage1);
                else if (mCheckedAnswer == 2)
                    mAnswer1ImageView.setImageBitmap(mAnswerImage2);
                else if (mCheckedAnswer == 3)
                    mAnswer1ImageView.setImageBitmap(mAnswerImage3);
                else if (mCheckedAnswer == 4)
                    mAnswer1ImageView.setImageBitmap(mAnswerImage4);
                if (mCheckedAnswer == mAnswer)
                    mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.abc_tick, 0);
            }

        } else {
            if (mCheckedAnswer == 0) {
                mAnswer1TextView.setVisibility(TextView.GONE);
            } else if (mCheckedAnswer > 0) {
                if (mCheckedAnswer == 1)
                    mAnswer1TextView.setText(Html.fromHtml(mAnswer1));
                else if (mCheckedAnswer == 2)
                    mAnswer1TextView.setText(Html.fromHtml(mAnswer2));
                else if (mCheckedAnswer == 3)
                    mAnswer1TextView.setText(Html.fromHtml(mAnswer3));
                else if (mCheckedAnswer == 4)
                    mAnswer1TextView.setText(Html.fromHtml(mAnswer4));
                if (mCheckedAnswer == mAnswer)
                    mAnswer1TextView.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, R.drawable.abc_tick, 0);

                mAnswer1TextView.setTextAppearance(this, R.style.bold_style);
                mAnswer1TextView.setTypeface(tf);
        
            }
        }

    }

    /**
     * Fills the review views: each choice gets its text or image, and only the choice at mAnswer
     * gets the tick and the flip animations. Each setAnimation call replaces the one before it, so
     * each marked view ends up holding the out animation.
     */
    private void displayRightOrWrong() {

        mFlip.setInAnimation(this, R.anim.hyperspace_in);
        mFlip.setOutAnimation(this, R.anim.hyperspace_out);
        mFlip.showNext();

        if (mImageChoiceLayout.getVisibility() == RelativeLayout.VISIBLE) {
            BitmapDrawable answer1BitmapDrawable = new BitmapDrawable(
                    mAnswerImage1);
            BitmapDrawable answer2BitmapDrawable = new BitmapDrawable(
                    mAnswerImage2);
            BitmapDrawable answer3BitmapDrawable = new BitmapDrawable(
                    mAnswerImage3);
            BitmapDrawable answer4BitmapDrawable = new BitmapDrawable(
                    mAnswerImage4);
            if (mAnswer == 1) {
                mAnswer1Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer1Tick.setAnimation(mFlip.getInAnimation());
                mAnswer1Tick.setAnimation(mFlip.getOutAnimation());
                mAnswer1ImageView.setImageDrawable(answer1BitmapDrawable);
                mAnswer1ImageView.setAnimation(mFlip.getInAnimation());
                mAnswer1ImageView.setAnimation(mFlip.getOutAnimation());

            } else
                mAnswer1ImageView.setImageDrawable(answer1BitmapDrawable);

            if (mAnswer == 2) {
                mAnswer2Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer2Tick.setAnimation(mFlip.getInAnimation());
                mAnswer2Tick.setAnimation(mFlip.getOutAnimation());
                mAnswer2ImageView.setImageDrawable(answer2BitmapDrawable);
                mAnswer2ImageView.setAnimation(mFlip.getInAnimation());
                mAnswer2ImageView.setAnimation(mFlip.getOutAnimation());
            } else
                mAnswer2ImageView.setImageDrawable(answer2BitmapDrawable);
            if (mAnswer == 3) {
                mAnswer3Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer3Tick.setAnimation(mFlip.getInAnimation());
                mAnswer3Tick.setAnimation(mFlip.getOutAnimation());
                mAnswer3ImageView.setImageDrawable(answer3BitmapDrawable);
                mAnswer3ImageView.setAnimation(mFlip.getInAnimation());
                mAnswer3ImageView.setAnimation(mFlip.getOutAnimation());
            } else
                mAnswer3ImageView.setImageDrawable(answer3BitmapDrawable);

            if (mAnswer == 4) {
                mAnswer4Tick.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer4Tick.setAnimation(mFlip.getInAnimation());
                mAnswer4Tick.setAnimation(mFlip.getOutAnimation());
                mAnswer4ImageView.setImageDrawable(answer4BitmapDrawable);
                mAnswer4ImageView.setAnimation(mFlip.getInAnimation());
                mAnswer4ImageView.setAnimation(mFlip.getOutAnimation());

            } else
                mAnswer4ImageView.setImageDrawable(answer4BitmapDrawable);

        } else {
            // Indexed by mCheckedAnswer - 1 below to give the picked choice a white background;
            // the guard skips it when nothing was picked.
            final TextView tv[] =new TextView[]{mAnswer1TextView, mAnswer2TextView, mAnswer3TextView, mAnswer4TextView};
            if (mAnswer == 1) {
                mAnswer1TextView.setText(Html.fromHtml(mAnswer1));
                mAnswer1TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer1TextView.setAnimation(mFlip.getInAnimation());
                mAnswer1TextView.setAnimation(mFlip.getOutAnimation());

            } else {
                mAnswer1TextView.setText(Html.fromHtml(mAnswer1));

            }
            if (mAnswer == 2) {
                mAnswer2TextView.setText(Html.fromHtml(mAnswer2));
                mAnswer2TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer2TextView.setAnimation(mFlip.getInAnimation());
                mAnswer2TextView.setAnimation(mFlip.getOutAnimation());
            } else {
                mAnswer2TextView.setText(Html.fromHtml(mAnswer2));
            }
            if (mAnswer == 3) {
                mAnswer3TextView.setText(Html.fromHtml(mAnswer3));
                mAnswer3TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer3TextView.setAnimation(mFlip.getInAnimation());
                mAnswer3TextView.setAnimation(mFlip.getOutAnimation());
            } else {
                mAnswer3TextView.setText(Html.fromHtml(mAnswer3));
            }

            if (mAnswer == 4) {
                mAnswer4TextView.setText(Html.fromHtml(mAnswer4));
                mAnswer4TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.abc_tick, 0);
                mAnswer4TextView.setAnimation(mFlip.getInAnimation());
                mAnswer4TextView.setAnimation(mFlip.getOutAnimation());

            } else {
                mAnswer4TextView.setText(Html.fromHtml(mAnswer4));

            }
            // A pick of 2 whitens tv[1], the second choice's review text.
            if(mCheckedAnswer >0) tv[mCheckedAnswer - 1].setBackgroundColor(getResources().getColor(R.color.white));
           
            // true/false questions only have two choices
            if (mAnswer1.contains("እውነት") && ((mAnswer2.contains("ሀሰት") || mAnswer2.contains("ሐሰት") || mAnswer2.contains("ሀሠት")))){
                mAnswer3TextView.setVisibility(TextView.GONE);
                mAnswer4TextView.setVisibility(TextView.GONE);
            }


        }
    }

    /**
     * Only sets "allreseted" and closes the activity; the reset itself happens in onPause, which
     * finds the flag, calls resetAll and then clears it.
     */
    class ResetDialogYesListener implements android.content.DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {

            SharedPreferences.Editor editor = subjectPreference.edit();
            editor.putBoolean("allreseted", true).apply();
            Toast.makeText(
                    MainTabbedActivity.this,
                    "\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd",
                    Toast.LENGTH_LONG).show();
            MainTabbedActivity.this.finish();

        }
    }

    /**
     * Each click builds a new confirmation dialog; only its yes button, ResetDialogYesListener,
     * resets anything.
     */
    class ResetButtonListener implements View.OnClickListener {

        public void onClick(View v) {

            getRessetDialog().show();

        }
    }

    class SettingsButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                // Started with request code 123. Any failure is swallowed, so the button then
                // does nothing.
                startActivityForResult(new Intent(MainTabbedActivity.this,
                        PrefsActivity.class),
                        123);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Creates an animation listener which hides an animating view after the
     * animation has finished.
     */
    class HideProgressOnEndListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            mprogressLayout.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * From the end-of-subject box: resets the subject's progress, takes the current tab's stored
     * action, forces rounds mode and starts a new quiz, then hides the box.
     */
    class PlayAgainListener implements View.OnClickListener {
        public void onClick(View v) {
            resetQuiz(subjectId);
            mgameAction = gameActions[tabHost.getCurrentTab()];
            mGameType = GAME_TYPE_ROUNDS;
            mainView.invalidate();
            newQuiz(subjectId);
            myMessage.HideBox();
        }
    }


    /**
     * Reads the row for questionId in subjectId and fills the question text, the four labelled
     * answer texts, the decoded pictures and mCorrectAnswer. If the cursor has no row, all fields
     * keep the previous question's values. The cursor and qdb are closed afterwards, and any
     * Throwable becomes a toast.
     */
    private void getAllQuestionsById(int questionId, int subjectId) {
        try {
            Cursor cQuestion = qdb.getQuestionsBySubjectAndQueId(questionId, subjectId);
            if (cQuestion.moveToFirst()) {
                do {
                    mId = cQuestion.getInt(cQuestion.getColumnIndex("_id"));
                    this.mquestionType = cQuestion.getString(cQuestion
                            .getColumnIndex("subjectTitle"));
                    // The grade label comes from preferences, with a fixed default text when the
                    // key is missing.
                    mgradename = subjectPreference.getString("gradeText", "\u12a0\u12cd\u1276\u121e\u1262\u120d");
                    if (cQuestion.getBlob(cQuestion
                            .getColumnIndex("question_img"))
                            != null) {
                        this.mQuestionBitmapblob = cQuestion.getBlob(cQuestion
                                .getColumnIndex("question_img"));
                    } else {
                        this.mQuestionBitmapblob = null;
                    }

                    // Decoded and scaled here once; updateQuestionImage can decode the kept bytes
                    // again later.
                    this.mQuestionBitmap = getQuestionImage(mQuestionBitmapblob);

                    String question = cQuestion.getString(cQuestion
                            .getColumnIndex("question"));

                    String answer1 = cQuestion.getString(cQuestion
                            .getColumnIndex("answer1"));

                    String answer2 = cQuestion.getString(cQuestion
                            .getColumnIndex("answer2"));

                    String answer3 = cQuestion.getString(cQuestion
                            .getColumnIndex("answer3"));
                    String answer4 = cQuestion.getString(cQuestion
                            .getColumnIndex("answer4"));

                    mQuestionText = question;
                    // Each answer gets its number and a fixed label in front, which is why the
                    // true/false checks elsewhere test contains instead of equality.
                    mAnswer1 = "1 (\u1200). " + answer1;
                    mAnswer2 = "2 (\u1208). " + answer2;
                    mAnswer3 = "3 (\u1210). " + answer3;
                    mAnswer4 = "4 (\u1218). " + answer4;
                    this.mAnswerImage1 = getChoiceImage(cQuestion
                            .getBlob(cQuestion
                                    .getColumnIndex("answer_img1")));
                    this.mAnswerImage2 = getChoiceImage(cQuestion
                            .getBlob(cQuestion
                                    .getColumnIndex("answer_img2")));
                    this.mAnswerImage3 = getChoiceImage(cQuestion
                            .getBlob(cQuestion
                                    .getColumnIndex("answer_img3")));
                    this.mAnswerImage4 = getChoiceImage(cQuestion
                            .getBlob(cQuestion
                                    .getColumnIndex("answer_img4")));

                    // Read last, so a row that fails earlier leaves the previous correct answer in
                    // place.
                    mCorrectAnswer = cQuestion.getInt(cQuestion
                            .getColumnIndex("correctAnswer"));

                } while (cQuestion.moveToNext());

                if (cQuestion != null && !cQuestion.isClosed()) {
                    cQuestion.close();
                }
                qdb.close();


            }
            if (cQuestion != null && !cQuestion.isClosed()) {
                cQuestion.close();
            }
            qdb.close();
            // Every newly loaded question starts scrolled to the top.
            mQuestionScrollView.scrollTo(0, 0);

        } catch (Throwable t) {
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirmation dialog for a full reset: yes goes to ResetDialogYesListener, no just closes.
     */
    private AlertDialog getRessetDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.ui_new_game_title);
        dialog.setIcon(R.drawable.abc_cross);
        TextView content = new TextView(this);
        content.setText(getText(R.string.ui_new_game_text));
        content.setTextColor(Color.WHITE);
        content.setTypeface(tf);
        dialog.setView(content);
        dialog.setPositiveButton(R.string.cmd_yes, new ResetDialogYesListener());
        dialog.setNegativeButton(R.string.cmd_no, null);
        return dialog.create();
    }

    public int[] getSubjectIds(int gradeId) {
        return qdb.getSubjectIds(mfinalgradeID, mShowWebLinks);
    }

    private void initRessetButton() {
        buttonReset = (ImageButton) mainView.findViewById(R.id.button_reset);
        ResetButtonListener resetListener = new ResetButtonListener();
        buttonReset.setOnClickListener(resetListener);
    }

    private void initSettingsButton() {
        buttonSettings = (ImageButton) mainView.findViewById(R.id.button_settings);
        SettingsButtonListener settingsListener = new SettingsButtonListener();
        buttonSettings.setOnClickListener(settingsListener);
    }

    /**
     * Sets the round length and draws a fresh set of unanswered ids: 10 per round in rounds mode,
     * the subject's whole question count in continuous and reading mode. The round's correct ids
     * start empty. Reading mode forces the continuous type and also resets the read index; only
     * the non-reading path plays the start sound.
     */
    private void newGame(int subjectId) {

        if (readingMode) {
            mGameType = GAME_TYPE_CONTINUOUS;
            mRoundLength = db.getTotalQuestionsBySubjectId(subjectId);
            mQuestionReadIndex = 0;
            mQuestionsAnswered = 0;
            mQuestionIndex = 0;
            mOrderedQuestions = db.getRandomUnansweredQuestionIds(
                    mRoundLength, subjectId);
            mCorrectRoundQuestionIds = new Vector<>();

        } else {

            if (mGameType == GAME_TYPE_CONTINUOUS)
                mRoundLength = db.getTotalQuestionsBySubjectId(subjectId);
            else
                mRoundLength = 10;
            mQuestionsAnswered = 0;
            mQuestionIndex = 0;
            mOrderedQuestions = db.getRandomUnansweredQuestionIds(
                    mRoundLength, subjectId);
            mCorrectRoundQuestionIds = new Vector<>();


            if (mUseSound)
                GameRes.playSound(R.raw.start_quiz);
        }
        mainView.invalidate();
    }

    /**
     * Starts a subject from scratch at round 0, with jokers depending on the type, then shows the
     * first question unless reading mode is on.
     */
    private void newQuiz(int subjectId) {
        // pick up preferences first
        this.mShowAnswers = settings.getBoolean("show_answers", true);

        // a normal game starts with two jokers, any other type with none
        if (mGameType == GAME_TYPE_ROUNDS) {
            mRoundNumber = 0;
            mJokersAvailable = 2;
        } else {
            mRoundNumber = 0;
            mJokersAvailable = 0;

        }
        // newGame must run before nextQuestion, which indexes the mOrderedQuestions array it
        // fills.
        newGame(subjectId);

        // Display question content
        if (!readingMode) {
            this.nextQuestion();
        }
    }

    /**
     * Restores the saved state for subjectId and gradeId and redraws the screen it was saved on; a
     * question screen also restarts the countdown from where it paused. Failures only print a
     * stack trace.
     */
    private void resumeQuiz(int subjectId, int gradeId) {
        try {

            if (MainTabbedActivity.this.mUseCountdown) {

                progressBar.setProgressDrawable(MainTabbedActivity.this
                        .getResources().getDrawable(
                                R.drawable.red_progress_bar_drawable));

                setRefreshProgressBarVisibility(true);
            } else {

                progressBar.setProgressDrawable(MainTabbedActivity.this
                        .getResources().getDrawable(
                                R.drawable.red_progress_bar_drawable));

                setRefreshProgressBarVisibility(false);
            }
            // The state fields must be restored before the display state is read below, since it
            // comes from the same saved bytes.
            restoreStateFromData(subjectId, gradeId);
            if (!readingMode) {
                if (mDisplayState == DISPLAY_QUESTION) {
                    this.displayQuestion();
                    startCountdown(true);
                } else if (mDisplayState == DISPLAY_ANSWER) {
                    this.displayAnswer();
                } else if (mDisplayState == DISPLAY_ROUND_SCORE) {
                    this.displayRoundScore();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Selects tab currentTabId and then starts or resumes its subject. With intent extras,
     * "gameAction" decides (resume by default) and "gameType" + subjectId gives the type; without
     * extras, the database resume flag decides and the type comes from preferences. The two extras
     * are removed afterwards, so later calls with the same intent, such as from startQuestions,
     * fall back to the resume flag.
     */
    private void readIntent(Intent intent, int currentTabId, int gradeId) {
        subjectId = subjectIds[currentTabId];
        // subjectId is set first, so the TabChangeListener that setCurrentTab triggers finds the
        // subject already current and does not open it a second time.
        mGrid.setItemChecked(currentTabId, true);
        tabHost.setCurrentTab(mGrid.getCheckedItemPosition());
        try {
            if (intent != null) {
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    mgameAction = bundle.getInt("gameAction", GAME_RESUME);
                    mGameType = bundle.getInt("gameType" + subjectId, 0);
                    if (mgameAction == GAME_NEW) {
                        newQuiz(subjectId);
                    } else if (mgameAction == GAME_RESUME) {
                        resumeQuiz(subjectId, gradeId);
                    }
                } else {
                    if (db.getGameCanResume(subjectId,
                            gradeId)) {
                        mgameAction = GAME_RESUME;
                        mGameType = subjectPreference.getInt("gameType" + subjectId,
                                0);

                    } else {
                        mgameAction = GAME_NEW;
                        mGameType = subjectPreference.getInt("gameType" + subjectId,
                                0);

                    }

                    // Start/Resume action, depending on the game status

                    if (mgameAction == GAME_NEW) {
                        newQuiz(subjectId);
                    } else if (mgameAction == GAME_RESUME) {
                        this.resumeQuiz(subjectId, gradeId);
                    }
                }
                // Only the key of this subject's type is removed; types stored under other subject
                // ids stay in the extras.
                intent.removeExtra("gameType" + subjectId);
                intent.removeExtra("gameAction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts REFRESH_WINDOW_FLAG to homeHandler one second later, where WindowFlagHandler makes the
     * window fullscreen.
     */
    @SuppressLint("HandlerLeak")
    private void requestWindowUpdate() {
        Message msg = Message.obtain(homeHandler);
        msg.what = REFRESH_WINDOW_FLAG;
        homeHandler.sendMessageDelayed(msg, 1000);
    }

    private void resetAll() {
        db.resetAllStat(0);

        db.resetAllProgress(0);

    }

    /**
     * Clears the subject's progress, maximum round and resume flag in the database. If the subject
     * is marked as failed, it also flags it for restart, stores the failure count plus one and
     * empties the round's correct ids.
     */
    private void resetQuiz(int subjectId) {

        this.db.resetProgress(subjectId, gradeId);

        this.db.setMaximumRoundsCleared(0, subjectId, gradeId);
        this.db.setGameCanResume(false, subjectId, gradeId);
        boolean isFailedToRound = subjectPreference.getBoolean("isFailedToRound" + subjectId, false);

        SharedPreferences.Editor editor = subjectPreference.edit();
        // The failed flag is written by the round-score screens when a round or the whole subject
        // is failed.
        if (isFailedToRound) {
            editor.putBoolean("subjectMustRestarted" + subjectId, true).apply();
            editor.putInt("failedCount" + this.subjectId, failedCount + 1);
            editor.commit();
            mCorrectRoundQuestionIds.removeAllElements();
        }
        Toast.makeText(this, R.string.ui_quiz_reset, Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Builds slides of height pixels: hiding moves the bar from its place up by height and then
     * sets it GONE through HideProgressOnEndListener, showing moves it down from -height into
     * place. With height 48, hiding runs from 0 to -48 over 500 ms.
     */
    private void setAnimationHeight(int height) {
        progressHidingAnimation = new TranslateAnimation(0, 0, 0, -height);
        progressHidingAnimation.setDuration(ANIMATION_DURATION);
        progressHidingAnimation.setAnimationListener(new HideProgressOnEndListener());
        progressShowingAnimation = new TranslateAnimation(0, 0, -height, 0);
        progressShowingAnimation.setDuration(ANIMATION_DURATION);
    }

    /**
     * Visibility is set before the slide starts, so the showing slide runs on a visible view and
     * the bar is gone while the hiding slide plays.
     */
    private void setRefreshProgressBarVisibility(final boolean on) {

        if (on) {

            mprogressLayout.setVisibility(View.VISIBLE);
            mprogressLayout.startAnimation(progressShowingAnimation);
        } else {

            mprogressLayout.setVisibility(View.GONE);
            mprogressLayout.startAnimation(progressHidingAnimation);

        }
    }

    private void setRefreshProgressText(final String text) {
        progressText.setTextSize(20);
        progressText.setTypeface(ViewObjects.tf_main, Typeface.BOLD);
        progressText.setText(text);
    }

    /**
     * Fills myMessage with the summary for a passed subject: total and answered questions, rounds
     * and the maximum round cleared, and the count still to complete. Play Again goes to
     * PlayAgainListener and Next to NextTabListener, and the close control is hidden so one of
     * them must be used.
     */
    @SuppressLint("DefaultLocale")
    private void showUpdateBox() {
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        int toComplete = totalQuestions
                - db.getProgressBySubjectId(subjectId);
        String subjectName = questionTypeList.get(tabHost.getCurrentTab()).getSubjectName();
        int stage = db.getMaximumRoundsCleared(subjectId, gradeId);
        // In rounds mode 95 questions give 9 rounds (95 / 10); any other type counts as one round.
        int roundCount = mGameType == GAME_TYPE_ROUNDS ? totalQuestions / 10 : 1;


        String summary = String
                .format(
                        "\u12a8 %d \u1325\u12eb\u1244\u12ce\u127d %d \u1260\u1275\u12ad\u12ad\u120d \u1260\u1218\u1218\u1208\u1235 \u12a5\u1293 ",
                        totalQuestions, db
                                .getProgressBySubjectId(subjectId));

        String details = String
                .format(
                        "\u12a8 %d \u12e8\u1325\u12eb\u1244 \u12d9\u122d %d \u12e8\u1325\u12eb\u1244 \u12d9\u122d \u1260\u1218\u1328\u1228\u1235\n \u12e8 %s \u1325\u12eb\u1244\u12ce\u127d\u1295 \u1218\u120d\u1235 \u1233\u12eb\u1308\u1299  \n  %s \u1348\u1270\u1293 \u12a0\u1320\u1293\u1240\u12cb\u120d",
                        roundCount, stage, String.valueOf(toComplete), String
                                .valueOf(subjectName));
        myMessage.SetTitle("\u12e8\u12da\u1205\u1295 \u1348\u1270\u1293 \u1325\u12eb\u1244\u12c8\u127d \u12d9\u122d \u1328\u122d\u1220\u12cb\u120d");
        String thirdLine = "\n \u12ed\u1205\u1295 \u1348\u1270\u1293 \u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1208\u1218\u1300\u1218\u122d Play Again \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291";
        String fourthLine = " \u120c\u120e\u127d\u1295 \u1275\u121d\u1205\u122d\u1276\u127d \u1208\u1218\u1240\u1320\u120d Next \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291";
        StringBuffer sb = new StringBuffer()
                .append(summary)
                .append("\n").append(details)
                .append(thirdLine).append("\n")
                .append(fourthLine).append("\n")
                .append(" Thank you");
        myMessage.SetBody(sb.toString());
        this.myMessage.ShowBox();
        myMessage.bottomButton.setVisibility(View.VISIBLE);
        myMessage.bottomButton.removeAllViews();
        myMessage.bottomButton.addView(ViewObjects.MakeButton("Play Again",
                false));
        myMessage.bottomButton
                .setOnClickListener(new PlayAgainListener());

        myMessage.bottomButton2.setVisibility(View.VISIBLE);
        myMessage.bottomButton2.removeAllViews();
        myMessage.bottomButton2.addView(ViewObjects.MakeButton("Next",
                false));
        myMessage.bottomButton2
                .setOnClickListener(new NextTabListener());

        myMessage.hideClose();
        mGrid.invalidateViews();
        tabHost.getCurrentView().invalidate();


    }

    /**
     * Same box for a failed subject, with Try Again wired to ResetQuizWithTypeListener. The
     * details format receives four arguments; String.format ignores those its pattern does not
     * use.
     */
    @SuppressLint("DefaultLocale")
    private void showYouFailedMessage() {
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        int progress = db.getProgressBySubjectId(subjectId);
        String subjectName = ((AllQuestions) mGrid.getAdapter().getItem(tabHost.getCurrentTab()))
                .getSubjectName();
        int stage = db.getMaximumRoundsCleared(subjectId, gradeId);
        if (mGameType == GAME_TYPE_ROUNDS) {
            this.myMessage
                    .SetTitle("\u12e8\u12da\u1205\u1295 \u1348\u1270\u1293 \u1325\u12eb\u1244\u12c8\u127d \u1201\u1209\u1295\u121d \u121e\u12ad\u1228\u12cb\u120d");
            // In rounds mode the progress shown is the current round's correct count instead of
            // the database progress.
            progress = mCorrectRoundQuestionIds.size();
        } else {
            this.myMessage
                    .SetTitle("\u12e8\u12da\u1205\u1295 \u1348\u1270\u1293 \u1325\u12eb\u1244\u12c8\u127d \u1201\u1209\u1295\u121d \u121e\u12ad\u1228\u12cb\u120d");
        }
        int toComplete = totalQuestions - progress;
        // The indexed specifiers print progress before the total, so 18 right out of 40 appears as
        // 18/40.
        String summary = String
                .format(
                        "\u1290\u1308\u122d \u130d\u1295 \u12a0\u120b\u1208\u1349\u121d %2$d" + "/"
                                + "%1$d  \u12a0\u130d\u129d\u1270\u12cd \u12c8\u12f5\u1240\u12cb\u120d  \u12a5\u1293 \u12eb\u123b\u123d\u1209",
                        totalQuestions,
                        progress);
        String details = String.format(
                "\u12a8 %d \u12e8\u1325\u12eb\u1244 \u12d9\u122d %d \u12e8\u1325\u12eb\u1244 \u12d9\u122d \u12ed\u1240\u1228\u12ce\u1273\u120d",
                totalQuestions / mRoundLength,
                totalQuestions / mRoundLength - stage,
                String.valueOf(toComplete),
                String.valueOf(subjectName));
        String thirdLine = "\n \u1230\u1208\u12da\u1205  \u12a5\u1295\u12f0 \u1308\u1293 \u1208\u1218\u121e\u12a8\u122d  <<Try Again>> \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291 \n \u1218\u120d\u12ab\u121d \u1348\u1270\u1293!";
        StringBuffer sb = new StringBuffer()
                .append(summary)
                .append("\n").append(details)
                .append(thirdLine);

        this.myMessage.SetBody(sb.toString());
        this.myMessage.ShowBox();

        this.myMessage.bottomButton.setVisibility(View.VISIBLE);
        this.myMessage.bottomButton.removeAllViews();
        this.myMessage.bottomButton.addView(ViewObjects.MakeButton("Try Again",
                false));

        this.myMessage.bottomButton
                .setOnClickListener(new ResetQuizWithTypeListener());


        this.myMessage.bottomButton2.setVisibility(View.VISIBLE);
        this.myMessage.bottomButton2.removeAllViews();
        this.myMessage.bottomButton2.addView(ViewObjects.MakeButton("Next",
                false));

        this.myMessage.bottomButton2
                .setOnClickListener(new NextTabListener());

        this.myMessage.hideClose();
        this.mainView.invalidate();


    }

    /**
     * Opens subject tabNo: hides the summary box when questions remain, marks the subject
     * resumable once any question was tried, stores grade, tab and subject in preferences, then
     * calls readIntent to start or resume it. Any Throwable ends in a toast.
     */
    private void startQuestions(int tabNo) {

        SharedPreferences.Editor Editor = subjectPreference.edit();
        boolean isFirstStart = subjectPreference.getBoolean("isFirstStart", false);
        try {

            subjectId = subjectIds[tabNo];
            if (subjectIds.length <= tabNo) {
                makeToastTopOrBottom(" No Subject " + tabNo, Toast.LENGTH_LONG,
                        Gravity.TOP | Gravity.LEFT);
            }
            if (!allQuestionsTried(subjectId)) {
                if (myMessage.isShowing())
                    myMessage.HideBox();

            }
            // A subject with at least one tried question is always marked resumable, so reopening
            // it resumes instead of starting again.
            if (db.getTriedQuestionsBySubjectId(subjectId) >= 1) {
                boolean gameCanResume = db.getGameCanResume(subjectId, gradeId);
                if (!gameCanResume) {
                    db.setGameCanResume(true, subjectId, gradeId);
                }
            }

            msubjectAdapter.notifyDataSetChanged();
            mMaximumRound = db.getMaximumRoundsCleared(subjectId,
                    gradeId);

            gameActions[tabNo] = mgameAction;
            gameTypes[tabNo] = mGameType;

            // These are the keys createAllQuizTabs reads on the next start, so the app reopens on
            // this subject.
            Editor.putInt("gradeID", gradeId);
            Editor.putInt("currentTab", tabNo);
            Editor.putInt("subjectId", subjectId);
            Editor.commit();


            readIntent(getIntent(), tabNo, gradeId);
        } catch (Throwable e) {
            Global.showToast("Error1 :" + e.getMessage());
        }

    }

    /**
     * The int parameter named Gravity hides the Gravity class inside this method; it carries the
     * gravity flags handed to setGravity.
     */
    public void makeToastTopOrBottom(String Msg, int Length, int Gravity) {
        Toast toast = Toast.makeText(this, Msg, Length);
        toast.setGravity(Gravity, 0, 0);
        toast.show();
    }


    /**
     * Starts a Timer that runs TrialTimerTask at once and then every second; the task cancels the
     * timer when the trial time runs out.
     */
    private void startTrialTime(String subName) {
        Timer timer = new Timer();
        timer.schedule(new TrialTimerTask(timer), 0L, 1000L);
    }

    /**
     * True when the tried count reaches the total; a subject with no questions counts as done,
     * since 0 >= 0.
     */
    public boolean allQuestionsTried(int subjectId) {
        int triedQuestions = db.getTriedQuestionsBySubjectId(subjectId);
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        return triedQuestions >= totalQuestions;
    }

    /**
     * Works out the pick from the image buttons, checked or pressed, when the question has images,
     * or from the radio buttons otherwise, with 0 for none. It marks the question tried, clears it
     * from the pool when right, plays a sound, advances the counters, stops the countdown and
     * shows displayAnswer. When the countdown runs out it is called with whatever is picked, so an
     * empty pick counts as wrong.
     */
    private void answerQuestion() {
        mCheckedAnswer = 0;

        // The first image decides the layout, the same test displayQuestion used to choose the
        // controls.
        if (mAnswerImage1 != null) {
            if (mAnswer1ImageButton.isChecked()
                    || mAnswer1ImageButton.isPressed()) {
                mCheckedAnswer = 1;
            } else if (mAnswer2ImageButton.isChecked()
                    || mAnswer2ImageButton.isPressed())
                mCheckedAnswer = 2;
            else if (mAnswer3ImageButton.isChecked()
                    || mAnswer3ImageButton.isPressed())
                mCheckedAnswer = 3;
            else if (mAnswer4ImageButton.isChecked()
                    || mAnswer4ImageButton.isPressed())
                mCheckedAnswer = 4;
            else
                mCheckedAnswer = 0;
        } else {
            if (mAnswer1RadioButton.isChecked())
                mCheckedAnswer = 1;
            else if (mAnswer2RadioButton.isChecked())
                mCheckedAnswer = 2;
            else if (mAnswer3RadioButton.isChecked())
                mCheckedAnswer = 3;
            else if (mAnswer4RadioButton.isChecked())
                mCheckedAnswer = 4;
        }

        // mAnswer keeps the correct choice for the review screen until nextQuestion resets it to
        // 0.
        mAnswer = mCorrectAnswer;

        // With editing on, the pick becomes the stored correct answer before the comparison below.
        if (canChangeAnswer)
            updateCorrectAnswer(mCheckedAnswer);

        if (mCheckedAnswer == mAnswer) {
            mQuestionAnsweredCorrectly = true;

            if (mGameType == GAME_TYPE_ROUNDS) {
                // correct questions to be deleted later on round completion
                mCorrectRoundQuestionIds.addElement(mQuestionNumber);
                db.setQuestionTried(mQuestionNumber, subjectId);

                db.clearQuestion(mQuestionNumber, subjectId);
            } else {
                db.setQuestionTried(mQuestionNumber, subjectId);
                db.clearQuestion(mQuestionNumber, subjectId);
            }
            if (mUseSound)
                GameRes.playCorrectSound();
        } else {
            mQuestionAnsweredCorrectly = false;
            db.setQuestionTried(mQuestionNumber, subjectId);

            if (mUseSound)
                GameRes.playWrongSound();
        }

        mQuestionsAnswered++;
        mQuestionIndex++;
        // The countdown must stop before the answer screen appears, or the thread would keep
        // redrawing the timer.
        stopCountdown();

        displayAnswer();
    }


    /**
     * Copies the app's allQuestions.db file into the external cache directory in 1 KB chunks;
     * FileOutputStream replaces any earlier copy there. onBackPressed calls it after answers have
     * been edited.
     */
    public void copyDataBase(Context mContext) throws IOException {
        File outFile = null;
        String externalCachePath = mContext.getExternalCacheDir().getAbsolutePath();
        outFile = new File(externalCachePath + "/allQuestions.db");
        FileInputStream mInput = new FileInputStream(mContext.
                getDatabasePath("allQuestions.db").getAbsolutePath());
        FileOutputStream mOutput = new FileOutputStream(outFile);
        byte mBuffer[] = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer, 0, 1024)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Content factory for every tab: each call returns the one shared mainView, with a toast
     * naming the tab tag when the activity started without extras.
     */
    @Override
    public View createTabContent(String tag) {
        View theContentView = null;

        if (mgameState != null) {
            theContentView = mainView;
        } else {
            Toast.makeText(MainTabbedActivity.this,
                    "No choices made " + tag, Toast.LENGTH_LONG)
                    .show();

            theContentView = mainView;

        }

        return theContentView;

    }

    /**
     * Shows the round-end screen. When every question of the subject is tried, it sets the round
     * to the last one, records the maximum round, clears the round's correct ids from the pool and
     * shows displayRoundScoresfromdb; otherwise it shows the single round's result through
     * displayRoundScorefromBundle and saves.
     */
    public void displayRoundScore() {
        mDisplayState = DISPLAY_ROUND_SCORE;
        RelativeLayout questionHeader;

        questionHeader = (RelativeLayout) mQuestionView
                .findViewById(R.id.qheader);

        // The header shrinks to 60 dp for the score screen; displayQuestions sets it back to 100
        // dp.
        int headerHeight = NUtility.dpToPx(this, 60);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, headerHeight);

        questionHeader.setLayoutParams(params);

        int trialedQuestionsByGradeAndSubject = db
                .getTriedQuestionsByGradeAndSubject(subjectId, 2);
        // Whole rounds tried, for example 37 tried questions / 10 = 3.
        int rounds = trialedQuestionsByGradeAndSubject / mRoundLength;
        if (mGameType == GAME_TYPE_ROUNDS) {
            String progressText = String.format(getResources().getString(
                    R.string.in_game_progress_rounds), mCorrectRoundQuestionIds
                    .size(), mRoundLength);

            String progressTotalText;

            int progressBySubjectId = db.getProgressBySubjectId(subjectId);
            int triedQuestionsBySubjectId = db.getTriedQuestionsBySubjectId(subjectId);
            progressTotalText = String.format(getResources().getString(
                    R.string.in_game_progress_rounds), progressBySubjectId, triedQuestionsBySubjectId);

            mQuizProgressTextView.setText(progressText);
            if (mRoundNumber > 1)
                mQuizProgressTextView.append(" T " + progressTotalText);

            mQuestionNumTextView.setText(String.format(getResources().getString(
                    R.string.in_game_question_number_rounds)
                    + " (%3$dኛ ዙር)", (mQuestionsAnswered + 1), mRoundLength,
                    (mRoundNumber + 1)));

            mQuestionRoundNumTextView.setText(String.format(getResources()
                    .getString(R.string.in_game_question_round_number),
                    (mRoundNumber + 1), rounds));
            mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
        } else {

            String progress = String.format(getResources().getString(
                    R.string.in_game_progress), db
                    .getProgressBySubjectId(subjectId), db
                    .getTotalQuestionsBySubjectId(subjectId));
            mQuizProgressTextView.setText(progress);
            mQuestionNumTextView.setText(String.format(getResources()
                    .getString(R.string.in_game_question_number_rounds),
                    (mQuestionsAnswered + 1), mRoundLength));
            mQuestionRoundNumTextView.setText(String.format(getResources()
                    .getString(R.string.in_game_question_round_number),
                    (mRoundNumber + 1), db
                            .getTotalQuestionsBySubjectId(subjectId)
                            / mRoundLength));
            mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
        }

        setQuestionProgress(mQuestionsAnswered + 1);

        // display actual question
        getQuestion(mQuestionNumber);
        TextView questionCatagory = (TextView) mQuestionView
                .findViewById(R.id.qcatagory_text);
        TextView questionTypeText = (TextView) mQuestionView
                .findViewById(R.id.questionType);
        questionCatagory.setText(mgradename);
        questionTypeText.setText(mquestionType);
        mQuestionTitleTextView.setText(mquestionType);
        if (allQuestionsTried(subjectId)) {

            // With 95 questions and rounds of 10 this gives 9; mMaximumRound is only ever raised
            // here, never lowered.
            mRoundNumber = db.getTotalQuestionsBySubjectId(subjectId)
                    / mRoundLength;
            mJokersAvailable++;
            mQuestionsAnswered = 0;

            if (mRoundNumber >= mMaximumRound) {
                mMaximumRound = mRoundNumber;
                db.setMaximumRoundsCleared(mMaximumRound, subjectId,
                        gradeId);
            }

            // Correct ids of the last round leave the unanswered pool before the final result is
            // shown.
            for (int j = 0; j < mCorrectRoundQuestionIds.size(); j++) {
                db.clearQuestion(mCorrectRoundQuestionIds.elementAt(j),
                        subjectId);
            }

            mCorrectRoundQuestionIds.removeAllElements();
            displayRoundScoresfromdb();
        } else {

            displayRoundScorefromBundle();
            saveStateIntoData(subjectId, gradeId);
        }
    }

    /**
     * Result of one round. In rounds mode a round passes with at least half of mRoundLength right,
     * 5 of 10; from the second round on the running total is added and shown as failing when it is
     * below the 75 % mark, for round 3 the mark is 22 of 30. A failed round stores isFailedToRound
     * and the round number, which resetQuiz reads later. Other modes compare the subject's whole
     * progress with 75 % of mRoundLength.
     */
    public void displayRoundScorefromBundle() {
        mDisplayState = DISPLAY_ROUND_SCORE;
        progressLayout.setVisibility(View.GONE);
        mQuestionLayout.setVisibility(View.GONE);
        mAnswerLayout.setVisibility(View.GONE);
        mImageChoiceLayout.setVisibility(View.GONE);
        mRoundLayout.setVisibility(View.VISIBLE);
        SharedPreferences.Editor Editor = subjectPreference.edit();
        mRoundScoreResultTextView.setTypeface(tf);

        if (mGameType == GAME_TYPE_ROUNDS) {
            int numberofTotalQuestions = db
                    .getTotalQuestionsBySubjectId(subjectId);
            int correctAnswersInThisRound = mCorrectRoundQuestionIds.size();
            int progress = db.getProgressBySubjectId(subjectId);
            // 75 % of the questions of all rounds up to this one
            int minimumProgressReq = (mRoundLength
                    * (mRoundNumber + 1)
                    * 75) / 100;

            String roundResultText = getResources().getString(
                    R.string.in_game_round_score);
            String roundResultText2 = getResources().getString(
                    R.string.in_game_round_lose);

            mRoundScoreResultTextView.setTextColor(getResources().getColor(
                    R.color.greenn));
            String roundRes = ("ከ %2$d ጥያቄ ዙሮች : የ <a href=\"http://www.google.com\">%1$dኛውን</a> ጨርሰዋል A!");
            int numOfSubjects = numberofTotalQuestions / mRoundLength;
            roundRes = String.format(roundRes, mRoundNumber + 1, numOfSubjects);
            mRoundScoreResultTextView.setText(Html
                            .fromHtml(roundRes));
            final String progressStr1 = "<b>የእዚህ ዙር ውጤትዎ :"
                    + " <font color=\"blue\">አልፈዋል (" + correctAnswersInThisRound
                    + "/" + mRoundLength + ")!</font></b>";

            final String progressStr2 = "<p>"
                    + "እስካሁን የሰሯቸው የ" + (mRoundNumber + 1) + " ዙር ውጤትዎ"
                    + " : አልፈዋል (" + progress + "/"
                    + (mRoundLength * (mRoundNumber + 1)) + ")</p>";

            final String progressStr3 = "<p>"
                    + "እስካሁን የሰሯቸው የ" + (mRoundNumber + 1) + " ዙር ውጤትዎ ሲደመሩ ግን : <font color=\"red\">ወድቀዋል (" + progress + "/"
                    + (mRoundLength * (mRoundNumber + 1)) + ") በሚቀሩት ዙሮች ላይ ያሻሽሉ </font></p>";

            // Integer halving: a round of 10 needs 5 right and a round of 9 needs 4.
            if (correctAnswersInThisRound >= (mRoundLength / 2)) {

                mRoundScoreTextView.setTextColor(getResources().getColor(
                        R.color.greenn));
                mRoundScoreTextView.setTypeface(tf);

                String totalProgressStr = progressStr2;
                if (progress < minimumProgressReq) {
                    totalProgressStr = progressStr3;
                }

                mRoundScoreTextView
                        .setText(Html.fromHtml(progressStr1));
                // The running total is appended only from the second round on.
                if (mRoundNumber >= 1)
                    mRoundScoreTextView.append(Html.fromHtml("<br><br>"
                            + totalProgressStr));

                mNextRoundButton.setGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);

                mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.btn_icon_next_question, 0, 0, 0);
                mNextRoundButton.setVisibility(View.VISIBLE);
                mNextRoundButton.setText(R.string.cmd_next_round);
                mNextRoundButton.setTypeface(tf);
            } else {

                mRoundScoreResultTextView.setTextColor(getResources().getColor(
                        R.color.red));
                roundRes = ("ከ <a href=\"http://www.google.com\">%1$d የጥያቄ ዙሮች</a> የዚህን <a href=\"http://www.google.com\">የ %2$dኛ ዙር ጥያቄ</a> ማለፍ አልቻሉም F!");
                numOfSubjects = numberofTotalQuestions / mRoundLength;
                roundRes = String.format(roundRes, numOfSubjects,
                        mRoundNumber + 1);
                mRoundScoreResultTextView.setText(Html
                                .fromHtml(roundRes));
                mRoundScoreTextView.setTextColor(getResources().getColor(
                        R.color.red));
                mRoundScoreTextView.setTypeface(tf);
                mRoundScoreTextView
                        .setText(Html.fromHtml("ያገኙት ውጤት : ወድቀዋል(<a href=\"http://www.google.com\">"
                                + correctAnswersInThisRound
                                + "/"
                                + mRoundLength
                                + "</a>)<br>"));
                mNextRoundButton.setGravity(Gravity.CENTER);
                mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, 0, 0);
                mNextRoundButton.setVisibility(View.VISIBLE);
                mNextRoundButton.setText("እንደገና ይጀምሩ!!");

                // These keys make resetQuiz flag the subject for restart and count the failure.
                Editor.putBoolean("isFailedToRound" + subjectId, true);
                Editor.putInt("failedRoundNumber" + subjectId,
                        (mRoundNumber + 1));
                Editor.putInt("failedSubject" + subjectId, subjectId);
                Editor.commit();
                Editor.apply();


            }
        } else {
            int numberofTotalQuestions = db
                    .getTotalQuestionsBySubjectId(subjectId);

            int correctAnswersInThisRound = db
                    .getProgressBySubjectId(subjectId);
            String roundResultText = String.format(getResources().getString(
                    R.string.in_game_round_score), correctAnswersInThisRound,
                    mRoundLength);
            String roundResultText2 = getResources().getString(
                    R.string.in_game_round_lose);

            mRoundScoreResultTextView.setText(Html.fromHtml(roundResultText));

            // For a 40-question run the mark is 30; 29 fails.
            if (correctAnswersInThisRound >= ((75 * mRoundLength) / 100)) {
                String clear = String.format(" " + correctAnswersInThisRound
                        + "/" + mRoundLength
                        + "<br><br> አልፈዋል!<br><br> ወደ <a href=\"http://www.google.com\">%1$dኛው</a> ትምህርት ተሸጋግረዋል",
                        mRoundNumber + 1);
                mRoundScoreTextView.setTextColor(getResources().getColor(
                        R.color.greenn));
                mRoundScoreTextView.setTypeface(tf);
                mRoundScoreTextView.setText(Html.fromHtml(clear));
                mNextRoundButton.setGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);

                mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.btn_icon_next_question, 0, 0, 0);
                mNextRoundButton.setVisibility(View.VISIBLE);
                mNextRoundButton.setText("ወደ ሚቀጥለው ትምህርት");
                mNextRoundButton.setTypeface(tf);
            } else {
                mRoundScoreTextView.setTextColor(getResources().getColor(
                        R.color.red));
                mRoundScoreTextView.setTypeface(tf);
                mRoundScoreTextView
                        .setText(" ወድቀዋል (" + correctAnswersInThisRound
                                + "/" + mRoundLength + ")");
                mNextRoundButton.setGravity(Gravity.CENTER);
                mNextRoundButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, 0, 0);
                mNextRoundButton.setVisibility(View.VISIBLE);
                mNextRoundButton.setText(R.string.cmd_finish_game);
            }
        }

        mFlip.setInAnimation(this, R.anim.zoom_enter);
        mFlip.setOutAnimation(this, R.anim.zoom_exit);
        mFlip.showNext();

        mRoundLayout.setAnimation(mFlip.getInAnimation());
        mRoundLayout.setAnimation(mFlip.getOutAnimation());
        mQuestionView.invalidate();
        mainLayout.invalidate();
        tabHost.invalidate();
    }

    /**
     * Result for the whole subject once all questions are tried. It fails when progress is below
     * 75 % of the subject's questions, 29 of 40 since the mark is 30, and then stores the failed
     * flags and, in rounds mode, a fail record in the database. A pass shows the rounds cleared
     * and a button on to the next part.
     */
    public void displayRoundScoresfromdb() {
		mDisplayState = DISPLAY_ROUND_SCORE;
		progressLayout.setVisibility(View.GONE);
		mQuestionLayout.setVisibility(View.GONE);
		mImageChoiceLayout.setVisibility(View.GONE);
        mAnswerLayout.setVisibility(View.GONE);
		mRoundLayout.setVisibility(View.VISIBLE);

		SharedPreferences.Editor editor = subjectPreference.edit();
		mRoundScoreResultTextView.setTypeface(tf);
		String text = null;
		String message = null;
		if (mGameType == GAME_TYPE_ROUNDS) {
			final int totalQuestions = db
					.getTotalQuestionsBySubjectId(subjectId);
			final int progresClearedQuestions = db
					.getProgressBySubjectId(subjectId);
			final int currentlyRound = db
					.getMaximumRoundsCleared(subjectId, gradeId);

			message = getResources().getString(R.string.in_game_round_lose);

			Object[] args = new Object[] {
					totalQuestions / mRoundLength, currentlyRound, };
			// The mark uses the subject's total, not one round's length.
			if (progresClearedQuestions < (totalQuestions * 75) / 100) {
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.redlight));
				mRoundScoreResultTextView
						.setText(Html
								.fromHtml(String
										.format("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12e8 <a href=\"http://www.google.com\">%1$d</a> \u261e \u12d9\u122d \u12f5\u121d\u122d \u12cd\u1324\u1275\u12ce : \u12a0\u120b\u1208\u1349\u121d ("
												+ progresClearedQuestions + "/"
												+ totalQuestions + ") F!",
												totalQuestions)));
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12cd\u1324\u1275\u12ce : \u12c8\u12f5\u1240\u12cb\u120d(" + progresClearedQuestions
								+ "/" + totalQuestions + ")");
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								0,
								0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);

				// The same failure keys as displayRoundScorefromBundle, read later by resetQuiz.
				editor.putBoolean("isFailedToRound" + subjectId, true);
				editor.putInt("failedRoundNumber" + subjectId, mRoundNumber + 1);
				editor.putInt("failedSubject" + subjectId, subjectId);

				editor.commit();
				editor.apply();

				// Records the failure with the round counted from 1 and the failure count plus
				// one.
				db.setQuizFailStat(subjectId, gradeId, true, mRoundNumber + 1,
						subjectId, failedCount + 1);
			} else {
				text = "\u1260\u12a0\u1320\u1243\u120b\u12ed \u12e8\u12d9\u122d \u12cd\u1324\u1275\u12ce: \u12a0\u120d\u1348\u12cb\u120d ("
						+ progresClearedQuestions + "/" + totalQuestions
						+ ") <br><br>\u12c8\u12f0 <a href=\"http://www.google.com\">%1$d\u129b\u12cd</a> \u1275\u121d\u1205\u122d\u1275 \u12ed\u1240\u1325\u1209 \u12c8\u12ed\u121d \u1208 100 \u261e \u1208\u123d\u120d\u121b\u1275 \u12ed\u1225\u1229";
				mRoundScoreResultTextView
						.setTextColor(getResources().getColor(R.color.greenn));
				mRoundScoreResultTextView.setText(Html.fromHtml(String.format(
						"\u12a8 <a href=\"http://www.google.com\"> %1$d </a> \u12e8\u1325\u12eb\u1244 \u12d9\u122d : <a href=\"http://www.google.com\">%2$d</a>\u1295\u121d \u1328\u122d\u1230\u12cb\u120d !",
						args)));
				mRoundScoreTextView
						.setTextColor(getResources().getColor(R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				// currentTab + 2 fills the text's placeholder, for example 4 when currentTab is 2.
				mRoundScoreTextView
						.setText(Html
								.fromHtml(String.format(text,
										currentTab + 2)));
				mNextRoundButton.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				mNextRoundButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.btn_icon_next_question,
								0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12a5\u1295\u12f0\u1308\u1293 \u12c8\u12ed\u121d \u12c8\u12f0 \u120c\u1208");
				mNextRoundButton.setTypeface(tf);

			}

		} else {

			final int totalQuestions = db
					.getTotalQuestionsBySubjectId(subjectId);
			final int progresClearedQuestions = db
					.getProgressBySubjectId(subjectId);
			Object[] args = new Object[] { progresClearedQuestions,
					mRoundLength };
			String textScoreSuccessForm = getResources().getString(
					R.string.in_game_round_score);
			message = getResources().getString(R.string.in_game_round_lose);

			// The mark here is 75 % of mRoundLength, which in continuous mode is the subject's
			// whole question count.
			if (progresClearedQuestions < (mRoundLength * 75) / 100) {
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.blueviolet));
				mRoundScoreResultTextView.setText(Html.fromHtml(String.format(
						message, progresClearedQuestions,
						mRoundLength)));
				mRoundScoreTextView
						.setTextColor(getResources().getColor(R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12cd\u1324\u1275\u12ce : \u12c8\u12f5\u1240\u12cb\u120d (" + progresClearedQuestions
								+ "/" + totalQuestions + ")");
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								0,
								0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);

				editor.putBoolean("isFailedToRound" + subjectId, true);
				editor.putInt("failedRoundNumber" + subjectId, mRoundNumber + 1);
				editor.putInt("failedSubject" + subjectId, subjectId);

				editor.commit();
				editor.apply();
			} else {
				mRoundScoreResultTextView
						.setTextColor(getResources().getColor(R.color.greenn));
				mRoundScoreResultTextView.setText(Html
						.fromHtml(String.format(textScoreSuccessForm,
								args)));
				mRoundScoreTextView
						.setTextColor(getResources().getColor(R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText(Html

								.fromHtml(String
										.format("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12cd\u1324\u1275\u12ce : \u12a0\u120d\u1348\u12cb\u120d (" + progresClearedQuestions
												+ "/" + mRoundLength
												+ ") <br><br>"
												+ " \u12c8\u12f0 <a href=\"http://www.google.com\">%1$d\u129b\u12cd</a> \u1275\u121d\u1205\u122d\u1275 \u1270\u1238\u130b\u130d\u1228\u12cb\u120d",
												mRoundNumber + 1)));
				mNextRoundButton.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				mNextRoundButton
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.btn_icon_next_question,
								0, 0, 0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText("\u12c8\u12f0 \u121a\u1240\u1325\u1208\u12cd \u1275\u121d\u1205\u122d\u1275");
				mNextRoundButton.setTypeface(tf);

			}
		}

		mFlip.setInAnimation(this, R.anim.zoom_enter);
		mFlip.setOutAnimation(this, R.anim.zoom_exit);
		mFlip.showNext();
		mRoundLayout.setAnimation(mFlip.getInAnimation());
		mRoundLayout.setAnimation(mFlip.getOutAnimation());

		mQuestionView.invalidate();
		mainLayout.invalidate();
		tabHost.invalidate();

	}


	public void nextQuestionold() {
		boolean needShowRoundScore = false;

		if (mQuestionIndex >= mOrderedQuestions.length) {
			// current round of questions is finished, show the results/score
			if (mGameType == GAME_TYPE_ROUNDS) {
				needShowRoundScore = true;
			}
			mQuestionIndex = 0;
			// update the question IDs to ask for the next round
			mOrderedQuestions = db.getRandomUnansweredQuestionIds(
					mRoundLength, subjectId);
		}

		mQuestionNumber = mOrderedQuestions[mQuestionIndex];
		mCheckedAnswer = 0;
		mQuestionAnsweredCorrectly = false;
		mNumJokersUsed = 0;

		if (needShowRoundScore) {
			if (mCorrectRoundQuestionIds.size() >= mRoundLength / 2) {
				// passed
				if (mUseSound)
					GameRes.playSound(R.raw.end_quiz_win);
			} else {
				if (mUseSound)
					GameRes.playSound(R.raw.end_quiz_lose);
			}
			displayRoundScore();
		} else {
			displayQuestion();
			startCountdown(false);
		}
	}

	/**
	 * Moves on to the next question or the result screen. Rounds mode (type 0) shows the score
	 * once mQuestionIndex passes the end of mOrderedQuestions, drawing a new random set first;
	 * other types show it once every question is tried. Per-question state is cleared before
	 * either screen is drawn, and the end sound follows 5 of 10 right in rounds mode or 75 %
	 * progress otherwise. Any Throwable ends in a toast.
	 */
	public void nextQuestion() {

		// unregistered users may only try a limited number of questions
		if (NUtility.getIsRegistered() == (false)) {
			// Only continuous mode (type 1) is limited here; rounds mode is limited in nextRound.
			if (mGameType == 1) {
				if (db.getTriedQuestionsBySubjectId(subjectId) >= 20) {
					showTrialTimeEndDialog();
					return;
				}

			}

		}
		boolean needShowRoundScore = false;
		// Read before the next screen is drawn, and used only for the end sound in non-rounds
		// mode.
		int progresClearedQuestions = db.getProgressBySubjectId(subjectId);
		try {
			if (mGameType != 0) {

				if (allQuestionsTried(subjectId)) {
					needShowRoundScore = true;
				}
				if (needShowRoundScore) {
					mQuestionIndex = mRoundLength - 2;
				}
			} else {
				// The index reaches the array's length after the last answer of a round, for
				// example 10 with a round of 10.
				if (mQuestionIndex >= mOrderedQuestions.length) {
					// current round of questions is finished, show the
					// results/score
					mQuestionIndex = 0;
					// update the question IDs to ask for the next round
					mOrderedQuestions = db.getRandomUnansweredQuestionIds(
							mRoundLength, subjectId);
					needShowRoundScore = true;
				}
			}

			// Clearing the pick, result and answer here keeps the previous question's state out of
			// the new screen.
			mQuestionNumber = mOrderedQuestions[mQuestionIndex];
			mCheckedAnswer = 0;
			mQuestionAnsweredCorrectly = false;
			mNumJokersUsed = 0;
			mAnswer = 0;

			if (!needShowRoundScore) {
				displayQuestion();
				startCountdown(false);
			} else {
				if (mGameType == 0) {

					if (mCorrectRoundQuestionIds.size() >= mRoundLength / 2) {
						// passed
						if (mUseSound)
							GameRes.playSound(R.raw.end_quiz_win);
					} else {
						if (mUseSound)
							GameRes.playSound(R.raw.end_quiz_lose);
					}
					displayRoundScore();
				}

				else {

					if (progresClearedQuestions >= (mRoundLength * 75) / 100) {
						// passed
						if (mUseSound)
							GameRes.playSound(R.raw.end_quiz_win);
					} else {
						if (mUseSound)
							GameRes.playSound(R.raw.end_quiz_lose);
					}

					displayRoundScore();

				}

			}
		} catch (Throwable tr) {
			Toast.makeText(MainTabbedActivity.this, tr.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Starts the next round if the current one was passed, otherwise shows
	 * the final result or a failure dialog.
	 */
	private void nextRound() {
		// mRoundNumber is zero-based, so unregistered users play four rounds and the dialog
		// appears when leaving the fourth.
		if (NUtility.getIsRegistered() == (false)) {
			if (mRoundNumber > 2) {
				showTrialTimeEndDialog();
				return;
			}
		}

		AlertDialog dialog = new AlertDialog.Builder(MainTabbedActivity.this)
				.create();
		int nchaptersubjectId = db.getTotalQuestionsBySubjectId(subjectId);
		int progresClearedQuestions = db.getProgressBySubjectId(subjectId);
		if (mGameType == 0) {
			// Every question tried: the subject-wide 75 % test picks the pass or the fail box.
			if (allQuestionsTried(subjectId)) {
				mQuestionIndex = nchaptersubjectId - 1;
				if (studentPassed(subjectId)) {
					showUpdateBox();
					return;
				} else {
					showYouFailedMessage();
					return;
				}
			} else {
				// Half of the round right moves on: the round number and jokers go up, the maximum
				// round is raised if needed, and the round's correct ids leave the pool.
				if (mCorrectRoundQuestionIds.size() >= mRoundLength / 2) {
					// roundPassed
					mRoundNumber++;
					mJokersAvailable++;
					mQuestionsAnswered = 0;
					// explicitly update maximum
					if (mRoundNumber > mMaximumRound) {
						mMaximumRound = mRoundNumber;
						db.setMaximumRoundsCleared(mMaximumRound, subjectId,
								gradeId);

					}
					for (int i = 0; i < mCorrectRoundQuestionIds.size(); i++) {
						db.clearQuestion(mCorrectRoundQuestionIds.elementAt(i),
								subjectId);
					}

					mCorrectRoundQuestionIds.removeAllElements();

					if (mUseSound)
						GameRes.playSound(R.raw.start_quiz);
					displayQuestion();
					startCountdown(false);
					return;

				} else {
					// On OK the subject is reset and the activity closes.
					dialog.setTitle("ወድቀዋል!");
					dialog.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1293 \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?"
							+ "\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!"
							+ "\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					dialog.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									resetQuiz(subjectId);
									finish();

								}
							});
					dialog.show();
				}
			}
		} else {
			// In other modes the button acts only when every question is tried; otherwise nothing
			// happens.
			if (allQuestionsTried(subjectId)) {
				mQuestionIndex = nchaptersubjectId - 1;
				if (studentPassed(subjectId)) {
					showUpdateBox();
					return;
				} else {
					dialog.setTitle("ወድቀዋል!");
					dialog.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1293 \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?"
							+ "\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!"
							+ "\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					dialog.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									resetQuiz(subjectId);
									finish();

								}
							});
					dialog.show();
				}

			}
		}
	}

	/**
	 * Shows a toast for request code 123 (settings) and 125; every code then passes on to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 123:
			Toast.makeText(context, R.string.ui_modified_settings,
					Toast.LENGTH_SHORT).show();
			break;
		}
		switch (requestCode) {
		case 125:
			Toast.makeText(context, "USSD Faild", Toast.LENGTH_SHORT).show();
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * super.onBackPressed runs first, so the activity is already finishing when the rest runs.
	 * After an answer edit the question database is copied out and the flag cleared; otherwise
	 * QuizProgressActivity is started. A failed copy is ignored and leaves answerEdited set for
	 * the next back press.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferences.Editor editor = subjectPreference.edit();
		boolean answerEdited = subjectPreference.getBoolean("answerEdited",
				false);

		if (answerEdited) {// copy the edited question file to database
			try {
				copyDataBase(getBaseContext());
				editor.putBoolean("answerEdited", false);
				editor.putBoolean("editedCopied", true);
				editor.commit();
				Toast.makeText(MainTabbedActivity.this, "New QuestionDb copied",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
			}
		} else {
			startActivityForResult(new Intent(MainTabbedActivity.this,
					QuizProgressActivity.class), 126);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Starts or resumes the current tab's subject from the new intent's extras.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent, tabHost.getCurrentTab(), gradeId);
	}

	/**
	 * Stops the countdown loop, pauses sounds, and either runs a pending full reset or saves the
	 * game and sets the resume flag. Rounds mode clears the flag only on the round-score screen
	 * with fewer than 2 right while questions remain; continuous mode sets it at 75 % progress,
	 * while a question or answer is showing, or when all are tried, and otherwise leaves it as it
	 * was.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Only the loop flag is set; the thread stops after its current one-second sleep.
			mCountdownThreadTerminated = true;
			if (mUseSound)
				GameRes.pauseSounds();

			if (subjectPreference.getBoolean("allreseted", false)) {
				resetAll();
				subjectPreference.edit().putBoolean("allreseted", false)
						.apply();
			} else {
				saveStateIntoData(subjectId, gradeId);
				int iNumQuestions = db.getTotalQuestionsBySubjectId(subjectId);
				int progresClearedQuestions = db
						.getProgressBySubjectId(subjectId);
				// A subject with no questions makes this division throw; the catch below swallows
				// it and the resume flag stays as it was.
				int percentage = (progresClearedQuestions * 100)
						/ iNumQuestions;

				if (readingMode) {
					db.setGameCanResume(true, subjectId, gradeId);
				} else if (mGameType == GAME_TYPE_ROUNDS) {
					// All three conditions must hold to clear the flag; every other rounds-mode
					// case stays resumable.
					if (mCorrectRoundQuestionIds.size() < 2
							&& mDisplayState == DISPLAY_ROUND_SCORE
							&& !allQuestionsTried(subjectId)) {
						db.setGameCanResume(false, subjectId, gradeId);
					} else {
						db.setGameCanResume(true, subjectId, gradeId);
					}
				} else if (percentage >= 75
						|| mDisplayState != DISPLAY_ROUND_SCORE
						|| allQuestionsTried(subjectId)) {
					db.setGameCanResume(true, subjectId, gradeId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores from the bundle written by onSaveInstanceState; with no bundle it chooses new or
	 * resume from the database flag, as readIntent does without extras.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) { // saved data exists, restore the
											// state
			restoreStateFromBundle(savedInstanceState, subjectId, gradeId);
		} else {
			if (db.getGameCanResume(subjectId, gradeId)) {
				mgameAction = GAME_RESUME;
				mGameType = subjectPreference.getInt("gameType" + subjectId, 0);

			} else {// new quiz
				mgameAction = GAME_NEW;
				mGameType = subjectPreference.getInt("gameType" + subjectId, 0);

			}

			if (mgameAction == GAME_NEW) {
				newQuiz(subjectId);
			} else if (mgameAction == GAME_RESUME) {
				resumeQuiz(subjectId, gradeId);
			}
		}
		Toast.makeText(MainTabbedActivity.this, "Restored", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Calls the platform's one-argument version directly, so this class's own one-argument
	 * override does not run through this path.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			setVolumeControlStream(Integer.MIN_VALUE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes the game bytes for the current subject into outState under the same key pattern as
	 * the save file, and marks the action as resume.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateInToBundle(outState, subjectId, gradeId);

		Toast.makeText(MainTabbedActivity.this, "Saved", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Passed when progress reaches 75 % of the subject's questions, rounded down: 40 questions
	 * need 30, 45 need 33.
	 */
	public boolean studentPassed(int subjectId)
	{		
		boolean result=false;
		
		int total=db.getTotalQuestionsBySubjectId(subjectId);
		int progress=db.getProgressBySubjectId(subjectId);
		int passedPoint=(total*75)/100;
		
		if(progress>=passedPoint)
		{
			result=true;
		}
		
		return result;
		
	}

	/**
	 * Scrolls the tab strip so the current tab is in view, using the width of the current tab's
	 * indicator for every tab. When the stored tab is 2 it scrolls half a tab and 20 px less: tab
	 * 2 with width 120 scrolls to 240 - 60 - 20 = 160.
	 */
	class TabScrollRunner implements Runnable {
		
		private final MainTabbedActivity activity = MainTabbedActivity.this;

		@Override
		public void run()
		{
			LinearLayout tabWidget = (LinearLayout) activity.tabHost.getTabWidget().getChildAt(activity.tabHost.getCurrentTab());
			
			if(activity.currentTab==2)
			{
				activity.horizotalscroll.scrollTo((activity.tabHost.getCurrentTab() * tabWidget.getWidth()) - (tabWidget.getWidth()/2)-20, 0);
				
			}else
			{
				activity.horizotalscroll.scrollTo((activity.tabHost.getCurrentTab() * tabWidget.getWidth()), 0);
			}

		}
	}
	
	class FinishClickListener implements View.OnClickListener
	{
		private final MainTabbedActivity activity = MainTabbedActivity.this;
		
		@Override
		public void onClick(View view) {
			
			activity.finish();
		}
		
	}
	
	/**
	 * scrolls the tab bar to the current tab and checks whether the game can be resumed
	 */
	public void onStarts() 
	{
		super.onStart();
		mdisplayedFromTab=false;
		try
		{
			new Handler().postDelayed(new TabScrollRunner(), 300);
			mResumeAvailable = db.getGameCanResume(subjectId,gradeId);
		}
		catch (Throwable t)
		{			
		}
	}

	@Override
	public void onStateNotSaved() {
		super.onStateNotSaved();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	

	/**
	 * Reads the file "subject<id>data<grade>" written by saveStateIntoData and unpacks it with
	 * fromByteArray; subject 5 and grade 2 give "subject5data2". An IOException is ignored and
	 * leaves the fields unchanged.
	 */
	private void restoreStateFromData(int subjectId, int requestCode) {
		// Reading mode adds 10, so subject 5 in grade 2 uses "subject5data12" and never mixes with
		// the normal save.
		requestCode=readingMode?requestCode+10:requestCode;
		
		try {
			if (subjectId > 0) {
				String fileName = "subject" + subjectId + "data" + requestCode;
				byte[] data = HandyxTools.loadByteArrayFromFile(
						MainTabbedActivity.this, fileName);
				fromByteArray(data);
			} else {
				makeToastTopOrBottom("No data to be resumed",
						Toast.LENGTH_LONG, Gravity.TOP);
			}

		} catch (IOException e) {
		}
	}

	/**
	 * Unpacks the bytes stored by saveStateInToBundle under the same key pattern, then redraws the
	 * saved screen unless reading mode is on; a question screen also resumes the countdown.
	 */
	private void restoreStateFromBundle(Bundle state, int subjectId,int requestCode) {
		
		requestCode=readingMode?requestCode+10:requestCode;
		
		if (state != null) 
		{
			byte[] data = state.getByteArray("subject" + subjectId + "data"
					+ requestCode);
			fromByteArray(data);
			
			if(!readingMode){

			if (mDisplayState == DISPLAY_QUESTION)
			{
				// question
				displayQuestion();
				startCountdown(true);
			}
			else if (mDisplayState == DISPLAY_ANSWER)
			{
				// answer
				displayAnswer();
			}
			else if (mDisplayState == DISPLAY_ROUND_SCORE)
			{
				// score
				displayRoundScore();
			}
			}
			Global.showToast("restoreState() successful");
		}
	}

	/**
	 * Countdown thread body: about once a second it recomputes elapsed whole seconds from
	 * mCountdownStart and posts a redraw to the UI thread, and at 30 seconds it ends the loop and
	 * posts AnswerRunner so the question is answered with the current pick.
	 */
	@Override
	public void run()
	{
		while (mCountdownThreadTerminated == false)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ei)
			{
				/* ignore */
			}
			
			// Elapsed time comes from the clock, not from counting ticks, so a late wake-up does
			// not make the countdown drift.
			mCountdown = (int)((System.currentTimeMillis() - mCountdownStart) / 1000);			
			runOnUiThread(new CountDownUpdater(this));
			
			if (mCountdown >= 30)
			{
				mCountdownThreadTerminated = true;
				runOnUiThread(new AnswerRunner(this));
			}
		}
	}
	

	/**
	 * saves the game in it current state 
	 */	
	public void saveStateIntoData(int subjectId,int requestCode) 
	{
		// Saves toByteArray output to the per-subject file and records
		// "<id>issubjectSaved<grade>"; a subject id of 0 or below saves nothing and records false.
		// An IOException is ignored. presubjectId is stored on every call.
		if (readingMode) {
			requestCode = requestCode + 10;
		}
		
		// The previous subject is committed before the try, so it is kept even when the file write
		// fails.
		SharedPreferences.Editor prefsEditor = subjectPreference.edit();
		prefsEditor.putInt("pre_subjectId", presubjectId);
		prefsEditor.commit();

		try {

			if (subjectId > 0) {
				String fileName = "subject" + subjectId + "data" + requestCode;
				byte[] data = toByteArray();
				HandyxTools.saveByteArrayToFile(MainTabbedActivity.this,
						fileName, data);
				prefsEditor.putBoolean("" + subjectId + "issubjectSaved"
						+ requestCode, true);
				prefsEditor.commit();
			} else {
				prefsEditor.putBoolean("" + subjectId + "issubjectSaved"
						+ requestCode, false);
				prefsEditor.commit();
			}

		} catch (IOException e) {
		}
	}

	/**
	 * Puts the game bytes into outState under "subject<id>data<grade>" when the subject id is
	 * positive, and always stores the resume action; a null bundle returns null with nothing
	 * written.
	 */
	public Bundle saveStateInToBundle(Bundle outState, int subjectId,int requestCode)
	{
		requestCode=readingMode?requestCode+10:requestCode;
		
		Bundle b=null;
		if (outState == null)
			return b;
		
		// store the game state in the given bundle
		else {
			if (subjectId > 0) {
				outState.putByteArray(
						"subject" + subjectId + "data" + requestCode,
						toByteArray());
			}
			outState.putInt("gameAction", GAME_RESUME);
			b = outState;
		}
		return b;
	}

                                                
	/**
	 * Sets the progress of the countdown timer 
	 */
	private void setRefreshProgress(int value)
	{
		// The bar runs from 0 to 30 in elapsed seconds, the same limit run() uses.
		progressBar.setMax(30);
		progressBar.setProgress(value);
	}
	
	
	
	/**
	 * shows the dialog telling the user that the trial time has ended.
	 */
	public void showTrialTimeEndDialog() 
	{
		// Dialog that cannot be cancelled: one button closes it, finishes the activity, sets the
		// go-to-registration flags and opens SplashActivity through GotoRegisterar; the other
		// finishes the activity.
		LayoutInflater deletContact = LayoutInflater.from(this);
		View dialogPassedView = deletContact.inflate(R.layout.warning_amh_dialog_2, null); 
		AlertDialog examEndDialog = new AlertDialog.Builder(this).create();
		examEndDialog.setView(dialogPassedView);
		examEndDialog.setCancelable(false);
	
		examEndDialog.setTitle("\u12e8\u1219\u12a8\u122b \u130a\u12dc \u12a0\u120d\u124b\u120d");
		TextView bodytext = (TextView) dialogPassedView.findViewById(R.id.warning_body_textView1);
		
		Button register = (Button) dialogPassedView.findViewById(R.id.cancel_dialog_button1);
		Button cancel = (Button) dialogPassedView.findViewById(R.id.ok_dialog_button2);
			
		bodytext.setText(R.string.expired_notice);
		register.setText("\u12ae\u12f5 \u12ed\u1320\u12ed\u1241");
		cancel.setText("\u12a5\u123d!");
		register.setOnClickListener(new GotoRegisterar(this, examEndDialog));
		cancel.setOnClickListener(new FinishClickListener());
		examEndDialog.show();
	}

	/**
	 * Starts a new countdown thread after stopping any running one. A fresh start resets the
	 * clock; a resume shifts mCountdownStart forward by the time since mCountdownPause, so the
	 * paused span is not counted.
	 */
	public void startCountdown(boolean resume)
	{
		if (mUseCountdown == false)
			return;
		
		// clear just in case
		stopCountdown();
		
		mCountdownThreadTerminated = false;
		
		if (resume)
		{
			// Saved at 12 s and resumed 60 s later: start moves 60 s forward, so the clock still
			// reads 12 s and the sound resumes 12 000 ms in.
			mCountdownStart += System.currentTimeMillis() - mCountdownPause;

			long start = System.currentTimeMillis() - mCountdownStart;
			
			if (mUseSound)
				GameRes.playSoundFromPosition(R.raw.countdown, (int)start);			
		}
		else
		{	
			if (mUseSound)
				GameRes.playSoundFromStart(R.raw.countdown);
			
			mCountdown = 0;
			mCountdownPause = 0;
			mCountdownStart = System.currentTimeMillis();
		}
		
		updateCountdown(mCountdown);
		
		mCountdownThread = new Thread(this);
		mCountdownThread.start();
	}
	
	/**
	 * Sets the loop flag and waits for the countdown thread to end, which can take up to one sleep
	 * of a second on the calling thread.
	 */
	public void stopCountdown()
	{
		if (mUseCountdown == false)
			return;
		
		if (mCountdownThread != null && mCountdownThread.isAlive())
		{
			mCountdownThreadTerminated = true;
			
			try
			{
				// join makes sure no redraw or automatic answer from the old thread arrives after
				// this point.
				mCountdownThread.join();
				
				if (mUseSound)
					GameRes.stopSound(R.raw.countdown);
			}
			catch(Exception ei)
			{
				Log.e(this.getClass().getName(), ei.toString());
			}
		}
	}
	
	public void stopTimer() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	/**
	 * Rebuilds the instances of game states from byte array
	 * 
	 * @param data
	 *            the byte[] containing game states.
	 */
	
	public void fromByteArray(byte[] data) {
		// Reads fields in exactly the order toByteArray writes them. Null data returns at once; a
		// short or broken array stops at the failing read, leaves the later fields as they were,
		// and the exception is ignored.
		if (data == null)
			return;

		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(inStream);

		try {
			mGameType = dis.readInt();
			mRoundLength = dis.readInt();
			mCountdown = dis.readInt();
			mCountdownStart = dis.readLong();
			mCountdownPause = dis.readLong();
			mQuestionNumber = dis.readInt();
			mCheckedAnswer = dis.readInt();
			mAnswer = dis.readInt();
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

			// Each list is preceded by its length, so a saved round of 10 ids reads 10 and then
			// ten ints.
			int size = dis.readInt();
			mOrderedQuestions = new int[size];
			for (int i = 0; i < size; i++) {
				mOrderedQuestions[i] = dis.readInt();
			}

			size = dis.readInt();
			mCorrectRoundQuestionIds = new Vector<Integer>();
			for (int i = 0; i < size; i++) {
				mCorrectRoundQuestionIds.addElement(new Integer(dis.readInt()));
			}
		} catch (Exception ei) {
			/* ignore exception for now */
		}
	}

	/**
	 * Creates the Byte Array containing game states
	 * 
	 * @return the byte[] containing game states, or null on failure.
	 */
	public byte[] toByteArray()
	{
		// Writes the game state with DataOutputStream in big-endian order: 22 fixed fields, then
		// the length and entries of mOrderedQuestions and of mCorrectRoundQuestionIds (0 when that
		// list is null). Returns null on any exception, for example when mOrderedQuestions is
		// null.
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayStream);

		byte[] data = null;

		try
		{
			dataOutputStream.writeInt(mGameType);
			dataOutputStream.writeInt(mRoundLength);
			dataOutputStream.writeInt(mCountdown);
			dataOutputStream.writeLong(mCountdownStart);
			// The pause slot gets the save time itself, which startCountdown(true) later uses to
			// skip the time the game was away.
			dataOutputStream.writeLong(System.currentTimeMillis());
			dataOutputStream.writeInt(mQuestionNumber);
			dataOutputStream.writeInt(mCheckedAnswer);
			dataOutputStream.writeInt(mAnswer);
			dataOutputStream.writeInt(mAnswer1Position);
			dataOutputStream.writeInt(mAnswer2Position);
			dataOutputStream.writeInt(mAnswer3Position);
			dataOutputStream.writeInt(mAnswer4Position);
			dataOutputStream.writeInt(mQuestionsAnswered);
			dataOutputStream.writeInt(mDisplayState);
			dataOutputStream.writeBoolean(mQuestionAnsweredCorrectly);
			dataOutputStream.writeInt(mQuestionIndex);
			dataOutputStream.writeInt(mRoundNumber);
			dataOutputStream.writeInt(mMaximumRound);
			dataOutputStream.writeInt(mJokersAvailable);
			dataOutputStream.writeInt(mJokerPosition1);
			dataOutputStream.writeInt(mJokerPosition2);
			dataOutputStream.writeInt(mNumJokersUsed);

			dataOutputStream.writeInt(mOrderedQuestions.length);
			for (int value : mOrderedQuestions)
				dataOutputStream.writeInt(value);

			if (mCorrectRoundQuestionIds != null) {
				dataOutputStream.writeInt(mCorrectRoundQuestionIds.size());
				for (int i = 0; i < mCorrectRoundQuestionIds.size(); i++) {
					dataOutputStream
							.writeInt(mCorrectRoundQuestionIds.elementAt(i));
				}
			} else {
				dataOutputStream.writeInt(0);
			}

			data = byteArrayStream.toByteArray();

		} catch (Exception ei) {
			Log.e(this.getClass().getName(), ei.toString());
		}

		return data;
	}

	/**
	 * Redraws the countdown: the remaining time 30 - seconds goes into the progress text and onto
	 * mProgress, and the bar is set to the elapsed seconds. mProgress is created once at the size
	 * of the countdown title bitmap and reused.
	 */
	public void updateCountdown(int seconds)
	{
		if (mProgress == null)
			mProgress = Bitmap.createBitmap(GameRes.mQuestionCountdownTitleBitmap.getWidth(), GameRes.mQuestionCountdownTitleBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(4);

		Canvas canvas = new Canvas(mProgress);
		canvas.drawColor(GameRes.BACKGROUND_COLOUR, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(GameRes.mQuestionCountdownTitleBitmap, 0, 0, null);

		paint.setColor(Color.WHITE);
		paint.setTypeface(tf);
		
		Canvas canvas3 = new Canvas(mProgress);
		// There is no zero padding: 25 seconds elapsed gives "0:0:5" and 5 elapsed gives "0:0:25".
		int counter = 30 - seconds;
		String timeText = "0:0:" + counter;
		setRefreshProgressText(timeText);
		canvas3.drawText(timeText, 120,GameRes.mCountdownBarY + 18,paint);
		setRefreshProgress(seconds);

		if (seconds == 30)
		{			
			canvas3.drawBitmap(GameRes.mCountdownBarBitmap, GameRes.mCountdownBarX, GameRes.mCountdownBarY, null);	
			progressBar.setSecondaryProgress(30);
		}
		else if (seconds > 0) 
		{
			canvas3.save();	
			// Keeps only the first seconds * mProgressRatio pixels of the bar image, so the drawn
			// bar grows as time passes.
			canvas3.clipRect(GameRes.mCountdownBarX, GameRes.mCountdownBarY,GameRes.mCountdownBarX + seconds * mProgressRatio,GameRes.mCountdownBarY + GameRes.mCountdownBarH);
			canvas3.drawBitmap(GameRes.mCountdownBarBitmap, GameRes.mCountdownBarX, GameRes.mCountdownBarY, null);
			canvas3.restore();		
		}
		
		mQuestionView.invalidate();
		mainView.invalidate();
	}

	/**
	 * Decodes mQuestionBitmapblob again when there is no bitmap yet or useTempQuestion is set,
	 * scaled by density / 1.5 as in getChoiceImage; no blob, or any exception, leaves
	 * mQuestionBitmap null.
	 */
	public void updateQuestionImage(boolean useTempQuestion) 
	{
		try 
		{			
			if (mQuestionBitmapblob != null)
			{
				if (mQuestionBitmap == null || useTempQuestion) 
				{
					DisplayMetrics displayMetrics = new DisplayMetrics();
					Display disp = getWindowManager().getDefaultDisplay();
					disp.getMetrics(displayMetrics);
				
					Bitmap decoded = BitmapFactory.decodeByteArray(mQuestionBitmapblob, 0, mQuestionBitmapblob.length);
				
					if( displayMetrics.density == 1.5 && scaleImage == false ){

						if (decoded != null)
						{

							mQuestionBitmap = Bitmap.createBitmap(decoded.getWidth(),decoded.getHeight(),Bitmap.Config.ARGB_8888);
				
						
							Paint paint = new Paint();
							paint.setColor(Color.BLACK);
							paint.setStyle(Paint.Style.STROKE);
				
							Canvas canvas = new Canvas(mQuestionBitmap);
							canvas.drawBitmap(decoded, 0, 0, null);

						}
						else
						{
							mQuestionBitmap = null;
						}
					
					}else{

						float density = displayMetrics.density / 1.5f;

						if (decoded != null)
						{
							mQuestionBitmap = Bitmap.createScaledBitmap(decoded,(int) (decoded.getWidth() * density), (int) (decoded.getHeight() * density), true);							
						}
						else
						{
							mQuestionBitmap = null;
						}
					}
				}
			}

			if (mQuestionBitmapblob == null)
			{
				mQuestionBitmap = null;
			}
		}
		catch (Exception ei)
		{
			mQuestionBitmap = null;
		}
	}

	
	/**
	 * Uses a joker, hiding one answer option. At most two jokers can be used per question.
	 */
	private void useJoker() {
		// abort if not in this state, or all jokers in this game have been
		// used
		if (mDisplayState == DISPLAY_QUESTION && mJokersAvailable > 0&& mNumJokersUsed < 2) {
			// Each use spends one of the game's jokers and one of this question's two slots; the
			// first use hides the choice at mJokerPosition1, the second the one at
			// mJokerPosition2.
			mJokersAvailable--;
			mNumJokersUsed++;

			if (mUseSound)
				GameRes.playSound(R.raw.joker);

			// Only radio choices are hidden, and they are also unchecked so a hidden choice cannot
			// remain the pick.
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

			String msg = getResources().getString(
					R.string.in_game_joker_used_none);
			// The message follows the jokers left: 1 and 2 get their own texts, while 0 and any
			// higher count keep the first text.
			if (mJokersAvailable == 1) {
				msg = String.format(
						getResources().getString(
								R.string.in_game_joker_used_single),
						mJokersAvailable);
			} else if (mJokersAvailable == 2) {
				msg = String.format(
						getResources().getString(
								R.string.in_game_joker_used_plural),
						mJokersAvailable);
			}

			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

			mQuestionView.invalidate();
		}
	}

    private void initBackButton() {
    }

    /**
     * Marks the tapped image choice checked and colours it green or red against mCorrectAnswer,
     * then posts AnswerRunner after 400 ms so the colour is seen before the answer screen. buttons
     * holds the ids in choice order, so buttons[correctAnswer - 1] is the correct button's id.
     */
    class AnswerImageSelector implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;
        final int[] buttons = {R.id.imgChoice1, R.id.imgChoice2, R.id.imgChoice3, R.id.imgChoice4};

        AnswerImageSelector(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            int correctAnswer = owner.mCorrectAnswer;

            int choice = v.getId();

            boolean foundChoice = false;
            CImageButton rButton = (CImageButton) v;

            switch (choice) {
                case R.id.imgChoice1:
                    mAnswer1ImageButton.setChecked(true);
                    foundChoice = true;
                    // With mCorrectAnswer 3, buttons[2] is imgChoice3, so only that tap turns
                    // green.
                    if (buttons[correctAnswer - 1] == choice) {

                        mAnswer1ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
                    } else {
                        mAnswer1ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
                    }
                    break;
                case R.id.imgChoice2:
                    mAnswer2ImageButton.setChecked(true);
                    foundChoice = true;
                    if (buttons[correctAnswer - 1] == choice) {

                        mAnswer2ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
                    } else {
                        mAnswer2ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
                    }
                    break;
                case R.id.imgChoice3:
                    mAnswer3ImageButton.setChecked(true);
                    foundChoice = true;
                    if (buttons[correctAnswer - 1] == choice) {

                        mAnswer3ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
                    } else {
                        mAnswer3ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
                    }
                    break;
                case R.id.imgChoice4:
                    mAnswer4ImageButton.setChecked(true);
                    foundChoice = true;
                    if (buttons[correctAnswer - 1] == choice) {

                        mAnswer4ImageButton.setBackgroundResource(R.drawable.answer_gradient_correct);
                    } else {
                        mAnswer4ImageButton.setBackgroundResource(R.drawable.answer_gradient_wrong);
                    }
                    break;
            }
            if (choice == -1) {
                correctWrongTextView.setText("");
                correctWrongTextView.setVisibility(View.GONE);
                mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question_off, 0, 0, 0);
                return;
            }
            int index = 0;
            for (index = 0; index < buttons.length; index++) {
                if (buttons[index] == choice)
                    break;
            }
            if ((index == (correctAnswer - 1)) && foundChoice && rButton.isChecked()) {
                mQuestionLayout.postDelayed(new AnswerRunner(owner), 400);

            } else if (foundChoice && rButton.isChecked()) {
                mQuestionLayout.postDelayed(new AnswerRunner(owner), 400);

            }
            if (mShowAnswers && (index != (correctAnswer - 1))) {
            }
            if (mShowAnswers && (index == (correctAnswer - 1))) {
            }
        }
    }

    /**
     * Reacts to a radio pick: while questions remain, it makes the choices unclickable, colours
     * the checked one green or red and posts AnswerRunner after 400 ms; once all are tried, it
     * only makes them unclickable. A callback with no checked id, as from clearCheck, resets the
     * banner and the button icon.
     */
    class AnswerSelector implements RadioGroup.OnCheckedChangeListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        AnswerSelector(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (group.getCheckedRadioButtonId() != -1 || (checkedId != -1)) {
                if (!owner.allQuestionsTried(subjectId)) {
                    int correctAnswer = owner.mCorrectAnswer;
                    int choice = group.getCheckedRadioButtonId();

                    // the answer radio buttons sit at the even child positions of the group
                    for (int index = 0; index < group.getChildCount(); index++) {
                        if (index == 0 || index == 2 || index == 4 || index == 6) {
                            RadioButton radio = (RadioButton) group.getChildAt(index);
                            radio.setClickable(false);
                        }

                    }

                    // ansIndex ends at 4, past the last choice, when the id is not in radios, so
                    // it then matches no correct index.
                    int ansIndex = 0;
                    for (ansIndex = 0; ansIndex < owner.radios.length; ansIndex++) {
                        if (owner.radios[ansIndex] == choice)
                            break;
                    }
                    for (int index = 0; index < group.getChildCount(); index++) {
                        if (index == 0 || index == 2 || index == 4 || index == 6) {

                            RadioButton radio = (RadioButton) group.getChildAt(index);
                            if (radio.isChecked()) {

                                if ((correctAnswer - 1) == ansIndex) {
                                    radio.setBackgroundResource(R.drawable.answer_gradient_correct);

                                } else {

                                    radio.setBackgroundResource(R.drawable.answer_gradient_wrong);
                                }
                                mQuestionLayout.postDelayed(new AnswerRunner(owner), 400);

                            }
                        }
                    }

                    if (mShowAnswers && (ansIndex != (correctAnswer - 1))) {

                    }
                    if (mShowAnswers && (ansIndex == (correctAnswer - 1))) {

                    }
                } else {
                    for (int index = 0; index < group.getChildCount(); index++) {
                        if (index == 0 || index == 2 || index == 4 || index == 6) {
                            RadioButton radio = (RadioButton) group.getChildAt(index);

                            radio.setClickable(false);
                        }

                    }
                }
            } else {
                correctWrongTextView.setText("");
                correctWrongTextView.setVisibility(View.GONE);
                mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question_off, 0, 0, 0);
            }


        }
    }


    /**
     * Delays nextQuestion by 400 ms on a Handler created in the click, which runs on the main
     * thread.
     */
    class NextQuestionListener implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        NextQuestionListener(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View view) {

            new Handler().postDelayed(new NextQuestionRunner(), 400);

        }

        class NextQuestionRunner implements Runnable {
            private final NextQuestionListener listener;

            NextQuestionRunner() {
                listener = NextQuestionListener.this;
            }

            public void run() {
                listener.owner.nextQuestion();
            }
        }
    }

    class NextRoundListener implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        NextRoundListener(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            owner.nextRound();
        }
    }

    /**
     * Runs answerQuestion on the UI thread: the selectors post it through a view, and the
     * countdown thread through runOnUiThread.
     */
    class AnswerRunner implements Runnable {
        MainTabbedActivity owner = MainTabbedActivity.this;

        AnswerRunner(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void run() {
            owner.answerQuestion();
        }
    }

    /**
     * Parses the editor text as the new correct choice and stores it with updateCorrectAnswer;
     * text that is not a number ends in the toast.
     */
    class CorrectAnswerListener implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        CorrectAnswerListener(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            try {
                owner.updateCorrectAnswer(Integer.parseInt(correctAnswerEditor.getText().toString()));
            } catch (Exception ex) {
                Global.showToast("Error :" + ex.getMessage());
            }
        }
    }

    // Shows the hidden answer editor after eight clicks
    class EditorLayoutListener implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;
        private int clicks = 0;

        EditorLayoutListener(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            clicks++;
            // The eighth click shows the editor and resets the count; the next click hides it
            // again and turns editing off, so editing stays on only until the title is clicked
            // once more.
            if (clicks >= 8) {
                mEditLayout.setVisibility(View.VISIBLE);

                canChangeAnswer = true;
                clicks = 0;
            } else {
                mEditLayout.setVisibility(View.GONE);
                canChangeAnswer = false;
            }
            Toast.makeText(owner, "Ready " + clicks, Toast.LENGTH_LONG).show();
        }
    }

    class CountDownUpdater implements Runnable {
        MainTabbedActivity owner = MainTabbedActivity.this;

        CountDownUpdater(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void run() {
            owner.updateCountdown(owner.mCountdown);
        }
    }

    /**
     * A long press on the question header clears FLAG_SECURE; only onCreate turns it on again.
     */
    class ProtectLongClickListener implements View.OnLongClickListener {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public boolean onLongClick(View v) {
            owner.protect(false);
            Global.showToast("OK!");
            return true;
        }
    }

    /**
     * Toggles the subject grid, its close button and the next-lesson button together, and stores
     * the choice in "showExamLists", which onCreate reads on the next start.
     */
    class ExamListToggleListener implements View.OnClickListener {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public void onClick(View view) {
            if (owner.mGrid.isShown()) {
                owner.mGrid.setVisibility(View.GONE);
                owner.closeOrShowButton.setVisibility(View.GONE);
                owner.mNextLessonButton.setVisibility(View.GONE);
                owner.subjectPreference.edit().putBoolean("showExamLists", false).apply();
                owner.showExamLists = false;
            } else {
                owner.mGrid.setVisibility(View.VISIBLE);
                owner.closeOrShowButton.setVisibility(View.VISIBLE);
                owner.mNextLessonButton.setVisibility(View.VISIBLE);
                owner.showExamLists = true;
                owner.subjectPreference.edit().putBoolean("showExamLists", true).apply();
            }
            owner.showOrCloseExamLists();
        }
    }

    /**
     * Hides the grid and its close button but shows the next-lesson button, so the user can still
     * move on.
     */
    class ExamListCloseListener implements View.OnClickListener {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public void onClick(View view) {
            owner.mGrid.setVisibility(View.GONE);
            owner.closeOrShowButton.setVisibility(View.GONE);
            owner.mNextLessonButton.setVisibility(View.VISIBLE);
            owner.showExamLists = false;
            owner.subjectPreference.edit().putBoolean("showExamLists", false).apply();
            owner.showOrCloseExamLists();
        }
    }

    class ExitDialogListener implements View.OnClickListener {
        private MainTabbedActivity owner = MainTabbedActivity.this;
        private final AlertDialog alert;

        ExitDialogListener(MainTabbedActivity owner, AlertDialog alert) {
            this.owner = owner;
            this.alert = alert;
        }

        public void onClick(View v) {
            alert.dismiss();
            owner.finish();
        }
    }

    class ResetAllListener implements DialogInterface.OnClickListener {
        private MainTabbedActivity owner = MainTabbedActivity.this;
        private final SharedPreferences.Editor editor;

        ResetAllListener(MainTabbedActivity owner, SharedPreferences.Editor editor) {
            this.owner = owner;
            this.editor = editor;
        }

        public void onClick(DialogInterface dialog, int which) {
            owner.resetQuiz(owner.subjectId);
            editor.putBoolean("allReseted", true).commit();
            owner.finish();
        }
    }

    /**
     * Dismisses the dialog, finishes this activity, sets the static and stored go-to-registration
     * flags and starts SplashActivity. A negative request code makes the start behave like
     * startActivity, with no result returned.
     */
    class GotoRegisterar implements View.OnClickListener {
        private MainTabbedActivity owner = MainTabbedActivity.this;
        private final AlertDialog alert;

        GotoRegisterar(MainTabbedActivity mainTabbedActivity, AlertDialog alert) {
            owner = mainTabbedActivity;
            this.alert = alert;
        }

        public void onClick(View v) {
            alert.dismiss();
            owner.finish();
            SplashActivity.gotToReg = true;
            NUtility.sharedPreferences.edit().putBoolean("gotoreg", true).commit();

            // The result is set after finish has been called on this activity.
            owner.startActivityForResult(new Intent(owner, SplashActivity.class), -11);
            owner.setResult(-11, new Intent(owner, SplashActivity.class));
        }
    }

    /**
     * Grid cell that the grid's single-choice mode can check: the checked cell gets the
     * button_cover background, the others bottom_bar.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;
        private MainTabbedActivity owner = MainTabbedActivity.this;

        public CheckableLayout(MainTabbedActivity owner, Context context) {
            super(context);
            this.owner = owner;
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
            setBackgroundDrawable(mChecked ? getResources().getDrawable(
                    R.drawable.button_cover) : getResources().getDrawable(
                    R.drawable.bottom_bar));
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }
    }

    /**
     * One grid item per subject in questionTypeList order, so item position equals tab index; item
     * ids are the positions themselves.
     */
    public class SubjectAdapter extends BaseAdapter {
        private MainTabbedActivity owner = MainTabbedActivity.this;
        private final ArrayList<AllQuestions> mallSubjects;

        public SubjectAdapter(MainTabbedActivity owner, ArrayList<AllQuestions> allSubjects) {
            this.owner = owner;

            this.mallSubjects = allSubjects;
        }

        private int dp2px(int dp) {
            return (int) (dp * DisplaySettings.MyScale);
        }

        public final int getCount() {
            return mallSubjects.size();
        }

        public final Object getItem(int position) {
            return mallSubjects.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CheckableLayout l;
            TextView t;
            // New cells wrap the inflated grid_item in a CheckableLayout 50 dp high; recycled
            // cells are reused and only their text, tag and font are reset.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(owner);
                View v = inflater.inflate(R.layout.grid_item, parent, false);
                l = owner.new CheckableLayout(owner, owner);
                l.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, NUtility.dpToPx(owner, 50)));
                l.addView(v);
            } else {
                l = (CheckableLayout) convertView;
            }

            t = (TextView) l.getChildAt(0).findViewById(R.id.txtGrade);
            AllQuestions currentSubject = (AllQuestions) getItem(position);
            int subjectId = currentSubject.getSubjectId();
            t.setTextSize(12);
            t.setText(currentSubject.getSubjectName());
            t.setTag(String.valueOf(subjectId));
            t.setTypeface(ViewObjects.tf_main);

            return l;
        }

    }

    /**
     * A grid tap waits 400 ms through DelayedStartTask and then opens the subject on the UI
     * thread; because the Handler already posts there, the runOnUiThread hop runs at once.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new DelayedStartTask(position), 400);
        }

        class DelayedStartTask implements Runnable {
            private final GridItemClickListener outer = GridItemClickListener.this;
            private final int position;

            @Override
            public void run() {
                outer.outer.runOnUiThread(new StartQuestionTask(position));
            }

            DelayedStartTask(int position) {
                this.position = position;
            }

            class StartQuestionTask implements Runnable {
                private final DelayedStartTask outer = DelayedStartTask.this;
                private final int position;

                @Override
                public void run() {
                    // subject 12 is the final exam, which has to be unlocked first
                    if (outer.outer.outer.subjectIds[position] == 12
                            && !outer.outer.outer.db.canStartFinalExam(outer.outer.outer.gradeId)) {
                        outer.outer.outer.showHint(
                                "\u1260\u1218\u1300\u1218\u122a\u12eb \u1262\u12eb\u1295\u1235 10 \u12e8\u1235\u1290\u1263\u1205\u122a \u12c8\u12ed\u121d \u12e8\u1274\u12ad\u1292\u12ad \u12c8\u12ed\u121d \u12e8\u121b\u123d\u12a8\u122d\u12a8\u122d \u1205\u130d \u1325\u12eb\u1244\u12ce\u127d\u1295 \u12ed\u1235\u1229! \n"
                                        + " \u12c8\u12ed\u121d \u1201\u1208\u1275 \u12e8\u1325\u12eb\u1244 \u12d9\u122e\u127d\u1295 \u12ed\u1208\u1349 \u12a5\u1293 \n\u12cb\u1293\u12cd \u12e8\u1348\u12ed\u1293\u120d \u1348\u1270\u1293 \u12ed\u12a8\u1348\u1275\u1208\u12ce\u1273\u120d! ");
                    } else {
                        // The grid position is used as the tab index, which holds because the
                        // adapter and the tabs are both built from questionTypeList in the same
                        // order.
                        outer.outer.outer.startQuestions(position);
                        outer.outer.outer.showExamLists = false;
                        outer.outer.outer.mQuestionView.setAnimation(AnimationUtils.loadAnimation(outer.outer.outer.getBaseContext(), R.anim.push_left_in));
                    }
                }

                StartQuestionTask(int position) {
                    this.position = position;
                }
            }
        }
    }

    class GridShowListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            if (!outer.mGrid.isShown()) {
                // Both the grid and the close button are shown together, and only when the grid is
                // hidden.
                outer.mGrid.setVisibility(View.VISIBLE);
                outer.closeOrShowButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Try Again: resets the subject, forces rounds mode, stores that type under "gameType" +
     * subjectId so readIntent picks it up later, starts a new quiz and hides the box.
     */
    class ResetQuizWithTypeListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            outer.resetQuiz(outer.subjectId);
            outer.mgameAction = outer.gameActions[outer.tabHost.getCurrentTab()];
            outer.mGameType = GAME_TYPE_ROUNDS;
            // Stored so a later readIntent without extras restarts this subject in rounds mode.
            subjectPreference.edit()
                    .putInt("gameType" + outer.subjectId, outer.mGameType).commit();
            outer.mainView.invalidate();
            outer.newQuiz(outer.subjectId);
            myMessage.HideBox();
        }
    }

    class NextTabListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            // Moves to the next tab index while it stays within the range of gameActions, one slot
            // per tab. On the last tab it steps back instead. For example, with 8 tabs, tab 7 checks
            // grid item 6, while tab 4 checks item 5.
            outer.mGrid.setItemChecked(outer.tabHost.getCurrentTab() + 1 < outer.gameActions.length ? outer.tabHost.getCurrentTab() + 1
                    : outer.tabHost.getCurrentTab() - 1, true);
            outer.tabHost.setCurrentTab(outer.mGrid
                    .getCheckedItemPosition());
            // The tab change posts OpenTabSubjectTask for 400 ms later, by which time
            // startQuestions has set subjectId, so the subject is not opened a second time.
            outer.startQuestions(outer.tabHost.getCurrentTab());
            myMessage.HideBox();
        }
    }

    /**
     * Flips mUseSound, swaps the icon and stores "sound" in quiz_prefs, where onCreate reads it on
     * the next start.
     */
    class SoundToggleListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            ImageView soundIcon = (ImageView) v;
            if (!outer.mUseSound) {
                soundIcon.setBackgroundResource(R.drawable.sound_on_visible);
                outer.mUseSound = true;
            } else if (outer.mUseSound) {
                soundIcon.setBackgroundResource(R.drawable.sound_off_visible);
                outer.mUseSound = false;
            }
            outer.settings.edit()
                    .putBoolean("sound", outer.mUseSound).commit();
        }
    }

    class ResetAndExitListener implements DialogInterface.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            outer.resetQuiz(outer.subjectId);
            outer.finish();
        }
    }

    class ExamUnavailableToastListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
           Toast
                    .makeText(outer.getApplicationContext(), "\u1218\u1300\u1218\u122a\u12eb \u12eb\u1235\u1270\u12ab\u12ad\u1209", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Waits 400 ms after a tab change, then on the UI thread opens that tab's subject through a
     * grid click unless it is already current.
     */
    class TabChangeListener implements TabHost.OnTabChangeListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onTabChanged(String tabId) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new TabChangedTask(), 400);
        }

        class TabChangedTask implements Runnable {
            private final TabChangeListener outer = TabChangeListener.this;

            @Override
            public void run() {
                outer.outer.runOnUiThread(new OpenTabSubjectTask());
            }

            class OpenTabSubjectTask implements Runnable {
                private final TabChangedTask outer = TabChangedTask.this;

                @Override
                public void run() {
                    // A tapped tab opens its subject as a grid tap does. A tab that was set together
                    // with its subject (readIntent, grid, next lesson) already matches and is left.
                    if (subjectIds[tabHost.getCurrentTab()] != subjectId) mGrid.performItemClick(null, tabHost.getCurrentTab(), tabHost.getCurrentTab());
                }
            }
        }
    }

    /**
     * Every second, on the UI thread, takes 1000 ms off the shared NUtility.trialPeriod and shows
     * what remains in the title; at zero or below it cancels the timer and shows the end dialog
     * unless the activity is finishing.
     */
    class TrialTimerTask extends TimerTask {
        private final MainTabbedActivity outer = MainTabbedActivity.this;
        private final Timer timer;

        @Override
        public void run() {
            final UpdateTrialTask v = new UpdateTrialTask(timer);
            outer.runOnUiThread(v);
        }

        TrialTimerTask(Timer timer) {
            this.timer = timer;
        }

        class UpdateTrialTask implements Runnable {
            private final TrialTimerTask outer = TrialTimerTask.this;
            private final Timer timer;

            @Override
            public void run() {
                // With 5000 ms left, the fifth tick reaches 0 and shows the end dialog.
                NUtility.trialPeriod -= 1000;
                if (NUtility.trialPeriod <= 0) {
                    if (!outer.outer.isFinishing()) outer.outer.showTrialTimeEndDialog();
                    timer.cancel();
                } else {
                    outer.outer.setTitle(NUtility.getTimeStringFromMilli(NUtility.trialPeriod));
                }
            }

            UpdateTrialTask(Timer timer) {
                this.timer = timer;
            }
        }
    }

}
