package com.jaldalio.drivingExam.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

/**
 * Serves as the tab host and also builds tab content itself through the TabContentFactory
 * callback.
 */
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable{
	public static final boolean DEBUG = false;
	protected static final int REFRESH = 0;	
	public static final String GAMESTATE_FILENAME = "quizstate";
	
	public static final String WEBLINKS_WARNING_PREF = "show_weblinks_warning";
	/**
	 * The tab tags must stay distinct from one another, since each one identifies a single tab.
	 */
	public static final String RESULTS_ACTIVITY_TAG = "Page1";
	public static final String CHECKER_ACTIVITY_TAG = "Page2";
	public static final String GENERATOR_ACTIVITY_TAG = "Page3";
	public static final String ARCHIVE_ACTIVITY_TAG = "Page4";	
	public static final String GAME_ACTIVITY_TAG = "Page5";
	public static final String SETTINGS_ACTIVITY_TAG = "Page6";	
	
	// Message code that makes the handler switch the window to fullscreen
	private static int REFRESH_WINDOW_FLAG;
	
	public static final int TOUCH_DISTANCE = 30;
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
		// Set in a static initializer, so the value exists before any instance or handler does. No
		// other message sent to homeHandler may reuse this code.
		REFRESH_WINDOW_FLAG = 1113456;
	}
	
	public TextView TextRes;
	private boolean mdisplayedFromTab;
	private int mfinalgradeID;
	private String mgradename;
	private String mquestionType;
	private boolean mIsAmharic = false;
	private Context context;
	private Typeface tf;
	private SharedPreferences settings;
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
	private Bitmap mAnswerImage1;
	private Bitmap mAnswerImage2;
	private Bitmap mAnswerImage3;
	private Bitmap mAnswerImage4;


	private int mAnswer=0;
	private int mAnswer1Position=0;	
	private int mAnswer2Position=0;
	private int mAnswer3Position=0;
	private int mAnswer4Position=0;
	private MessageBox myMessage;
	private TabHost tabHost;
	private int mCheckedAnswer;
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
	private float scl;
	private Bitmap mProgress;
	private ImageView mQuestionImageView;
	private TextView mQuestionTextView;
	private TextView mQuestionTitleTextView;
	private Bitmap mQuestionBitmap = null;
	private MyViewFlipper mFlip;
	private MyViewFlipper mZoomAnim;
	GridView mGrid ;
	/**
	 * Created while the activity is being constructed, so it binds to that thread's looper. Window
	 * flag changes therefore run there, even when the message is posted from another thread.
	 */
	private final Handler homeHandler = new WindowFlagHandler();
	class WindowFlagHandler extends Handler {
		/**
		 * Holds the enclosing activity, so the activity stays reachable while messages are queued.
		 */
		private final MainTabbedActivity activity = MainTabbedActivity.this;
		@Override
		public void handleMessage(Message response) {
			// Messages with any other code are ignored.
			if (response.what == REFRESH_WINDOW_FLAG){
				// The same value is passed as flag and mask, so only the fullscreen bit is set and
				// all other window flags keep their values.
				activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
						LayoutParams.FLAG_FULLSCREEN);	
				}
				
			}
	}
	
	private boolean mQuestionAnsweredCorrectly=false;
	private String mQuestionText;
	private byte[] mQuestionBitmapblob;
	private RelativeLayout mainLayout;
	private LinearLayout mainResultsView;

	private int mQuestionNumber;
	private int mQuestionReadIndex = 0;
	private int mQuestionIndex = 0;

	private int mQuestionsAnswered=0;
	
	private int mCountdown = 0;
	private long mCountdownPause = 0;
	private long mCountdownStart = 0;
	private Thread mCountdownThread = null;
	private boolean mCountdownThreadTerminated = false;
	/**
	 * 0 equals DISPLAY_QUESTION.
	 */
	private int mDisplayState = 0;
	/**
	 * 0 equals GAME_TYPE_ROUNDS.
	 */
	private int mGameType = 0;
	private int mId = 0;
	private int mJokerPosition1 = 0;
	private int mJokerPosition2 = 0;
	private int mJokersAvailable = 0;
	private int mMaximumRound = 0;
	private int mNumJokersUsed = 0;
	/**
	 * Null until an ordering is assigned.
	 */
	private int[] mOrderedQuestions = null;
	/**
	 * Starts at 1.0f, so a scale applied before any update leaves the value unchanged.
	 */
	private float mProgressRatio = 1.0f;
	private boolean mRandomizeQuestions = false;
	private boolean mResumeAvailable = false;
	/**
	 * Default of ten questions per round.
	 */
	private int mRoundLength = 10;
	private int mRoundNumber = 0;
	private boolean mShowAnswers = true;
	private boolean mShowWebLinks = false;
	private boolean mShowWeblinksWarningAgain = true;
	private boolean mUseCountdown = false;
	private boolean mUseSound = true;
	private boolean mUseVibration = true;
	/**
	 * 0 equals GAME_RESUME, not GAME_NEW, so an action that is never assigned reads as a resume.
	 */
	private int mgameAction = 0;
	
	private int currentTab = 2;
	/**
	 * Eleven slots, so valid indexes run from 0 to 10. Unassigned entries read 0, which is
	 * GAME_RESUME.
	 */
	private int[] gameActions = new int[11];
	/**
	 * Same length as gameActions. Unassigned entries read 0, which is GAME_TYPE_ROUNDS.
	 */
	private int[] gameTypes = new int[11];
	private QuizDB db;
	private ScrollView mQuestionScrollView;
	private ScrollView scrollLayout;
	private SharedPreferences subjectPreference;
	private LinearLayout progressLayout;
	private TextView progressText;
	private ImageButton buttonSettings;
	private ImageButton buttonReset;
	private TranslateAnimation progressShowingAnimation;
	private TranslateAnimation progressHidingAnimation;
	private ImageView unmute;
	private int gradeId=2;
	SubjectAdapter msubjectAdapter;
	Timer stimer;
	int subjectId=3;
	/**
	 * -1 starts out different from subjectId (3), so the two never match before presubjectId is
	 * first assigned.
	 */
	int presubjectId = -1;
	private int failedCount = 0;
	private boolean showExamLists = false;
	private QuestionsDB qdb;
	private HorizontalScrollView horizotalscroll;
	private ArrayList<AllQuestions> questionTypeList;
	/**
	 * Null until assigned.
	 */
	private int[] radios;
	private TableLayout mRoundLayout;
	Timer trtimer;
	private boolean stateProtect=false;
	private Vector<Integer> mCorrectRoundQuestionIds;
	private Vector<Integer> mWrongRoundQuestionIds;
	private ProgressBar progressBar;
	private ProgressBar qprogressBar;
	private Button theExamList;
	/**
	 * Starts true rather than false.
	 */
	private boolean programmaticallyFired=true;
	boolean scaleImage=true;
	int[] subjectIds = null;
	private int triedCount=0;
	boolean readingMode=false;
}
