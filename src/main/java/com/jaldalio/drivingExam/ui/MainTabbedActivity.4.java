package com.jaldalio.drivingExam.ui;

import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.R;
import com.jaldalio.drivingExam.util.NUtility;
import java.util.Vector;

/**
 * Tabbed quiz screen that shows one question at a time, grouped into rounds of mRoundLength
 * questions.
 */
public class MainTabbedActivity extends TabActivity implements TabHost.TabContentFactory, Runnable {
	

        /**
         * Every database lookup in this class is scoped by this subject id.
         */
        int subjectId=3;
        private QuizDB db;
        private Button mNextQuestionButton;
        private EditText correctAnswerEditor;
        private TextView mQuizProgressTextView  ;
        private RadioGroup mAnswersRadioGroup;
        private TextView mQuestionTitleTextView;
        
        private TextView mQuestionTextView;
        
        private RadioButton mAnswer1RadioButton;
        private RadioButton mAnswer2RadioButton;
        private RadioButton mAnswer3RadioButton;
        private RadioButton mAnswer4RadioButton;
        
    	private TextView mAnswer1TextView;
        private TextView mAnswer2TextView;
        private TextView mAnswer3TextView;
        private TextView mAnswer4TextView;
    	
        private TextView mQuestionNumTextView;
        private TextView mQuestionRoundNumTextView;
        
        private TextView correctWrongTextView;
        
        private ImageView mQuestionImageView;
        private ImageView mAnswer1ImageView;
        private ImageView mAnswer2ImageView;
        private ImageView mAnswer3ImageView;
        private ImageView mAnswer4ImageView;
        
        private String mQuestionText;
        private String mAnswer1;
        private String mAnswer2;
        private String mAnswer3;
        private String mAnswer4;
        
        private Bitmap mAnswerImage1;
        private Bitmap mAnswerImage2;
        private Bitmap mAnswerImage3;
        private Bitmap mAnswerImage4;
        
        private LinearLayout mAnswerLayout;
        private TableLayout mQuestionLayout;
        private TableLayout mRoundLayout;
        private LinearLayout progressLayout;
        private RelativeLayout mainLayout;
        private MyViewFlipper mFlip;
        private MyViewFlipper mZoomAnim;
        
        private CImageButton mAnswer1ImageButton;
        private CImageButton mAnswer2ImageButton;
        private CImageButton mAnswer3ImageButton;
        private CImageButton mAnswer4ImageButton;
        
        private RelativeLayout mImageChoiceLayout;
        
        private int mCheckedAnswer;
        private int mCorrectAnswer;
        private int mDisplayState = 0;
        
        private TabHost tabHost;
        private View mQuestionView;
        
        private int mGameType = 0;
        
        private Bitmap mQuestionBitmap = null;
        private int mQuestionIndex = 0;
        private int mQuestionNumber = 0;
        private int mQuestionsAnswered = 0;
        private Vector<Integer> mCorrectRoundQuestionIds;
        
        private boolean mRandomizeQuestions = false;
        
        /**
         * The round-count arithmetic in displayQuestions relies on this being 10.
         */
        private int mRoundLength = 10;
        private int mRoundNumber = 0;
        
        private boolean programmaticallyFired = true;
        
        private String mgradename;
        private String mquestionType;
        
        private float scl;
        
         boolean scaleImage =true;
        
      
        
 
        /*
         * Display the questions
         *
         */
        private void displayQuestions(){
        	// State 0 marks the question-showing state.
        	mDisplayState = 0;
        	
        	mRoundLayout.setVisibility(View.GONE);
        	progressLayout.setVisibility(View.VISIBLE);
        	
        	mQuestionLayout.setVisibility(View.VISIBLE);
        	  
        	mAnswerLayout.setVisibility(View.GONE);
        	correctWrongTextView.setVisibility(View.GONE);
        	mImageChoiceLayout.setVisibility(View.GONE);
        	RelativeLayout rl=(RelativeLayout)mQuestionView.findViewById(R.id.qheader);
        	// The question header is fixed at 100dp high, converted to pixels for this screen.
        	RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,NUtility.dpToPx(this, 100));
        	rl.setLayoutParams(params);
        	int totalQuestions = db.getTotalQuestionsBySubjectId(subjectId);
        	// Rounds are rounded up. For example, 95 questions with 10 per round give 9 full
        	// rounds plus a remainder of 5, so 10 rounds.
        	int totalRounds = totalQuestions / mRoundLength;        	
        	// The remainder is taken against a literal 10, so it only matches the line above while
        	// mRoundLength is 10.
        	int extraRound = totalQuestions - totalRounds * 10;
        	if(extraRound>0){
        		++totalRounds;
        	}
        	
         if(mGameType == 0){
        	String progress;
        	progress = String.format(getResources().getString(R.string.in_game_progress_rounds), mCorrectRoundQuestionIds.size(), mRoundLength);
        	String total_progress = String.format(getResources().getString(R.string.in_game_progress_rounds), db.getProgressBySubjectId(subjectId),(mRoundLength * (mRoundNumber + 1)));
        	mQuizProgressTextView.setText(progress);
        	
        	// The overall total is appended only from the third round on, when mRoundNumber is 2
        	// or more.
        	if (mRoundNumber >1){
        		mQuizProgressTextView.append(" T " + total_progress);   

        	}

        	// %3$d picks the third argument by position, the round number, after the resource's
        	// own placeholders.
        	mQuestionNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_number_rounds)+" (%3$dኛ ዙር)", mQuestionsAnswered + 1, mRoundLength, mRoundNumber +1));
        	mQuestionRoundNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_round_number), mRoundNumber+1, totalRounds));
        		mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
        }
        else {
        	// Outside round mode, progress is shown against every question in the subject.
        	mQuizProgressTextView.setText(String.format( getResources().getString(R.string.in_game_progress),db.getProgressBySubjectId(subjectId),db.getTotalQuestionsBySubjectId(subjectId)));
        	mQuestionNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_number_rounds), mQuestionsAnswered + 1, mRoundLength));
        	// This branch counts whole rounds only, with no round-up: 95 questions give 9.
        	mQuestionRoundNumTextView.setText(String.format( getResources().getString(R.string.in_game_question_round_number), mRoundNumber+1, (db.getTotalQuestionsBySubjectId(subjectId)/ mRoundLength)));
        	mQuestionRoundNumTextView.setVisibility(View.VISIBLE);
        }
        setQuestionProgress(mQuestionsAnswered+1);
    	// This must run before the question text, image and answer fields below are read, since
    	// they are shown for whatever question it loads.
    	getQuestion(mQuestionNumber);
        	TextView qCategory_text = (TextView) mQuestionView.findViewById(R.id.qcatagory_text);
        	TextView questionType = (TextView) mQuestionView.findViewById(R.id.questionType);
        	questionType.setText(mquestionType);
        	qCategory_text.setText(mgradename);
       
        	mQuestionTitleTextView.setText(mquestionType);
        	mQuestionTextView.setText(Html.fromHtml((mQuestionIndex + 1) + ". " + mQuestionText));
            if(mQuestionBitmap==null){
            	mQuestionImageView.setVisibility(View.GONE);
            	
            }
            else{
            	mQuestionImageView.setVisibility(View.VISIBLE);
            	mQuestionImageView.setImageBitmap(mQuestionBitmap);
            }
            
            	// Image or text choices are chosen only by whether the first answer image exists.
            	// The other three images are not checked.
            	if (mAnswerImage1 != null) {
            		
            		mImageChoiceLayout.setVisibility(View.VISIBLE);
                	mAnswer1RadioButton.setVisibility(View.GONE);
                	mAnswer2RadioButton.setVisibility(View.GONE);
                	mAnswer3RadioButton.setVisibility(View.GONE);
                	mAnswer4RadioButton.setVisibility(View.GONE);
                	
                	mAnswer1ImageButton.setVisibility(View.VISIBLE);
                	mAnswer2ImageButton.setVisibility(View.VISIBLE);
                	mAnswer3ImageButton.setVisibility(View.VISIBLE);
                	mAnswer4ImageButton.setVisibility(View.VISIBLE);
                    
                } else {
                	mImageChoiceLayout.setVisibility(View.GONE);
                	mAnswer1RadioButton.setVisibility(View.VISIBLE);
                	mAnswer2RadioButton.setVisibility(View.VISIBLE);
                	mAnswer3RadioButton.setVisibility(View.VISIBLE);
                	mAnswer4RadioButton.setVisibility(View.VISIBLE);
                	
                	mAnswer1ImageButton.setVisibility(View.GONE);
                	mAnswer2ImageButton.setVisibility(View.GONE);
                	mAnswer3ImageButton.setVisibility(View.GONE);
                	mAnswer4ImageButton.setVisibility(View.GONE);
                	
                }
                mAnswer1TextView.setVisibility(View.GONE);
                mAnswer2TextView.setVisibility(View.GONE);
                mAnswer3TextView.setVisibility(View.GONE);
                mAnswer4TextView.setVisibility(View.GONE);
                mAnswer1ImageView.setVisibility(View.GONE);
                mAnswer2ImageView.setVisibility(View.GONE);
                mAnswer3ImageView.setVisibility(View.GONE);
                mAnswer4ImageView.setVisibility(View.GONE);
                
                correctWrongTextView.setText("");
                // Set before the clearCheck and setChecked calls below, so check-change events
                // raised by them occur while the flag is true.
                programmaticallyFired = true;
                // Stop any existing animations
                mFlip.clearAnimation();
                mZoomAnim.clearAnimation();
                
                // Clear the radio choices
                mAnswersRadioGroup.clearCheck();
                //set background for the button
                for (int i = 0; i < this.mAnswersRadioGroup.getChildCount(); i++) {
                    // Radio buttons sit at the even child positions
                    if (i == 0 || i == 2 || i == 4 || i == 6) {
                        // Assumes every even child up to index 6 is a RadioButton. Children past
                        // index 7 are never touched.
                        RadioButton r = ((RadioButton) mAnswersRadioGroup.getChildAt(i));
                        r.setBackgroundResource(R.drawable.gradeint);
                        
                        r.setClickable(true);
                    }
                
                }
                
                // Once every question in the subject has been tried, the choices are shown but
                // disabled.
                boolean checkQuestions = allQuestionsTried(subjectId);   
                if(!checkQuestions){
                    for (int i = 0; i < this.mAnswersRadioGroup.getChildCount(); i++) {
                        // Radio buttons sit at the even child positions
                        if (i == 0 || i == 2 || i == 4 || i == 6) {
                         ((RadioButton) mAnswersRadioGroup.getChildAt(i)).setEnabled(true);
                        }
                    
                    }
                }else{
                    for (int i = 0; i < this.mAnswersRadioGroup.getChildCount(); i++) {
                        // Radio buttons sit at the even child positions
                        if (i == 0 || i == 2 || i == 4 || i == 6) {
                         ((RadioButton) mAnswersRadioGroup.getChildAt(i)).setEnabled(false);
                        }
                    
                    }
                    
                }
              clearButtonChecked();   
                
                if(allQuestionsTried(subjectId)){
                    disableButton();
                    }else{
                        enableButton();
                    }
                
                resetBackground();
                
                
                correctAnswerEditor.setText(String.valueOf(this.mCorrectAnswer));
                
                // Choice text and images are only filled in when randomizing is off. Nothing else
                // in this method sets them.
                if (!mRandomizeQuestions) {
                	if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
                		BitmapDrawable drawable = new BitmapDrawable(mAnswerImage1);
            			mAnswer1ImageButton.setImageDrawable(drawable);
            			drawable = new BitmapDrawable(mAnswerImage2);
            			mAnswer2ImageButton.setImageDrawable(drawable);
            			drawable =  new BitmapDrawable(mAnswerImage3);
            			mAnswer3ImageButton.setImageDrawable(drawable);             			
            			drawable =  new BitmapDrawable(mAnswerImage4);
            			mAnswer4ImageButton.setImageDrawable(drawable);
            			
                    } else {
                        
                    	mAnswer1RadioButton.setText(Html.fromHtml((mAnswer1)));
                        mAnswer2RadioButton.setText(Html.fromHtml((mAnswer2)));
                        mAnswer3RadioButton.setText(Html.fromHtml((mAnswer3)));
                        mAnswer4RadioButton.setText(Html.fromHtml((mAnswer4)));
                       
                        // True/false questions only use the first two choices
                        if(mAnswer1.contains("እውነት") && ( mAnswer2.contains("ሀሰት") ||mAnswer2.contains("ሐሰት")  ||  mAnswer2.contains("ሀሠት"))){
                        	mAnswer3RadioButton.setVisibility(View.GONE);
                            mAnswer4RadioButton.setVisibility(View.GONE);
                        }
                    }
                }
               
                mNextQuestionButton.setText(R.string.cmd_answer_question);
                mNextQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_answer_question_off, 0, 0, 0);
                mNextQuestionButton.setEnabled(false);
                mNextQuestionButton.setVisibility(View.GONE);
                
                // Restores the saved choice after the checks were cleared above. Values other than
                // 1 to 4 leave nothing checked.
                if (mImageChoiceLayout.getVisibility() == View.VISIBLE) {
                
                	if(mCheckedAnswer==1)
            			{
                		mAnswer1ImageButton.setChecked(true);
                		mAnswer1ImageButton.setPressed(true);
            			}
            		else if(mCheckedAnswer==2)
            			{
            			
            			mAnswer2ImageButton.setChecked(true);
            			mAnswer2ImageButton.setPressed(true);

            			}
            		else if(mCheckedAnswer==3)
            			{
            			
            			mAnswer3ImageButton.setChecked(true);
            			mAnswer3ImageButton.setPressed(true);

            			}
            		else if(mCheckedAnswer==4)
            			{
            			
            			mAnswer4ImageButton.setChecked(true);
            			mAnswer4ImageButton.setPressed(true);
            			}
                
                }
                else{
                if(mCheckedAnswer==1)
        			mAnswer1RadioButton.setChecked(true);
        		else if(mCheckedAnswer==2)
        			mAnswer2RadioButton.setChecked(true);
        		else if(mCheckedAnswer==3)
        			mAnswer3RadioButton.setChecked(true);
        		else if(mCheckedAnswer==4)
        			mAnswer4RadioButton.setChecked(true);
                
                }
                
                
                // Forces a redraw of the question view, the main layout and the tab host after all
                // the visibility changes above.
                mQuestionView.invalidate();
                mainLayout.invalidate();
               tabHost.invalidate();
        }
        
        private void getQuestion(int num)
        {
        	   if(!db.QuestionIDExistsInSubject(num,subjectId)){
        		   StringBuffer qb = new StringBuffer();
        		  // When the requested id is not in the current subject, the question is replaced
        		  // by element [1] of a random unanswered set. That array needs at least two
        		  // entries. mQuestionNumber is overwritten, so later calls load the replacement.
        		  mQuestionNumber=db.getRandomUnansweredQuestionIds(mRoundLength, subjectId)[1];       		 
        		 getAllQuestionsById(mQuestionNumber,subjectId);
        		   qb.append("Wrong subject Reseted ");
        		   
        		   // The toast names both subjects, for example "Wrong subject Reseted 3 Vs 5".
        		   qb.append(new StringBuffer().append(new StringBuffer().append(subjectId).append(" Vs ").toString()).append(db.getSubjectIdByQuestionId(num)).toString());
        		   Toast.makeText(this, qb.toString(), Toast.LENGTH_LONG).show();
        		   
        	   }
        	   else{

        		   getAllQuestionsById(num,subjectId);
        	   }
        }
        
        /**
         * Choice images are scaled by density / 1.5. At density 3.0, a 100x50 image becomes
         * 200x100. At density 1.0 it becomes 66x33, because the cast truncates. Null or
         * undecodable bytes give null.
         */
        public Bitmap getChoiceImage(byte[] bytes){
        	Bitmap bitmap= null;
        	Bitmap resized=null;
        	DisplayMetrics dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	
        	if(bytes!=null)
        		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        	
        	// The copy is skipped only when density is exactly 1.5 and scaleImage is false. At 1.5
        	// with scaleImage true, a same-size scaled copy is still made.
        	if((dm.density==1.5)&&(!scaleImage) )
        	{if(bitmap!=null)
           	 resized=bitmap;
           	else
           	 resized=null;
        		}
        	else{
        		if(bitmap!=null)
        			resized=Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()  * (dm.density/1.5F) ), 
        					(int) ((dm.density/1.5F) * bitmap.getHeight()), true);
        		else
        			resized=null;

        	}
        	
			return resized;
        	
        }
        
        /**
         * Primarily use for the question image view
         */
        private Bitmap getQuestionImage(byte[] bytes){
        	Bitmap bitmap= null;
        	Bitmap resized=null;
        	if(bytes!=null){
        		bitmap =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        	}
        	
          if(bitmap==null){
        	  resized=null;
          }
          else if(scaleImage){
        	  // Scales by scl. For example, 0.5 turns a 400x300 image into 200x150.
        	  float scale = scl;
          resized = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int) (scale * bitmap.getHeight()) , true);
          }
          else{
        	  // Without scaling, the image is drawn into a new mutable ARGB_8888 bitmap of the
        	  // same size.
        	  resized = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        	  Paint paint = new Paint();
        	  paint.setColor(Color.BLACK);
        	  paint.setStyle(Paint.Style.STROKE);
        	  new Canvas(resized).drawBitmap(bitmap, 0 , 0, paint);
        	  
          }
				
			return resized;
        	
        }
        
              
}
