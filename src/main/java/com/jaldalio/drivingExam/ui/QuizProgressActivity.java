/*
 * Shows quiz progress for the saved grade: a list of subjects, an overall percent bar, and a
 * dialog for each subject that sums up its results and starts or resumes training. onCreate reads
 * the grade and last tab from the "AllQuestions" preferences, makes sure the database helpers
 * exist, fills the adapter and totals progress over its rows. A row click goes through
 * SubjectSelector, which reads counts and resume state from QuizDB and failure flags from
 * preferences, then picks a message. Its continue button calls StartAllTraining, which saves the
 * tab, opens MainTabbedActivity in resume or new-game mode and finishes this screen.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.util.Random;

public class QuizProgressActivity extends Activity {
	private QuestionsDB qdb;
	private QuizDB db;
	private ExamDataManager edb;
	private AllQuestions allq;
	public ListView progressListView;
	private ProgressAdapter          proAdapter;
	/**
	 * Row index of the subject last chosen; it is -1 only until onCreate reads the saved value,
	 * which defaults to 2.
	 */
	private int                  currentTab = -1;
	private SharedPreferences shared;
	/**
	 * Grade used for every per-subject count and resume query; read from the "gradeID" preference
	 * with 2 as the default.
	 */
	private int gradeId = 2;
	private final Random mRnd = new Random(1337);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		PrefsActivity.attachToContext( getApplicationContext() );
		super.onCreate(savedInstanceState);
		// Same preferences file that StartAllTraining writes "currentTab" into and that holds the
		// per-subject failure flags read in SubjectSelector.
		shared = getSharedPreferences("AllQuestions", Context.MODE_PRIVATE);
		LayoutInflater vi = LayoutInflater.from(this);
		View v = vi.inflate(R.layout.activity_progress, null, false);
		TextView heading = (TextView) v.findViewById(R.id.heading);
		TextView progressValue = (TextView) v.findViewById(R.id.ppprogress_text);
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.ppprogress_bar);
		progressListView = (ListView) v.findViewById(R.id.progress_listview);
		// The whole layout is built here and only attached by setContentView at the end of the try
		// block, so any exception before that leaves the screen without content and shows just a
		// toast.
		v.setBackground(getResources().getDrawable(R.drawable.repeat_pattern3));
		try {
			// Opened here when this screen starts first, from the exam reminder notification.
			if (QuizDB.dbHelper == null) { new QuizDB(this).createDataBase(); new QuestionsDB(this).createDataBase(); }
			qdb = QuestionsDB.dbHelper;
			edb = new ExamDataManager(this);
			db = QuizDB.dbHelper;
			// A negative saved tab is reset to 2 below, so setItemChecked and getItem always get a
			// non-negative row.
			gradeId      = shared.getInt("gradeID",2);
			currentTab      = shared.getInt("currentTab",2);
			if(currentTab < 0) {
				currentTab = 2;
			}
			// The adapter is given the grade, the tab and both database helpers, and then loads
			// its rows; getItem and getCount below read those rows.
			proAdapter = new ProgressAdapter(this);
			proAdapter.mgradeId = gradeId;
			proAdapter.mtab = currentTab;
			proAdapter.db = db;
			proAdapter.qdb = qdb;
			proAdapter.setUpData();
			allq = (AllQuestions)proAdapter.getItem(currentTab);
			String mDepartmentName = shared.getString("gradeText", "አውቶሞቢል");
			heading.setText("3M የ" + mDepartmentName + " የመንጃ ፍቃድ ፈተናዎች");
			progressListView.bringToFront();

			progressListView.setAdapter(proAdapter);
			progressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Marks the saved row as checked so the list opens on the subject last started, and
			// the scroll below uses that checked position.
			progressListView.setItemChecked(currentTab, true);
			int mSelection = progressListView.getCheckedItemPosition();
			AdapterView.OnItemClickListener mExamListener = new ProgressItemClickListener();
			// One dialog is built once and reused for every row click; SubjectSelector only
			// changes its icon, title, text and negative button each time.
			View mDialogView = LayoutInflater.from(this).inflate(
					R.layout.exam_progress_notice_dialog, null);
			TextView mDialogTextView = (TextView) mDialogView
					.findViewById(R.id.progress_notice);
			mDialogTextView.setTypeface(ViewObjects.tf_main);
			AlertDialog mDialog = create(this, mDialogView);
			// A null listener still lets the positive button close the dialog, because AlertDialog
			// buttons dismiss it by default.
			mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ቆይ በኋላ!", (DialogInterface.OnClickListener) null);
			
			AdapterView.OnItemClickListener mListener =new SubjectSelector(this, mDialogTextView, mDialog);
			progressListView.setOnItemClickListener(mListener);
			progressListView.smoothScrollToPositionFromTop(mSelection, 0);
			int totalQuestions = 0;
			int totalProgress = 0;
			// Overall totals are summed by subject id alone, not by grade, unlike the per-subject
			// figures in the dialog.
			for (int i = 0; i < proAdapter.getCount(); i++) {
				AllQuestions sub = (AllQuestions) proAdapter.getItem(i);
				totalQuestions += db.getTotalQuestionsBySubjectId(sub.getSubjectId());
				totalProgress += db.getProgressBySubjectId(sub.getSubjectId());
			}

			proAdapter.getCount();
			// The percent uses int division before it becomes a float, so 45 done of 60 gives 4500
			// / 60 = 75 and shows "75.0%"; 2 of 3 gives 66.0, not 66.7.
			float progressCount = (totalProgress * 100 / totalQuestions);
			progressValue.bringToFront();
			progressValue.setText(progressCount + "%");
			// ProgressBar.setMin exists only from API 26, so older devices keep the default
			// minimum of 0.
			if (Build.VERSION.SDK_INT >= 26) {
				progressBar.setMin(0);
			}
			progressBar.setMax(100);
			progressBar.incrementProgressBy(1);
			progressBar.setProgress((int)progressCount);

			ImageView back = (ImageView)v.findViewById(R.id.back);
			back.setOnClickListener(new BackClickListener());

			ImageView share = (ImageView)v.findViewById(R.id.share);
			share.setOnClickListener(new ShareClickListener());

			ImageView rateus = (ImageView)v.findViewById(R.id.rateus);
			rateus.setOnClickListener(new RateUsClickListener());
			setContentView(v);

		} catch (Exception e) {
			Global.showToast(e.getMessage());
			
		}
	}

	/**
	 * Checks the clicked row and redraws the adapter so the checked state shows, without opening
	 * the dialog.
	 */
	class ProgressItemClickListener implements AdapterView.OnItemClickListener {
		private final QuizProgressActivity activity;

		ProgressItemClickListener() {
			activity = QuizProgressActivity.this;
		}

		public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
			activity.progressListView.setItemChecked(position, true);
			activity.proAdapter.notifyDataSetChanged();
		}

		public void onNothingSelected(AdapterView<?> adapterview) {
		}
	}
	/**
	 * Wraps a custom view in a plain AlertDialog with no title or buttons; callers add those
	 * afterwards.
	 */
	public static AlertDialog create(Context context, View customView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(customView);
		return builder.create();
	}


	/**
	 * Handles a row click by filling the shared dialog with the subject's results and binding its
	 * continue button to that row.
	 */
	public class SubjectSelector implements AdapterView.OnItemClickListener {
		final TextView dTextView;
		final AlertDialog dialog;
		QuizProgressActivity activity = QuizProgressActivity.this;
		public SubjectSelector(QuizProgressActivity activity, TextView textView, AlertDialog alertdialog) {
			this.activity = activity;
			dTextView = textView;
			dialog = alertdialog;
		}

		public void onItemClick(AdapterView<?> adapterview, View view, int cPos, long l) {
			String messageCompleteLow;
			String messageProgressLow;
			String messageProgressHigh;
			String messageCompleteHigh;
			activity.progressListView.setItemChecked(cPos, true);
			activity.proAdapter.notifyDataSetChanged();
			// Acts only on clicks from the progress list, by comparing the view id.
			if (adapterview.getId() == activity.progressListView.getId()) {
				AllQuestions subject = (AllQuestions) activity.proAdapter.getItem(cPos);
				String subjectName = subject.getSubjectName();
				int sId = subject.getSubjectId();
				// All three counts are scoped to this subject and the activity's grade: total
				// questions, correct answers and questions tried.
				int totalQuestions = activity.db.getTotalQuestionsByGradeAndSubject(sId,activity.gradeId);
				int subjectPrgValue = activity.db.getProgressByGradeAndSubject(sId,activity.gradeId);
				int questionDone = activity.db.getTriedQuestionsByGradeAndSubject(sId,activity.gradeId);
				activity.db.getMaximumRoundsCleared(sId,activity.gradeId);
				boolean gameCanResume = activity.db.getGameCanResume(sId,activity.gradeId);
				// Failure keys carry the subject id as a suffix, so each subject keeps its own
				// flag, round number and subject marker.
				boolean failedToRound = activity.shared.getBoolean("isFailedToRound"+ sId, false);
				int failedRound = activity.shared.getInt("failedRoundNumber"+ sId, -1);
				int failedSubject = activity.shared.getInt("failedSubject"+ sId, 0);
				float progressCount = 0;
				float progressPer = 0;
				String roundProgress = "";
				String overAllProgress = "";
				// With no correct answers both percents stay 0 and the fraction strings stay
				// empty, so neither division runs.
				if(subjectPrgValue > 0) {
					// The round percent is the correct answers over the tried questions, in int.
					// For example, 5 of 10 gives 50.
					progressCount = (subjectPrgValue * 100 / questionDone);
					// The overall percent is correct answers over all questions for the subject,
					// in int; for example 30 of 40 gives 75, which reaches the 75 pass mark below.
					progressPer = ((subjectPrgValue * 100) /totalQuestions);
					roundProgress = subjectPrgValue + "/" + questionDone;
					overAllProgress = subjectPrgValue + "/" + totalQuestions;
				}
				// Show an icon at the top of the dialog
				dialog.setIcon(R.drawable.tick_big);
				dialog.setTitle(subjectName);
				// Both colours are resolved to int values and pasted into the font tags of the
				// messages built below.
				int neonGreen=activity.getResources().getColor(R.color.greenn);
				int brown=activity.getResources().getColor(R.color.brown);
				messageCompleteLow="<b><font color=\"blue\">"+subjectName+":- </font></b> ከ <b><font color=\"cyan\">"+ totalQuestions +"</font></b> ጥያቄዎች 👉 <b><font color=\"cyan\">"+ questionDone +"</font></b> ጥያቄዎችን ሠርተዋል! <br>"
						+"<b><font color=\"blue\">የጨረሱት የ</font> <font color=\"cyan\">"+questionDone+"</font><font color=\"blue\"> ጥያቄና መልስ ውጤትዎ</font> 👉 </b>  <b><font color=\"red\">"+roundProgress+" ወድቀዋል("+progressCount+"%)</font></b> <br> <b><font color=\"blue\">አጠቃላይ ውጤትዎ </font>:-</b> ሁሉንም ጥያቄዎች ጨርሰዋል ግን! <b><font color=\"red\"> አላለፉም("+progressPer+"% ("+overAllProgress+")) </font></b><br> <b><font color=\"blue\">ስለዚህ </font>:-</b> ዋናውን የማጠቃለያ ውጤትዎን ከፍ ለማድረግ! ያሻሽሉ! መስራት ይቀጥሉ!";
				messageProgressLow="<b><font color=\"blue\">"+subjectName+":- </font></b> ከ <b><font color=\"cyan\">"+ totalQuestions +"</font></b> ጥያቄዎች 👉 <b><font color=\"cyan\">"+ questionDone +"</font></b> ጥያቄዎችን ሠርተዋል! <br>"
						+"<b><font color=\"blue\">የእስካሁን የ</font> <font color=\"cyan\">"+questionDone+"</font><font color=\"blue\"> ጥያቄና መልስ ውጤትዎ</font> 👉 </b>  <b><font color=\"red\">"+roundProgress+" ወድቀዋል("+progressCount+"%)</font></b> <br> <b><font color=\"blue\">አጠቃላይ ውጤትዎ </font>:-</b> የሁሉም ጥያቄ ውጤትዎ! <b><font color=\""+brown+"\"> አልጨረሱም("+progressPer+"% ("+overAllProgress+")) </font></b><br> <b><font color=\"blue\">ስለዚህ </font>:-</b> ዋናውን የማጠቃለያ ውጤትዎን ከፍ ለማድረግ! ያሻሽሉ! መስራት ይቀጥሉ!";
				messageProgressHigh="<b><font color=\"blue\">"+subjectName+":- </font></b> ከ <b><font color=\"cyan\">"+ totalQuestions +"</font></b> ጥያቄዎች 👉 <b><font color=\"cyan\">"+ questionDone +"</font></b> ጥያቄዎችን ሠርተዋል! <br>"
						+"<b><font color=\"blue\">እስካሁን የሠሩት የ</font> <font color=\"cyan\">"+questionDone+"</font> <font color=\"blue\"> ጥያቄና መልስ ውጤትዎ</font> 👉 </b> <b><font color=\"green\">"+roundProgress+" አልፈዋል("+progressCount+"%)</font></b> <br> <b><font color=\"blue\"> የማጠቃለያ ውጤትዎ </font>:-</b> ገና እስካሁን<b><font color=\""+brown+"\"> አልጨረሱም("+progressPer+"% ("+overAllProgress+")) </font></b><br> <b><font color=\"blue\">ስለዚህ </font>:-</b> ዋናውን የማጠቃለያ ውጤትዎን ከፍ ለማድረግ! ይጨርሱ! መስራት ይቀጥሉ!";
				messageCompleteHigh="<b><font color=\"blue\">"+subjectName+":- </font></b> ከ <b><font color=\"cyan\">"+ totalQuestions +"</font></b> ጥያቄዎች 👉 <b><font color=\"cyan\">"+ questionDone +"</font></b> ጥያቄዎችን ሠርተዋል! <br>"
						+"<b><font color=\"blue\">የጨረሱት የ</font> <font color=\"cyan\">"+questionDone+"</font> <font color=\"blue\"> ጥያቄና መልስ ውጤትዎ</font> 👉</b> <b><font color=\""+neonGreen+"\">"+roundProgress+" አልፈዋል("+progressCount+"%)</font></b> <br> <b><font color=\"blue\"> የማጠቃለያ ውጤትዎ </font>:-</b> ሁሉንም ጥያቄዎች ሠርተው ጨርሰው! <b><font color=\"#ff0080\"> አልፈዋል("+progressPer+"% ("+overAllProgress+")) </font></b><br> <b><font color=\"blue\">ስለዚህ </font>:-</b> ወደ ሌላ ትምህርት ገብተው ደግሞ! መስራት ይቀጥሉ!";

				// Resumable with more than one question tried: while unfinished, the choice uses
				// the round percent (75 or more gives the green message, otherwise red); once all
				// are done, it uses the overall percent with the same 75 mark.
				if (gameCanResume && questionDone > 1) {
					if (questionDone < totalQuestions) {
						if (progressCount >= 75) {
							dTextView.setText(Html.fromHtml(messageProgressHigh));
						} else {
							dTextView.setText(Html.fromHtml(messageProgressLow));
						}
					} else {
						if (questionDone >= totalQuestions ) {
							if (progressPer >= 75) {
								dTextView.setText(Html.fromHtml(messageCompleteHigh));
							} else {
								dTextView.setText(Html.fromHtml(messageCompleteLow));
							}
						} else {
							dTextView.setText(Html.fromHtml(messageProgressLow));
						}
					}
				} else if (!gameCanResume && questionDone > 1) {
					if (failedToRound && failedSubject == sId) {
						dTextView.setText(Html.fromHtml("<b><font color=\"red\">" + subjectName + ":- </font></b> በዚህ ትምህርት ላይ <b><font color=\"red\">"+failedRound + " </font></b> ኛው ዙር ላይ ወድቀዋል! እንደገና ገብተው ያሻሽሉ!"));
					} else {
						dTextView.setText(Html.fromHtml("<b><font color=\"red\">" + subjectName + ":- </font></b> በዚህ ትምህርት ላይ የሆነ ዙር ላይ ወድቀዋል! እንደገና ገብተው ያሻሽሉ!"));
					}
				} else {
					if (failedToRound && failedSubject == sId) {
						dTextView.setText(Html.fromHtml("<b><font color=\"red\">" + subjectName + ":- </font></b> በዚህ ትምህርት ላይ " + failedRound + " ኛው ዙር ላይ ወድቀዋል! እንደገና ገብተው ያሻሽሉ!"));
					} else {
						dTextView.setText(Html.fromHtml("<b><font color=\"red\">" + subjectName + ":- </font></b> በዚህ ትምህርት ላይ ምንም የጀመሩት ጥያቄ የለም! ይጀመሩ"));
					}
				}


						// The negative button is rebound on every click so it starts the subject
						// and row shown now, not one shown earlier.
						dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "እሽ ቀጥል", new SubjectStartListener(cPos, subject));
						dialog.show();



			}
		}

		/**
		 * Carries the row and subject from the click that showed the dialog to StartAllTraining.
		 */
		class SubjectStartListener implements DialogInterface.OnClickListener {
			private final SubjectSelector selector;
			private final int position;
			private final AllQuestions questions;

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				selector.activity.StartAllTraining(position,questions);
			}

			SubjectStartListener(int pos, AllQuestions allq) {
				selector = SubjectSelector.this;
				position = pos;
				questions= allq;
			}
		}

	}
	@Override
	public void onDestroy(){
		super.onDestroy();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// proAdapter stays null when onCreate fails before creating it, so the check avoids a
		// crash when the screen resumes.
		if(proAdapter != null) {
			proAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean forcus)
	{
		super.onWindowFocusChanged(forcus);

	}

	private void StartAllTraining(int tab,AllQuestions allq) {
		try {
			// Saving the row first means the next visit checks this subject even when it turns out
			// to have no questions.
			shared.edit().putInt("currentTab", tab).apply();
			int subId = allq.getSubjectId();
			int TotalQuestions = db.getTotalQuestionsByGradeAndSubject(subId, gradeId);
			// A subject with no questions for this grade only shows a toast and leaves the screen
			// open.
			if(TotalQuestions <= 0) {
				Toast.makeText(this, "ይቅርታ ለመረጡት ጥያቄ አይነት ምንም ጥያቄ የለም", Toast.LENGTH_SHORT).show();
			} else {
				boolean gameCanResume = db.getGameCanResume(subId, gradeId);
				// A saved game for this subject and grade is resumed; otherwise a new one starts,
				// and in both cases this screen finishes so back does not return to it.
				if( gameCanResume) {
					resumeTrainingExam();
					finish();
				} else {
					startNewTrainingExam(subId);
					finish();
				}
			}
		} catch(Exception e) {
			Global.showToast("Error :"+e.getMessage());
		}
	}

	public void resumeTrainingExam()
	{
		try {
			Intent gameIntent = new Intent(this, MainTabbedActivity.class);
			// gameAction 0 asks MainTabbedActivity to resume; startNewTrainingExam passes 1 for a
			// new game.
			gameIntent.putExtra("gameAction", 0);
			startActivityForResult(gameIntent, 125);
		} catch (Throwable ex) {
		}
	}

	private void startNewTrainingExam(int subjectId) {
		SharedPreferences.Editor tEditor = shared.edit();
		Intent gameIntent = new Intent(this, MainTabbedActivity.class);
		gameIntent.putExtra("gameAction", 1);
		// The game type is set to 0 both on the intent and in preferences under the same
		// subject-suffixed key.
		gameIntent.putExtra("gameType" + subjectId, 0);
		tEditor.putInt("gameType" + subjectId, 0).apply();
		startActivityForResult(gameIntent, 125);

	}


	public void setResult(TextView resultText, int score, int noQuestions) {
		// The pass mark is three quarters of the questions, rounded down by int division: with 10
		// questions, 30 / 4 = 7, so a score of 7 passes and 6 fails.
		if (score >= ((3 * noQuestions) / 4)) {
			resultText.setText(String.format("የዚህን ትምህርት ፈተና አልፈዋል !"+" %1$d/%2$d ለ 100 ይሞክሩ",score,noQuestions));
		} else {
			resultText.setText(String.format("የዚህን ትምህርት ፈተና ወድቀዋል !"+" %1$d/%2$d እንደገና ይሥሩ!",score,noQuestions));
		}
	}

	class BackClickListener implements View.OnClickListener {
		private final QuizProgressActivity activity;
		BackClickListener() {
			activity = QuizProgressActivity.this;
		}
		@Override
		public void onClick(View view) {
			activity.finish();
		}
	}

	class ShareClickListener implements View.OnClickListener {
		private final QuizProgressActivity activity;
		ShareClickListener() {
			activity = QuizProgressActivity.this;
		}
		@Override
		public void onClick(View view) {
			// Sends a plain-text store link built from the package name through a chooser titled
			// with the app name.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT,"Download \n"+"https://play.google.com/store/apps/details?id="+activity.getPackageName());
			intent.setType("text/plain");
			activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.app_name)));
		}
	}

	class RateUsClickListener implements View.OnClickListener {
		private final QuizProgressActivity activity;
		RateUsClickListener() {
			activity = QuizProgressActivity.this;
		}
		@Override
		public void onClick(View v) {
			// Opens the store page for this package as a web link, so any handler for that URL can
			// take it.
			String package_name = activity.getPackageName();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
					+ package_name)));
		}
	}

}
