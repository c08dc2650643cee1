/*
 * Shows a browsable bank of driving-exam questions with the correct answer marked, one subject at
 * a time. onCreate fills a spinner with subjects through SubjectAdapter. Each selection asks
 * QuestionsDB for that subject's questions and hands them to a new MyAdapter, which builds each
 * row with either text or picture options and highlights the option matching Question.getAnswer.
 * The int rate, stored under "key" in the MyPref preferences, decides whether pressing back opens
 * the rating dialog built by rateus or just closes the screen. onResume reloads rate, and check is
 * read from the payment preferences both in onCreate and in onStart.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.Entities.Question;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.util.ArrayList;

public class QuestionBank extends Activity {
	ListView list;
	TextView header;
	ImageView  stopads,promo;
	LinearLayout AdsCross1;
	/**
	 * Static, so the value read from the payment preferences is shared by every instance of this
	 * screen.
	 */
	static boolean check;
	ArrayList<Question> questions;
	AlertDialog dialograte;
	/**
	 * Stays 0 until the user picks one of the two rating-dialog choices that store 1;
	 * onBackPressed compares it against 1.
	 */
	int rate;
	LinearLayout linearads1;
	/**
	 * Opened in a browser or store app when the user picks the positive rating choice.
	 */
	String applink="https://play.google.com/store/apps/details?id=com.example.DriversQuestion";
	/**
	 * Used in the subject line of the feedback email.
	 */
	String appname="Ethiopian Driving License Exams";
	String TAG="qbank";
	
	static final String ITEM_SKU="stop.ads";
	static final String ITEM_SKU1="unlock.pro";
	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferencesStopAd;
	
	/**
	 * Fifty drawable ids, each either checkbox1 or checkbox2; checkboxes2 and checkboxes3 follow
	 * the same form.
	 */
	int[] checkboxes1 = {
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2
	};
	int[] checkboxes2 = {
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1
	} ;
	int[] checkboxes3 = {
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox1,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2,
			R.drawable.checkbox2
	};	
	
	@ Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_bank);
		setupBillingClient();
		pref=getSharedPreferences("MyPref",MODE_PRIVATE);
		// A missing "key" gives 0, so a first run shows the rating dialog when back is pressed.
		rate = pref.getInt("key", 0);
		
		sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
		// Defaults to true when the payment preferences hold no "check" entry.
		check = sharedPreferencesStopAd.getBoolean("check", true);
		
		promo=(ImageView)findViewById(R.id.promo);
		promo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
			}
		});
		
		stopads = (ImageView)findViewById(R.id.stopads);
		AdsCross1 = (LinearLayout)findViewById(R.id.AdsCross1);
		linearads1 = (LinearLayout)findViewById(R.id.linearads1);
		
		// The ad container starts hidden.
		linearads1.setVisibility(View.GONE);
		
		if (check) {
		}

		final TextView headerView = (TextView) findViewById(R.id.header);
		list = (ListView) findViewById(R.id.list);
		header = headerView;


		// Subject 3 is loaded before anything is chosen, but the list only gets an adapter inside
		// the spinner listener below. The helper is final so the anonymous listener can capture
		// it.
		final QuestionsDB dbHelper = QuestionsDB.dbHelper;
			questions = dbHelper.getAllQuestionsBySubject(3);
		
	
		final Spinner spinner =  (Spinner)findViewById(R.id.allsubjects);

		// The spinner entries come from getAllSubjectsByGrade(2, true); their order sets which
		// position maps to which subject.
		spinner.setAdapter(new SubjectAdapter(this,dbHelper.getAllSubjectsByGrade(2, true)));
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
					// The spinner position, not the item's getSubjectId, picks the subject:
					// position 0 loads subject 1 and position 2 loads subject 3.
					questions = dbHelper.getAllQuestionsBySubject(position+1);
					
					MyAdapter myadapter=new MyAdapter(QuestionBank.this,questions);
					// The header shows the name of the AllQuestions entry at the selected
					// position.
					AllQuestions allsignsubject = (AllQuestions)spinner.getAdapter().getItem(position);
					headerView.setText(allsignsubject.getSubjectName());
					myadapter.notifyDataSetChanged();
					list.setAdapter(myadapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				// Global.showToast reports that the spinner lost its selection.
				Global.showToast("Spinner1: unselected");
			}
		});		
		
	}


	/**
	 * Read-only adapter over one subject's questions. Item ids are list positions, and each row
	 * shows the question, its options and which option is correct.
	 */
	private class MyAdapter extends BaseAdapter {
		private QuestionBank context = QuestionBank.this;
		private ArrayList<Question> mallQuestions;
	
		public MyAdapter(QuestionBank context, ArrayList<Question> mallQuestions) {
			super();
			this.context = context;
			this.mallQuestions= mallQuestions;
		}
	
		public final int getCount() {
			return mallQuestions.size();
		}
	
		public final Object getItem(int position) {
			return mallQuestions.get(position);
		}
	
		public final long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View view, ViewGroup parent) {
	
			LayoutInflater inflater= context.getLayoutInflater();
			// A fresh row is inflated on every call and the passed-in view is not used, so each
			// visibility below is set explicitly for this question.
			View localView = inflater.inflate(R.layout.custom_questionlist_signs, null);
			final TextView textView = (TextView) localView.findViewById(R.id.question);
			ImageView queImage = (ImageView) localView.findViewById(R.id.que_image);
			TextView A= (TextView) localView.findViewById(R.id.option1);
			TextView B= (TextView) localView.findViewById(R.id.option2);
			TextView C= (TextView) localView.findViewById(R.id.option3);
			TextView D= (TextView) localView.findViewById(R.id.option4);
			ImageView chkBox1 = (ImageView)localView.findViewById(R.id.checkbox1);
			ImageView chkBox2 = (ImageView)localView.findViewById(R.id.checkbox2);
			ImageView chkBox3 = (ImageView)localView.findViewById(R.id.checkbox3);
			ImageView chkBox4 = (ImageView)localView.findViewById(R.id.checkbox4);
			
			ImageView pic1=(ImageView)localView.findViewById(R.id.image1);
			ImageView pic2=(ImageView)localView.findViewById(R.id.image2);
			ImageView pic3=(ImageView)localView.findViewById(R.id.image3);
			ImageView pic4=(ImageView)localView.findViewById(R.id.image4);
			
			// The question image and all four option texts start hidden, and only the branches
			// below show them again.
			queImage.setVisibility(View.GONE); 
			A.setVisibility(View.GONE); 
			B.setVisibility(View.GONE); 
			C.setVisibility(View.GONE); 
			D.setVisibility(View.GONE);  

			
			final Question question=mallQuestions.get(position);
			if(question.getQuestionImage()!=null){
				queImage.setVisibility(View.VISIBLE);
				queImage.setImageBitmap(question.getQuestionImage(question.getQuestionImage(), true));
			}
			// Rows are numbered from 1: position 0 shows "1. " before the question text.
			textView.setText((position + 1)+". "+question.getQuestion());
			// A first answer image marks a picture-choice question. The option texts then carry
			// only the four labels, and the four choice pictures are shown beside them.
			if(question.getAnswerImage1()!=null){
				
				A.setVisibility(View.VISIBLE); 
				B.setVisibility(View.VISIBLE); 
				C.setVisibility(View.VISIBLE); 
				D.setVisibility(View.VISIBLE); 
				
				pic1.setVisibility(View.VISIBLE);
				pic2.setVisibility(View.VISIBLE);
				pic3.setVisibility(View.VISIBLE);
				pic4.setVisibility(View.VISIBLE);
				
				A.setText("ሀ. "); 
				B.setText("ለ. "); 
				C.setText("ሐ. "); 
				D.setText("መ. "); 
				pic1.setImageBitmap(question.getChoiceImage(question.getAnswerImage1(), true));
				pic2.setImageBitmap(question.getChoiceImage(question.getAnswerImage2(), true));
				pic3.setImageBitmap(question.getChoiceImage(question.getAnswerImage3(), true));
				pic4.setImageBitmap(question.getChoiceImage(question.getAnswerImage4(), true));
				}else{
				// Text-choice question: the pictures are hidden and each label is followed by the
				// option text from Question.
				A.setVisibility(View.VISIBLE); 
				B.setVisibility(View.VISIBLE); 
				C.setVisibility(View.VISIBLE); 
				D.setVisibility(View.VISIBLE); 
				pic1.setVisibility(View.GONE);
				pic2.setVisibility(View.GONE);
				pic3.setVisibility(View.GONE);
				pic4.setVisibility(View.GONE);
				A.setText("ሀ. "+question.getOptionA()); 
				B.setText("ለ. "+question.getOptionB()); 
				C.setText("ሐ. "+question.getOptionC()); 
				D.setText("መ. "+question.getOptionD());
				// True/false questions only show the first two options
				if(A.getText().toString().contains("እውነት"))
					{
					// B is tested against three spellings. Only when both A and B match are the
					// third and fourth options and their checkboxes hidden, leaving a two-choice
					// row.
					if(B.getText().toString().contains("ሀሰት") || B.getText().toString().contains("ሐሰት") || B.getText().toString().contains("ሀሠት"))
					{
						C.setVisibility(View.GONE); 
						D.setVisibility(View.GONE);
						chkBox3.setVisibility(View.GONE);
						chkBox4.setVisibility(View.GONE);
					}
				}
				
			}
			
			// Values 1 to 4 give the matching checkbox the checkbox1 drawable and the other three
			// checkbox2. Any other value, such as 0, leaves all four as checkbox2.
			int answer=question.getAnswer();
			if(answer==1)
				chkBox1.setImageResource(R.drawable.checkbox1);
			else
				chkBox1.setImageResource(R.drawable.checkbox2);
			if(answer==2)
				chkBox2.setImageResource(R.drawable.checkbox1);
			else
				chkBox2.setImageResource(R.drawable.checkbox2);
			if(answer==3)
				chkBox3.setImageResource(R.drawable.checkbox1);
			else
				chkBox3.setImageResource(R.drawable.checkbox2);
			if(answer==4)
				chkBox4.setImageResource(R.drawable.checkbox1);
			else
				chkBox4.setImageResource(R.drawable.checkbox2);		
			
		return localView;
		}
	}
	

	/**
	 * Feeds the subject spinner. Its items are AllQuestions entries, and the selection listener in
	 * onCreate casts them back to read the subject name.
	 */
	private class SubjectAdapter extends BaseAdapter {
		private QuestionBank context=QuestionBank.this;
	    private final ArrayList<AllQuestions> mallSubjects;
	
		public SubjectAdapter(QuestionBank context, ArrayList<AllQuestions> mallSubjects) {
			super();
			this.context = context;
			this.mallSubjects = mallSubjects;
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
			 LayoutInflater inflater = null;
		        // If we don't have a View, inflate one
		        if (convertView == null) {
		        	inflater = LayoutInflater.from(context);
		            convertView = inflater.inflate(R.layout.grid_item, parent, false);
		        }
		     
		        final TextView subName = (TextView) convertView.findViewById(R.id.txtGrade);
	
		        AllQuestions allsignsubject=(AllQuestions) getItem(position);
		        final int subId=allsignsubject.getSubjectId();
		        subName.setTextSize(12.0F);
		        subName.setText(allsignsubject.getSubjectName());
		        // The subject id is stored as text on the label; id 7 becomes the tag "7".
		        subName.setTag(String.valueOf(subId));
		        // Uses the shared typeface ViewObjects.tf_main so subject names match the rest of
		        // the app's text.
		        subName.setTypeface(ViewObjects.tf_main);
	
		return convertView;
		}
	}
	/**
	 * Builds a non-cancelable dialog from the rateus layout with three choices. The two rating
	 * choices save rate=1 so back no longer opens the dialog; the "later" choice only closes the
	 * screen.
	 */
	public void rateus(){

		try{
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			// The dialog is shown first and then given the custom layout, which the three lookups
			// below depend on.
			dialog.show();
			dialog.setContentView(R.layout.rateus);
			// With cancel disabled, back or an outside touch cannot close the dialog, so the user
			// must pick one of the three blocks.
			dialog.setCancelable(false);
			LinearLayout breason=(LinearLayout)dialog.findViewById(R.id.breason);
			LinearLayout blater=(LinearLayout)dialog.findViewById(R.id.blater);
			LinearLayout bawesome=(LinearLayout)dialog.findViewById(R.id.bawesome);
			bawesome.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					// finish and the saved rate run before the link is opened. The new activity
					// starts from this finishing screen, and later visits skip the dialog.
					finish() ;
					rate=1;
					pref=getSharedPreferences("MyPref",MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("key",rate);
					editor.apply();

					// Opens applink with ACTION_VIEW, handled by whatever app claims that link.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(applink));
					startActivity(intent);
				}
			});


			breason.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					finish() ;
					rate=1;
					pref=getSharedPreferences("MyPref",MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("key",rate);
					editor.apply();


					// SENDTO with a bare mailto: URI limits the chooser to apps that handle email,
					// while the address, subject and body travel as extras.
					Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
					intent.setData(Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
					intent.putExtra(Intent.EXTRA_SUBJECT, "I Did not like your App: "+appname);
					intent.putExtra(Intent.EXTRA_TEXT,
							"Hey There! "+"\n"
									+"I downloaded your App "+getResources().getString(R.string.app_name)+" and it doesn’t merit a 5 star rating " +
									"from me due to following reasons. Please help:");
					// With no app able to handle the intent, the resulting
					// ActivityNotFoundException is turned into a short toast instead of a crash.
					try{
						startActivity(Intent.createChooser(intent, "Send mail..."));
					}
					catch (ActivityNotFoundException ex) {
						Toast.makeText(QuestionBank.this, "There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Closes the screen without saving rate, so the next back press on a new instance asks
			// again.
			blater.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					QuestionBank.this.finish() ;
					dialog.dismiss();
				}
			});

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	/**
	 * Back never reaches super. The screen closes only through finish, either here or from one of
	 * the dialog choices.
	 */
	@Override
	public void onBackPressed() {
		// A rate below 1, such as the default 0, shows the rating dialog instead of leaving.
		if (rate < 1) {
			rateus();
		} else {
			finish();
			return;
		}
	}
	@Override
	public void onStart(){
		super.onStart();
		// Re-reads check each time the screen becomes visible, so a change made elsewhere in the
		// payment preferences is picked up.
		sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
		check = sharedPreferencesStopAd.getBoolean("check", true);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Re-reads rate on every resume, so a value saved under "key" while the screen was paused
		// takes effect at the next back press.
		pref=getSharedPreferences("MyPref",MODE_PRIVATE);
		rate = pref.getInt("key", 0);
	}
	private void setupBillingClient(){
	}	
}
