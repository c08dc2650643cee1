package com.jaldalio.drivingExam.ui;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.R;
import java.util.Vector;

/**
 * Quiz screen in a tab host that shows one question and, once answered, marks the chosen and
 * correct choices with crosses and ticks before moving on.
 */
public class MainTabbedActivity extends TabActivity implements
        TabHost.TabContentFactory, Runnable {
    
    private Typeface tf;
    private TabHost tabHost;
    private QuizDB db;

    private Bitmap mAnswerImage1;
    private Bitmap mAnswerImage2;
    private Bitmap mAnswerImage3;
    private Bitmap mAnswerImage4;
    private String mQuestionText;
    private String mAnswer1;
    private String mAnswer2;
    private String mAnswer3;
    private String mAnswer4;
    private MyViewFlipper mFlip;
    private MyViewFlipper mZoomAnim;

    /**
     * Holds the answer number as text, the correct one once answers are shown.
     */
    private EditText correctAnswerEditor;
    private TextView correctWrongTextView;
    private Button mNextQuestionButton;
    private TextView mQuestionNumTextView;
    private ImageView mQuestionImageView;
    private TextView mQuestionTextView;
    private TextView mQuestionRoundNumTextView;
    private TextView mQuestionTitleTextView;
    private ImageView mAnswer1ImageView;
    private ImageView mAnswer2ImageView;
    private ImageView mAnswer3ImageView;
    private ImageView mAnswer4ImageView;
    private TextView mAnswer1TextView;
    private TextView mAnswer2TextView;
    private TextView mAnswer3TextView;
    private TextView mAnswer4TextView;
    private CImageButton mAnswer1ImageButton;
    private CImageButton mAnswer2ImageButton;
    private CImageButton mAnswer3ImageButton;
    private CImageButton mAnswer4ImageButton;
    private RadioGroup mAnswersRadioGroup;
    private RadioButton mAnswer1RadioButton;
    private RadioButton mAnswer2RadioButton;
    private RadioButton mAnswer3RadioButton;
    private RadioButton mAnswer4RadioButton;
    private RelativeLayout mainLayout;
    private RelativeLayout mImageChoiceLayout;
    private LinearLayout mAnswerLayout;
    private LinearLayout progressLayout;
    private TableLayout mQuestionLayout;
    private TableLayout mRoundLayout;
    private TextView mQuizProgressTextView;

    private TextView mAnswer1Tick;
    private TextView mAnswer2Tick;
    private TextView mAnswer3Tick;
    private TextView mAnswer4Tick;
    private View mQuestionView;
    private ProgressBar qprogressBar;
    /**
     * Its size is shown as the number of correct answers in the current round, out of
     * mRoundLength.
     */
    private Vector<Integer> mCorrectRoundQuestionIds;
    private int gradeId = 2;

    int subjectId = 3;
    private int mAnswer = 0;
    private int mDisplayState = 0;
    private int mGameType = 0;
    private boolean mQuestionAnsweredCorrectly = false;
    /**
     * 0 means no choice was made, and 1 to 4 name the chosen slot.
     */
    private int mCheckedAnswer;
    private int mCorrectAnswer;
    private Bitmap mQuestionBitmap = null;
    private int mQuestionIndex = 0;
    private int mQuestionNumber = 0;
    private int mQuestionsAnswered = 0;
    private boolean mRandomizeQuestions = false;
    private int mRoundLength = 10;
    private int mRoundNumber = 0;
    private boolean mShowAnswers = true;
    private String mquestionType;
    private String mgradename;


    private void displayAnswer() {
        // 1 marks that the answer screen, not the question screen, is showing.
        mDisplayState = 1;
        progressLayout.setVisibility(LinearLayout.VISIBLE);
        mRoundLayout.setVisibility(TableLayout.GONE);
        mQuestionLayout.setVisibility(TableLayout.VISIBLE);
        mAnswerLayout.setVisibility(LinearLayout.VISIBLE);
        mFlip.setInAnimation(this, R.anim.zoom_enter);
        mFlip.setOutAnimation(this, R.anim.zoom_exit);
        mFlip.showNext();        
        int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        // Integer division truncates, so 25 questions at 10 per round gives 2 here and 3 after the
        // check below. A round length of 0 would throw.
        int totalRound = totalQuestions/mRoundLength;
        // a partly filled last round still counts as a round
        if( totalQuestions - totalRound*10 > 0 ) totalRound++;
       
        // Game type 0 counts progress within the current round. Any other type counts progress
        // across the whole subject.
        if (mGameType == 0) {
        // Shows how many round questions were answered correctly out of the round length.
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
        // Progress is 1-based, so with no questions answered yet the bar shows 1 of mRoundLength.
        setQuestionProgress(mQuestionsAnswered + 1);
        // This runs before the question text, image, answer and correct-answer fields are read
        // below, so it must stay ahead of them.
        getQuestion(mQuestionNumber);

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

        // The question number and text go through the HTML parser, so markup in the text is
        // rendered.
        mQuestionTextView.setText(Html.fromHtml(mQuestionIndex + ". "
                + mQuestionText)); 

        // A null bitmap means the question has no picture, so the view is removed from the layout.
        if (mQuestionBitmap == null) {
            mQuestionImageView.setVisibility(ImageView.GONE);
        } else {
            mQuestionImageView.setVisibility(ImageView.VISIBLE);
            mQuestionImageView.setImageBitmap(mQuestionBitmap);
        }

        // Both kinds of answer inputs are hidden, so the choices cannot be changed on this screen.
        mAnswer1RadioButton.setVisibility(RadioButton.GONE);
        mAnswer2RadioButton.setVisibility(RadioButton.GONE);
        mAnswer3RadioButton.setVisibility(RadioButton.GONE);
        mAnswer4RadioButton.setVisibility(RadioButton.GONE);

        mAnswer1ImageButton.setVisibility(ImageButton.GONE);
        mAnswer2ImageButton.setVisibility(ImageButton.GONE);
        mAnswer3ImageButton.setVisibility(ImageButton.GONE);
        mAnswer4ImageButton.setVisibility(ImageButton.GONE);
        // Shows mAnswer at first. When answers are shown it is overwritten with mCorrectAnswer
        // below.
        correctAnswerEditor.setText(String.valueOf(mAnswer));

        // A non-null first answer image switches the screen to picture choices.
        // displayRightOrWrong and displayResult later branch on this layout's visibility, so it
        // has to be set here first.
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
        
        // The choice the user picked is shown in bold and the others in plain style.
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
    
        for (int view = 0; view < mAnswersRadioGroup
                .getChildCount(); view++) {
            // Only the children at indexes 1, 3, 5 and 7 get the typeface, and they are cast to
            // TextView. This relies on the radio group alternating its children so that the answer
            // texts sit at odd positions. A layout with a different order breaks this cast.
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
        // Every choice starts with a cross. displayRightOrWrong, called further down, replaces the
        // cross with a tick only on the slot matching mAnswer, so this reset must come before that
        // call.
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
        // Keeps the feedback banner drawn above the answer views it overlaps.
        correctWrongTextView.bringToFront();
        // With answers hidden there is no feedback step, and the next question follows at once.
        if (mShowAnswers) {
            displayRightOrWrong();
            int correctAnswer = Integer.valueOf(mCorrectAnswer);
            correctAnswerEditor.setText(String.valueOf(correctAnswer));
        
            String[] choices = getResources().getStringArray(R.array.choices_letters);  
            if (correctAnswer == mCheckedAnswer) {              
                mAnswerLayout.setVisibility(LinearLayout.VISIBLE);
                // 0 is the value of View.VISIBLE.
                correctWrongTextView.setVisibility(0);
                mNextQuestionButton.setVisibility(Button.VISIBLE);
                correctWrongTextView
                        .setText("☞ በትክክል ተመልሷል!");
                correctWrongTextView.setTextColor(getResources().getColor(
                       R.color.greenn));
            } else {
                mAnswerLayout.setVisibility(LinearLayout.VISIBLE);
                correctWrongTextView.setVisibility(0);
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
        // State is saved after every answer display, so leaving the screen keeps the position.
        saveStateIntoData(subjectId , gradeId);
       
    }

    private void setQuestionProgress(int questionNum) {
        // setMin exists only from API 26. On older versions the minimum is always 0.
        if(Build.VERSION.SDK_INT>=26) qprogressBar.setMin(0);
        qprogressBar.setMax(mRoundLength); // this is how many questions
                                               // you get per round
        qprogressBar.incrementProgressBy(1);
        qprogressBar.setProgress(questionNum);

    }

    /**
     * Collapses the answer list to slot 1, then fills it through displayResult.
     */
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

    /**
     * Shows only the user's own choice, moved into slot 1, with slots 2 to 4 hidden. If nothing
     * was chosen (0), slot 1 is hidden too. A tick is added only when the choice equals mAnswer. A
     * value above 4 leaves slot 1 as it was.
     */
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

            // In picture mode the chosen picture is copied into the first image view.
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
            // In text mode the chosen answer's text is copied into the first text view.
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
     * Fills all four choices and ticks the slot whose number equals mAnswer (1 to 4). Any other
     * value ticks none, so every slot keeps the cross set earlier.
     */
    private void displayRightOrWrong() {

        mFlip.setInAnimation(this, R.anim.hyperspace_in);
        mFlip.setOutAnimation(this, R.anim.hyperspace_out);
        mFlip.showNext();

        // Picture mode wraps each answer bitmap so it can be set as the image of its slot.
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
            // Indexed by mCheckedAnswer - 1 below to highlight the user's choice.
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
            // mCheckedAnswer is 1-based, so choice 3 paints tv[2]. 0 means nothing was chosen and
            // is skipped. Any value above 4 would index past the array.
            if(mCheckedAnswer >0) tv[mCheckedAnswer - 1].setBackgroundColor(getResources().getColor(R.color.white));
           
            // true/false questions only have two choices
            if (mAnswer1.contains("እውነት") && ((mAnswer2.contains("ሀሰት") || mAnswer2.contains("ሐሰት") || mAnswer2.contains("ሀሠት")))){
                mAnswer3TextView.setVisibility(TextView.GONE);
                mAnswer4TextView.setVisibility(TextView.GONE);
            }


        }
    }
}
