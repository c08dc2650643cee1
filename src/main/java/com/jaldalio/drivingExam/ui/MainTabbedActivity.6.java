package com.jaldalio.drivingExam.ui;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.ViewObjects;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Quiz screen where each tab is one subject; subjectIds maps a tab index to its subject id. Game
 * state lives in the fields below and is rebuilt from the database on resume.
 */
@SuppressWarnings("deprecation")
public class MainTabbedActivity extends TabActivity implements
        TabHost.TabContentFactory, Runnable {
    /**
     * Grade used for the progress, round and resume calls on db. The subject list instead comes
     * from mfinalgradeID.
     */
    private int gradeId = 2;
    int subjectId = 3;
    boolean readingMode;
    private int mfinalgradeID;
    private String mgradename;

    private ImageButton buttonReset;
    private ImageButton buttonSettings;

    int[] subjectIds;
    private TabHost tabHost;
    private int failedCount=0;
    // store game status
    private int mDisplayState = 0;
    /**
     * 0 is a normal round of 10 questions with two jokers. 1 covers every question of the subject
     * with no jokers.
     */
    private int mGameType = 0;
    private int mId = 0;
    private int mJokersAvailable = 0;
    private QuizDB db;
    private QuestionsDB qdb;
    private SharedPreferences settings;
    private SharedPreferences subjectPreference;
    private int[] mOrderedQuestions = null;
    private Bitmap mQuestionBitmap = null;
    private byte[] mQuestionBitmapblob = null;
    private int mQuestionReadIndex = 0;
    // index of current question
    private int mQuestionIndex = 0;
    private int mQuestionsAnswered = 0;
    private int mRoundLength = 10;
    private int mRoundNumber = 0;
    // Game preferences
    private boolean mShowAnswers = true;
    private boolean mShowWebLinks = false;
    private boolean mUseCountdown = false;
    private boolean mUseSound = true;
    private int mgameAction = 0;
    private ProgressBar progressBar;
    private TextView progressText;
    private LinearLayout mprogressLayout;
    private TranslateAnimation progressHidingAnimation;
    private TranslateAnimation progressShowingAnimation;
    private final Handler homeHandler = new _100000001();
    private MessageBox myMessage;
    private String mquestionType;
    private ArrayList<AllQuestions> questionTypeList;
    private String mAnswer1;
    private String mAnswer2;
    private String mAnswer3;
    private String mAnswer4;
    private int mCorrectAnswer;
    /**
     * Ids answered correctly in the current round. In a normal game its size is the score shown
     * when the round is failed. resetQuiz needs it to be non-null, so newGame must run first.
     */
    private Vector<Integer> mCorrectRoundQuestionIds;
    private Bitmap mAnswerImage1;
    private Bitmap mAnswerImage2;
    private Bitmap mAnswerImage3;
    private Bitmap mAnswerImage4;
    private View mainView;
    GridView mGrid;
    private ScrollView mQuestionScrollView;
    private String mQuestionText;
    private Typeface tf;


    /**
     * Yes button of the reset dialog. It sets "allreseted" with apply(), which writes in the
     * background, then closes the activity without waiting for that write.
     */
    class _100000015 implements android.content.DialogInterface.OnClickListener {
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

    class _100000016 implements View.OnClickListener {

        public void onClick(View v) {

            getRessetDialog().show();

        }
    }

    class _100000017 implements View.OnClickListener {
        public void onClick(View v) {
            try {
                // The activity is looked up by name at runtime and started with request code 123.
                // Any failure, including a missing class, is swallowed, so the button then does
                // nothing.
                startActivityForResult(new Intent(MainTabbedActivity.this,
                        Class.forName("com.jaldalio.drivingExam.ui.PrefsActivity")),
                        123);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Creates an animation listener which hides an animating view after the
     * animation has finished.
     */
    class _100000018 implements Animation.AnimationListener {
        /**
         * GONE is set only after the slide-out ends, so the strip stays drawn while it moves.
         */
        public void onAnimationEnd(Animation animation) {
            mprogressLayout.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    class _100000019 implements View.OnClickListener {
        public void onClick(View v) {
            // Stored progress is cleared before newQuiz, so the new round draws from the full
            // unanswered pool again.
            resetQuiz(subjectId);
            mgameAction = gameActions[tabHost.getCurrentTab()];
            // Play Again always starts a normal round, which gives two jokers again.
            mGameType = 0;
            mainView.invalidate();
            newQuiz(subjectId);
            myMessage.HideBox();
        }
    }


    /**
     * Loads one question into the fields. If the cursor holds several rows, each row overwrites
     * the last and the final row wins. With no rows the previous question stays in place. Any
     * error is shown as a toast with its message.
     */
    private void getAllQuestionsById(int subjectId, int queId) {
        try {
            Cursor cQuestion = qdb.getQuestionsBySubjectAndQueId(subjectId, queId);
            boolean first = cQuestion.moveToFirst();

            if (first) {
                do {
                    mId = cQuestion.getInt(cQuestion.getColumnIndex("_id"));
                    this.mquestionType = cQuestion.getString(cQuestion
                            .getColumnIndex("subjectTitle"));
                    mgradename = subjectPreference.getString("gradeText", "\u12a0\u12cd\u1276\u121e\u1262\u120d");
                    // A null blob is stored as null and passed to getQuestionImage as null.
                    if (cQuestion.getBlob(cQuestion
                            .getColumnIndex("question_img"))
                            != null) {
                        this.mQuestionBitmapblob = cQuestion.getBlob(cQuestion
                                .getColumnIndex("question_img"));
                    } else {
                        this.mQuestionBitmapblob = null;
                    }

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
                    // Each answer gets its number and a letter label as a prefix.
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
            // Scroll back to the top so a long earlier question doesn't leave the new one half
            // hidden.
            mQuestionScrollView.scrollTo(0, 0);

        } catch (Throwable t) {
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private AlertDialog getRessetDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.ui_new_game_title);
        dialog.setIcon(R.drawable.abc_cross);
        TextView content = new TextView(this);
        content.setText(getText(R.string.ui_new_game_text));
        content.setTextColor(Color.WHITE);
        content.setTypeface(tf);
        dialog.setView(content);
        dialog.setPositiveButton(R.string.cmd_yes, new _100000015());
        dialog.setNegativeButton(R.string.cmd_no, null);
        return dialog.create();
    }

    public int[] getSubjectIds(int subjectId1) {
        int[] subjectIds = qdb.getSubjectIds(mfinalgradeID, mShowWebLinks);
        return subjectIds;
    }

    private void initRessetButton() {
        buttonReset = (ImageButton) mainView.findViewById(R.id.button_reset);
        _100000016 resetListener = new _100000016();
        buttonReset.setOnClickListener(resetListener);
    }

    private void initSettingsButton() {
        buttonSettings = (ImageButton) mainView.findViewById(R.id.button_settings);
        _100000017 settingsListener = new _100000017();
        buttonSettings.setOnClickListener(settingsListener);
    }

    /**
     * Reading mode always switches to type 1, takes every question of the subject and plays no
     * sound.
     */
    private void newGame(int subjectId) {

        if (readingMode) {
            mGameType = 1;
            mRoundLength = db.getTotalQuestionsBySubjectId(subjectId);
            mQuestionReadIndex = 0;
            mQuestionsAnswered = 0;
            mQuestionIndex = 0;
            mOrderedQuestions = db.getRandomUnansweredQuestionIds(
                    mRoundLength, subjectId);
            mCorrectRoundQuestionIds = new Vector<>();

        } else {

            // Type 1 takes the whole subject. Any other type uses a fixed round of 10. The ids
            // come back from db as unanswered questions in random order.
            if (mGameType == 1)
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
     * Jokers and the round number are set before newGame, which rebuilds the question order.
     * Reading mode does not move on to a first question.
     */
    private void newQuiz(int subjectId) {
        // pick up preferences first
        this.mShowAnswers = settings.getBoolean("show_answers", true);

        // a normal game starts with two jokers, any other type with none
        if (mGameType == 0) {
            mRoundNumber = 0;
            mJokersAvailable = 2;
        } else {
            mRoundNumber = 0;
            mJokersAvailable = 0;

        }
        newGame(subjectId);

        // Display question content
        if (!readingMode) {
            this.nextQuestion();
        }
    }

    /**
     * The countdown preference only decides whether the progress strip slides in. Errors are
     * printed and the screen stays as it was.
     */
    private void resumeQuiz(int subjectId, int roundcleared) {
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
            restoreStateFromData(subjectId, roundcleared);
            if (!readingMode) {
                if (mDisplayState == 0) {
                    this.displayQuestion();
                    startCountdown(true);
                } else if (mDisplayState == 1) {
                    this.displayAnswer();
                } else if (mDisplayState == 2) {
                    this.displayRoundScore();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Precondition: subjectIds is loaded and currentTabId is a valid index into it. The checked
     * grid item drives the current tab. Extras take precedence; without them the database's resume
     * flag decides.
     */
    private void readIntent(Intent intent, int currentTabId, int roundcleared) {
        subjectId = subjectIds[currentTabId];
        mGrid.setItemChecked(currentTabId, true);
        tabHost.setCurrentTab(mGrid.getCheckedItemPosition());
        try {
            if (intent != null) {
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    // A missing gameAction defaults to 0, which means resume. The game type is
                    // stored per subject under "gameType" plus the id.
                    mgameAction = bundle.getInt("gameAction", 0);
                    mGameType = bundle.getInt("gameType" + subjectId, 0);
                    if (mgameAction == 1) {
                        newQuiz(subjectId);
                    } else if (mgameAction == 0) {
                        resumeQuiz(subjectId, roundcleared);
                    }
                } else {
                    SharedPreferences tmpSP = subjectPreference;

                    if (db.getGameCanResume(subjectId,
                            roundcleared)) {
                        mgameAction = (0);
                        mGameType = tmpSP.getInt("gameType" + subjectId,
                                0);

                    } else {
                        mgameAction = (1);
                        mGameType = subjectPreference.getInt("gameType" + subjectId,
                                0);

                    }

                    // Start/Resume action, depending on the game status

                    if (mgameAction == 1) {
                        newQuiz(subjectId);
                    } else if (mgameAction == 0) {
                        this.resumeQuiz(subjectId, roundcleared);
                    }
                }
                // Removing the keys means a later pass over the same intent no longer sees
                // gameAction 1, so it won't start a new quiz again.
                intent.removeExtra("gameType" + subjectId);
                intent.removeExtra("gameAction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private void requestWindowUpdate() {
        // Message.obtain binds the message to homeHandler. It is delivered after 1000 ms.
        Message msg = Message.obtain(homeHandler);
        msg.what = 1113456;
        homeHandler.sendMessageDelayed(msg, 1000);
    }

    private void resetAll() {
        db.resetAllStat(0);

        db.resetAllProgress(0);

    }

    /**
     * Clears progress, cleared rounds and the resume flag for this subject and gradeId. Only a
     * subject marked as failed also gets the restart flag and a higher fail count.
     */
    private void resetQuiz(int subjectId) {

        this.db.resetProgress(subjectId, gradeId);

        this.db.setMaximumRoundsCleared(0, subjectId, gradeId);
        this.db.setGameCanResume(false, subjectId, gradeId);
        boolean isFailedToRound = subjectPreference.getBoolean("isFailedToRound" + subjectId, false);

        SharedPreferences.Editor editor = subjectPreference.edit();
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
     * Builds the animations used by setRefreshProgressBarVisibility, so call it first. Each one
     * moves the strip by height pixels over 500 ms.
     */
    private void setAnimationHeight(int height) {
        progressHidingAnimation = new TranslateAnimation(0, 0, 0, -height);
        progressHidingAnimation.setDuration(500);
        progressHidingAnimation.setAnimationListener(new _100000018());
        progressShowingAnimation = new TranslateAnimation(0, 0, -height, 0);
        progressShowingAnimation.setDuration(500);
    }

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

    @SuppressLint("DefaultLocale")
    private void showUpdateBox() {
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        // Questions still unanswered, for example 47 total minus 30 answered gives 17.
        int toComplete = totalQuestions
                - db.getProgressBySubjectId(subjectId);
        String s1 = questionTypeList.get(tabHost.getCurrentTab()).getSubjectName();
        int stage = db.getMaximumRoundsCleared(subjectId, gradeId);
        // Round count for a normal game, for example 47 questions / 10 gives 4 rounds. Other types
        // count as one round.
        int mRoundQuestions = mGameType == 0 ? totalQuestions / 10 : 1;


        String summary = String
                .format(
                        "\u12a8 %d \u1325\u12eb\u1244\u12ce\u127d %d \u1260\u1275\u12ad\u12ad\u120d \u1260\u1218\u1218\u1208\u1235 \u12a5\u1293 ",
                        totalQuestions, db
                                .getProgressBySubjectId(subjectId));

        String details = String
                .format(
                        "\u12a8 %d \u12e8\u1325\u12eb\u1244 \u12d9\u122d %d \u12e8\u1325\u12eb\u1244 \u12d9\u122d \u1260\u1218\u1328\u1228\u1235\n \u12e8 %s \u1325\u12eb\u1244\u12ce\u127d\u1295 \u1218\u120d\u1235 \u1233\u12eb\u1308\u1299  \n  %s \u1348\u1270\u1293 \u12a0\u1320\u1293\u1240\u12cb\u120d",
                        mRoundQuestions, stage, String.valueOf(toComplete), String
                                .valueOf(s1));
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
        // The same message box is reused, so old buttons are removed first. Otherwise each showing
        // would stack another button.
        myMessage.bottomButton.setVisibility(View.VISIBLE);
        myMessage.bottomButton.removeAllViews();
        myMessage.bottomButton.addView(ViewObjects.MakeButton("Play Again",
                false));
        myMessage.bottomButton
                .setOnClickListener(new _100000019());

        myMessage.bottomButton2.setVisibility(View.VISIBLE);
        myMessage.bottomButton2.removeAllViews();
        myMessage.bottomButton2.addView(ViewObjects.MakeButton("Next",
                false));
        myMessage.bottomButton2
                .setOnClickListener(new _100000020());

        // With close hidden, the user must pick Play Again or Next.
        myMessage.hideClose();
        mGrid.invalidateViews();
        tabHost.getCurrentView().invalidate();


    }

    @SuppressLint("DefaultLocale")
    private void showYouFailedMessage() {
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        int progress = db.getProgressBySubjectId(subjectId);
        String s1 = ((AllQuestions) mGrid.getAdapter().getItem(tabHost.getCurrentTab()))
                .getSubjectName();
        int stage = db.getMaximumRoundsCleared(subjectId, gradeId);
        if (mGameType == 0) {
            this.myMessage
                    .SetTitle("\u12e8\u12da\u1205\u1295 \u1348\u1270\u1293 \u1325\u12eb\u1244\u12c8\u127d \u1201\u1209\u1295\u121d \u121e\u12ad\u1228\u12cb\u120d");
            // Turns the total into questions per round. For example, 47 / (47 / 10) = 47 / 4 = 11.
            totalQuestions /= totalQuestions / 10;
            progress = mCorrectRoundQuestionIds.size();
        } else {
            this.myMessage
                    .SetTitle("\u12e8\u12da\u1205\u1295 \u1348\u1270\u1293 \u1325\u12eb\u1244\u12c8\u127d \u1201\u1209\u1295\u121d \u121e\u12ad\u1228\u12cb\u120d");
        }
        int toComplete = totalQuestions - progress;
        // Positional arguments put progress before total, for example 7/10.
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
                String.valueOf(s1));
        String thirdLine = "\n \u1230\u1208\u12da\u1205  \u12a5\u1295\u12f0 \u1308\u1293 \u1208\u1218\u121e\u12a8\u122d  <<Try Again>> \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291 \n \u1218\u120d\u12ab\u121d \u1348\u1270\u1293!";
        StringBuffer sb = new StringBuffer()
                .append(details)
                .append(thirdLine);

        this.myMessage.SetBody(sb.toString());
        this.myMessage.ShowBox();

        this.myMessage.bottomButton.setVisibility(View.VISIBLE);
        this.myMessage.bottomButton.removeAllViews();
        this.myMessage.bottomButton.addView(ViewObjects.MakeButton("Try Again",
                false));

        this.myMessage.bottomButton
                .setOnClickListener(new _100000021());


        this.myMessage.bottomButton2.setVisibility(View.VISIBLE);
        this.myMessage.bottomButton2.removeAllViews();
        this.myMessage.bottomButton2.addView(ViewObjects.MakeButton("Next",
                false));

        this.myMessage.bottomButton2
                .setOnClickListener(new _100000022());

        this.myMessage.hideClose();
        this.mainView.invalidate();


    }
}
