package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;
import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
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
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;
import java.util.ArrayList;

/**
 * Deprecation warnings are suppressed for TabActivity, getDrawable(int) and the
 * BitmapDrawable(Bitmap) constructor used below.
 */
@SuppressWarnings("deprecation")
public class MainTabbedActivity extends TabActivity implements
		TabHost.TabContentFactory, Runnable {

	private QuizDB db;
	private QuestionsDB qdb;
	/**
	 * These defaults match the fallbacks used when reading preferences.
	 */
	int subjectId = 3;
	private ArrayList<AllQuestions> questionTypeList;
	GridView mGrid;
	private int gradeId = 2;
	private boolean showExamLists = false;

	private int[] radios;

	private TabHost tabHost;
	private HorizontalScrollView horizotalscroll;
	private LinearLayout mainResultsView;
	private LinearLayout progressLayout;
	private ScrollView scrollLayout;
	private LinearLayout mprogressLayout;
	private Button theExamList;
	private TextView progressText;
	private ProgressBar progressBar;
	private ProgressBar qprogressBar;
	private ImageView unmute;
	private Bundle mgameState;
	
	private Button closeOrShowButton;
	private float scl;
	private Typeface tf;
	private MyViewFlipper mFlip;
	private MyViewFlipper mZoomAnim;
	private Context context;
	
	private ImageButton buttonReset;
	private Button mNextQuestionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// The application context is passed, which is not tied to this activity's lifetime.
		PrefsActivity.attachToContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		// Both branches together amount to protect(NUtility.getIsRegistered()).
		if(NUtility.getIsRegistered()){
			protect(true);
		}else{
			protect(false);
		}
			// The layout must be set before getTabHost and the findViewById calls below.
			setContentView(R.layout.main_tabbed);
		LayoutInflater inflator = LayoutInflater.from(this);
		context = this;
		// Mode 0 is MODE_PRIVATE. This file holds gradeID and showExamLists; the quiz options come
		// from "quiz_prefs" below.
		subjectPreference = getSharedPreferences("AllQuestions", 0);

		mgameState = getIntent().getExtras();

		settings = getSharedPreferences("quiz_prefs", 0);
		gradeId = subjectPreference.getInt("gradeID", 2);
		mUseSound = settings.getBoolean("sound", true);
		mShowAnswers = settings.getBoolean("show_answers", true);
		mUseVibration = settings.getBoolean("vibration", true);
		mShowWebLinks = settings.getBoolean("weblinks", false);
		mUseCountdown = settings.getBoolean("countdown", false);
		mShowWeblinksWarningAgain = settings.getBoolean("show_weblinks_warning",
				false);

		String languageCode = settings.getString("languageCode", "");
		// Only the exact code "am" counts; the default empty code gives false.
		mIsAmharic = languageCode.equals("am") ? true : false;
		showExamLists = subjectPreference.getBoolean("showExamLists", false);

		// db is dereferenced in the trial check below, so a null helper ends in the catch at the
		// end of onCreate.
		db = QuizDB.dbHelper;
		qdb = QuestionsDB.dbHelper;

		tabHost = getTabHost();
		// Any Throwable in view setup ends onCreate with a toast, so every field assigned after
		// the failing line stays null.
		try {
			closeOrShowButton = (Button) findViewById(R.id.showOrHideButton);

			mGrid = (GridView) findViewById(R.id.gridview);

			horizotalscroll = (HorizontalScrollView) findViewById(R.id.maintabbedHorizontalScroll);
			mainView = inflator.inflate(R.layout.results, null);
			BitmapDrawable background = new BitmapDrawable(
					GameRes.mBackgroundBitmap);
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

			// The float cast comes before the division, so a bar width of 250 gives 2.5 pixels per
			// percent rather than 2.
			mProgressRatio = (float) GameRes.mCountdownBarW / 100;

			// A missing font asset throws here and skips the rest of the setup.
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
			// If no answer is checked, getCheckedRadioButtonId returns -1 and this lookup gives
			// null.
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

			// The ids are in answer order, so index 0 is answer 1.
			radios = new int[] { R.id.question_answer_1,
					R.id.question_answer_2, R.id.question_answer_3,
					R.id.question_answer_4 };

			// The raw screen sizes are passed as measure specs whose mode bits are zero, so the
			// layout is measured unconstrained and reports its natural height; this happens before
			// layout, when getHeight would still be 0.
			mprogressLayout.measure(DisplaySettings.MyScreenWidth,
					DisplaySettings.MyScreenHeight);
			setAnimationHeight(mprogressLayout.getMeasuredHeight());

			// Only the refresh progress visibility depends on the countdown setting; the drawable
			// is the same in both branches.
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

			mAnswersRadioGroup
					.setOnCheckedChangeListener(new AnswerSelector(this));

			NextQuestionListener nextQuestionListener = new NextQuestionListener(
					this);
			mNextQuestionButton.setOnClickListener(nextQuestionListener);
			// Tapping the correct/wrong text advances exactly like the Next button, through the
			// same listener instance.
			correctWrongTextView.setOnClickListener(nextQuestionListener);

			NextRoundListener nextRoundListener = new NextRoundListener(this);
			mNextRoundButton.setOnClickListener(nextRoundListener);

			// Each image choice gets its own selector instance.
			mAnswer1ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer2ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer3ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mAnswer4ImageButton.setOnClickListener(new AnswerImageSelector(this));
			mQuestionTitleTextView.setOnClickListener(new EditorLayoutListener(
					this));
			CorrectAnswerListener listener = new CorrectAnswerListener(this);
			correctAnswerButton.setOnClickListener(listener);

			RelativeLayout qheader = (RelativeLayout) mQuestionView
					.findViewById(R.id.qheader);
			qheader.setOnLongClickListener(new HeaderLongClickListener());

			mNextLessonButton.setVisibility(View.GONE);

			theExamList.setTypeface(tf);

			theExamList.setOnClickListener(new ExamListClickListener());
			closeOrShowButton.setTypeface(tf);
			closeOrShowButton
					.setOnClickListener(new CloseOrShowClickListener());

			if (!mGrid.isShown()) {
			}

			mainResultsView.setOrientation(LinearLayout.VERTICAL);
			// -1 is MATCH_PARENT for both width and height.
			mainResultsView.addView(mQuestionView, -1, -1);
			mainLayout.addView(mainResultsView, -1, -1);
			mNextLessonButton.setOnClickListener(new NextLessonClickListener());

			// The speaker icon reflects the stored sound setting.
			if (!mUseSound) {
				unmute.setBackgroundResource(R.drawable.sound_off_visible);
			} else if (mUseSound) {
				unmute.setBackgroundResource(R.drawable.sound_on_visible);
			}

			unmute.setOnClickListener(new UnmuteClickListener());
			mUseSound = settings.getBoolean("sound", true);

			initSettingsButton();
			initRessetButton();
			initBackButton();

			// Unregistered users cannot reset. The tried count is taken for subjectId, which is
			// still its initial 3 at this point.
			if (!NUtility.getIsRegistered()) {
				buttonReset.setEnabled(false);

				int questionCount = db
						.getTriedQuestionsBySubjectId(subjectId);

				// unregistered users get the trial notice after 20 tried questions
				if (questionCount >= 20)
					startTrialTime("");

			} else {
				buttonReset.setEnabled(true);
			}
			if (!showExamLists) {
				showOrCloseExamLists();
			}

			if (savedInstanceState == null) {
				mgameState = getIntent().getExtras();
			}

			// The tabs are built only after every view above has been looked up.
			createAllQuizTabs();

			// The hardware volume keys adjust the music stream while this activity is in front.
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
	 * The slide distance is the button width plus the image width, e.g. 200 + 40 moves 240 px in
	 * 550 ms. Both widths are 0 before layout, so call this only after the views are laid out.
	 */
	public Animation getShineAnim(Button btn, ImageView img) {
		Animation anim = new TranslateAnimation(0, btn.getWidth()
				+ img.getWidth(), 0, 0);
		anim.setDuration(550);
		anim.setRepeatCount(Animation.INFINITE);
		// Without fill-after, each repeat starts again from the original position.
		anim.setFillAfter(false);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		return anim;
	}

	private MessageBox myMessage;

	// Labels each tab's title text with the matching subject name.
	public void mytabstuff() {
		TabWidget tabw = tabHost.getTabWidget();
		int tabCc = tabw.getChildCount();
		for (int i = 0; i < tabCc; i++) {
			if (tabw.getChildAt(i) instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) tabw.getChildAt(i);

				for (int j = 0; j < ll.getChildCount(); j++) {
					if (ll.getChildAt(j) instanceof LinearLayout) {
						LinearLayout ll2 = (LinearLayout) ll.getChildAt(j);
						for (int j2 = 0; j2 < ll2.getChildCount(); j2++) {

							if (ll2.getChildAt(j2) instanceof TextView) {
								TextView tv = (TextView) ll2.getChildAt(j2);

								// Tab i is matched to list entry i, so questionTypeList must be
								// non-null and hold at least as many entries as there are tab
								// children, or get throws.
								AllQuestions qt = questionTypeList.get(i);

								if (qt != null && qt.getSubjectName() != null) {
									tv.setText(" " + qt.getSubjectName());
								} else {
									// The numbered fallback label counts from 1, so the first tab
									// gets 1.
									tv.setText("ፈተና " + (i + 1));
								}
								tv.setTextSize(12);
								// String.valueOf on a null String yields the text "null", so a
								// missing subject is tagged "null", not left untagged.
								tv.setTag(String.valueOf(qt != null ? qt.getSubjectName() : null));
								tv.setTypeface(tf);

							}

						}
					}
				}
			}
		}
	}

	private TextView correctWrongTextView;

	private boolean mShowWeblinksWarningAgain = true;

	private boolean mIsAmharic = false;

	private boolean mUseCountdown = false;

	private boolean mUseSound = true;

	private boolean mUseVibration = true;

	private boolean mShowAnswers = true;

	private boolean mShowWebLinks = false;

	private SharedPreferences settings;

	private float mProgressRatio = 1.0F;
	private EditText correctAnswerEditor;
	private Button correctAnswerButton;


	private TextView mQuestionTitleTextView;
	private CImageButton mAnswer3ImageButton;
	private ImageView mAnswer3ImageView;
	private CImageButton mAnswer2ImageButton;
	private ImageView mAnswer2ImageView;
	private CImageButton mAnswer1ImageButton;
	private ImageView mAnswer1ImageView;
	private TextView mRoundScoreResultTextView;
	private TextView mRoundScoreTextView;
	private Button mNextRoundButton;
	private Button mNextLessonButton;
	private TextView mQuestionRoundNumTextView;
	private TextView mAnswer4Tick;
	private TextView mAnswer3Tick;
	private TextView mAnswer2Tick;
	private TextView mAnswer1Tick;
	private ImageView mQuestionImageView;
	private CImageButton mAnswer4ImageButton;
	private TextView mAnswer4TextView;
	private TextView mAnswer3TextView;
	private TextView mAnswer2TextView;
	private TextView mAnswer1TextView;
	private TextView mQuizProgressTextView;
	private TextView mQuestionTextView;
	private TextView mQuestionNumTextView;
	private RadioButton mAnswer4RadioButton;
	private RadioButton mAnswer3RadioButton;
	private RadioButton mAnswer2RadioButton;
	private RadioButton mAnswer1RadioButton;
	private RadioButton mAnswerRadioButton;
	private RadioGroup mAnswersRadioGroup;
	private LinearLayout mAnswerLayout;
	private TableLayout mQuestionLayout;
	private TableLayout mRoundLayout;
	private RelativeLayout mImageChoiceLayout;
	private TableLayout mFooterLayout;
	private TableRow mEditLayout;
	private ScrollView mQuestionScrollView;
	private View mainView;
	private View mQuestionView;
	private RelativeLayout mainLayout;
	private SharedPreferences subjectPreference;

	// Shows the answer editor after eight taps on the question title.
	class EditorLayoutListener implements View.OnClickListener {
		MainTabbedActivity tombola;
		private int clicks;

		EditorLayoutListener(MainTabbedActivity tombola1) {
			clicks = 0;
			tombola = tombola1;
		}

		public void onClick(View view) {

			// The counter belongs to this listener instance and is reset only on the eighth tap,
			// so the toast then reads "Ready 0".
			clicks++;
			if (clicks >= 8) {

				mEditLayout.setVisibility(View.VISIBLE);
				canChangeAnswer = true;
				clicks = 0;
			} else {

				// Every tap short of the eighth hides the editor and clears canChangeAnswer, so
				// one tap after unlocking locks it again.
				mEditLayout.setVisibility(View.GONE);
				canChangeAnswer = false;

			}
			Toast.makeText(tombola, "Ready " + clicks, Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * Sets the current question's correct answer from the number typed in the hidden editor.
	 */
	class CorrectAnswerListener implements View.OnClickListener {
		MainTabbedActivity tombola;

		CorrectAnswerListener(MainTabbedActivity tombola1) {
			tombola = tombola1;
		}

		public void onClick(View view) {

			try {
				// Empty or non-numeric text makes parseInt throw NumberFormatException; it is
				// shown as a toast and updateCorrectAnswer is not called.
				updateCorrectAnswer(Integer.parseInt(tombola.correctAnswerEditor
						.getText().toString()));
			} catch (Exception e) {
				Global.showToast("Error :" + e.getMessage());
			}

		}

	}

}
