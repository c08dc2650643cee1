package com.jaldalio.drivingExam.ui;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.core.R;
import com.jaldalio.drivingExam.util.NUtility;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tabbed quiz screen. Holds the listeners for grid, tab, dialog, animation and timer events,
 * along with the small tasks they post.
 */
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable {
    private int gradeId = 2;
    int subjectId = 3;
    private int mgameAction = 0;
    GridView mGrid;
    private View mainView;
    private Button closeOrShowButton;
    private View mQuestionView;
    private TabHost tabHost;
    private boolean showExamLists = false;
    private MessageBox myMessage;
    private int mGameType = 0;
    private SharedPreferences settings;
    private boolean mUseSound = true;
    private int[] gameActions = new int[11];
    private int currentTab = 2;
    private HorizontalScrollView horizotalscroll;
    private LinearLayout mprogressLayout;
    private QuizDB db;
    int[] subjectIds;
    private SharedPreferences subjectPreference;

    class PrefsOpenListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            try {
                Class<?> prefClass;
                try {
                    // The class is looked up by name at runtime. A failed lookup becomes an Error,
                    // which the outer catch swallows along with any launch failure, so in that
                    // case the click does nothing.
                    prefClass = Class.forName("com.jaldalio.drivingExam.ui.PrefsActivity");
                } catch (ClassNotFoundException ex) {
                    final String message = ex.getMessage();
                    throw new NoClassDefFoundError(message);
                }
                // launch preferences
                startActivityForResult(new Intent(outer, prefClass), 123);
            } catch (Throwable localThrowable) {
            }
        }
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Handler mHandler = new Handler();
            // The 400 ms delay lets the grid's click feedback play before the question view
            // replaces it. The Handler is bound to the calling thread's looper, so the task runs
            // there. The grid position is captured now and used when the task runs.
            mHandler.postDelayed(new DelayedStartTask(position), 400);
        }

        class DelayedStartTask implements Runnable {
            private final GridItemClickListener outer = GridItemClickListener.this;
            private final int position;

            @Override
            public void run() {
                outer.outer.runOnUiThread(new StartQuestionTask(position));
            }

            DelayedStartTask(int i) {
                this.position = i;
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
                        // The questions are started first, then the list flag is cleared, and then
                        // the slide-in animation is set on the question view.
                        outer.outer.outer.startQuestions(position);
                        outer.outer.outer.showExamLists = false;
                        outer.outer.outer.mQuestionView.setAnimation(AnimationUtils.loadAnimation(outer.outer.outer.getBaseContext(), R.anim.push_left_in));
                    }
                }

                StartQuestionTask(int i) {
                    this.position = i;
                }
            }
        }
    }

    class GridShowListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            if (!outer.mGrid.isShown()) {
                // 0 is View.VISIBLE. Both the grid and the close button are shown together, and
                // only when the grid is hidden.
                outer.mGrid.setVisibility(0);
                outer.closeOrShowButton.setVisibility(0);
            }
        }
    }

    class ResetQuizWithTypeListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            outer.resetQuiz(outer.subjectId);
            // gameActions holds one entry per tab index, 0 through 10, so this needs a tab count
            // of at most 11.
            outer.mgameAction = outer.gameActions[outer.tabHost.getCurrentTab()];
            outer.mGameType = 0;
            // Only this reset variant saves the type, under a key made for each subject. For
            // example, subjectId 3 writes "gameType3". commit() writes the value before returning.
            subjectPreference.edit()
                    .putInt("gameType" + outer.subjectId, outer.mGameType).commit();
            outer.mainView.invalidate();
            outer.newQuiz(outer.subjectId);
            myMessage.HideBox();
        }
    }

    class ResetQuizListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            outer.resetQuiz(outer.subjectId);
            outer.mgameAction = outer.gameActions[outer.tabHost.getCurrentTab()];
            outer.mGameType = 0;
            outer.mainView.invalidate();
            outer.newQuiz(outer.subjectId);
            myMessage.HideBox();
        }
    }

    class ProgressFadeListener implements Animation.AnimationListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onAnimationEnd(Animation animation) {
            // 8 is View.GONE, so the progress layout stops taking space once the fade ends.
            outer.mprogressLayout.setVisibility(8);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    class ShowResetDialogListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            outer.getRessetDialog().show();
        }
    }

    class NextTabListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            // Moves to the next tab index while it stays within 0..10, the range of gameActions.
            // On the last tab it steps back instead. For example, tab 10 checks grid item 9, while
            // tab 4 checks item 5.
            outer.mGrid.setItemChecked(outer.tabHost.getCurrentTab() + 1 <= 10 ? outer.tabHost.getCurrentTab() + 1
                    : outer.tabHost.getCurrentTab() - 1, true);
            // The tab is read back from the grid's checked position, so the grid selection and the
            // tab stay in step.
            outer.tabHost.setCurrentTab(outer.mGrid
                    .getCheckedItemPosition());
            outer.startQuestions(outer.tabHost.getCurrentTab());
            myMessage.HideBox();
        }
    }

    class SoundToggleListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            ImageView mLock = (ImageView) v;
            if (!outer.mUseSound) {
                mLock.setBackgroundResource(R.drawable.sound_off_visible);
                outer.mUseSound = true;
            } else if (outer.mUseSound) {
                mLock.setBackgroundResource(R.drawable.sound_on_visible);
                outer.mUseSound = false;
            }
            // The flipped sound flag is saved under "sound" on every click, and commit() writes it
            // before returning.
            outer.settings.edit()
                    .putBoolean("sound", outer.mUseSound).commit();
        }
    }

    class ResetAllConfirmListener implements DialogInterface.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // apply() saves the flag without waiting. The activity finishes right after the toast.
            subjectPreference.edit().putBoolean("allreseted", true).apply();
            Toast.makeText(outer,
                    "\u1246\u12ed! \u12e8\u1325\u12eb\u1244\u12c8\u1275 \u1202\u12f0\u1275 \u12a5\u12e8\u1320\u1349 \u1290\u12cd", 1).show();
            outer.finish();
        }
    }

    class ResetAndExitDialogListener implements DialogInterface.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(DialogInterface dialog, int btn) {
            outer.resetQuiz(outer.subjectId);
            outer.finish();
        }

    }

    class ResetAndExitListener implements DialogInterface.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // The current subject's quiz is reset before the activity finishes.
            outer.resetQuiz(outer.subjectId);
            outer.finish();
        }
    }

    class ExamUnavailableToastListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
           Toast
                    .makeText(outer.getApplicationContext(), "\u1218\u1300\u1218\u122a\u12eb \u12eb\u1235\u1270\u12ab\u12ad\u1209", 0)
                    .show();
        }
    }

    class CloseActivityListener implements View.OnClickListener {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void onClick(View v) {
            outer.finish();
        }
    }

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
                outer.outer.runOnUiThread(new NoopUiTask());
            }

            class NoopUiTask implements Runnable {
                private final TabChangedTask outer = TabChangedTask.this;

                @Override
                public void run() {
                }
            }
        }
    }

    class TabScrollTask implements Runnable {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void run() {
            // The tab widget's child at the current index is cast to LinearLayout. Its width is
            // used as the width of every tab.
            final LinearLayout tabWidget = (LinearLayout) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab());
            if (currentTab == 2) {
                // When currentTab is 2, this scrolls to about the middle of the tab, then 20 px
                // further left. For example, tab 3 with a width of 100 gives 3*100 - 50 - 20 =
                // 230. In the other case it scrolls to the left edge of the tab: 3*100 = 300.
                horizotalscroll.scrollTo(tabHost.getCurrentTab() * (tabWidget.getWidth()) - (tabWidget.getWidth() / 2) - 20, 0);
            } else {
                horizotalscroll.scrollTo(tabWidget.getWidth() * (tabHost.getCurrentTab()), 0);
            }
        }
    }

    class TrialTimerTask extends TimerTask {
        private final MainTabbedActivity outer = MainTabbedActivity.this;
        private final Timer timer;

        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the update is passed to the UI thread.
            // Both the title change and the dialog need that thread.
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
                // Each tick removes 1000 ms from the shared trial time. The title shows what
                // remains until it reaches zero or less.
                NUtility.trialPeriod -= 1000;
                if (NUtility.trialPeriod <= 0) {
                    // The end dialog is skipped if the activity is already finishing. The timer is
                    // cancelled either way, so no further ticks arrive.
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

    class RefreshUiTask implements Runnable {
        private final MainTabbedActivity outer = MainTabbedActivity.this;

        @Override
        public void run() {
            outer.runOnUiThread(new NoopUiRunnable());
        }

        class NoopUiRunnable implements Runnable {
            private final RefreshUiTask outer = RefreshUiTask.this;

            @Override
            public void run() {
            }
        }
    }

}
