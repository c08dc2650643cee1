/*
 * Builds one list row per subject summarising the learner's progress, for the activity's progress
 * list. Callers must set qdb and then call setUpData before the list asks for rows, because it
 * loads the subject list, font and inflater that getCount and getView use; db must also be set
 * before the first row is drawn. For each row, getView reads counts from db and flags from the
 * "AllQuestions" preferences, builds the tried, cleared, round and status texts, and colours them
 * by the row's checked state in the activity's ListView. Each row is wrapped in a
 * CheckableItemLayout so the list's choice state swaps its background, and setResult gives the
 * pass or fail verdict.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;

import java.util.List;

/**
 * The Class ProgressAdapter.
 */
public class ProgressAdapter extends BaseAdapter {
	/**
	 * Source of the per-subject counts read on every getView call; it must be assigned before the
	 * first row is drawn.
	 */
	public QuizDB db;
	/**
	 * Queried only in setUpData for the subject list, so it must be set before that call.
	 */
	public QuestionsDB qdb;
	/**
	 * These four fields are overwritten on each getView call, so they hold the values of whichever
	 * subject was bound most recently.
	 */
	public boolean isFailedToRound = false;
	public boolean mResumeavailable = false;
	public int mfailedRound = 0;
	public int mfailedSubject = 0;
	/**
	 * Grade passed to every db query in getView; setUpData reads its grade separately from the
	 * gradeIds preference.
	 */
	public int mgradeId = 2;
	/**
	 * BlinkRunnable compares this with its position to decide whether to start the blink.
	 */
	public int mtab = 2;
	/** The m inflater. */
	private LayoutInflater mInflater;

	/** The m face. */
	private Typeface mface;

	/** The lv. */
	private ListView lv;

	/** The mactivity. */
	private QuizProgressActivity mactivity;

	/** The mcontext. */
	private Context mcontext;

	/** The group data. */
	List<AllQuestions> groupData = null;

	/** The m show web links. */
	private boolean mShowWebLinks = false;
	/**
	 * Holds gradeIds plus per-subject keys that end in the subject id, such as gameType,
	 * isFailedToRound, failedRoundNumber, failedSubject and failedCount.
	 */
	public SharedPreferences mShared;

	/**
	 * Instantiates a new progress adapter.
	 * 
	 * @param activity
	 *            the quiz progress activity
	 */
	public ProgressAdapter(QuizProgressActivity activity) {
		this.mactivity = activity;
		this.mcontext = mactivity.getBaseContext();
		SharedPreferences shared = mcontext.getSharedPreferences("quiz_prefs",
				Context.MODE_PRIVATE);
		// The weblinks flag is read once here, so a later change to it only takes effect in a new
		// adapter.
		this.mShowWebLinks = shared.getBoolean("weblinks", false);
		mShared = mcontext.getSharedPreferences("AllQuestions",
				Context.MODE_PRIVATE);
	}

	/**
	 * Loads the subjects for the stored grade (default 2), the shared font and the inflater;
	 * groupData stays null until this runs, so it must precede any getCount call.
	 */
	public void setUpData(){
		int gradeId = mShared.getInt("gradeIds", 2);
		groupData = qdb.getAllSubjectsByGrade(gradeId, mShowWebLinks);
		mface = Typeface.createFromAsset(mcontext.getAssets(),
				"fonts/efonts.ttf");
		mInflater = LayoutInflater.from(mcontext);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return groupData.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return groupData.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so they change if groupData is reloaded in a different order.
		return position;
	}

	/**
	 * Builds an endlessly repeating 550 ms slide to the right by the parent width plus the child
	 * width, e.g. a 300 px parent and 40 px child slide 340 px; widths are read now, so before
	 * layout both are 0 and the slide covers no distance.
	 */
	public Animation getShineAnim(View parent, View child) {
		final float parentWidth = parent.getWidth() + child.getWidth();
		Animation animShine = new TranslateAnimation(0, parentWidth, 0, 0);
		animShine.setDuration(550);
		animShine.setRepeatCount(Animation.INFINITE);
		animShine.setFillAfter(false);
		animShine.setInterpolator(new AccelerateDecelerateInterpolator());

		return animShine;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		boolean checked;
		SharedPreferences mShared = this.mShared;
		// Every count is queried from db on each bind, including when a recycled view is rebound
		// while scrolling.
		AllQuestions subject = (AllQuestions) getItem(position);
		String subjectName = subject.getSubjectName();
		int subjectId = subject.getSubjectId();
		int numQuestions = db.getTotalQuestionsByGradeAndSubject(subjectId,
				mgradeId);
		int numCleared = db.getProgressByGradeAndSubject(subjectId, mgradeId);
		int numTried = db.getTriedQuestionsBySubjectId(subjectId);
		int numRounds = db.getMaximumRoundsCleared(subjectId,
				mgradeId);
		mResumeavailable = db.getGameCanResume(subjectId,
				mgradeId);
		// inflate view and place in holder
		if (convertView == null) {
			View v = mInflater.inflate(R.layout.progress_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) v.findViewById(R.id.imageFileList);
			holder.subjectTitle = (TextView) v.findViewById(R.id.subjectTitle);
			holder.subjectStatus = (TextView) v
					.findViewById(R.id.subjectStatus);
			holder.questionsTried = (TextView) v
					.findViewById(R.id.questionsTried);
			holder.progress = (TextView) v.findViewById(R.id.quizProgress);
			holder.rounds = (TextView) v.findViewById(R.id.quizRound);
			holder.progressInPercent = (TextView) v
					.findViewById(R.id.subjectprogress_text);
			holder.resultprogressBar = (ProgressBar) v
			.findViewById(R.id.subjectprogress_bar);
			v.setTag(holder);

			// The inflated row is wrapped so the ListView sees a Checkable and drives setChecked
			// from its choice state; the holder stays as the tag of the inner view.
			final CheckableItemLayout layout = new CheckableItemLayout(this,
					mactivity);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.addView(v);
			convertView = layout;
		} else {
			// Recycled views are always these wrappers, and their first child carries the holder.
			holder = (ViewHolder) ((CheckableItemLayout) convertView)
					.getChildAt(0).getTag();
		}

		ListView lv = mactivity.progressListView;
		final ImageView imagecheck = holder.imageView;
		// The row's checked state picks the icon animation, blink or fade-in. It also sets checked,
		// which drives the text colours below.
		if (lv.isItemChecked(position)) {
			checked = true;
			final Animation animBlink = AnimationUtils.loadAnimation(mcontext,
					R.anim.blink);
			imagecheck.startAnimation(animBlink);
		} else {// idle position
			checked = false;
			final Animation animFadeIn = AnimationUtils.loadAnimation(mcontext,
					R.anim.fade_in);
			imagecheck.startAnimation(animFadeIn);
		}
		final TextView progressInPercent = holder.progressInPercent;
		final ProgressBar resultprogressBar = holder.resultprogressBar;

		// Arguments are positional: %1$d is the tried count and %2$d the subject total.
		String quizTried = String.format("☞ ከ %2$d ጥያቄዎች ፡ %1$d ጥያቄ(ዎች) ሠርተዋል", numTried,
				numQuestions);
		holder.questionsTried.setText(quizTried);
		// Here %1$d is the cleared count and %2$d the tried count, so the ratio is against tried
		// questions, not the total.
		String quizCleared = String.format(
				"☞ ከ ሠሯቸው %2$d ጥያቄዎች ፡ %1$d መልሰዋል (%1$d/%2$d)", numCleared, numTried);
		holder.progress.setText(quizCleared);
		// In game type 1, rounds come from tried questions in blocks of ten rather than from db,
		// e.g. 23 tried gives 2 rounds.
		if (mShared.getInt("gameType" + subjectId, 0) == 1) {
			numRounds = numTried / 10;
		}
		String quizrounds;
		int mrounds = 0;
		if (mResumeavailable) {
			mrounds = numRounds;
		} else {
			mrounds = numRounds;
		}
		// number of rounds, counting a partial last round
		int mdownRound = numQuestions / 10;
		// E.g. 25 questions: 25/10 is 2 and the remainder is 5, so there are 3 rounds.
		if (numQuestions - (mdownRound * 10) > 0) {
			mdownRound = mdownRound + 1;
		}
		// %3$d is the round in progress, one past the finished rounds; all three texts get the
		// same arguments and use only some of them.
		quizrounds = String
				.format("☞ ከ %2$d የጥያቄ ዙሮች ፡ የ %1$d ዙር ጥያቄዎችን ጨርሰዋል(%1$d/%2$d) አሁን %3$dኛ ዙር ላይ ነዎት",
						mrounds, mdownRound, mrounds + 1);
		String quizReleared = String
				.format("☞ ከ %2$d የጥያቄ ዙሮች ፡ አሁን %3$dኛ ዙር ላይ ነዎት",
						mrounds, mdownRound, mrounds + 1);
		String quizNotReleared = String
				.format("☞ ከ %2$d የጥያቄ ዙሮች ፡ አንዱንም የጥያቄ ዙር አልጨረሱም ",
						mrounds, mdownRound, mrounds + 1);

		// Finished rounds take priority; with none, the in-progress text needs a resumable game
		// and more than one tried question.
		if (mrounds >= 1) {
			holder.rounds.setText(quizrounds);
		} else {
			if (mResumeavailable && numTried > 1) {
				holder.rounds.setText(quizReleared);
			} else {
				holder.rounds.setText(quizNotReleared);
			}
		}

		holder.subjectTitle.setText(subjectName);
		holder.subjectTitle.setTypeface(mface);
		// Checked rows get blue text and unchecked rows black, except the status line, whose
		// colour the status branch below may set again.
		holder.subjectTitle.setTextColor(checked ? Color.BLUE : Color.BLACK);
		holder.subjectStatus.setTypeface(mface);
		holder.subjectStatus.setTextSize(14f);
		holder.subjectStatus.setTextColor(checked ? Color.BLACK : Color.YELLOW);
		holder.questionsTried.setTypeface(mface);
		holder.questionsTried.setTextColor(checked ? Color.BLUE : Color.BLACK);
		holder.progress.setTypeface(mface);
		holder.progress.setTextColor(checked ? Color.BLUE : Color.BLACK);
		holder.rounds.setTypeface(mface);
		holder.rounds.setTextColor(checked ? Color.BLUE : Color.BLACK);
		holder.subjectTitle.setTextSize(14f);
		holder.questionsTried.setTextSize(12f);
		holder.progress.setTextSize(12f);
		holder.rounds.setTextSize(12f);
		// A failed-round message shows only when failedSubject also equals this subject id.
		isFailedToRound = mShared.getBoolean("isFailedToRound" + subjectId,
				false);
		mfailedRound = this.mShared.getInt("failedRoundNumber" + subjectId, -1);
		mfailedSubject = mShared.getInt("failedSubject" + subjectId, 0);
		// Integer division happens before the value becomes a float, so the percent is truncated,
		// e.g. 7 cleared of 30 gives 700/30 = 23 and shows "23.0%".
		float percentage = 0;
		if(numCleared > 0)
		{
			float total = numCleared *100/ numTried;
			percentage = numCleared *100/ numQuestions;
		}
		progressInPercent.setText(percentage + "%");
		// setMin exists only from API 26.
		if (Build.VERSION.SDK_INT >= 26) {
			resultprogressBar.setMin(0);
		}

		resultprogressBar.setMax(100);
		resultprogressBar.incrementProgressBy(1);
		// setProgress replaces the increment just made, so the bar ends at the truncated percent.
		resultprogressBar.setProgress((int) percentage);
		
		int failedCount = mShared.getInt("failedCount" + subjectId, 0);
		int purple = mcontext.getResources().getColor(R.color.purple);
		// With a resumable game and at least one tried question, a fully tried subject gets the
		// pass or fail verdict, otherwise a failed-round or keep-going text; without a resumable
		// game a failed-round or not-started text shows.
		if ((mResumeavailable) && numTried >= 1) {
			if (numTried >= numQuestions) {
				setResult(holder.subjectStatus, numCleared, numQuestions);
			} else {
				if (isFailedToRound && mfailedSubject == subjectId) {
					holder.subjectStatus.setTextColor(checked ? Color.RED : Color.BLUE);
					holder.subjectStatus.setText(
							"" + mfailedRound + " ኛው ዙር ላይ ወድቀዋል");
				} else {
					holder.subjectStatus.setTextColor(checked ? purple : Color.BLUE);
					holder.subjectStatus.setText("ይቀጥሉ! ገና አልጨረሱም");
				}
			}
		} else {
			if (!mResumeavailable) {
				holder.subjectStatus.setTextColor(checked ? Color.WHITE : Color.BLUE);
				if (isFailedToRound && mfailedSubject == subjectId) {
					holder.subjectStatus.setText("" + mfailedRound
							+ " ኛው ዙር ላይ ወድቀዋል");
				} else {
					holder.subjectStatus.setText("ምንም አልጀመሩም");
				}
			} else {
				if (numTried < 1) {
					holder.subjectStatus.setTextColor(checked ? purple : Color.YELLOW);
					holder.subjectStatus.setText("ምንም ጥያቄ አልሠሩም");
				} else {
					holder.subjectStatus.setText("ምንም አልጀመሩም");
				}
			}
		}

		// The failed count is appended in parentheses after whichever status text was set.
		if(failedCount > 0){
			holder.subjectStatus.append("(" + failedCount+")");
		}
		return convertView;

	}

	/**
	 * Checks for stable idss.
	 * 
	 * @return true, if successful
	 */
	public boolean hasStableIdss() {
		return true;
	}

	/**
	 * Checks if is selectablee.
	 * 
	 * @param position
	 *            the position
	 * @return true, if is selectablee
	 */
	public boolean isSelectablee(int position) {
		return true;
	}

	/**
	 * Shows the pass or fail result; passing needs at least 75 percent.
	 * 
	 * @param subjectStatus
	 *            the subject status
	 * @param numCleared
	 *            the q count
	 * @param numQuestions
	 *            the q total
	 */
	public void setResult(TextView subjectStatus, int numCleared,
			int numQuestions) {
		// The pass mark is 75 percent rounded down by integer division, e.g. 30 questions give
		// 2250/100 = 22, so 22 cleared passes and 21 fails.
		int passMark = numQuestions * 75 / 100;

		int green = mcontext.getResources().getColor(R.color.greenn);
		int maroon = mcontext.getResources().getColor(R.color.darkred);
		String text = "";
		// The array is passed as the varargs, filling %1$d with the cleared count and %2$d with
		// the total.
		Object[] args = { numCleared, (numQuestions) };

		if (numCleared >= passMark) {
			text = "አልፈዋል ! %1$d/%2$d";
			text = String.format(text, args);
			subjectStatus.setText(text);
			subjectStatus.setTextColor(green);

		} else {
			text = "ወድቀዋል ! %1$d/%2$d";
			text = String.format(text, args);
			subjectStatus.setText(text);
			subjectStatus.setTextColor(maroon);

		}

	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The image view. */
		public ImageView imageView;

		/** The subject title. */
		public TextView subjectTitle;

		/** The subject status. */
		public TextView subjectStatus;

		/** The questions tried. */
		public TextView questionsTried;

		/** The progress. */
		public TextView progress;

		/** The rounds. */
		public TextView rounds;

		/** The progress in percent. */
		public TextView progressInPercent;

		/** The resultprogress bar. */
		public ProgressBar resultprogressBar;

		public ViewHolder() {
		}
		
	}

	/**
	 * Row wrapper for the list's choice mode: setChecked stores the state and switches between the
	 * two background drawables, and toggle flips it.
	 */
	public class CheckableItemLayout extends FrameLayout implements Checkable {

		private ProgressAdapter adapter;
		private Context mContext;

		private boolean mChecked;

		public CheckableItemLayout(ProgressAdapter adapter2, Context context) {
			super(context);
			this.adapter = adapter2;
			this.mContext = context;
		}

		@Override
		public void setChecked(boolean checked) {
			mChecked = checked;
			setBackgroundDrawable(checked ? getResources().getDrawable(
					R.drawable.button_cover) : getResources().getDrawable(
					R.drawable.edt_background));
		}

		@Override
		public boolean isChecked() {
			return mChecked;
		}

		@Override
		public void toggle() {
			setChecked(!mChecked);
		}
	}

	/**
	 * When run, starts the blink on its image only if the adapter's mtab equals the position it
	 * was built with.
	 */
	class BlinkRunnable implements Runnable {
		private ProgressAdapter adapter;
		private final ImageView animImage;
		private final int pos;
		private final Animation animBlink;

		BlinkRunnable(ProgressAdapter progressAdapter,
				ProgressAdapter progressAdapter2, int pos, ImageView animImage,
				Animation animBlink) {
			this.adapter = progressAdapter;
			this.adapter = progressAdapter2;
			this.pos = pos;
			this.animImage = animImage;
			this.animBlink = animBlink;
		}

		@Override
		public void run() {
			if (adapter.mtab == pos)
				animImage
						.startAnimation(animBlink);
		}

	}

}
