package com.jaldalio.drivingExam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.Global;
import java.util.ArrayList;

public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable
{
	private TabHost tabHost;
	private int currentTab = 2;
	private int failedCount = 0;

	private int[] gameActions= new int[11];

	private int[] gameTypes= new int[11];

	private int gradeId = 2;
	int subjectId = 3;
	int presubjectId = -1;

	private CImageButton mAnswer1ImageButton;
	private CImageButton mAnswer2ImageButton;
	private CImageButton mAnswer3ImageButton;
	private CImageButton mAnswer4ImageButton;

	private TextView mAnswer1Tick;
	private TextView mAnswer2Tick;
	private TextView mAnswer3Tick;
	private TextView mAnswer4Tick;

	private int mAnswer = 0;
	private int mDisplayState = 0;
	private int mGameType = 0;
	private int mMaximumRound = 0;

	private int mQuestionNumber = 0;
	private boolean mResumeAvailable = false;
	private boolean mShowWebLinks = false;
	private int mgameAction = 0;

	private boolean stateProtect = false;
	private int mfinalgradeID;

	private SharedPreferences subjectPreference;
	private SharedPreferences settings;
	private ArrayList<AllQuestions> questionTypeList;
	GridView mGrid;
	SubjectAdapter msubjectAdapter;
	private QuestionsDB qdb;
	private QuizDB db;
	int[] subjectIds;

	/**
	 * Reads the saved tab, grade and subject from preferences, then builds one tab per subject.
	 * subjectPreference, settings, qdb, db, tabHost and mGrid must be set before this is called.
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
		int j;

		// Writes false if the key already exists and true otherwise, so the check below is true
		// only on the first run for this gradeId. Every later run overwrites it with false.
		if (this.subjectPreference.contains("isFirstStart" + this.gradeId))
			localEditor.putBoolean("isFirstStart" + this.gradeId, false).commit();
		else
			localEditor.putBoolean("isFirstStart" + this.gradeId, true).commit();
		if (this.subjectPreference.getBoolean("isFirstStart" + this.gradeId, false))
		{
		Global.showToast("First start of your app");

		}
		// Keeps the stored tab from before clamping, so the comparison below can tell whether
		// clamping moved it.
		j = this.currentTab;

		this.questionTypeList = new ArrayList<>(this.qdb.getAllSubjectsByGrade(this.mfinalgradeID, this.mShowWebLinks));
		this.subjectIds = getSubjectIds(this.mfinalgradeID);

		// Any stored tab below 0 or above subjectIds.length falls back to tab 2, the same default
		// used for a missing key.
		if ((this.currentTab < 0) || (this.currentTab > this.subjectIds.length))
			this.currentTab = 2;
		try
		{

		if (!this.mShowWebLinks)

		{
			if ((this.mfinalgradeID == 2) || (this.mfinalgradeID == 1))
			{
				if (this.currentTab > this.subjectIds.length)
					this.currentTab = 2;
				// In this branch, only grades 1 and 2 write the clamped tab back to preferences.
				localEditor.putInt("currentTab", this.currentTab).commit();
			}

			if (j != this.currentTab)
			{
				AllQuestions localQuestionType = (AllQuestions)this.questionTypeList.get(j);
				makeToastTopOrBottom("Eliminated Subject " + localQuestionType.getSubjectName(), 1, 51);
			}
		}
		else
		{
			if ((this.currentTab < 0) || (this.currentTab > this.subjectIds.length))
				this.currentTab = 2;
			localEditor.putInt("currentTab", this.currentTab).commit();
		}

		// currentTab is a position in subjectIds, not a subject id. The subject id is looked up
		// from it here.
		this.subjectId = this.subjectIds[this.currentTab];
		LayoutInflater localLayoutInflater = LayoutInflater.from(this);

		this.mMaximumRound = this.db.getMaximumRoundsCleared(this.subjectId, this.gradeId);
		this.failedCount = this.subjectPreference.getInt("failedCount" + this.subjectId, 0);
		// Replaces the 11-slot defaults with one slot per subject for this grade.
		this.gameActions = new int[this.subjectIds.length];
		this.gameTypes = new int[this.subjectIds.length];
		this.mResumeAvailable = this.db.getGameCanResume(this.subjectId, this.gradeId);

		// The loop runs over questionTypeList but indexes subjectIds, so subjectIds must have at
		// least as many entries.
		for (int j1 = 0; j1 < this.questionTypeList.size(); j1++)
		{
			int k = this.subjectIds[j1];

			this.gameActions[j1] = this.mgameAction;
			this.gameTypes[j1] = this.mGameType;
			// Each tab's tag is its subject id as a string. This is the tabId passed to
			// onTabChanged.
			TabHost.TabSpec localTabSpec = this.tabHost.newTabSpec(String.valueOf(k));
			localTabSpec.setIndicator(localLayoutInflater.inflate(R.layout.results_tab, null));
			// This activity is the content factory for every tab.
			localTabSpec.setContent(this);
			this.tabHost.addTab(localTabSpec);
				}
		this.msubjectAdapter = new SubjectAdapter(this, this.questionTypeList);
		this.mGrid.setAdapter(this.msubjectAdapter);
		// 1 is CHOICE_MODE_SINGLE, so only one subject in the grid can be selected at a time.
		this.mGrid.setChoiceMode(1);
		this.mGrid.setOnItemClickListener(new GridItemClickListener());
		this.tabHost.setOnTabChangedListener(new TabChangeListener());
		if (this.mResumeAvailable)
			Toast.makeText(this, "\u12ab\u1246\u1219\u1260\u1275 \u1240\u1325\u120f\u120d", 1).show();
		else
			Toast.makeText(this, "\u12a5\u1295\u12f0 \u12a0\u12f2\u1235 \u1270\u1300\u121d\u122f\u120d", 1).show();
		Handler localHandler1 = new Handler();
		ActivityPoster localActivityPoster = new ActivityPoster();
		readIntent(getIntent(), this.currentTab, this.gradeId);
		}
		catch (Throwable e)
		{
			Global.showToast(e.getMessage());

		}

		return;
	}

	/**
	 * stateProtect tracks whether this method last added the flag, so repeated calls with the same
	 * value do not touch the window.
	 */
	public void protect(boolean protect) {
		// 8192 = WindowManager.LayoutParams.FLAG_SECURE
		if (protect) {
			if (!this.stateProtect) {
				getWindow().addFlags(8192);
				this.stateProtect = true;
			}
		} else if (this.stateProtect) {
			getWindow().clearFlags(8192);
			this.stateProtect = false;
		}
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		DrivingApplication.getOurInstance().verifyAndSetLocale((Activity) null);
	};

	/**
	 * The layout's own two buttons are hidden. The neutral OK button with a null listener only
	 * closes the dialog.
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
	 * Clears both the checked and the pressed state so that no answer still looks selected.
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
	 * enabled and activated are always switched together, here and in enableButton.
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
	 * The answerEdited flag is committed before the database writes. mAnswer is not changed here,
	 * so the toast reports the old value, for example "Question id 12 Answer changed to 3 from 1".
	 */
	private void updateCorrectAnswer(final int newAnswer) {
		subjectPreference.edit().putBoolean("answerEdited", true).commit();
		qdb.updateQuestionsAnswer(mQuestionNumber, Integer.valueOf(newAnswer));
		qdb.updateKeywords(mQuestionNumber, "CORRECTED");
			Toast.makeText(
					this,
						new StringBuffer().append(new StringBuffer().append("Question id ").append(mQuestionNumber).toString()).append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(" Answer changed to ").append(newAnswer).toString()).append(" from ").toString()).append(mAnswer).toString()).toString(),
					Toast.LENGTH_LONG).show();

	}

	/**
	 * Posts an empty task to the UI thread and does nothing else.
	 */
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
	 * Progress is saved only when a question is shown. Once all questions for the subject have
	 * been tried, the round score is shown without saving.
	 */
	private void displayQuestion() {
		this.mDisplayState = 0;

		if (allQuestionsTried(this.subjectId)) {
			displayRoundScore();
			Toast.makeText(this, "\u1201\u1209\u1295\u121d \u1325\u12eb\u1244\u12ce\u127d \u1328\u122d\u1230\u12cb\u120d ", Toast.LENGTH_LONG).show();
		} else {
			displayQuestions();

			saveStateIntoData(this.subjectId, this.gradeId);
		}
	}

	class TabChangeListener implements
			TabHost.OnTabChangeListener {
		private final MainTabbedActivity activity = MainTabbedActivity.this;

		class DelayedTabRefresh implements Runnable {
			private final MainTabbedActivity.TabChangeListener listener = MainTabbedActivity.TabChangeListener.this;

			class TabRefresh implements Runnable {
				public void run() {
				}
			}

			public void run() {
				this.listener.activity.runOnUiThread(new TabRefresh());
			}
		}

		public void onTabChanged(String tabId) {
			// Each tab change schedules a task 400 ms later, which then posts to the UI thread.
			new Handler().postDelayed(new DelayedTabRefresh(), 400L);
		}
	}
}
