/*
 * Shows the app's main menu and sends each tap to training rounds, the final exam,
 * ExamEditorActivity or side screens. onCreate and onResume load the shared state from the
 * "AllQuestions" preferences and QuizDB: the category ids, the subject of the stored tab, and
 * whether that subject can resume, failed a round or must restart. Those three flags pick both the
 * adapter's title array and the position table in onListItemClick, so the two must change
 * together. Two dialogs are built once in onCreate and reused. The isFinalExam flag, set before
 * they are shown, tells their listeners whether to open LandFinalExam or MainTabbedActivity.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.dajent.LoginActivity;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;

import java.io.File;
import java.util.Locale;

public class MainMenuListActivity extends ListActivity {
	/**
	 * Shared QuizDB helper, taken from QuizDB.dbHelper when set and otherwise created in onCreate.
	 * The resume, progress and final-exam queries in this class go through it, and onDestroy
	 * closes it.
	 */
	private QuizDB db;
	/**
	 * Question database helper, obtained the same way as db. It supplies the subject id list
	 * through getSubjectIds.
	 */
	private QuestionsDB qdb;
	/**
	 * Created in onCreate and handed to the category chooser's adapter in dialog 1 before
	 * setUpdata is called.
	 */
	private ExamDataManager edb;

	private DisplayMetrics metrics;
	PendingIntent pendingIntent;
	/**
	 * Category id read from "gradeIds" by readGradeAndSubject, default 2. It selects the subject
	 * list and suffixes the final-exam and editor extras and preference keys.
	 */
	private int finalgradeId = 2;
	/**
	 * Category value read from "gradeID", default 2. Training resume checks, question counts and
	 * progress resets use it together with subjectId.
	 */
	private int gradeId = 2;
	/**
	 * Set true by startFinalExams and resetFinalExamProgress. It is cleared at each menu tap and
	 * by the listeners before they start or resume a final exam. While it is true, the shared
	 * dialogs' buttons go to LandFinalExam instead of MainTabbedActivity.
	 */
	private boolean isFinalExam = false;
	/**
	 * Read from "subjectMustRestarted" plus subjectId. When it is set, starting a new training
	 * game through a checked radio button clears it and the failed flag.
	 */
	private boolean mSubjectRestarted = false;
	/**
	 * Read from "isFailedToRound" plus subjectId, for example "isFailedToRound5" for subject 5.
	 */
	private boolean mFailedToRound = false;
	private int mGameType = 0;

	static final String BASE64_PUBLIC_KEY = "REPLACE WITH YOUR KEY FROM PUBLISHER CONSOLE";
	static boolean checkingLicense = false;
	static boolean licensed = true;
	static boolean didCheck = false;

	private boolean useExamReminder = false;

	/**
	 * FrameLayout whose background drawable follows its checked state, so code that drives
	 * Checkable views can mark it.
	 */
	public class CheckableLayout extends FrameLayout implements Checkable {
		private boolean mChecked;
		private MainMenuListActivity outer = MainMenuListActivity.this;

		/**
		 * The activity argument replaces the enclosing instance that outer starts with.
		 */
		public CheckableLayout(MainMenuListActivity activity, Context context) {
			super(context);
			outer = activity;
		}

		/**
		 * Checked gives the button_cover drawable and unchecked gives bottom_bar. The drawable is
		 * set again on every call, even when the state does not change.
		 */
		public void setChecked(boolean checked) {
			mChecked = checked;
			setBackgroundDrawable(checked ? getResources().getDrawable(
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
	 * Adapter over one of three string arrays. Every row is a fresh inflation of main_menu_item,
	 * styled and sometimes given an animated shine, depending on the activity's resume and failed
	 * flags.
	 */
	private class MainMenuListAdapter extends BaseAdapter {

		private String[] mTitles;
		float maxGlowRadius = 15.0f;
		float minGlowRadius = 3.0f;
		float startGlowRadius = 25.0f;
		private Context mContext;
		private Typeface tf;
		private LayoutInflater mInflater;

		/**
		 * Calls updateMenu with all flags false so mTitles holds menu_items_noresume. That way
		 * getCount cannot hit a null array before onCreate applies the real flags.
		 */
		public MainMenuListAdapter(MainMenuListActivity activity) {
			mContext = activity.getBaseContext();
			tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/efonts.ttf");
			mInflater = LayoutInflater.from(mContext);
			updateMenu(false, false, false);
		}

		private int dp2px(int dip) {
			return NUtility.dpToPx(mContext, dip);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return mTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Slides the view sideways by the title's width plus the shine's width, as those widths
		 * stand at call time. It repeats without end, 550 ms per pass, easing in and out.
		 */
		public Animation getShineAnim(TextView view, ImageView shine) {
			Animation animation1 = new TranslateAnimation(0, view.getWidth()
					+ shine.getWidth(), 0, 0);
			animation1.setDuration(550);
			animation1.setRepeatCount(Animation.INFINITE);
			animation1.setFillAfter(false);
			animation1.setInterpolator(new AccelerateDecelerateInterpolator());
			return animation1;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call and each notifyDataSetChanged rebuilds the
			// row and restarts its animations.
			View myView = mInflater.inflate(R.layout.main_menu_item, parent,
					false);
			final TextView menuTitle = (TextView) myView
					.findViewById(R.id.menuTitle);
			ImageView shineview = (ImageView) myView.findViewById(R.id.shine);
			menuTitle.setTypeface(tf);
			menuTitle.setTextColor(Color.WHITE);
			menuTitle.setText(mTitles[position]);

			menuTitle.setPadding(dp2px(15), dp2px(6), dp2px(15), dp2px(6));
			menuTitle.setShadowLayer(4.2f, 3, 3, 0xff000000);
			menuTitle.setCompoundDrawablesWithIntrinsicBounds(
					android.R.drawable.ic_menu_directions, 0, 0, 0);
			// The shine shows only on the item the current state highlights.
			shineview.setVisibility(View.GONE);

			// The first row shines only when nothing can be resumed and no round failed. In that
			// case it also scrolls the list to the top.
			if (position == 0) {

				Animation blinkAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.blink);
				if (!mResumeAvailable && !mFailedToRound) {
					shineview.setVisibility(View.VISIBLE);
					menuTitle.startAnimation(getShineAnim(menuTitle, shineview));
					shineview.startAnimation(blinkAnimation);
					getListView().setSelection(0);
				}
			}

			// The second row shines whenever a game can resume or a round has failed.
			if (position == 1) {

				Animation blinkAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.blink);
				if (mResumeAvailable || mFailedToRound) {
					shineview.setVisibility(View.VISIBLE);
					menuTitle.startAnimation(getShineAnim(menuTitle, shineview));
					shineview.startAnimation(blinkAnimation);
				}
			}

			// The fourth row shines only while a game can resume.
			if (position == 3) {

				Animation blinkAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.blink);
				if (mResumeAvailable) {
					shineview.setVisibility(View.VISIBLE);
					menuTitle.startAnimation(getShineAnim(menuTitle, shineview));
					shineview.startAnimation(blinkAnimation);
				}
			}

			// Unregistered users see this label on position 5 while a game can resume without a
			// failed round and on position 4 otherwise. Keep these positions in step with the
			// registration cases in onListItemClick and the menu arrays.
			if (!NUtility.getIsRegistered()) {
				if (mResumeAvailable && !mFailedToRound) {
					if (position == 5) {
						menuTitle.setText("አልተከፈተም ያስከፍቱ");
					}
				} else {
					if (position == 4) {
						menuTitle.setText("አልተከፈተም ያስከፍቱ");
					}
				}
			}

			return myView;
		}

		/**
		 * Chooses which title array backs the list; onListItemClick's positions depend on it.
		 * Resumable and failed gives menu_items_failed. Resumable otherwise
		 * gives menu_items. Not resumable, failed and restarted gives menu_items_failed. Any other
		 * case gives menu_items_noresume.
		 */
		public void updateMenu(boolean gameCanResume, boolean isFailedR,
				boolean subjectMustRestarted) {
			if (gameCanResume) {
				if (isFailedR) {
					mTitles = mContext.getResources().getStringArray(
							R.array.menu_items_failed);
				} else
					mTitles = mContext.getResources().getStringArray(
							R.array.menu_items);
			} else {
				// Both operands are booleans, so the single & gives the same result as &&. The
				// only difference is that both sides are always evaluated.
				if (isFailedR & subjectMustRestarted) {
					mTitles = mContext.getResources().getStringArray(
							R.array.menu_items_failed);
				} else
					mTitles = mContext.getResources().getStringArray(
							R.array.menu_items_noresume);
			}
		}
	}

	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener();
	private ListView mMainMenuListView;

	private MainMenuListAdapter mainMenuListAdapter;
	private RadioGroup mGameTypeRadioGroup;
	private View mGameTypeView;
	private AlertDialog mGameTypeAlert;
	private AlertDialog mNewGameAlert = null;
	private Typeface tf;

	/**
	 * Result of db.getGameCanResume(subjectId, gradeId). The main switch of onListItemClick
	 * branches on it first.
	 */
	private boolean mResumeAvailable = false;
	/**
	 * Value of "weblinks" in "quiz_prefs". It is passed to the subject query and decides how
	 * readGradeAndSubject bounds the stored tab.
	 */
	private boolean mshowAllSubjects = false;
	private View mMainMenuView;
	/**
	 * Starts at 3, but readGradeAndSubject overwrites it in onCreate with the id at the stored
	 * tab.
	 */
	private int subjectId = 3;

	class PreferenceChangeListener implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private final MainMenuListActivity outer = MainMenuListActivity.this;

		@Override
		/**
		 * Refreshes the menu when the language setting changes.
		 */
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			// Only tells the adapter to redraw its rows. The title array chosen by updateMenu
			// stays the same.
			if (key.equals("languageCode")) {
				outer.mainMenuListAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// readAgain is false, so the defaults from setting_preference are written into
		// "quiz_prefs" only if they have not been set before.
		PreferenceManager.setDefaultValues(this, "quiz_prefs", MODE_PRIVATE,
				com.jaldalio.drivingExam.R.xml.setting_preference, false);
		PrefsActivity.attachToContext(getApplicationContext());
		// The Amharic locale is applied to the base resources before super.onCreate. Strings and
		// arrays loaded afterwards, including the menu arrays, then resolve for it.
		setCustomLocale("am");
		super.onCreate(savedInstanceState);
		metrics = new DisplayMetrics();
		if (!NUtility.getIsRegistered()) {
			setTitle("ለሙከራ የተከፈተ " + getString(R.string.app_name));
		} else {
			setTitle(getString(R.string.app_name));
		}
		try {
			// GameRes loads at most once while its static flag is set. onDestroy purges it, and
			// the next onCreate loads it again.
			if (!GameRes.resourcesLoaded)
				GameRes.loadResources(this);

			// Reuses the helper in QuizDB.dbHelper when one exists. Otherwise a new one is made,
			// and the database is created only when the "exams.db" file is missing.
			db = QuizDB.dbHelper;
			if (db == null) {
				db = new QuizDB(this);
				File database = getDatabasePath("exams.db");
				if (!database.exists()) {
					// Database does not exist yet, so create it
					db.createDataBase();
				} else {
					Global.showToast("ሁሉ ዝግጁ ነው(DB)", Gravity.TOP | Gravity.LEFT);
				}
			}

			qdb = QuestionsDB.dbHelper;
			if (qdb == null) {
				qdb = new QuestionsDB(this);
				File databases = getDatabasePath("allQuestions.db");
				if (!databases.exists()) {
					// Database does not exist yet, so create it
					qdb.createDataBase();
				} else {
					Global.showToast("ሁሉ ዝግጁ ነው(QDB)", Gravity.TOP | Gravity.RIGHT);
				}
			}

			edb = new ExamDataManager(this);
			tf = Typeface.createFromAsset(this.getAssets(), "fonts/efonts.ttf");

			// Must be assigned before readGradeAndSubject and every later read. onResume and
			// onActivityResult rely on onCreate having reached this point.
			subjectPreference = getSharedPreferences("AllQuestions", MODE_PRIVATE);

			gradeId = subjectPreference.getInt("gradeID", 2);

			SharedPreferences prefs = getSharedPreferences("quiz_prefs", MODE_PRIVATE);

			mshowAllSubjects = prefs.getBoolean("weblinks", false);

			useExamReminder = prefs.getBoolean("examremider", false);

			// Sets finalgradeId and subjectId. The two flag reads below build their keys from
			// subjectId, so this call must come first.
			readGradeAndSubject();

			mFailedToRound = subjectPreference.getBoolean(
					"isFailedToRound" + subjectId, false);

			mSubjectRestarted = subjectPreference.getBoolean(
					"subjectMustRestarted" + subjectId, false);

			mResumeAvailable = db.getGameCanResume(subjectId, gradeId);
			mMainMenuView = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.main_menu_view, null);
			TextView heading = (TextView) mMainMenuView.findViewById(R.id.heading);
			if (!NUtility.getIsRegistered()) {
				heading.setText("ለሙከራ የተከፈተ " + getString(R.string.app_name));
			} else {
				heading.setText(getString(R.string.app_name));
			}
			mMainMenuListView = (ListView) mMainMenuView
					.findViewById(android.R.id.list);
			mainMenuListAdapter = new MainMenuListAdapter(this);
			// Replaces the noresume array chosen by the constructor with the one for the real
			// flags, before the adapter is attached.
			mainMenuListAdapter.updateMenu(mResumeAvailable, mFailedToRound,
					mSubjectRestarted);
			setListAdapter(mainMenuListAdapter);

			TextView marqueetext = (TextView) mMainMenuView
					.findViewById(R.id.menu_marque_text);
			// A TextView scrolls its marquee only while it is selected.
			marqueetext.setSelected(true);

			mGameTypeView = LayoutInflater.from(this).inflate(
					R.layout.game_type_view, null);
			TextView textView = (TextView) mGameTypeView
					.findViewById(R.id.game_type_text);
			textView.setTypeface(tf);
			mGameTypeRadioGroup = (RadioGroup) mGameTypeView
					.findViewById(R.id.game_type_radio_group);
			// Every child of the radio group is cast to RadioButton, so the layout must hold no
			// other view type there.
			for (int i = 0; i < mGameTypeRadioGroup.getChildCount(); i++) {
				RadioButton view = (RadioButton) mGameTypeRadioGroup
						.getChildAt(i);
				view.setTypeface(tf);
			}

			// Both dialogs are built once and reused. AlertGameType runs here with isFinalExam
			// false, so its title is the training one; later final-exam paths change only the two
			// radio labels.
			mNewGameAlert = AlertNewGame();
			mGameTypeAlert = AlertGameType();

			ImageView share = (ImageView) mMainMenuView.findViewById(R.id.share);
			share.setOnClickListener(new ShareListener());

			ImageView rate = (ImageView) mMainMenuView.findViewById(R.id.rateus);
			rate.setOnClickListener(new RateListener());

			setContentView(mMainMenuView);
		} catch (Throwable e) {
			Global.showToast("Error :" + e.getMessage());
		}

	}

	/**
	 * Builds the managed dialogs. Id 1 is the training category chooser, id 6 the final-exam
	 * category chooser and id 5 a dialog placed near the bottom edge; any other id yields null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = builder.create();
		dialog = alert;

		LayoutInflater inflater;
		alert.setIcon(R.drawable.app_icon);
		// showDialog caches each id's dialog, so the menu calls removeDialog(1) first. That makes
		// the chooser rebuild, and its grade list reload, on every tap.
		switch (id) {
		case 1:
			alert.setTitle("የመንጃ ፍቃድ ካታጎሪዎትን ይምረጡ");
			inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.activity_choose_grade,
					(ViewGroup) findViewById(R.id.gradeLayout));
			ListView gradeList = (ListView) layout.findViewById(R.id.lstGrade);
			try {
				GradeAdapter gradeAdapter = new GradeAdapter(this);
				// setUpdata runs after edb is handed over, since the adapter's data comes from it.
				gradeAdapter.edb = this.edb;
				gradeAdapter.setUpdata();
				gradeList.setAdapter(gradeAdapter);
				gradeList.setSelection(0);

				gradeList.setOnItemClickListener(new GradeSelector(this,
						gradeAdapter, gradeList, alert));
				alert.setView(layout);

				alert.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.cmd_cancel), (DialogInterface.OnClickListener) null);
				alert.setCancelable(true);
			} catch (Exception ex) {
				Global.showToast(ex.getMessage());
			}
			break;
		case 6:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.app_icon);
			builder.setTitle("የመንጃ ፍቃድ ካታጎሪዎትን ይምረጡ");
			inflater = getLayoutInflater();
			View flayout = inflater.inflate(R.layout.activity_choose_grade,
					(ViewGroup) findViewById(R.id.gradeLayout));
			GradeAdapter fgradeAdapter = new GradeAdapter(this);
			ListView fgradeList = (ListView) flayout
					.findViewById(R.id.lstGrade);
			fgradeList.setAdapter(fgradeAdapter);
			fgradeList.setSelection(0);

			builder.setView(flayout);
			builder.setNegativeButton(R.string.cmd_cancel,
					(DialogInterface.OnClickListener) null);
			dialog = builder.create();

			fgradeList.setOnItemClickListener(new FinalGameStarter(this,
					fgradeAdapter, alert));
			builder.setCancelable(true);
			break;

		case 5:
			dialog = builder.create();
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.BOTTOM;
			// verticalMargin is a fraction of the screen height, so 0.12f places the dialog 12% up
			// from the bottom edge.
			params.verticalMargin = 0.12f;
			dialog.getWindow().setAttributes(params);
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Item listener for the final-exam category chooser. It stores the picked category id under
	 * "gradeIds", dismisses the dialog and starts a new final exam.
	 */
	class FinalGameStarter implements AdapterView.OnItemClickListener {

		private final AlertDialog dialog;
		private final GradeAdapter gradeAdapter;
		private MainMenuListActivity outer = MainMenuListActivity.this;

		FinalGameStarter(MainMenuListActivity activity, GradeAdapter gdata,
				AlertDialog dialog1) {
			outer = activity;
			gradeAdapter = gdata;
			dialog = dialog1;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			QuestionCategory grade = (QuestionCategory) gradeAdapter
					.getItem(position);
			int grdId = grade.getId();
			SharedPreferences.Editor editor = outer.subjectPreference.edit();
			editor.putInt("gradeIds", grdId);
			editor.apply();
			gradeAdapter.notifyDataSetChanged();
			dialog.dismiss();
			// The arguments (1, 1) mean continuous type and a new game. The extras are keyed by
			// the finalgradeId field, which readGradeAndSubject reloads from "gradeIds".
			outer.startNewFinalExams(1, 1);
		}
	}

	/**
	 * Item listener for the training category chooser. It hands the picked row's category to
	 * StartAllTraining.
	 */
	class GradeSelector implements AdapterView.OnItemClickListener {

		private final AlertDialog gradeDialog;
		private final GradeAdapter gradeAdapter;
		private MainMenuListActivity outer = MainMenuListActivity.this;
		private final ListView gradeList;

		GradeSelector(MainMenuListActivity activity, GradeAdapter gdata,
				ListView gRadeLit, AlertDialog dlg) {
			outer = activity;
			gradeAdapter = gdata;
			gradeList = gRadeLit;
			gradeDialog = dlg;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Acts only on clicks that come from the grade list it was built with.
			if (arg0.getId() == gradeList.getId()) {

				QuestionCategory grade = (QuestionCategory) gradeAdapter
						.getItem(position);
				// StartAllTraining receives 2 as grdId for every row. The row's own id reaches the
				// preferences through the QuestionCategory passed with it.
				int grdId = 2;
				gradeAdapter.notifyDataSetChanged();
				gradeDialog.dismiss();
				outer.StartAllTraining(grdId, grade);

			}
		}
	}

	/**
	 * Closes both database helpers, including ones taken from the static dbHelper fields. It also
	 * releases GameRes so the next onCreate loads it again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (qdb != null) {
			qdb.close();
		}

		GameRes.purgeResources();
	}

	/**
	 * Dispatches a menu tap. The last five entries are matched from the end of the list. The rest
	 * go through a switch chosen by the resume, failed and restarted flags, whose positions must
	 * follow the array updateMenu picked for the same flags.
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int whichItem,
			long id) {
		isFinalExam = false;
		// The final exam's entry writes its own choices over these; any other entry puts training's back.
		((RadioButton) mGameTypeRadioGroup.getChildAt(0)).setText("በዙር (10 ጥያቄዎች በአንድ ዙር)");
		((RadioButton) mGameTypeRadioGroup.getChildAt(1)).setText("ተከታታይ ጥያቄዎች");
		// The last five entries of every menu array open these screens; the editor starts through
		// startNewFinalQ.
		Class<?>[] screens = { QuestionBank.class, HardCopyExamPrinter.class,
				ExamEditorActivity.class, CommentActivity.class, FeedBackActivity.class };
		// Worked example: with 12 entries, entries 7 to 11 map to indexes 0 to 4, so tapping 9
		// gives 9 - (12 - 5) = 2 and runs startNewFinalQ. Earlier entries give a negative index
		// and fall through to the switches.
		int screen = whichItem - (listView.getCount() - screens.length);
		if (screen >= 0) {
			if (screen == 2) startNewFinalQ(); else startActivity(new Intent(this, screens[screen]));
			return;
		}

		if (mResumeAvailable) {

			if (mFailedToRound) {

				// Resumable, failed and not restarted: position 1 resumes training directly, and
				// the final exam sits at position 2.
				if (!mSubjectRestarted) {
					switch (whichItem) {
					case 0:
						removeDialog(1);
						showDialog(1);
						break;
					case 1:
						resumeTrainingExam();
						break;
					case 2:
						try {
							// The final exam opens only when canStartFinalExam allows the category
							// in gradeId. A resumable exam for finalgradeId is resumed; otherwise
							// startFinalExams asks for the game type.
							if (db.canStartFinalExam(gradeId)) {
								if (db.getFinalExamCanResume(finalgradeId)) {
									resumeFinalExams();
								} else {
									startFinalExams(finalgradeId);
								}
							} else {
								// When the final exam is locked, a hint dialog whose button opens
								// QuizProgressActivity is shown, together with a toast.
								showHint("ቢያንስ 10 የስነባህሪ ወይም የቴክኒክ ወይም የማሽከርከር ህግ ጥያቄዎችን ይስሩ! \n ወይም ሁለት የጥያቄ ዙሮችን ይለፉ እና \nዋናው የፈይናል ፈተና ይከፈትለዎታል! ");
								Toast.makeText(this,
										"መጀመሪያ በመንጃ ፍቃድዎ ካታጎሪ ይጨርሱ",
										Toast.LENGTH_LONG).show();
							}

						} catch (Throwable t) {
							Global.showToast("Error :" + t.getMessage());
						}
						break;

					case 3: {
						AboutDialog.create(this).show();
						break;
					}
					case 4: {

						// Unregistered users are sent to SplashActivity. The static gotToReg flag
						// and the "gotoreg" preference, written synchronously with commit, are set
						// first. A negative request code such as -11 gets no result back here;
						// setResult(-11) is meant for this activity's own caller. Registered users
						// open PrefsActivity with 123, which onActivityResult handles.
						if (!NUtility.getIsRegistered()) {
							finish();
							SplashActivity.gotToReg = true;
							NUtility.sharedPreferences.edit()
									.putBoolean("gotoreg", true).commit();
							Intent i = new Intent(MainMenuListActivity.this,
									SplashActivity.class);
							startActivityForResult(i, -11);

							setResult(-11, new Intent(
									MainMenuListActivity.this, SplashActivity.class));
						} else {
							Intent i = new Intent(MainMenuListActivity.this,
									PrefsActivity.class);
							startActivityForResult(i, 123);
						}

						break;
					}
					case 5: {
						// Opens QuizProgressActivity without waiting for a result.
						Intent i = new Intent(MainMenuListActivity.this,
								QuizProgressActivity.class);
						startActivity(i);
						break;
					}
					case 6: {
						// LoginActivity is started with request 0, which onActivityResult does not
						// act on.
						Intent i = new Intent(MainMenuListActivity.this, LoginActivity.class);
						startActivityForResult(i, 0);
						break;
					}
					}
				} else {

					// Resumable, failed and restarted: position 1 offers a new game instead of
					// resuming.
					switch (whichItem) {
					case 0:
						removeDialog(1);
						showDialog(1);
						break;
					case 1:
						// mResumeAvailable is already true in this branch, so the test comes down
						// to whether at least one question of the subject was tried. If so,
						// unregistered users get a toast and registered ones get the
						// resume-or-reset dialog.
						if (mResumeAvailable && oneQuestionsTried(subjectId)) {
							if (!(NUtility.getIsRegistered())) {
								Global.showToast("የሙከራ ሞድ ላይ ይህ አይሰራም! ያስከፈቱ ");
							} else {
								mNewGameAlert.show();
							}
						} else {
							mGameTypeAlert.show();
						}
						break;
					case 2:
						try {
							if (db.canStartFinalExam(gradeId)) {
								if (db.getFinalExamCanResume(finalgradeId)) {
									resumeFinalExams();
								} else {
									startFinalExams(finalgradeId);
								}
							} else {
								showHint("ቢያንስ 10 የስነባህሪ ወይም የቴክኒክ ወይም የማሽከርከር ህግ ጥያቄዎችን ይስሩ! \n ወይም ሁለት የጥያቄ ዙሮችን ይለፉ እና \nዋናው የፈይናል ፈተና ይከፈትለዎታል! ");
								Toast.makeText(this,
										"መጀመሪያ በመንጃ ፍቃድዎ ካታጎሪ ይጨርሱ",
										Toast.LENGTH_LONG).show();
							}
						} catch (Throwable t) {
							Global.showToast("Error :" + t.getMessage());
						}
						break;

					case 3: {
						AboutDialog.create(this).show();
						break;
					}

					case 4: {

						if (!NUtility.getIsRegistered()) {
							SplashActivity.gotToReg = true;
							NUtility.sharedPreferences.edit()
									.putBoolean("gotoreg", true).commit();
							Intent i = new Intent(MainMenuListActivity.this,
									SplashActivity.class);
							startActivityForResult(i, -11);

							setResult(-11, new Intent(
									MainMenuListActivity.this, SplashActivity.class));
							finish();
						} else {
							Intent i = new Intent(MainMenuListActivity.this,
									PrefsActivity.class);
							startActivityForResult(i, 123);
						}

						break;
					}
					case 5: {
						Intent i = new Intent(MainMenuListActivity.this,
								QuizProgressActivity.class);
						startActivity(i);
						break;
					}
					case 6: {
						Intent i = new Intent(MainMenuListActivity.this, LoginActivity.class);
						startActivityForResult(i, 0);
						break;
					}
					}

				}

			} else {
				// Resumable without a failed round: one extra entry shifts the later positions by
				// one. About is 4, registration or settings 5, progress 6 and login 7, matching
				// the label the adapter puts on position 5.
				switch (whichItem) {
				case 0:
					removeDialog(1);
					showDialog(1);
					break;

				case 1:
					resumeTrainingExam();
					break;

				case 2:

					if (mResumeAvailable && oneQuestionsTried(subjectId)) {
						if (!(NUtility.getIsRegistered())) {
							Global.showToast("የሙከራ ሞድ ላይ ይህ አይሰራም! ያስከፈቱ ");
						} else {
							mNewGameAlert.show();
						}
					} else {
						mGameTypeAlert.show();
					}
					break;

				case 3:
					try {
						if (db.canStartFinalExam(gradeId)) {
							if (db.getFinalExamCanResume(finalgradeId)) {
								resumeFinalExams();
							} else {
								startFinalExams(finalgradeId);
							}
						} else {
							showHint("ቢያንስ 10 የስነባህሪ ወይም የቴክኒክ ወይም የማሽከርከር ህግ ጥያቄዎችን ይስሩ! \n ወይም ሁለት የጥያቄ ዙሮችን ይለፉ እና \nዋናው የፈይናል ፈተና ይከፈትለዎታል! ");
							Toast.makeText(this,
									"መጀመሪያ በመንጃ ፍቃድዎ ካታጎሪ ይጨርሱ",
									Toast.LENGTH_LONG).show();
						}
					} catch (Throwable t) {
						Global.showToast("Error :" + t.getMessage());
					}
					break;

				case 4: {
					AboutDialog.create(this).show();
					break;
				}

				case 5: {

					if (!NUtility.getIsRegistered()) {
						SplashActivity.gotToReg = true;
						NUtility.sharedPreferences.edit()
								.putBoolean("gotoreg", true).commit();
						Intent i = new Intent(this, SplashActivity.class);
						startActivityForResult(i, -11);

						setResult(-11, new Intent(this, SplashActivity.class));
						finish();
					} else {
						Intent i = new Intent(this, PrefsActivity.class);
						startActivityForResult(i, 123);
					}

					break;
				}

				case 6: {
					Intent i = new Intent(this, QuizProgressActivity.class);
					startActivity(i);
					break;
				}

				case 7: {
					Intent i = new Intent(MainMenuListActivity.this, LoginActivity.class);
					startActivityForResult(i, 0);
					break;
				}
				}
			}
		} else {
			// Nothing to resume. The final exam starts through startFinalExams without a resume
			// check here; that method does its own check and shows the resume-or-reset dialog when
			// needed.
			switch (whichItem) {
			case 0:
				removeDialog(1);
				showDialog(1);
				break;
			case 1:
				// mResumeAvailable is false in this branch, so position 1 shows the game-type
				// dialog.
				if (mResumeAvailable && oneQuestionsTried(subjectId)) {
					if (!(NUtility.getIsRegistered())) {
						Global.showToast("የሙከራ ሞድ ላይ ይህ አይሰራም! ያስከፈቱ ");
					} else {
						mNewGameAlert.show();
					}
				} else if (!mResumeAvailable) {
					mGameTypeAlert.show();
				}
				break;

			case 2:
				try {
					if (db.canStartFinalExam(gradeId)) {
						startFinalExams(finalgradeId);
					} else {
						showHint("ቢያንስ 10 የስነባህሪ ወይም የቴክኒክ ወይም የማሽከርከር ህግ ጥያቄዎችን ይስሩ! \n ወይም ሁለት የጥያቄ ዙሮችን ይለፉ እና \nዋናው የፈይናል ፈተና ይከፈትለዎታል! ");
						Toast.makeText(this, "መጀመሪያ በመንጃ ፍቃድዎ ካታጎሪ ይጨርሱ",
								Toast.LENGTH_LONG).show();
					}
				} catch (Throwable t) {
					Global.showToast("Error :" + t.getMessage());
				}
				break;

			case 3: {
				AboutDialog.create(this).show();
				break;
			}

			case 4: {

				if (!NUtility.getIsRegistered()) {
					SplashActivity.gotToReg = true;
					NUtility.sharedPreferences.edit()
							.putBoolean("gotoreg", true).commit();
					Intent i = new Intent(this, SplashActivity.class);
					startActivityForResult(i, -11);

					setResult(-11, new Intent(this, SplashActivity.class));
					finish();
				} else {
					Intent i = new Intent(this, PrefsActivity.class);
					startActivityForResult(i, 123);
				}

				break;
			}

			case 5: {
				Intent i = new Intent(this, QuizProgressActivity.class);
				startActivity(i);
				break;
			}

			case 6: {
				Intent i = new Intent(MainMenuListActivity.this, LoginActivity.class);
				startActivityForResult(i, 0);
				break;
			}
			}
		}
	}

	/**
	 * Prepares a training game for the category chosen in dialog 1, using the subject at the
	 * stored tab; a tab beyond the list throws and ends in the catch's toast. A subject with no
	 * questions gets a toast. One that is neither resumable nor tried gets the game-type dialog;
	 * any other gets the resume-or-reset dialog.
	 */
	@SuppressWarnings("deprecation")
	private void StartAllTraining(int grdId, QuestionCategory grade) {
		try {
			SharedPreferences.Editor edit = subjectPreference.edit();
			int currentTab = subjectPreference.getInt("currentTab", 2);
			int subIds[] = getSubjectIds(grdId);
			int sub_id = subIds[currentTab];
			int maxQuestions = db.getTotalQuestionsByGradeAndSubject(sub_id,
					gradeId);
			if (maxQuestions <= 0) {
				Toast.makeText(this, "ይቅርታ ለመረጡት ጥያቄ አይነት ምንም ጥያቄ የለም",
						Toast.LENGTH_SHORT).show();
			} else if (!db.getGameCanResume(sub_id, grdId)
					&& !oneQuestionsTried(sub_id)) {
				String ok_text = getString(R.string.cmd_ok);
				// Calling setButton twice on one slot keeps the second listener. The shared dialog
				// then keeps ContinueGameListener for every later show, until another path rebinds
				// its positive button.
				mGameTypeAlert.setButton(DialogInterface.BUTTON_POSITIVE,
						ok_text, (DialogInterface.OnClickListener) null);
				mGameTypeAlert.setButton(DialogInterface.BUTTON_POSITIVE,
						ok_text, new ContinueGameListener(grade, edit));
				String cancel_text = getString(R.string.cmd_cancel);
				mGameTypeAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
						cancel_text, (DialogInterface.OnClickListener) null);
				mGameTypeAlert.show();

			} else {
				// Likewise, the negative button of the shared resume-or-reset dialog now runs
				// ResetAllListener instead of the ResetGameListener set in AlertNewGame.
				mNewGameAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.cmd_yes), (DialogInterface.OnClickListener) null);
				mNewGameAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.cmd_yes), new ResetAllListener(
								grade));
				mNewGameAlert.show();
			}
		} catch (Exception ex) {
			Global.showToast("Error :" + ex.getMessage());
		}
	}

	/**
	 * Positive button of the game-type dialog after StartAllTraining. It stores the chosen
	 * category and starts training at once, or starts a final exam if isFinalExam has been set by
	 * a later path.
	 */
	class ContinueGameListener implements DialogInterface.OnClickListener {

		private final SharedPreferences.Editor edit;
		private final MainMenuListActivity outer = MainMenuListActivity.this;
		private final QuestionCategory grade;

		@Override
		public void onClick(DialogInterface arg0, int arg1) {

			if (outer.isFinalExam) {
				outer.isFinalExam = false;
				outer.startNewFinalExams();
			} else {
				int grdId = grade.getId();
				// gradeID gets the activity's current gradeId, and gradeIds gets the picked
				// category, for example 4, along with "newGameContinued4". apply updates the
				// in-memory preferences at once, so readGradeAndSubject inside
				// startNewTrainingExam already sees the new "gradeIds".
				edit.putInt("gradeID", outer.gradeId);
				edit.putInt("gradeIds", grdId);
				edit.putString("gradeText", grade.getCategoryName());
				edit.putBoolean("newGameContinued" + grdId, true);
				edit.apply();
				Global.showToast("New Catagory Exam", Gravity.TOP);
				outer.startNewTrainingExam();
			}
		}

		ContinueGameListener(QuestionCategory grd, SharedPreferences.Editor edt) {
			grade = grd;
			edit = edt;
		}
	}

	/**
	 * The id list comes from qdb for the category in finalgradeId, filtered by mshowAllSubjects.
	 * Callers index it with the stored tab.
	 */
	public int[] getSubjectIds(int grdId) {
		return qdb.getSubjectIds(finalgradeId, mshowAllSubjects);
	}

	/**
	 * updateMenu must run before the notify, since getView reads mTitles when the rows are
	 * rebuilt.
	 */
	private void refreshMenuList() {
		mainMenuListAdapter
				.updateMenu(mResumeAvailable, mFailedToRound, mSubjectRestarted);
		mainMenuListAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private void setCustomLocale(String languageCode) {
		// An empty code leaves the current locale untouched.
		if (languageCode.length() == 0)
			return;
		Resources resources = getBaseContext().getResources();
		setCustomLocale(languageCode, resources);
	}

	/**
	 * Sets the JVM default locale and pushes a configuration holding only that locale into the
	 * given resources, so later lookups through them use it.
	 */
	public static void setCustomLocale(String languageCode,
			Resources resources) {
		Locale locale = getLocaleFromLanguageCode(languageCode);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		@SuppressWarnings("deprecation")
		DisplayMetrics metrics = resources.getDisplayMetrics();
		resources.updateConfiguration(config, metrics);
	}

	private static Locale getLocaleFromLanguageCode(String languageCode) {
		// Splits on hyphens. "am" gives Locale("am"), "en-US" gives language en with country US,
		// three parts add a variant, and four or more throw IllegalArgumentException.
		String[] langCodeSplit = languageCode.split("-");
		Locale locale;
		if (langCodeSplit == null)
			locale = new Locale("am");
		else if (langCodeSplit.length == 1)
			locale = new Locale(languageCode);
		else if (langCodeSplit.length == 2)
			locale = new Locale(langCodeSplit[0], langCodeSplit[1]);
		else if (langCodeSplit.length == 3)
			locale = new Locale(langCodeSplit[0], langCodeSplit[1],
					langCodeSplit[2]);
		else
			throw new IllegalArgumentException("languageCode contains "
					+ langCodeSplit.length + ". Expected 1, 2 or 3");
		return locale;
	}

	@SuppressWarnings("deprecation")
	private void startFinalQ(int grdId) {

		isFinalExam = true;
		RadioButton view1 = (RadioButton) mGameTypeRadioGroup.getChildAt(0);
		RadioButton view2 = (RadioButton) mGameTypeRadioGroup.getChildAt(1);

		if (isFinalExam) {
			view1.setText("ሀምሳ ሀምሳ ጥያቄዎች ተራበተራ (በ 2 ዙር) ");
			view2.setText("መቶ ተከታታይ ጥያቄዎች በአንዴ (በተከታታይ) ");
		}
		int maxQuestions = db.getFinalQTotalQuestions(grdId);
		if (maxQuestions <= 0) {
			Toast.makeText(this, "ይቅርታ ለመረጡት ጥያቄ አይነት ምንም ጥያቄ የለም",
					Toast.LENGTH_SHORT).show();
		} else {
			if (db.getFinalQCanResume(grdId)) {
				mNewGameAlert.show();
			} else {
				mGameTypeAlert.show();
			}
		}
	}

	/**
	 * Marks the final-exam path and relabels the two game types for it, then checks the record
	 * count for grdId. Zero gives a toast, a resumable exam opens the resume-or-reset dialog, and
	 * anything else opens the game-type dialog.
	 */
	@SuppressWarnings("deprecation")
	private void startFinalExams(int grdId) {

		isFinalExam = true;
		RadioButton view1 = (RadioButton) mGameTypeRadioGroup.getChildAt(0);
		RadioButton view2 = (RadioButton) mGameTypeRadioGroup.getChildAt(1);

		if (isFinalExam) {
			view1.setText("ሀምሳ ሀምሳ ጥያቄዎች ተራበተራ (በ 2 ዙር) ");
			view2.setText("መቶ ተከታታይ ጥያቄዎች በአንዴ (በተከታታይ) ");
		}
		int maxQuestions = db.getFinalExamTotalRecord(grdId);
		if (maxQuestions <= 0) {
			Toast.makeText(this, "ይቅርታ ለመረጡት ካታጎሪ ምንም ጥያቄ የለም",
					Toast.LENGTH_SHORT).show();
		} else {
			if (db.getFinalExamCanResume(grdId)) {
				mNewGameAlert.show();
			} else {
				mGameTypeAlert.show();
			}
		}
	}

	/**
	 * Negative button bound by StartAllTraining. It clears final-exam progress, or on the training
	 * path clears the current subject's progress and then asks for the game type with
	 * GradeResetListener bound.
	 */
	class ResetAllListener implements DialogInterface.OnClickListener {
		private final MainMenuListActivity outer = MainMenuListActivity.this;
		private final QuestionCategory grade;

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (outer.isFinalExam) {
				outer.resetFinalExamProgress();
			} else {
				// gradeId here is the activity's field; GradeResetListener later stores it back
				// under "gradeID".
				outer.resetExamProgress(gradeId, grade);
			}
		}

		ResetAllListener(QuestionCategory gradesd) {
			grade = gradesd;
		}
	}

	/**
	 * Builds the game-type dialog around mGameTypeView, so the start methods read the checked
	 * state of the radio group shown in it. OK starts a new game through NewGameListener; cancel
	 * only dismisses.
	 */
	public AlertDialog AlertGameType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		NewGameListener newGameListener = new NewGameListener(
				MainMenuListActivity.this);
		Exitor exitor = new Exitor(MainMenuListActivity.this);
		dialog.setTitle(R.string.ui_game_type_title);
		dialog.setView(mGameTypeView);
		dialog.setIcon(R.drawable.tick_big);

		mGameTypeRadioGroup.setVisibility(android.view.View.VISIBLE);
		RadioButton view1 = (RadioButton) mGameTypeRadioGroup.getChildAt(0);
		RadioButton view2 = (RadioButton) mGameTypeRadioGroup.getChildAt(1);

		// Takes effect only if the dialog is built while the final-exam flag is set; onCreate
		// builds it with the flag false.
		if (isFinalExam) {
			dialog.setTitle("ፋይናል ፈተና " + getString(R.string.ui_game_type_title));
			view1.setText("ሀምሳ ሀምሳ ጥያቄዎች ተራበተራ (በ 2 ዙር) ");
			view2.setText("መቶ ተከታታይ ጥያቄዎች በአንዴ (በተከታታይ) ");
		}
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.cmd_ok), newGameListener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cmd_cancel), (DialogInterface.OnClickListener) null);
		return dialog;
	}

	/**
	 * Resume-or-reset dialog. The positive button resumes through ResumeGameListener; the negative
	 * one resets through ResetGameListener, which then reopens the game-type dialog. The message
	 * size of 18 is in sp, and its padding is in raw pixels.
	 */
	public AlertDialog AlertNewGame() {
		TextView message = new TextView(MainMenuListActivity.this);
		message.setTypeface(tf);
		message.setTextSize(18);
		message.setPadding(10, 10, 10, 10);
		message.setTextColor(Color.WHITE);
		message.setText(R.string.ui_new_game_text);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.ui_new_game_title);
		dialog.setView(message);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		ResetGameListener resetGameListener = new ResetGameListener(
				MainMenuListActivity.this);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "አይ ካቆምኩበት ልቀጥል",
				new ResumeGameListener(MainMenuListActivity.this));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cmd_yes), resetGameListener);
		return dialog;
	}

	/**
	 * Positive button of the game-type dialog as built. The final path clears the flag and starts
	 * LandFinalExam; the training path starts MainTabbedActivity after 500 ms.
	 */
	class NewGameListener implements DialogInterface.OnClickListener {
		MainMenuListActivity outer = MainMenuListActivity.this;

		NewGameListener(MainMenuListActivity activity) {
			outer = activity;
		}

		class NewGameDelayStarter implements Runnable {
			private final NewGameListener listener = NewGameListener.this;

			@Override
			public void run() {
				listener.outer.startNewTrainingExam();
			}

		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (outer.isFinalExam) {
				outer.isFinalExam = false;
				outer.startNewFinalExams();
			} else {
				// new Handler() binds to the calling thread's looper, here the UI thread, so the
				// delayed start runs there.
				Handler h1 = new Handler();
				h1.postDelayed(new NewGameDelayStarter(), 500);
			}
		}
	}

	/**
	 * Closes the activity when its button is pressed.
	 */
	class Exitor implements DialogInterface.OnClickListener {
		MainMenuListActivity outer = MainMenuListActivity.this;

		Exitor(MainMenuListActivity activity) {
			outer = activity;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			outer.finish();
		}
	}

	/**
	 * Starts ExamEditorActivity with action and type extras suffixed by finalgradeId, for example
	 * "exameditorType2", and stores the type under the same key. Any failure is rethrown as
	 * NoClassDefFoundError carrying the message.
	 */
	private void startNewFinalQ(int gameType, int gameAction) {
		try {
			Intent i = new Intent(this, ExamEditorActivity.class);
			i.putExtra("exameditorAction" + finalgradeId, gameAction);
			i.putExtra("exameditorType" + finalgradeId, gameType);
			subjectPreference.edit()
					.putInt("exameditorType" + finalgradeId, gameType).apply();
			startActivityForResult(i, 126);
		} catch (Throwable t) {
			throw new NoClassDefFoundError(t.getMessage());
		}
	}

	/**
	 * Maps the checked radio button to a type: rounds give 0 and continuous gives 1. With none
	 * checked the id is -1 and continuous is used. The action is always 1, a new game.
	 */
	private void startNewFinalQ() {
		switch (mGameTypeRadioGroup.getCheckedRadioButtonId()) {
		case R.id.game_type_round:
			startNewFinalQ(0, 1);
			break;
		case R.id.game_type_continuous:
			startNewFinalQ(1, 1);
			break;
		default:
			try {
				startNewFinalQ(1, 1);
			} catch (Throwable t) {
				throw new NoClassDefFoundError(t.getMessage());
			}
		}
	}

	/**
	 * Extras and the stored type are keyed by grade: for finalgradeId 3, the extras are
	 * "landfinalExamgameAction3" and "landfinalExamgameType3" (LandFinalExam's names) and the
	 * stored type is "finalExamgameType3". gameAction 1 starts a new exam and 0 resumes, as in
	 * resumeFinalExams. gameType 0 means rounds, 1 means continuous.
	 */
	private void startNewFinalExams(int gameType, int gameAction) {
		// Request 126 falls into the default case of onActivityResult, so on return only onResume
		// reloads the menu state.
		try {
			Intent i = new Intent(this, LandFinalExam.class);
			i.putExtra(LandFinalExam.GAME_ACTION + finalgradeId, gameAction);
			i.putExtra(LandFinalExam.GAME_TYPE + finalgradeId, gameType);
			subjectPreference.edit()
					.putInt("finalExamgameType" + finalgradeId, gameType)
					.apply();
			startActivityForResult(i, 126);
		} catch (Throwable t) {
			throw new NoClassDefFoundError(t.getMessage());
		}
	}

	/**
	 * Same mapping as startNewFinalQ: rounds give type 0, and continuous or no selection give type
	 * 1, always as a new exam.
	 */
	private void startNewFinalExams() {
		switch (mGameTypeRadioGroup.getCheckedRadioButtonId()) {
		case R.id.game_type_round:
			startNewFinalExams(0, 1);
			break;
		case R.id.game_type_continuous:
			startNewFinalExams(1, 1);
			break;
		default:
			try {
				startNewFinalExams(1, 1);
			} catch (Throwable t) {
				throw new NoClassDefFoundError(t.getMessage());
			}
		}
	}

	/**
	 * True once at least one question of subId has been tried. The grade passed to the query is
	 * the constant 2, not gradeId.
	 */
	public boolean oneQuestionsTried(int subId) {
		return db.getTriedQuestionsByGradeAndSubject(subId, 2) >= 1;
	}

	/**
	 * Negative button of the resume-or-reset dialog as built in AlertNewGame. It resets the final
	 * exam for finalgradeId, or the training subject for subjectId and gradeId.
	 */
	class ResetGameListener implements DialogInterface.OnClickListener {
		MainMenuListActivity outer = MainMenuListActivity.this;

		ResetGameListener(MainMenuListActivity activity) {
			outer = activity;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (outer.isFinalExam) {
				outer.resetFinalExamProgress();
			} else {
				outer.resetExamProgress();
			}
		}
	}

	/**
	 * Clears the final-exam flag before resuming LandFinalExam, so later dialog clicks default to
	 * training. On the training path it resumes MainTabbedActivity.
	 */
	class ResumeGameListener implements DialogInterface.OnClickListener {
		MainMenuListActivity outer = MainMenuListActivity.this;

		ResumeGameListener(MainMenuListActivity activity) {
			outer = activity;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if (outer.isFinalExam) {
				outer.isFinalExam = false;
				outer.resumeFinalExams();
			} else {
				outer.resumeTrainingExam();
			}
		}
	}

	/**
	 * Replaces this screen with clazz. overridePendingTransition must follow startActivity and
	 * finish for the fade to apply to this switch.
	 */
	public void goTo(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * The "AllQuestions" preferences: category ids, the stored tab, per-subject flags and game
	 * types. Assigned in onCreate; the methods that read it rely on that.
	 */
	SharedPreferences subjectPreference;

	/**
	 * Handles returns from PrefsActivity (123) and MainTabbedActivity (125). The tab and subject
	 * list are read first, with finalgradeId and mshowAllSubjects as they stand on entry. onResume
	 * runs after this and rebuilds the menu.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int currentTab = subjectPreference.getInt("currentTab", 2);
		int subIds[] = getSubjectIds(finalgradeId);
		switch (requestCode) {

		case 123:
			// globalflag stays true only if the show-all option was off before settings opened. So
			// the "all subjects" toast appears only when that option has just been turned on.
			boolean globalflag = true;
			if (mshowAllSubjects) {
				globalflag = false;
			}
			SharedPreferences prefs = getSharedPreferences("quiz_prefs", MODE_PRIVATE);
			mshowAllSubjects = prefs.getBoolean("weblinks", false);
			if (!mshowAllSubjects) {
				// Worked example: with show-all off and category 2, stored tab 9 becomes tab 2.
				// With show-all on, any tab outside 0 to length - 1 becomes 2.
				if (finalgradeId == 2 || finalgradeId == 1) {
					if (currentTab >= 8) {
						currentTab = 2;
					}
				}
			} else {
				if (currentTab < 0 || currentTab >= subIds.length) {
					currentTab = 2;
				}
			}
			subjectPreference.edit().putInt("currentTab", currentTab).commit();
			subjectId = subIds[currentTab];
			if (globalflag && mshowAllSubjects) {
				Toast.makeText(this, "Now all subjects seen", Toast.LENGTH_SHORT)
						.show();
			} else
				Toast.makeText(this, R.string.ui_modified_settings,
						Toast.LENGTH_SHORT).show();
			break;

		case 125:

			if (!mshowAllSubjects) {
				if (finalgradeId == 2 || finalgradeId == 1) {
					if (currentTab >= 8) {
						currentTab = 2;
					}
				}
			} else {
				if (currentTab < 0 || currentTab >= subIds.length) {
					currentTab = 2;
				}
			}
			subjectPreference.edit().putInt("currentTab", currentTab).commit();
			subjectId = subIds[currentTab];
			// Reloads the three flags for the possibly changed subject. The menu array itself is
			// swapped by refreshMenuList in onResume.
			mResumeAvailable = db.getGameCanResume(subjectId, gradeId);
			mFailedToRound = subjectPreference.getBoolean("isFailedToRound"
					+ subjectId, false);
			mSubjectRestarted = subjectPreference.getBoolean(
					"subjectMustRestarted" + subjectId, false);
			Toast.makeText(this, "የተቋረጠው ጥያቄ ሴቭ ተደርጓል", Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPresseds() {
		if (mGameTypeAlert.isShowing()) {
			this.finish();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies Amharic to the base resources after each configuration change delivered to
		// this activity.
		setCustomLocale("am");

	}

	/**
	 * Shows message in the warning_amh_dialog_2 layout, with that layout's own two buttons hidden.
	 * The dialog's neutral button (BUTTON3) sets the stored tab to 0 and opens
	 * QuizProgressActivity.
	 */
	public void showHint(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainMenuListActivity.this);

		View view = LayoutInflater.from(MainMenuListActivity.this).inflate(
				R.layout.warning_amh_dialog_2, null);
		// The editor is created now but used only when the button is pressed.
		final SharedPreferences.Editor edit = subjectPreference.edit();

		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setTitle("ስለ ፋይናል ፈተና");

		final TextView passtext = (TextView) view
				.findViewById(R.id.warning_body_textView1);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_dialog_button1);
		Button okBtn = (Button) view.findViewById(R.id.ok_dialog_button2);

		cancelBtn.setVisibility(View.GONE);
		okBtn.setVisibility(View.GONE);
		passtext.setText(message);
		dialog.setView(view);

		dialog.setButton(AlertDialog.BUTTON3, getString(R.string.ok_btn),
				new HintOkListener(edit));

		dialog.show();
	}

	class HintOkListener implements DialogInterface.OnClickListener {

		private final SharedPreferences.Editor edit;
		private final MainMenuListActivity outer = MainMenuListActivity.this;

		HintOkListener(SharedPreferences.Editor edt) {
			edit = edt;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			edit.putInt("currentTab", 0).apply();
			Intent intent = new Intent(outer, QuizProgressActivity.class);
			outer.startActivity(intent);

		}

	}

	/**
	 * Reloads categories, subject and flags, then swaps the menu array, so changes made in other
	 * screens show on return. Any exception is swallowed, leaving the previous menu in place.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		try {
			gradeId = subjectPreference.getInt("gradeID", 2);
			readGradeAndSubject();
			mFailedToRound = subjectPreference.getBoolean("isFailedToRound"
					+ subjectId, false);
			mResumeAvailable = db.getGameCanResume(subjectId, gradeId);
			mSubjectRestarted = subjectPreference.getBoolean(
					"subjectMustRestarted" + subjectId, false);

			refreshMenuList();
			// The volume keys follow the system's default stream.
			setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		} catch (Throwable t) {
		}
	}

	/**
	 * The category stored under "gradeIds" and the subject of the stored tab in it;
	 * MainTabbedActivity opens the same subject.
	 */
	private void readGradeAndSubject() {
		finalgradeId = subjectPreference.getInt("gradeIds", 2);
		int currentTab = subjectPreference.getInt("currentTab", 2);
		int subIds[] = getSubjectIds(finalgradeId);
		// Bounds the stored tab. With show-all off, only categories 1 and 2 are checked, and tab 8
		// or above becomes 2; for example, tab 8 in category 1 becomes 2. With show-all on, any
		// tab outside the list becomes 2.
		if (!mshowAllSubjects) {
			if (finalgradeId == 2 || finalgradeId == 1) {
				if (currentTab >= 8) {
					currentTab = 2;
				}
			}
		} else {
			if (currentTab < 0 || currentTab >= subIds.length) {
				currentTab = 2;

			}
		}
		// commit writes synchronously, so screens opened next read the bounded tab.
		subjectPreference.edit().putInt("currentTab", currentTab).commit();
		// Throws ArrayIndexOutOfBoundsException if the tab still lies outside the list.
		subjectId = subIds[currentTab];
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Sets isFinalExam so the game-type dialog shown at the end starts LandFinalExam. It then
	 * clears the progress, cleared rounds and resume flag for finalgradeId.
	 */
	private void resetFinalExamProgress() {
		try {
			isFinalExam = true;
			db.resetFinalExamProgressByGrade(finalgradeId);
			db.setFinalExamMaximumRoundsCleared(0, finalgradeId);
			db.setFinalExamCanResume(false, finalgradeId);
			Toast.makeText(this, "ቆይ! የጥያቄወት ሂደት እየጠፉ ነው", Toast.LENGTH_LONG)
					.show();
			// Blocks the calling thread, the UI thread here, for one second before the dialog
			// opens.
			sleep(1000);
			mGameTypeAlert.show();

		} catch (Exception e) {
			Global.showToast(e.getMessage());
		}
	}

	/**
	 * Training counterpart: clears progress, rounds and the resume flag for subjectId and gradeId.
	 * It then reopens the game-type dialog with whatever positive listener that dialog holds.
	 */
	public void resetExamProgress() {
		try {
			db.resetProgress(subjectId, gradeId);
			db.setMaximumRoundsCleared(0, subjectId, gradeId);
			db.setGameCanResume(false, subjectId, gradeId);
			Toast.makeText(this, "ቆይ! የጥያቄወት ሂደት እየጠፉ ነው", Toast.LENGTH_LONG)
					.show();
			sleep(1000);
			mGameTypeAlert.show();
		} catch (Exception e) {
			Global.showToast(e.getMessage());
		}
	}

	/**
	 * Same reset, but it rebinds the game-type dialog's positive button to GradeResetListener,
	 * which stores the category before starting.
	 */
	private void resetExamProgress(int grdId, QuestionCategory grade) {
		try {
			db.resetProgress(subjectId, gradeId);
			db.setMaximumRoundsCleared(0, subjectId, gradeId);
			db.setGameCanResume(false, subjectId, gradeId);

			Toast.makeText(this, "ቆይ! የጥያቄወት ሂደት እየጠፉ ነው", Toast.LENGTH_LONG)
					.show();
			sleep(1000);

			mGameTypeAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					(DialogInterface.OnClickListener) null);
			mGameTypeAlert.setButton(DialogInterface.BUTTON_POSITIVE, "እሽ",
					new GradeResetListener(grade, grdId));
			mGameTypeAlert.show();

		} catch (Exception e) {
			Global.showToast(e.getMessage());
		}
	}

	/**
	 * Stores gradeNumber under "gradeID", plus the category's id, name and continued flag, then
	 * starts training after 500 ms. On the final path it starts LandFinalExam instead.
	 */
	class GradeResetListener implements DialogInterface.OnClickListener {
		private final int gradeNumber;
		private final MainMenuListActivity outer = MainMenuListActivity.this;
		private final QuestionCategory grade;

		class GradeDelayStarter implements Runnable {
			private final GradeResetListener listener = GradeResetListener.this;

			@Override
			public void run() {
				listener.outer.startNewTrainingExam();
			}
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {

			if (outer.isFinalExam) {
				outer.isFinalExam = false;
				outer.startNewFinalExams();
			} else {
				SharedPreferences.Editor edit = outer.subjectPreference.edit();
				int grdId = grade.getId();
				edit.putInt("gradeID", gradeNumber);
				edit.putInt("gradeIds", grdId);
				edit.putString("gradeText", grade.getCategoryName());
				edit.putBoolean("newGameContinued" + grdId, true);
				edit.apply();
				Global.showToast("New Grade Exam", Gravity.TOP);
				Handler h1 = new Handler();
				h1.postDelayed(new GradeDelayStarter(), 500);
			}
		}

		GradeResetListener(QuestionCategory gradesd, int grdId) {
			grade = gradesd;
			gradeNumber = grdId;
		}
	}

	/**
	 * An interruption ends the pause early; the trace is printed and the interrupt status is not
	 * restored.
	 */
	public void sleep(long milis) {
		try {
			Thread.sleep(milis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 resumes. The result comes back as 125, so onActivityResult reloads the subject
	 * flags. Failures are ignored.
	 */
	public void resumeTrainingExam() {
		try {
			Intent i = new Intent(this, MainTabbedActivity.class);
			i.putExtra("gameAction", 0);
			startActivityForResult(i, 125);
		} catch (Throwable t) {
		}
	}

	/**
	 * Resumes ExamEditorActivity with action 0 keyed by finalgradeId, for example
	 * "exameditorAction2". No type extra is sent.
	 */
	public void resumeFinalQ() {
		Intent i = new Intent(this, ExamEditorActivity.class);
		i.putExtra("exameditorAction" + finalgradeId, 0);
		startActivityForResult(i, 126);
	}

	/**
	 * Resumes LandFinalExam with only the action extra, 0, keyed by finalgradeId. No type extra is
	 * sent.
	 */
	public void resumeFinalExams() {
		Intent i = new Intent(this, LandFinalExam.class);
		i.putExtra(LandFinalExam.GAME_ACTION + finalgradeId, 0);
		startActivityForResult(i, 126);
	}

	private void startNewTrainingExam() {
		Intent i;
		// A category picked on the way here has just been stored under "gradeIds".
		readGradeAndSubject();
		SharedPreferences.Editor edit = subjectPreference.edit();
		// Rounds send type 0 and continuous type 1, both under "gameType" plus subjectId (for
		// example "gameType5"), as extra and as preference. Only a checked button clears the
		// restart and failed flags; with none checked, type 0 is used and the flags stay.
		switch (mGameTypeRadioGroup.getCheckedRadioButtonId()) {
		case R.id.game_type_round:

			i = new Intent(this, MainTabbedActivity.class);
			i.putExtra("gameAction", 1);
			i.putExtra("gameType" + subjectId, 0);
			edit.putInt("gameType" + subjectId, 0).apply();

			if (mSubjectRestarted) {

				// The same editor already wrote the type; this second apply writes the flag
				// changes.
				edit.putBoolean("isFailedToRound" + subjectId, false);
				edit.putBoolean("subjectMustRestarted" + subjectId, false);
				edit.apply();
				Global.showToast("Subject " + subjectId + " reseted",
						Gravity.TOP);

			}

			startActivityForResult(i, 125);
			break;

		case R.id.game_type_continuous:
			i = new Intent(this, MainTabbedActivity.class);
			i.putExtra("gameAction", 1);
			i.putExtra("gameType" + subjectId, 1);
			edit.putInt("gameType" + subjectId, 1).apply();
			if (mSubjectRestarted) {

				edit.putBoolean("isFailedToRound" + subjectId, false);
				edit.putBoolean("subjectMustRestarted" + subjectId, false);
				edit.apply();
				Global.showToast("Subject " + subjectId + " reseted",
						Gravity.TOP);

			}
			startActivityForResult(i, 125);
			break;
		default:
			i = new Intent(this, MainTabbedActivity.class);
			i.putExtra("gameAction", 1);
			i.putExtra("gameType" + subjectId, 0);
			edit.putInt("gameType" + subjectId, 0).apply();

			startActivityForResult(i, 125);
		}
	}

	/**
	 * Opens this package's store listing through ACTION_VIEW, built from getPackageName.
	 */
	class RateListener implements View.OnClickListener {

		private final MainMenuListActivity outer = MainMenuListActivity.this;

		@Override
		public void onClick(View v) {

			String appTitle = outer.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ appTitle));
			outer.startActivity(intent);
		}
	}

	/**
	 * Shares a text/plain message ending in this package's store address, through the system
	 * chooser titled with the app name.
	 */
	class ShareListener implements View.OnClickListener {

		private final MainMenuListActivity outer = MainMenuListActivity.this;

		@Override
		public void onClick(View v) {

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					outer.getText(R.string.app_name));
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"3M የመንጀ ፍቃድ ፈተናዎች! \nየሁሉንም የመንጃ ፍቃድ ካታጎሪ ፈተናዎችን የያዘ ነው! "
									+ "\nበመረጡት ካታጎሪ የመንጃ ፍቃድ ፈተናዎችን በስልክዎት በመፈተንና በመስራት! \nበራስዎት ተማምነው ለዋናው የኮፒውተር ፈተና ይቀረቡ! ያልፋሉ!  \n ከ Playstore ያውርዱት! \nhttps://play.google.com/store/apps/details?id="
							+ outer.getPackageName());

			shareIntent.setType("text/plain");
			outer.startActivity(Intent.createChooser(shareIntent,
					outer.getText(R.string.app_name)));
		}
	}

}
