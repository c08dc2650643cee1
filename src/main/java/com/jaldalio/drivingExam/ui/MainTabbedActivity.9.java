package com.jaldalio.drivingExam.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.HandyxTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Quiz screen hosted in tabs; it also serves as the countdown thread's Runnable, whose run() ticks
 * the 30-second answer limit.
 */
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable
{   
	private static int REFRESH_WINDOW_FLAG;

	private QuizDB db;
	private EditText correctAnswerEditor;

	private HorizontalScrollView horizotalscroll;
	
	private TextView correctWrongTextView;

	private int currentTab = 2;
	private View mainView;
	private View mQuestionView;

	private Typeface tf;

	private ProgressBar progressBar;

	private boolean mdisplayedFromTab;
	

	private boolean showExamLists = false;

	private int[] gameActions = new int[11];

	private int gradeId = 2;
	int subjectId = 3;
	int presubjectId=-1;

	private RadioButton mAnswer1RadioButton;
	private RadioButton mAnswer2RadioButton;
	private RadioButton mAnswer3RadioButton;
	private RadioButton mAnswer4RadioButton;

	private int mCheckedAnswer;
	
	private SharedPreferences subjectPreference;	

	private boolean canChangeAnswer=false;

	private Vector<Integer> mCorrectRoundQuestionIds;
	private CountDownTimer mCountDownTimer;
	private Bitmap mProgress;

	private int mAnswer = 0;
	private int mAnswer1Position = 0;
	private int mAnswer2Position = 0;
	private int mAnswer3Position = 0;
	private int mAnswer4Position = 0;
	private int mCountdown = 0;
	private long mCountdownPause = 0;
	private long mCountdownStart = 0;
	private Thread mCountdownThread = null;
	private boolean mCountdownThreadTerminated = false;
	private int mDisplayState = 0;
	private int mGameType = 0;
	private int mJokerPosition1 = 0;
	private int mJokerPosition2 = 0;
	private int mJokersAvailable = 0;
	private int mMaximumRound = 0;
	private int mNumJokersUsed = 0;
	private int[] mOrderedQuestions = null;
	private float mProgressRatio = 1.0f;
	private boolean mQuestionAnsweredCorrectly = false;
	private Bitmap mQuestionBitmap = null;
	private byte[] mQuestionBitmapblob = null;
	private int mQuestionIndex = 0;
	private int mQuestionNumber = 0;
	private int mQuestionsAnswered = 0;
	private boolean mResumeAvailable = false;
	private int mRoundLength = 10;
	private int mRoundNumber = 0;
	private boolean mUseCountdown = false;
	private boolean mUseSound = true;
	private int mgameAction = 0;
	boolean scaleImage = true;
	boolean readingMode;

	public boolean studentPassed(int subjectId)
	{		
		boolean result=false;
		
		int total=db.getTotalQuestionsBySubjectId(subjectId);
		int progress=db.getProgressBySubjectId(subjectId);
		// Integer 75% threshold. Example: 10 questions gives 7 (750 / 100). With 0 questions the
		// threshold is 0, so the check always passes.
		int passedPoint=(total*75)/100;
		
		if(progress>=passedPoint)
		{
			result=true;
		}
		
		return result;
		
	}

	class TabScrollRunner implements Runnable {
		
		private final MainTabbedActivity activity = MainTabbedActivity.this;

		@Override
		public void run()
		{
			LinearLayout tabWidget = (LinearLayout) activity.tabHost.getTabWidget().getChildAt(activity.tabHost.getCurrentTab());
			
			if(activity.currentTab==2)
			{
				// Example: tab width 100 at index 2 scrolls to 200 - 50 - 20 = 130.
				activity.horizotalscroll.scrollTo((activity.tabHost.getCurrentTab() * tabWidget.getWidth()) - (tabWidget.getWidth()/2)-20, 0);
				
			}else
			{
				activity.horizotalscroll.scrollTo((activity.tabHost.getCurrentTab() * tabWidget.getWidth()), 0);
			}

		}
	}
	
	class CountDownUpdater implements Runnable
	{
		MainTabbedActivity activity;
		
		CountDownUpdater(MainTabbedActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void run()
		{
			activity.updateCountdown(activity.mCountdown);
		}
	}
	
	class FinishClickListener implements View.OnClickListener
	{
		private final MainTabbedActivity activity = MainTabbedActivity.this;
		
		@Override
		public void onClick(View view) {
			
			activity.finish();
		}
		
	}
	
	class AnswerRunner implements Runnable
	{
		MainTabbedActivity activity;
		
		AnswerRunner(MainTabbedActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void run()
		{
			activity.answerQuestion();
		}
	}
	
	/**
	 * scrolls the tab bar to the current tab and checks whether the game can be resumed
	 */
	public void onStarts() 
	{
		super.onStart();
		mdisplayedFromTab=false;
		try
		{
			// Delayed so the tab widgets have been laid out and report a width.
			new Handler().postDelayed(new TabScrollRunner(), 300);
			// Any failure is swallowed, leaving mResumeAvailable at its previous value.
			mResumeAvailable = db.getGameCanResume(subjectId,gradeId);
		}
		catch (Throwable t)
		{			
		}
	}

	@Override
	public void onStateNotSaved() {
		super.onStateNotSaved();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	

	private void restoreStateFromData(int subjectId, int requestCode) {
		// Reading mode offsets the request code by 10 so its saved data is kept under a different
		// key from normal play.
		requestCode=readingMode?requestCode+10:requestCode;
		
		try {
			if (subjectId > 0) {
				// The same file name scheme is used by saveStateIntoData.
				String fileName = "subject" + subjectId + "data" + requestCode;
				byte[] data = HandyxTools.loadByteArrayFromFile(
						MainTabbedActivity.this, fileName);
				fromByteArray(data);
			} else {
				makeToastTopOrBottom("No data to be resumed",
						Toast.LENGTH_LONG, Gravity.TOP);
			}

		} catch (IOException e) {
		}
	}

	private void restoreStateFromBundle(Bundle state, int subjectId,int requestCode) {
		
		requestCode=readingMode?requestCode+10:requestCode;
		
		if (state != null) 
		{
			byte[] data = state.getByteArray("subject" + subjectId + "data"
					+ requestCode);
			fromByteArray(data);
			
			// In reading mode the state is restored without redisplaying a question, answer or
			// score.
			if(!readingMode){

			if (mDisplayState == 0)
			{
				// question
				displayQuestion();
				// Resumes the timer from the restored start and pause times rather than restarting
				// it.
				startCountdown(true);
			}
			else if (mDisplayState == 1)
			{
				// answer
				displayAnswer();
			}
			else if (mDisplayState == 2)
			{
				// score
				displayRoundScore();
			}
			}
			Global.showToast("restoreState() successful");
		}
	}

	@Override
	public void run()
	{
		while (mCountdownThreadTerminated == false)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ei)
			{
				/* ignore */
			}
			
			// Elapsed seconds come from the wall clock rather than counting ticks, so sleep drift
			// or a late wake-up does not accumulate.
			mCountdown = (int)((System.currentTimeMillis() - mCountdownStart) / 1000);			
			// CountDownUpdater reads mCountdown when it runs on the UI thread, not when it is
			// posted.
			runOnUiThread(new CountDownUpdater(this));
			
			// At 30 seconds the loop ends and the question is answered as if time ran out.
			if (mCountdown >= 30)
			{
				mCountdownThreadTerminated = true;
				runOnUiThread(new AnswerRunner(this));
			}
		}
	}
	

	/**
	 * saves the game in it current state 
	 */	
	public void saveStateIntoData(int subjectId,int requestCode) 
	{
		if (readingMode) {
			int readingRequestCode = requestCode + 10;
		}
		
		SharedPreferences.Editor prefsEditor = subjectPreference.edit();
		// Committed before the file write, so it persists even if saving the data fails.
		prefsEditor.putInt("pre_subjectId", presubjectId);
		prefsEditor.commit();

		try {

			// A subject id of 0 or less writes no file and marks the subject as not saved.
			if (subjectId > 0) {
				String fileName = "subject" + subjectId + "data" + requestCode;
				byte[] data = toByteArray();
				HandyxTools.saveByteArrayToFile(MainTabbedActivity.this,
						fileName, data);
				prefsEditor.putBoolean("" + subjectId + "issubjectSaved"
						+ requestCode, true);
				prefsEditor.commit();
			} else {
				prefsEditor.putBoolean("" + subjectId + "issubjectSaved"
						+ requestCode, false);
				prefsEditor.commit();
			}

		} catch (IOException e) {
		}
	}

	public Bundle saveStateInToBundle(Bundle outState, int subjectId,int requestCode)
	{
		requestCode=readingMode?requestCode+10:requestCode;
		
		Bundle b=null;
		// A null bundle gets nothing stored, and null is returned.
		if (outState == null)
			return b;
		
		// store the game state in the given bundle
		else {
			if (subjectId > 0) {
				outState.putByteArray(
						"subject" + subjectId + "data" + requestCode,
						toByteArray());
			}
			// Resets the stored action so a restored activity does not replay it.
			outState.putInt("gameAction", 0);
			b = outState;
		}
		return b;
	}

                                                
	/**
	 * Sets the progress of the countdown timer 
	 */
	private void setRefreshProgress(int value)
	{
		// The maximum of 30 matches the 30-second limit used by run().
		progressBar.setMax(30);
		progressBar.setProgress(value);
	}
	
	
	
	/**
	 * shows the dialog telling the user that the trial time has ended.
	 */
	public void showTrialTimeEndDialog() 
	{
		LayoutInflater deletContact = LayoutInflater.from(this);
		View dialogPassedView = deletContact.inflate(R.layout.warning_amh_dialog_2, null); 
		AlertDialog examEndDialog = new AlertDialog.Builder(this).create();
		examEndDialog.setView(dialogPassedView);
		// The dialog can only be closed through one of its two buttons.
		examEndDialog.setCancelable(false);
	
		examEndDialog.setTitle("\u12e8\u1219\u12a8\u122b \u130a\u12dc \u12a0\u120d\u124b\u120d");
		TextView bodytext = (TextView) dialogPassedView.findViewById(R.id.warning_body_textView1);
		
		Button register = (Button) dialogPassedView.findViewById(R.id.cancel_dialog_button1);
		Button cancel = (Button) dialogPassedView.findViewById(R.id.ok_dialog_button2);
			
		bodytext.setText(R.string.expired_notice);
		register.setText("\u12ae\u12f5 \u12ed\u1320\u12ed\u1241");
		cancel.setText("\u12a5\u123d!");
		register.setOnClickListener(new GotoRegisterar(this, examEndDialog));
		cancel.setOnClickListener(new FinishClickListener());
		examEndDialog.show();
	}

	public void startCountdown(boolean resume)
	{
		if (mUseCountdown == false)
			return;
		
		// clear just in case
		stopCountdown();
		
		mCountdownThreadTerminated = false;
		
		if (resume)
		{
			// Moves the start forward by the paused span. Example: started at 1000 ms, paused at
			// 11000, resumed at 20000 gives a start of 10000, so 10 s still count as elapsed.
			mCountdownStart += System.currentTimeMillis() - mCountdownPause;

			// Elapsed milliseconds, used to resume the countdown sound at the matching point.
			long start = System.currentTimeMillis() - mCountdownStart;
			
			if (mUseSound)
				GameRes.playSoundFromPosition(R.raw.countdown, (int)start);			
		}
		else
		{	
			if (mUseSound)
				GameRes.playSoundFromStart(R.raw.countdown);
			
			mCountdown = 0;
			mCountdownPause = 0;
			mCountdownStart = System.currentTimeMillis();
		}
		
		updateCountdown(mCountdown);
		
		mCountdownThread = new Thread(this);
		mCountdownThread.start();
	}
	
	public void stopCountdown()
	{
		if (mUseCountdown == false)
			return;
		
		if (mCountdownThread != null && mCountdownThread.isAlive())
		{
			mCountdownThreadTerminated = true;
			
			try
			{
				// Can block the caller for up to about one second, since the thread only checks
				// its flag between 1000 ms sleeps.
				mCountdownThread.join();
				
				if (mUseSound)
					GameRes.stopSound(R.raw.countdown);
			}
			catch(Exception ei)
			{
				Log.e(this.getClass().getName(), ei.toString());
			}
		}
	}
	
	public void stopTimer() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	/**
	 * Rebuilds the instances of game states from byte array
	 * 
	 * @param data
	 *            the byte[] containing game states.
	 */
	
	public void fromByteArray(byte[] data) {
		if (data == null)
			return;

		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(inStream);

		// On a truncated or mismatched array the fields already read keep their new values and the
		// rest keep their old ones.
		try {
			mGameType = dis.readInt();
			mRoundLength = dis.readInt();
			mCountdown = dis.readInt();
			mCountdownStart = dis.readLong();
			mCountdownPause = dis.readLong();
			mQuestionNumber = dis.readInt();
			mCheckedAnswer = dis.readInt();
			mAnswer = dis.readInt();
			mAnswer1Position = dis.readInt();
			mAnswer2Position = dis.readInt();
			mAnswer3Position = dis.readInt();
			mAnswer4Position = dis.readInt();
			mQuestionsAnswered = dis.readInt();
			mDisplayState = dis.readInt();
			mQuestionAnsweredCorrectly = dis.readBoolean();
			mQuestionIndex = dis.readInt();
			mRoundNumber = dis.readInt();
			mMaximumRound = dis.readInt();
			mJokersAvailable = dis.readInt();
			mJokerPosition1 = dis.readInt();
			mJokerPosition2 = dis.readInt();
			mNumJokersUsed = dis.readInt();

			// Each list is stored as a length prefix followed by that many ints; a null correct-id
			// list was written as length 0.
			int size = dis.readInt();
			mOrderedQuestions = new int[size];
			for (int i = 0; i < size; i++) {
				mOrderedQuestions[i] = dis.readInt();
			}

			size = dis.readInt();
			mCorrectRoundQuestionIds = new Vector<Integer>();
			for (int i = 0; i < size; i++) {
				mCorrectRoundQuestionIds.addElement(new Integer(dis.readInt()));
			}
		} catch (Exception ei) {
			/* ignore exception for now */
		}
	}

	/**
	 * Creates the Byte Array containing game states
	 * 
	 * @return the byte[] containing game states, or null on failure.
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayStream);

		byte[] data = null;

		try
		{
			// Field order and types must match fromByteArray exactly; adding or reordering a field
			// here breaks every previously saved state.
			dataOutputStream.writeInt(mGameType);
			dataOutputStream.writeInt(mRoundLength);
			dataOutputStream.writeInt(mCountdown);
			dataOutputStream.writeLong(mCountdownStart);
			// The save time is written where the pause time is read back, so a restored game can
			// shift mCountdownStart by the time spent away.
			dataOutputStream.writeLong(System.currentTimeMillis());
			dataOutputStream.writeInt(mQuestionNumber);
			dataOutputStream.writeInt(mCheckedAnswer);
			dataOutputStream.writeInt(mAnswer);
			dataOutputStream.writeInt(mAnswer1Position);
			dataOutputStream.writeInt(mAnswer2Position);
			dataOutputStream.writeInt(mAnswer3Position);
			dataOutputStream.writeInt(mAnswer4Position);
			dataOutputStream.writeInt(mQuestionsAnswered);
			dataOutputStream.writeInt(mDisplayState);
			dataOutputStream.writeBoolean(mQuestionAnsweredCorrectly);
			dataOutputStream.writeInt(mQuestionIndex);
			dataOutputStream.writeInt(mRoundNumber);
			dataOutputStream.writeInt(mMaximumRound);
			dataOutputStream.writeInt(mJokersAvailable);
			dataOutputStream.writeInt(mJokerPosition1);
			dataOutputStream.writeInt(mJokerPosition2);
			dataOutputStream.writeInt(mNumJokersUsed);

			// A null mOrderedQuestions throws here; the exception is caught below and the method
			// returns null.
			dataOutputStream.writeInt(mOrderedQuestions.length);
			for (int value : mOrderedQuestions)
				dataOutputStream.writeInt(value);

			if (mCorrectRoundQuestionIds != null) {
				dataOutputStream.writeInt(mCorrectRoundQuestionIds.size());
				for (int i = 0; i < mCorrectRoundQuestionIds.size(); i++) {
					dataOutputStream
							.writeInt(mCorrectRoundQuestionIds.elementAt(i));
				}
			} else {
				dataOutputStream.writeInt(0);
			}

			data = byteArrayStream.toByteArray();

		} catch (Exception ei) {
			Log.e(this.getClass().getName(), ei.toString());
		}

		return data;
	}

	public void updateCountdown(int seconds)
	{
		if (mProgress == null)
			mProgress = Bitmap.createBitmap(GameRes.mQuestionCountdownTitleBitmap.getWidth(), GameRes.mQuestionCountdownTitleBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(4);

		Canvas canvas = new Canvas(mProgress);
		canvas.drawColor(GameRes.BACKGROUND_COLOUR, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(GameRes.mQuestionCountdownTitleBitmap, 0, 0, null);

		paint.setColor(Color.WHITE);
		paint.setTypeface(tf);
		
		Canvas canvas3 = new Canvas(mProgress);
		// Remaining seconds. Example: 5 seconds elapsed shows "0:0:25".
		int counter = 30 - seconds;
		String temp = "0:0:" + counter;
		setRefreshProgressText(temp);
		canvas3.drawText(temp, 120,GameRes.mCountdownBarY + 18,paint);
		setRefreshProgress(seconds);

		if (seconds == 30)
		{			
			canvas3.drawBitmap(GameRes.mCountdownBarBitmap, GameRes.mCountdownBarX, GameRes.mCountdownBarY, null);	
			progressBar.setSecondaryProgress(30);
		}
		else if (seconds > 0) 
		{
			canvas3.save();	
			// The bar is revealed left to right in proportion to elapsed seconds; at 30 the full
			// bar is drawn unclipped.
			canvas3.clipRect(GameRes.mCountdownBarX, GameRes.mCountdownBarY,GameRes.mCountdownBarX + seconds * mProgressRatio,GameRes.mCountdownBarY + GameRes.mCountdownBarH);
			canvas3.drawBitmap(GameRes.mCountdownBarBitmap, GameRes.mCountdownBarX, GameRes.mCountdownBarY, null);
			canvas3.restore();		
		}
		
		mQuestionView.invalidate();
		mainView.invalidate();
	}

	public void updateQuestionImage(boolean useTempQuestion) 
	{
		try 
		{			
			if (mQuestionBitmapblob != null)
			{
				// The decoded bitmap is cached; useTempQuestion forces a fresh decode.
				if (mQuestionBitmap == null || useTempQuestion) 
				{
					DisplayMetrics displayMetrics = new DisplayMetrics();
					Display disp = getWindowManager().getDefaultDisplay();
					disp.getMetrics(displayMetrics);
				
					// Returns null for undecodable data, which leaves no question image.
					Bitmap temp = BitmapFactory.decodeByteArray(mQuestionBitmapblob, 0, mQuestionBitmapblob.length);
				
					// At density 1.5 with scaling off, the image is copied at its decoded size;
					// otherwise it is scaled by density / 1.5.
					if( displayMetrics.density == 1.5 && scaleImage == false ){

						if (temp != null)
						{

							mQuestionBitmap = Bitmap.createBitmap(temp.getWidth(),temp.getHeight(),Bitmap.Config.ARGB_8888);
				
						
							Paint paint = new Paint();
							paint.setColor(Color.BLACK);
							paint.setStyle(Paint.Style.STROKE);
				
							Canvas canvas = new Canvas(mQuestionBitmap);
							canvas.drawBitmap(temp, 0, 0, null);

						}
						else
						{
							mQuestionBitmap = null;
						}
					
					}else{

						// Example: density 2.0 gives a factor of about 1.33, so a 300 px image
						// becomes 400 px; density 1.0 shrinks it to 200 px.
						float density = displayMetrics.density / 1.5f;

						if (temp != null)
						{
							mQuestionBitmap = Bitmap.createScaledBitmap(temp,(int) (temp.getWidth() * density), (int) (temp.getHeight() * density), true);							
						}
						else
						{
							mQuestionBitmap = null;
						}
					}
				}
			}

			if (mQuestionBitmapblob == null)
			{
				mQuestionBitmap = null;
			}
		}
		catch (Exception ei)
		{
			mQuestionBitmap = null;
		}
	}

	
	/**
	 * Uses a joker, hiding one answer option. At most two jokers can be used per question.
	 */
	private void useJoker() {
		// abort if not in this state, or all jokers in this game have been
		// used
		if (mDisplayState == 0 && mJokersAvailable > 0&& mNumJokersUsed < 2) {
			mJokersAvailable--;
			mNumJokersUsed++;

			if (mUseSound)
				GameRes.playSound(R.raw.joker);

			if (mNumJokersUsed == 1) {
				if (mJokerPosition1 == 1) {
					mAnswer1RadioButton.setVisibility(View.GONE);
					// Unchecked as well as hidden, so a removed answer cannot stay selected.
					mAnswer1RadioButton.setChecked(false);
				} else if (mJokerPosition1 == 2) {
					mAnswer2RadioButton.setVisibility(View.GONE);
					mAnswer2RadioButton.setChecked(false);
				} else if (mJokerPosition1 == 3) {
					mAnswer3RadioButton.setVisibility(View.GONE);
					mAnswer3RadioButton.setChecked(false);
				} else if (mJokerPosition1 == 4) {
					mAnswer4RadioButton.setVisibility(View.GONE);
					mAnswer4RadioButton.setChecked(false);
				}
			} else if (mNumJokersUsed == 2) {
				if (mJokerPosition2 == 1) {
					mAnswer1RadioButton.setVisibility(View.GONE);
					mAnswer1RadioButton.setChecked(false);
				} else if (mJokerPosition2 == 2) {
					mAnswer2RadioButton.setVisibility(View.GONE);
					mAnswer2RadioButton.setChecked(false);
				} else if (mJokerPosition2 == 3) {
					mAnswer3RadioButton.setVisibility(View.GONE);
					mAnswer3RadioButton.setChecked(false);
				} else if (mJokerPosition2 == 4) {
					mAnswer4RadioButton.setVisibility(View.GONE);
					mAnswer4RadioButton.setChecked(false);
				}
			}

			String msg = getResources().getString(
					R.string.in_game_joker_used_none);
			// Only 1 or 2 remaining jokers get a count message; any other count keeps the default
			// message.
			if (mJokersAvailable == 1) {
				msg = String.format(
						getResources().getString(
								R.string.in_game_joker_used_single),
						mJokersAvailable);
			} else if (mJokersAvailable == 2) {
				msg = String.format(
						getResources().getString(
								R.string.in_game_joker_used_plural),
						mJokersAvailable);
			}

			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

			mQuestionView.invalidate();
		}
	}
}
