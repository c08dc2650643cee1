package com.jaldalio.drivingExam.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

/**
 * Quiz screen for one subject per tab. The activity supplies its own tab content and runs the
 * question rounds. In game type 0 a subject is played in rounds of mRoundLength questions; other
 * game types score against the subject's overall progress.
 */
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory,
        Runnable {

    /**
     * One slot per tab, so a tab index passed to startQuestions must be below 11.
     */
    private int[] gameActions = new int[11];
    private int[] gameTypes = new int[11];
    private int gradeId = 2;
    int subjectId = 3;
    int[] subjectIds;
    private Bundle mgameState;
    private View mainView;
    private RelativeLayout mainLayout;
    private View mQuestionView;
    private LinearLayout mAnswerLayout;
    private TableLayout mQuestionLayout;
    private TableLayout mRoundLayout;
    private QuizDB db;
    private TextView mQuestionNumTextView;
    private TextView mQuestionRoundNumTextView;
    private TextView mRoundScoreResultTextView;
    private Button mNextRoundButton;
    private boolean canChangeAnswer = false;
    private RadioButton mAnswer1RadioButton, mAnswer2RadioButton,
            mAnswer3RadioButton, mAnswer4RadioButton;
    private CImageButton mAnswer1ImageButton, mAnswer2ImageButton,
            mAnswer3ImageButton, mAnswer4ImageButton;
    private Bitmap mAnswerImage1;
    private RelativeLayout mImageChoiceLayout;
    private int mAnswer = 0, mDisplayState = 0;
    private int mCheckedAnswer, mCorrectAnswer;
    private int mGameType = 0, mJokersAvailable = 0, mMaximumRound = 0;
    private boolean mQuestionAnsweredCorrectly = false;
    private Vector<Integer> mCorrectRoundQuestionIds;
    private int mQuestionIndex = 0, mQuestionNumber = 0, mQuestionsAnswered = 0;
    private int mRoundLength = 10, mRoundNumber = 0;
    private TextView mQuizProgressTextView;
    private TextView mQuestionTitleTextView;
    private boolean mUseSound = true;
    private Typeface tf;
    private SharedPreferences subjectPreference;
    private MyViewFlipper mFlip;
    private LinearLayout progressLayout;
    private TextView mRoundScoreTextView;
    private TabHost tabHost;
    SubjectAdapter msubjectAdapter;
    private int mgameAction = 0;
    private String mquestionType, mgradename;

    /**
     * Selects the subject for a tab, records it in preferences and loads its questions. Any
     * exception thrown along the way is caught below and shown as a toast instead of ending the
     * activity.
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
            boolean myflag = allQuestionsTried(subjectId);
            if (!myflag) {
                if (myMessage.isShowing())
                    myMessage.HideBox();

            }
            // Once at least one question of the subject has been tried, the subject is marked as
            // resumable for this grade.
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

            Editor.putInt("gradeID", gradeId);
            Editor.putInt("currentTab", tabNo);
            Editor.putInt("subjectId", subjectId);
            // commit writes synchronously, so the tab and subject are stored before readIntent
            // runs.
            Editor.commit();


            readIntent(getIntent(), tabNo, gradeId);
        } catch (Throwable e) {
            Global.showToast("Error1 :" + e.getMessage());
        }

    }

    /**
     * The int parameter named Gravity hides the android Gravity class inside this method. It is
     * passed straight on as the toast's gravity flags.
     */
    public void makeToastTopOrBottom(String Msg, int Length, int Gravity) {
        Toast toast = Toast.makeText(this, Msg, Length);
        toast.setGravity(Gravity, 0, 0);
        toast.show();
    }


    private void startTrialTime(String subName) {
        Timer timer = new Timer();
        // First run is immediate, then every 1000 ms, on the Timer's own background thread rather
        // than the UI thread.
        timer.schedule(new _100000024(timer), 0L, 1000L);
    }

    /**
     * Also true when the subject has no questions, since 0 >= 0.
     */
    public boolean allQuestionsTried(int subjectType) {
        boolean b;
        int triedQuestions = db.getTriedQuestionsBySubjectId(subjectType);
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectType);
        b = triedQuestions >= totalQuestions;
        return b;
    }

    /**
     * Reads the chosen answer, records the result in the database, plays feedback and then shows
     * the answer. mCheckedAnswer stays 0 when nothing is selected.
     */
    private void answerQuestion() {
        mCheckedAnswer = 0;

        if (mAnswerImage1 != null) {
            // An image choice counts when it is checked or still pressed. The first match in the
            // order 1 to 4 wins.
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

        // The comparison below uses the correct answer as it was before updateCorrectAnswer runs.
        mAnswer = mCorrectAnswer;

        if (canChangeAnswer)
            updateCorrectAnswer(mCheckedAnswer);

        // Every answered question is marked tried; only correct ones are also cleared.
        if (mCheckedAnswer == mAnswer) {
            mQuestionAnsweredCorrectly = true;

            // In rounds mode the id is kept as well so the round score can count it and clear it
            // again at round end.
            if (mGameType == 0) {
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
        // The countdown is stopped before the answer is displayed.
        stopCountdown();

        displayAnswer();
    }

    private MessageBox myMessage;

    /**
     * Copies the question database into the external cache directory in 1024-byte chunks,
     * replacing any earlier copy. getExternalCacheDir returns null when shared storage is
     * unavailable.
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
        // read returns -1 at end of file, which ends the loop.
        while ((mLength = mInput.read(mBuffer, 0, 1024)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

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
     * Refreshes the header texts and the current question. When every question of the subject has
     * been tried it closes the round from the database; otherwise it shows this round's score and
     * saves the game state.
     */
    public void displayRoundScore() {
        mDisplayState = 2;
        RelativeLayout questionHeader;

        questionHeader = (RelativeLayout) mQuestionView
                .findViewById(R.id.qheader);

        // A 60 dp header converted to pixels for the current screen density.
        int headerHeight = NUtility.dpToPx(this, 60);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, headerHeight);

        questionHeader.setLayoutParams(params);

        int trialedQuestionsByGradeAndSubject = db
                .getTriedQuestionsByGradeAndSubject(subjectId, 2);
        // Integer division, so partial rounds are dropped: 25 tried with rounds of 10 gives 2.
        int rounds = trialedQuestionsByGradeAndSubject / mRoundLength;
        if (mGameType == 0) {
            String progressText = String.format(getResources().getString(
                    R.string.in_game_progress_rounds), mCorrectRoundQuestionIds
                    .size(), mRoundLength);

            String progressTotalText;

            int progressBySubjectId = db.getProgressBySubjectId(subjectId);
            int triedQuestionsBySubjectId = db.getTriedQuestionsBySubjectId(subjectId);
            progressTotalText = String.format(getResources().getString(
                    R.string.in_game_progress_rounds), progressBySubjectId, triedQuestionsBySubjectId);

            mQuizProgressTextView.setText(progressText);
            // mRoundNumber is zero-based, so the running total appears from the third round on.
            if (mRoundNumber > 1)
                mQuizProgressTextView.append(" T " + progressTotalText);

            // The extra %3$d takes the third argument, the one-based round number.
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

            // Jumps to the last full round: 95 questions in rounds of 10 gives round 9.
            mRoundNumber = db.getTotalQuestionsBySubjectId(subjectId)
                    / mRoundLength;
            mJokersAvailable++;
            mQuestionsAnswered = 0;

            // The stored maximum only moves up; an equal value is written again.
            if (mRoundNumber >= mMaximumRound) {
                mMaximumRound = mRoundNumber;
                db.setMaximumRoundsCleared(mMaximumRound, subjectId,
                        gradeId);
            }

            for (int j = 0; j < mCorrectRoundQuestionIds.size(); j++) {
                db.clearQuestion(mCorrectRoundQuestionIds.elementAt(j),
                        subjectId);
            }

            // The list is emptied so the next round counts its correct answers from zero.
            mCorrectRoundQuestionIds.removeAllElements();
            displayRoundScoresfromdb();
        } else {

            displayRoundScorefromBundle();
            saveStateIntoData(subjectId, gradeId);
        }
    }

    /**
     * Switches the screen from the question to the round result. In rounds mode a round is passed
     * with at least half of its questions correct. In other modes 75 percent of the round length
     * is required.
     */
    public void displayRoundScorefromBundle() {
        mDisplayState = 2;
        progressLayout.setVisibility(View.GONE);
        mQuestionLayout.setVisibility(View.GONE);
        mAnswerLayout.setVisibility(View.GONE);
        mImageChoiceLayout.setVisibility(View.GONE);
        mRoundLayout.setVisibility(View.VISIBLE);
        // Only used when a round is failed, to record the failure per subject.
        SharedPreferences.Editor Editor = subjectPreference.edit();
        mRoundScoreResultTextView.setTypeface(tf);

        if (mGameType == 0) {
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
            // Number of whole rounds in the subject, for example 47 questions in rounds of 10
            // gives 4.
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

            // Half of the round length, for example 5 of 10.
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
                // The cumulative result is added only from the second round on. It turns red once
                // total progress falls below minimumProgressReq.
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

                // Keys carry the subject id so each subject keeps its own failure record. The
                // stored round number is one-based.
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

            // Outside rounds mode the score is the subject's overall progress, not a per-round
            // count.
            int correctAnswersInThisRound = db
                    .getProgressBySubjectId(subjectId);
            String roundResultText = String.format(getResources().getString(
                    R.string.in_game_round_score), correctAnswersInThisRound,
                    mRoundLength);
            String roundResultText2 = getResources().getString(
                    R.string.in_game_round_lose);

            mRoundScoreResultTextView.setText(Html.fromHtml(roundResultText));

            // With rounds of 10 the threshold is 750 / 100 = 7.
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

        // Zoom animations are set before showNext so the switch to the result view is animated.
        mFlip.setInAnimation(this, R.anim.zoom_enter);
        mFlip.setOutAnimation(this, R.anim.zoom_exit);
        mFlip.showNext();

        mRoundLayout.setAnimation(mFlip.getInAnimation());
        mRoundLayout.setAnimation(mFlip.getOutAnimation());
        mQuestionView.invalidate();
        mainLayout.invalidate();
        tabHost.invalidate();
    }

}
