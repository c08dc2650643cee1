package com.jaldalio.drivingExam.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;
import com.jaldalio.drivingExam.util.NUtility;
import java.io.IOException;
import java.util.Vector;

/**
 * Quiz screen hosted in tabs: it shows questions, counts down, and at the end of a round shows the
 * score and stores progress per subject and grade.
 */
public class MainTabbedActivity extends
		TabActivity implements TabHost.TabContentFactory, Runnable {

	private int mAnswer = 0;
	private Typeface tf;

	/**
	 * Set when the countdown thread is to be terminated.
	 */
	private boolean mCountdownThreadTerminated = false;

	/**
	 * This array contains the question IDs of the questions which make up the
	 * current round.
	 */
	private int[] mOrderedQuestions = null;

	/** Position in mOrderedQuestions and ID of the current question */
	private int mQuestionIndex = 0;
	private int mQuestionNumber = 0;

	private Context context;

	/**
	 * This is the current tab.
	 */
	private int currentTab = 2;

	private RelativeLayout mainLayout;

	private TableLayout mQuestionLayout;
	private RelativeLayout mImageChoiceLayout;
	private LinearLayout mAnswerLayout;
	/**
	 * This layout holds the round scores.
	 */
	private TableLayout mRoundLayout;

	private LinearLayout progressLayout;

	/**
	 * The Tab host.
	 */
	private TabHost tabHost;

	/**
	 * This holds the current view.
	 */
	private MyViewFlipper mFlip;

	/**
	 * This keeps track of the previously selected answer.
	 */
	private int mCheckedAnswer;

	/**
	 * This is the "Take next quiz" button on round scores view.
	 */
	private Button mNextRoundButton;

	private View mQuestionView;

	/**
	 * Grows by one for every passed round.
	 */
	private int mJokersAvailable = 0;
	/**
	 * Reset to 0 for each new question.
	 */
	private int mNumJokersUsed = 0;

	/**
	 * This is whether the current question was answered correctly.
	 */
	private boolean mQuestionAnsweredCorrectly = false;

	/**
	 * This is the round number currently in progress.
	 */
	private int mRoundNumber = 0;

	/**
	 * This is the number of questions in each round.
	 */
	private int mRoundLength = 10;

	/**
	 * This is the current disply state mode.
	 */
	private int mDisplayState = 0;

	/** This is the number of questions answered in the current round. */
	private int mQuestionsAnswered = 0;

	/** This is the highest round cleared. */
	private int mMaximumRound = 0;

	/**
	 * Keys in these preferences carry the subject ID as a suffix.
	 */
	private SharedPreferences subjectPreference;

	private TextView mRoundScoreResultTextView;
	private TextView mRoundScoreTextView;

	private QuizDB db;

	/**
	 * When set, onPause always marks the quiz as resumable.
	 */
	boolean readingMode;

	/**
	 * 0 is the round mode, where half a round correct passes. Other values judge 75% progress.
	 */
	private int mGameType = 0;

	/** This is whether sounds are played. */
	private boolean mUseSound = true;

	/**
	 * IDs of the questions answered correctly in the current round.
	 */
	private Vector<Integer> mCorrectRoundQuestionIds;
	int subjectId = 3;
	private int gradeId = 2;
	/**
	 * The database receives this count plus one when a round is failed.
	 */
	private int failedCount = 0;
	/**
	 * 1 starts a new quiz and 0 resumes the saved one; it is set while restoring.
	 */
	private int mgameAction = 0;

    public void displayRoundScoresfromdb() {
		// State 2 marks the round-score screen; onPause reads it to decide whether the quiz can be
		// resumed.
		mDisplayState = 2;
		progressLayout.setVisibility(View.GONE);
		mQuestionLayout.setVisibility(View.GONE);
		mImageChoiceLayout.setVisibility(View.GONE);
        mAnswerLayout.setVisibility(View.GONE);
		mRoundLayout.setVisibility(View.VISIBLE);

		SharedPreferences.Editor editor = subjectPreference.edit();
		mRoundScoreResultTextView.setTypeface(tf);
		String text = null;
		String message = null;
		if (mGameType == 0) {
			final int TotalquestionssubjectId = db
					.getTotalQuestionsBySubjectId(subjectId);
			final int progresClearedQuestions = db
					.getProgressBySubjectId(subjectId);
			final int currentlyRound = db
					.getMaximumRoundsCleared(subjectId, gradeId);

			message = getResources().getString(R.string.in_game_round_lose);

			// The first value is the number of full rounds in the subject, for example 45/10 = 4.
			Object[] args = new Object[] {
					TotalquestionssubjectId / mRoundLength, currentlyRound, };
			// The mode-0 bar is 75% of the whole subject, rounded down by integer division: for 45
			// questions, (45*75)/100 = 33 cleared questions are needed.
			if (progresClearedQuestions < (TotalquestionssubjectId * 75) / 100) {
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.redlight));
				mRoundScoreResultTextView
						.setText(Html
								.fromHtml(String
										.format("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12e8 <a href=\"http://www.google.com\">%1$d</a> \u261e \u12d9\u122d \u12f5\u121d\u122d \u12cd\u1324\u1275\u12ce : \u12a0\u120b\u1208\u1349\u121d ("
												+ progresClearedQuestions + "/"
												+ TotalquestionssubjectId + ") F!",
												(Integer) TotalquestionssubjectId)));
				mRoundScoreTextView.setTextColor(getResources().getColor(
						R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12cd\u1324\u1275\u12ce : \u12c8\u12f5\u1240\u12cb\u120d(" + progresClearedQuestions
								+ "/" + TotalquestionssubjectId + ")");
				mNextRoundButton.setGravity(Gravity.CENTER);
				mNextRoundButton
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								0,
								0);
				mNextRoundButton.setVisibility(View.VISIBLE);
				mNextRoundButton.setText(R.string.cmd_finish_game);

				// Failure keys carry the subject ID as a suffix, so each subject keeps its own
				// failure record. The stored round is the one after mRoundNumber.
				editor.putBoolean("isFailedToRound" + subjectId, true);
				editor.putInt("failedRoundNumber" + subjectId, mRoundNumber + 1);
				editor.putInt("failedSubject" + subjectId, subjectId);

				editor.commit();
				editor.apply();

				db.setQuizFailStat(subjectId, gradeId, true, mRoundNumber + 1,
						subjectId, failedCount + 1);
			} else {
				text = "\u1260\u12a0\u1320\u1243\u120b\u12ed \u12e8\u12d9\u122d \u12cd\u1324\u1275\u12ce: \u12a0\u120d\u1348\u12cb\u120d ("
						+ progresClearedQuestions + "/" + TotalquestionssubjectId
						+ ") <br><br>\u12c8\u12f0 <a href=\"http://www.google.com\">%1$d\u129b\u12cd</a> \u1275\u121d\u1205\u122d\u1275 \u12ed\u1240\u1325\u1209 \u12c8\u12ed\u121d \u1208 100 \u261e \u1208\u123d\u120d\u121b\u1275 \u12ed\u1225\u1229";
				mRoundScoreResultTextView
						.setTextColor(getResources().getColor(R.color.greenn));
				mRoundScoreResultTextView.setText(Html.fromHtml(String.format(
						"\u12a8 <a href=\"http://www.google.com\"> %1$d </a> \u12e8\u1325\u12eb\u1244 \u12d9\u122d : <a href=\"http://www.google.com\">%2$d</a>\u1295\u121d \u1328\u122d\u1230\u12cb\u120d !",
						args)));
				mRoundScoreTextView
						.setTextColor(getResources().getColor(R.color.greenn));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText(Html
								.fromHtml(String.format(text,
										(Integer) (currentTab + 2))));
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

			final int nchaptersubjectId = db
					.getTotalQuestionsBySubjectId(subjectId);
			final int progresClearedQuestions = db
					.getProgressBySubjectId(subjectId);
			Object[] args = new Object[] { progresClearedQuestions,
					mRoundLength };
			String textScoreSuccessForm = getResources().getString(
					R.string.in_game_round_score);
			message = getResources().getString(R.string.in_game_round_lose);

			// The bar here is 75% of one round, not of the subject: (10*75)/100 = 7 when
			// mRoundLength is 10.
			if (progresClearedQuestions < (mRoundLength * 75) / 100) {
				mRoundScoreResultTextView.setTextColor(getResources().getColor(
						R.color.blueviolet));
				mRoundScoreResultTextView.setText(Html.fromHtml(String.format(
						message, (Integer) progresClearedQuestions,
						(Integer) mRoundLength)));
				mRoundScoreTextView
						.setTextColor(getResources().getColor(R.color.red));
				mRoundScoreTextView.setTypeface(tf);
				mRoundScoreTextView
						.setText("\u1260\u12a0\u1320\u1243\u120b\u12ed \u12cd\u1324\u1275\u12ce : \u12c8\u12f5\u1240\u12cb\u120d (" + progresClearedQuestions
								+ "/" + nchaptersubjectId + ")");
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
								(Object[]) args)));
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
												(Integer) mRoundNumber + 1)));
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

		// The flipper switches to the score view with zoom animations after the score content is
		// filled in.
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

		// Only mode 0 shows a score at the end of a round; other modes move straight into a new
		// set of questions.
		if (mQuestionIndex >= mOrderedQuestions.length) {
			// current round of questions is finished, show the results/score
			if (mGameType == 0) {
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
			// Pass threshold is half the round, 5 of 10.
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

	public void nextQuestion() {

		// unregistered users may only try a limited number of questions
		if (NUtility.getIsRegistered() == (false)) {
			if (mGameType == 1) {
				if (db.getTriedQuestionsBySubjectId(subjectId) >= 20) {
					showTrialTimeEndDialog();
					return;
				}

			}

		}
		boolean needShowRoundScore = false;
		int progresClearedQuestions = db.getProgressBySubjectId(subjectId);
		try {
			if (mGameType != 0) {

				if (allQuestionsTried(subjectId)) {
					needShowRoundScore = true;
				}
				if (needShowRoundScore) {
					// Jumps the index to mRoundLength - 2 (8 for a round of 10) so that the
					// mOrderedQuestions read below stays in range. This needs an array longer than
					// that index; a shorter one throws into the catch at the end.
					mQuestionIndex = mRoundLength - 2;
				}
			} else {
				// Running past the end of the round loads a fresh set of unanswered IDs and shows
				// the score. If that set is empty, reading index 0 throws into the catch below and
				// only a toast appears.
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

					// Whole-subject progress is compared with 75% of one round, not of the
					// subject: with mRoundLength 10 the bar is (10*75)/100 = 7 cleared questions.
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
		// Unregistered users cannot start beyond round 3, since the check triggers once
		// mRoundNumber exceeds 2.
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
			if (allQuestionsTried(subjectId)) {
				// Once every question is tried, the outcome is final: either the pass box or the
				// failure message, never another round.
				mQuestionIndex = nchaptersubjectId - 1;
				if (studentPassed(subjectId)) {
					showUpdateBox();
					return;
				} else {
					showYouFailedMessage();
					return;
				}
			} else {
				// A round counts as passed with at least half its questions correct (5 of 10).
				// Only then are that round's correct IDs cleared in the database and the list
				// emptied for the next round.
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
					dialog.setTitle("ወድቀዋል!");
					dialog.setMessage("\u12a0\u120b\u1208\u1349\u121d! \n \u12ed\u12dd\u1309\u1293 \u12a5\u1295\u12f0\u1308\u1293 \u12ed\u1300\u1218\u1229\n \u1260\u130d\u121d\u1275 \u12a5\u12e8\u121e\u12a8\u1229 \u12a8\u1206\u1290 ?"
							+ "\n \u12a5\u1263\u12ad\u12ce \u1270\u121d\u1228\u12cd \u12ed\u121e\u12ad\u1229!"
							+ "\n \u121b\u123d\u12a8\u122d\u12a8\u122d \u1200\u120b\u134a\u1290\u1275 \u12a5\u1293 \u121b\u12c8\u1245 \u12ed\u1320\u12ed\u1243\u120d!");
					dialog.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Closing the failure dialog resets the whole subject's quiz
									// and closes this screen.
									resetQuiz(subjectId);
									finish();

								}
							});
					dialog.show();
				}
			}
		} else {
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

	@Override
	public void onBackPressed() {
		// The framework back handling runs first, and the copy or progress launch below runs after
		// it.
		super.onBackPressed();
		SharedPreferences.Editor editor = subjectPreference.edit();
		boolean answerEdited = subjectPreference.getBoolean("answerEdited",
				false);

		// A failed copy is ignored and leaves answerEdited set, so the copy is tried again on the
		// next back press.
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
			try {
				Class<?> clazz = Class
						.forName("com.jaldalio.drivingExam.ui.QuizProgressActivity");
				startActivityForResult(new Intent(MainTabbedActivity.this,
						clazz), 126);
			} catch (ClassNotFoundException e) {
				// A missing progress screen class is turned into an error instead of being
				// ignored.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent, tabHost.getCurrentTab(), gradeId);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Signals the countdown thread to stop whenever the screen leaves the foreground.
			mCountdownThreadTerminated = true;
			if (mUseSound)
				GameRes.pauseSounds();

			// A pending full reset is done once and then cleared; in that case no state is saved
			// on this pause.
			if (subjectPreference.getBoolean("allreseted", false)) {
				resetAll();
				subjectPreference.edit().putBoolean("allreseted", false)
						.apply();
			} else {
				saveStateIntoData(subjectId, gradeId);
				int iNumQuestions = db.getTotalQuestionsBySubjectId(subjectId);
				int progresClearedQuestions = db
						.getProgressBySubjectId(subjectId);
				// Integer percentage rounded down, for example 34 of 45 gives 3400/45 = 75. A
				// subject with no questions divides by zero; the catch below absorbs it, and no
				// resume flag is written on that pause.
				int percentage = (progresClearedQuestions * 100)
						/ iNumQuestions;

				// In reading mode the quiz is always left resumable.
				if (readingMode) {
					db.setGameCanResume(true, subjectId, gradeId);
				} else if (mGameType == 0) {
					// In mode 0 the quiz is not resumable only on the score screen after a round
					// with fewer than 2 correct answers while questions remain. Every other case
					// marks it resumable.
					if (mCorrectRoundQuestionIds.size() < 2
							&& mDisplayState == 2
							&& !allQuestionsTried(subjectId)) {
						db.setGameCanResume(false, subjectId, gradeId);
					} else {
						db.setGameCanResume(true, subjectId, gradeId);
					}
				} else if (percentage >= 75
						|| mDisplayState != 2
						|| allQuestionsTried(subjectId)) {
					db.setGameCanResume(true, subjectId, gradeId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A saved bundle wins. Without one, the stored resume flag decides between resuming and a
		// new quiz, and the game type comes from the subject-keyed preference (default 0).
		if (savedInstanceState != null) { // saved data exists, restore the
											// state
			restoreStateFromBundle(savedInstanceState, subjectId, gradeId);
		} else {
			if (db.getGameCanResume(subjectId, gradeId)) {
				mgameAction = 0;
				mGameType = subjectPreference.getInt("gameType" + subjectId, 0);

			} else {// new quiz
				mgameAction = 1;
				mGameType = subjectPreference.getInt("gameType" + subjectId, 0);

			}

			if (mgameAction == 1) {
				newQuiz(subjectId);
			} else if (mgameAction == 0) {
				resumeQuiz(subjectId, gradeId);
			}
		}
		Toast.makeText(MainTabbedActivity.this, "Restored", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		// Calls the framework's one-argument version, so the restore logic in the other overload
		// does not run on this path.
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateInToBundle(outState, subjectId, gradeId);

		Toast.makeText(MainTabbedActivity.this, "Saved", Toast.LENGTH_LONG)
				.show();
	}
}
