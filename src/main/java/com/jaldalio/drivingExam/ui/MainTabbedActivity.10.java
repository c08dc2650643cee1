package com.jaldalio.drivingExam.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;
import com.jaldalio.drivingExam.util.ViewObjects;
import java.util.ArrayList;

/**
 * Tabbed quiz screen that also acts as its own tab content factory. Answer clicks colour the
 * chosen option, then advance after a 400 ms delay.
 */
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable {
    private TabHost tabHost;
    private View mainView;
    private TextView correctWrongTextView;
    private Button mNextQuestionButton;
    private Button closeOrShowButton;
    private LinearLayout mprogressLayout;
    GridView mGrid;
    private int[] gameActions = new int[11];
    int subjectId = 3;

    private SharedPreferences subjectPreference;
    private SharedPreferences settings;

    private boolean showExamLists = false;
    private boolean canChangeAnswer = false;
    private TableRow mEditLayout;
    private EditText correctAnswerEditor;
    private Button mNextLessonButton;
    private Context context;
    private int mgameAction = 0;

    private int mCountdown = 0;
    private int mGameType = 0;

    private boolean mShowAnswers = true;
    private TableLayout mQuestionLayout;

    private View mQuestionView;
    private CImageButton mAnswer1ImageButton;
    private CImageButton mAnswer2ImageButton;
    private CImageButton mAnswer3ImageButton;
    private CImageButton mAnswer4ImageButton;

    private int mCorrectAnswer;
    private MessageBox myMessage;
    private int[] radios;

    private void initBackButton() {
    }

    class AnswerImageSelector implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;
        /**
         * The order matches answer numbers 1..4, so the position in this array plus one is the
         * answer number.
         */
        final int[] buttons = {R.id.imgChoice1, R.id.imgChoice2, R.id.imgChoice3, R.id.imgChoice4};

        AnswerImageSelector(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            int correctAnswer = Integer.valueOf(owner.mCorrectAnswer);

            int choice = v.getId();

            boolean foundChoice = false;
            CImageButton rButton = (CImageButton) v;

            switch (choice) {
                case R.id.imgChoice1:
                    mAnswer1ImageButton.setChecked(true);
                    foundChoice = true;
                    // mCorrectAnswer is 1-based, so answers 1..4 map to buttons[0..3]; for example
                    // 3 selects R.id.imgChoice3. A value outside 1..4 throws
                    // ArrayIndexOutOfBoundsException here.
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
            // A view with no id reports -1, which counts as "no answer": the feedback text and
            // icon are cleared and no AnswerRunner is posted.
            if (choice == -1) {
                correctWrongTextView.setText("");
                correctWrongTextView.setVisibility(View.GONE);
                mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question_off, 0, 0, 0);
                return;
            }
            int index = 0;
            // If the clicked id is not one of the four, index ends at 4, which never equals
            // correctAnswer - 1.
            for (index = 0; index < buttons.length; index++) {
                if (buttons[index] == choice)
                    break;
            }
            // Right and wrong answers both schedule answerQuestion after 400 ms, so the coloured
            // feedback stays visible briefly before the question advances.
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

    class AnswerSelector implements RadioGroup.OnCheckedChangeListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        AnswerSelector(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // -1 from both the group and the callback means the selection was cleared, which takes
            // the reset branch at the bottom.
            if (group.getCheckedRadioButtonId() != -1 || (checkedId != -1)) {
                // Once every question of this subject has been tried, the radios are only locked
                // and the answer is not judged.
                if (!owner.allQuestionsTried(subjectId)) {
                    int correctAnswer = Integer.valueOf(owner.mCorrectAnswer);
                    int choice = group.getCheckedRadioButtonId();

                    // the answer radio buttons sit at the even child positions of the group
                    for (int index = 0; index < group.getChildCount(); index++) {
                        if (index == 0 || index == 2 || index == 4 || index == 6) {
                            RadioButton radio = (RadioButton) group.getChildAt(index);
                            // Locking the radios after the first choice keeps the answer from
                            // being changed or judged a second time.
                            radio.setClickable(false);
                        }

                    }

                    int ansIndex = 0;
                    // radios holds the answer ids in answer order; if the checked id is absent,
                    // ansIndex ends at radios.length and is judged wrong.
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
                                // A RadioGroup has at most one checked button, so this posts a
                                // single AnswerRunner for each answer.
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


    class NextQuestionListener implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        NextQuestionListener(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View view) {

            // The Handler is created on the UI thread that delivers the click, so nextQuestion
            // runs there 400 ms later.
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

    class AnswerRunner implements Runnable {
        MainTabbedActivity owner = MainTabbedActivity.this;

        AnswerRunner(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void run() {
            owner.answerQuestion();
        }
    }

    class CorrectAnswerListener implements View.OnClickListener {
        MainTabbedActivity owner = MainTabbedActivity.this;

        CorrectAnswerListener(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            try {
                // Empty or non-numeric text makes parseInt throw; the exception is caught and
                // shown as a toast.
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
            // The eighth click shows the editor, enables answer changes and resets the count to 0,
            // so its toast reads "Ready 0". Any other click hides the editor again.
            if (clicks >= 8) {
                mEditLayout.setVisibility(View.VISIBLE);

                canChangeAnswer = true;
                clicks = 0;
            } else {
                mEditLayout.setVisibility(View.GONE);
                canChangeAnswer = false;
            }
            // The toast shows the count after this click is applied.
            Toast.makeText(owner, "Ready " + clicks, Toast.LENGTH_LONG).show();
        }
    }

    class CountDownUpdater implements Runnable {
        MainTabbedActivity owner = MainTabbedActivity.this;

        CountDownUpdater(MainTabbedActivity owner) {
            this.owner = owner;
        }

        public void run() {
            // Passes the current countdown value, read at the moment the runnable runs.
            owner.updateCountdown(owner.mCountdown);
        }
    }

    class WindowFlagHandler extends Handler {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public void handleMessage(Message msg) {
            // Only this message code switches the window to fullscreen; other messages are
            // ignored.
            if (msg.what == 1113456) {
                owner.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    class ProtectLongClickListener implements View.OnLongClickListener {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public boolean onLongClick(View v) {
            owner.protect(false);
            Global.showToast("OK!");
            return true;
        }
    }

    class ExamListToggleListener implements View.OnClickListener {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public void onClick(View view) {
            if (owner.mGrid.isShown()) {
                owner.mGrid.setVisibility(View.GONE);
                owner.closeOrShowButton.setVisibility(View.GONE);
                owner.mNextLessonButton.setVisibility(View.GONE);
                // The field and the stored preference are updated together so they stay in step;
                // apply() writes the preference in the background.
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

    class ExamListCloseListener implements View.OnClickListener {
        private final MainTabbedActivity owner = MainTabbedActivity.this;

        public void onClick(View view) {
            owner.mGrid.setVisibility(View.GONE);
            owner.closeOrShowButton.setVisibility(View.GONE);
            // Unlike the toggle, closing the list leaves the next-lesson button visible.
            owner.mNextLessonButton.setVisibility(View.VISIBLE);
            owner.showExamLists = false;
            owner.subjectPreference.edit().putBoolean("showExamLists", false).apply();
            owner.showOrCloseExamLists();
        }
    }

    class RestartQuizListener implements View.OnClickListener {
        private MainTabbedActivity owner = MainTabbedActivity.this;
        private final int subId;

        RestartQuizListener(MainTabbedActivity owner, int subId) {
            this.owner = owner;
            this.subId = subId;
        }

        public void onClick(View v) {
            owner.resetQuiz(subId);
            // gameActions has 11 slots indexed by the current tab, so a twelfth tab would throw
            // ArrayIndexOutOfBoundsException.
            owner.mgameAction = owner.gameActions[owner.tabHost.getCurrentTab()];
            owner.mGameType = 0;
            owner.mainView.invalidate();
            owner.newQuiz(subId);
            // The dialog is hidden only after the new quiz has been set up for the same subject
            // id.
            owner.myMessage.HideBox();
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
            // The quiz is reset for the current subject before the flag is stored and the activity
            // closes.
            owner.resetQuiz(owner.subjectId);
            // commit() writes synchronously, so the flag is stored before the activity finishes.
            editor.putBoolean("allReseted", true).commit();
            owner.finish();
        }
    }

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
            // commit() is used so the flag is written before the splash activity is started.
            NUtility.sharedPreferences.edit().putBoolean("gotoreg", true).commit();

            // A negative request code makes this behave like startActivity, and no result is
            // delivered back.
            owner.startActivityForResult(new Intent(owner, SplashActivity.class), -11);
            owner.setResult(-11, new Intent(owner, SplashActivity.class));
        }
    }

    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;
        private MainTabbedActivity owner = MainTabbedActivity.this;

        public CheckableLayout(MainTabbedActivity owner, Context context) {
            super(context);
            this.owner = owner;
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
            // The checked state is shown only through the background: button_cover when checked,
            // bottom_bar otherwise.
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

    public class SubjectAdapter extends BaseAdapter {
        private MainTabbedActivity owner = MainTabbedActivity.this;
        private final ArrayList<AllQuestions> mallSubjects;

        public SubjectAdapter(MainTabbedActivity owner, ArrayList<AllQuestions> allSubjects) {
            this.owner = owner;

            this.mallSubjects = allSubjects;
        }

        private int dp2px(int dp) {
            // Scales dp by the stored display factor and truncates; for example 10 dp at scale 1.5
            // gives 15 px.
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
            // Only new cells get wrapped; a recycled convertView is cast back to CheckableLayout
            // because this adapter is the only source of the grid's cells.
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

            // Child 0 of the wrapper is the inflated grid_item view.
            t = (TextView) l.getChildAt(0).findViewById(R.id.txtGrade);
            AllQuestions currentSubject = (AllQuestions) getItem(position);
            int subjectId = currentSubject.getSubjectId();
            t.setTextSize(12);
            t.setText(currentSubject.getSubjectName());
            // The tag carries the subject id as a String, so readers must parse it back to an int.
            t.setTag(String.valueOf(subjectId));
            t.setTypeface(ViewObjects.tf_main);

            return l;
        }

    }
}
