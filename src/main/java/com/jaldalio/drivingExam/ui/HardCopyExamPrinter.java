/*
 * Lists exam questions by category, showing every option with the correct answer marked. Choosing
 * a spinner entry makes SpinnerItemSelectedListener fetch ordered question IDs from QuestionsDB,
 * build Question objects and hand them to a new MyAdapter, while the header shows the category
 * name. Pressing Back opens a rating dialog until a flag stored in the MyPref preferences says the
 * user has already chosen. Its buttons store that flag, finish the activity, and open either a
 * view intent or an email composer. The payment preference is read into the static check field in
 * onCreate and again on every start.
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

import com.jaldalio.drivingExam.Entities.Question;
import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.util.ArrayList;

public class HardCopyExamPrinter extends Activity 
    {
	
	ImageView promo,stopads;
	LinearLayout AdsCross1,linearads1;
	SharedPreferences sharedPreferencesStopAd;
	/**
	 * Static, so the value read from the payment preferences (default true) is shared by every
	 * instance of this activity and reloaded in onCreate and onStart.
	 */
	static boolean check;
    String TAG="hardcopy";	   
   	ListView list;	
    TextView header;
    /**
     * Questions of the category last chosen in the spinner; replaced on each selection and shared
     * with the adapter built from it.
     */
    ArrayList<Question> questions;
    int[] questionsIDs;
    	
    int [] checkboxSetA={
    	R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,
    	R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,
    	R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,
    	R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2,
    	R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2    	
    };
    
    int [] checkboxSetB={
        	R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,
        	R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,
        	R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,
        	R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,
        	R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1  	
        }; 
    
    int [] checkboxSetC={
        	R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,
        	R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,
        	R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,
        	R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,
        	R.drawable.checkbox2,R.drawable.checkbox1,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2,R.drawable.checkbox2
    };
       
    SharedPreferences pref;
    AlertDialog dialograte;

  	/**
  	 * Mirrors the int stored under "key" in the MyPref preferences: 0, the default, means Back
  	 * still opens the rating dialog, and the two rating buttons store 1.
  	 */
  	int rate ;
   	 
	SharedPreferences.Editor editor;
	String applink ="https://play.google.com/store/apps/details?id=com.example.drivingexam";
	String appname="Driving License Exams";
	
	
	static final String ITEM_SKU = "stop.ads";
	static final String ITEM_SKU1 = "unlock.pro";
	
  @Override
      public void onCreate(Bundle savedInstanceState) 
        {
    	      ADRTLogCatReader.onContext(this, "com.aide.ui");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_question_bank);
            
    	     setupBillingClient();

           	// Read before any UI work so onBackPressed already knows whether to offer the rating
           	// dialog; onResume reads it again.
           	pref = getSharedPreferences("MyPref",MODE_PRIVATE);
           	rate = pref.getInt("key", 0); 
           	
            sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
            check = sharedPreferencesStopAd.getBoolean("check", true);     
            
            promo=(ImageView)findViewById(R.id.promo);
    	    promo.setOnClickListener(new PromoClickListener());   	                 
            stopads=(ImageView)findViewById(R.id.stopads);
            AdsCross1 = (LinearLayout)findViewById(R.id.AdsCross1);
            linearads1 = (LinearLayout)findViewById(R.id.linearads1);
       	    // linearads1 starts hidden whatever value check holds.
       	    linearads1.setVisibility(View.GONE);

            if(check == true) 	
            {
            }
            
            header = (TextView) findViewById(R.id.header);
            list = (ListView) findViewById(R.id.list);
                                              
            // Both helpers are taken from static dbHelper fields, so they must have been set up
            // before this activity is created.
            QuestionsDB dbHelper = QuestionsDB.dbHelper;
            QuizDB quizDB = QuizDB.dbHelper;
            
            final Spinner spinner = (Spinner) findViewById(R.id.allsubjects);
            
           // Spinner entries come from getAllGradess; the entry at position p later loads
           // questions using p+1, so the order of this list decides which set each entry loads.
           CategoryAdapter categoryAdapter=new CategoryAdapter(this, dbHelper.getAllGradess());
            spinner.setAdapter( categoryAdapter);
            // A Spinner reports its initial selection after layout, so the question list fills for
            // the first entry without a tap.
            spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(dbHelper, spinner, header));
          
        }
        
    private void setupBillingClient() {
	}    
 
   /**
    * Builds the rating dialog, which cannot be cancelled with Back, so the user must press one of
    * its three buttons. Any exception, such as a view missing from the layout, is printed and the
    * dialog is left without listeners.
    */
   public void rateus()
   {
	   try
	   {
		   final AlertDialog dialog = new AlertDialog.Builder(this).create();          
			dialog.show();          
			// The layout is set after show() because showing an AlertDialog runs its onCreate,
			// which installs the standard alert layout and would replace a layout set earlier.
			dialog.setContentView(R.layout.rateus); 
			dialog.setCancelable(false);
			 LinearLayout breason = (LinearLayout)dialog.findViewById(R.id.breason);
		     LinearLayout blater = (LinearLayout)dialog.findViewById(R.id.blater);
		     LinearLayout bawesome = (LinearLayout)dialog.findViewById(R.id.bawesome);
		     
		     
		     bawesome.setOnClickListener(new AwesomeListener(dialog));
	         breason.setOnClickListener(new ReasonListener(dialog));
				
	         blater.setOnClickListener(new LaterListener(dialog));
	   }
	   catch(Exception e)
	   {    
	       e.printStackTrace();
	   }
   }   
   /**
    * Positive choice: closes the dialog and the activity, stores rate 1 so Back no longer opens
    * the dialog, then opens applink with a view intent.
    */
   class AwesomeListener implements View.OnClickListener
   {
      
      private final AlertDialog dialog;
      AwesomeListener(AlertDialog dialog) 
      {
          this.dialog = dialog;
      }
      @Override
      public void onClick(View v) 
      {
    	    dialog.dismiss();
    	    finish();
          	rate=1;
          	pref = getSharedPreferences("MyPref", MODE_PRIVATE);
  			  SharedPreferences.Editor editor = pref.edit();
  			  editor.putInt("key", rate);
  			  // apply() writes to disk asynchronously, but the in-memory preferences already hold
  			  // 1, so a later read of MyPref sees it.
  			  editor.apply(); 
  			  startActivity(new Intent("android.intent.action.VIEW", Uri.parse(applink)));
  			  
      }
   }
   /**
    * Negative choice: stores rate 1 like AwesomeListener, then offers an email draft with a fixed
    * recipient, a subject built from appname and a body built from the app_name string resource.
    */
   class ReasonListener implements View.OnClickListener
   {	
   	 private final AlertDialog dialog;
     ReasonListener(AlertDialog dialog) 
     {
         this.dialog = dialog;
     }
   	@Override
       public void onClick(View v) 
       {
		 dialog.dismiss();
  	     finish();
         rate=1; 	  
         pref = getSharedPreferences("MyPref", MODE_PRIVATE);
	  	 SharedPreferences.Editor editor = pref.edit();
		 editor.putInt("key", rate);
		 editor.apply(); 
		 
	      Intent Email = new Intent(Intent.ACTION_SENDTO);
	      // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email.
	      Email.setData(Uri.parse("mailto:"));
	      Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
	      Email.putExtra(Intent.EXTRA_SUBJECT, "I Did not like your App: "+appname);
		  Email.putExtra(Intent.EXTRA_TEXT, "Hey There! \nI downloaded your App "+ getResources().getString(R.string.app_name)+" and it doesn\u2019t merit a 5 star rating from me due to following reasons. Please help:");

		  try 
		  {  
			   startActivity(Intent.createChooser(Email, "Send mail...")); 
		  } 
		  catch (ActivityNotFoundException ex)
	      {
			  // Without an email app the user only sees this toast; the rating has already been
			  // stored and finish() already called.
			  Toast.makeText(HardCopyExamPrinter.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();            
	    		
	      }				  
		 		  
       }
   }

   /**
    * Closes the dialog and the activity without storing anything, so rate stays 0 and the dialog
    * appears again on the next Back press.
    */
   class LaterListener implements View.OnClickListener
   {	
   	 private final AlertDialog dialog;
     LaterListener(AlertDialog dialog) 
     {
         this.dialog = dialog;
     }
   	@Override
       public void onClick(View v) 
       {
         finish();			
		 dialog.dismiss();       
       }
   }
	
	@Override
	public void onBackPressed()
	{
		
		// Example: on a first visit rate is 0, so Back shows the dialog instead of leaving; once a
		// rating button has stored 1, onResume loads 1 and Back just finishes.
		if(rate<1)
		{
			rateus();
		}
		else
		{
		finish();
		}
	}
	
    @Override
   	public void onStart() 
       {
   		super.onStart();
   		
       	    // Reloaded on each start so a payment preference written while this activity was in
       	    // the background is seen on return.
       	    sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
            check = sharedPreferencesStopAd.getBoolean("check", true);
   	}
    @Override
	   public void onResume(){
	  	         super.onResume();
	  	         pref = getSharedPreferences("MyPref",MODE_PRIVATE);
	  	         // Reloading here picks up a value written by the rating buttons or any other
	  	         // screen since onCreate.
	  	         rate = pref.getInt("key", 0); 
	  	   }	
	/**
	 * Rebuilds the question list each time a category is picked; db, spinner and header are handed
	 * in by onCreate.
	 */
	class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener 
    {
        private final Spinner spinner; 
        private final QuestionsDB db;
        private final TextView textView;
        SpinnerItemSelectedListener(QuestionsDB db, Spinner spinner, TextView textView) 
        {
            this.db = db;
            this.spinner = spinner;
            this.textView = textView;

        }
            
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
          {
               // Asks for 100 IDs with the 1-based category number: spinner position 0 becomes 1,
               // position 2 becomes 3.
               int[] questionIds=db.getOrderedFinalIDs(100, position+1);
               questions=db.createFinalExamFromArrayByGrade(questionIds);
               // A new adapter over the newly built question list is created for every selection.
               MyAdapter adapter=new MyAdapter(HardCopyExamPrinter.this,questions);            
               QuestionCategory questionCategory=(QuestionCategory) spinner.getAdapter().getItem(position);
               // Header shows the name of the QuestionCategory at the chosen position, read back
               // from the spinner's CategoryAdapter.
               textView.setText(questionCategory.getCategoryName());
               adapter.notifyDataSetChanged();
               list.setAdapter(adapter); 
               
          }
		@Override
		public void onNothingSelected(AdapterView<?> arg0) 
            {
            	Global.showToast("Spinner1: unselected");
            	
            }
    }	
	
	 class PromoClickListener implements View.OnClickListener
	 {        
		@Override
		 public void onClick(View v)
		 {			
		 }
	 }

	/**
	 * Row adapter that shows each question's number and text, an optional question image, four
	 * option slots as text or images, and four checkbox images with only the correct one drawn as
	 * checkbox1.
	 */
	private class MyAdapter extends BaseAdapter
	{
			private final ArrayList<Question> mallQuestions;
            private HardCopyExamPrinter activity;
			public MyAdapter(HardCopyExamPrinter activity, ArrayList<Question> questions) 
            {
                    this.activity=activity;
                    mallQuestions = questions;
            }

                    @Override
	                    public final int getCount() 
	                    {
	                            return mallQuestions.size();
	                    }

	                    @Override
	                    public final Object getItem(int position)
	                    {
	                            return mallQuestions.get(position);
	                    }

	                    @Override
	                    public final long getItemId(int position) 
	                    {
	                            // IDs are simply the row positions.
	                            return position;
	                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) 
                    {

                       //get inflater to create view
                       final View mView = activity.getLayoutInflater().inflate(R.layout.custom_questionlist_signs, null);

                       //get the child views of the row
                       TextView question = (TextView) mView.findViewById(R.id.question);
                       ImageView que_image = (ImageView) mView.findViewById(R.id.que_image);
                       TextView option1 = (TextView) mView.findViewById(R.id.option1);
                       TextView option2 = (TextView) mView.findViewById(R.id.option2);
                       TextView option3 = (TextView) mView.findViewById(R.id.option3);
                       TextView option4 = (TextView) mView.findViewById(R.id.option4);
                       ImageView checkbox1=(ImageView)mView.findViewById(R.id.checkbox1);
                       ImageView checkbox2=(ImageView)mView.findViewById(R.id.checkbox2);
                       ImageView checkbox3=(ImageView)mView.findViewById(R.id.checkbox3);
                       ImageView checkbox4=(ImageView)mView.findViewById(R.id.checkbox4);
                       ImageView imgA=(ImageView)mView.findViewById(R.id.image1);
                       ImageView imgB=(ImageView)mView.findViewById(R.id.image2);
                       ImageView imgC=(ImageView)mView.findViewById(R.id.image3);
                       ImageView imgD=(ImageView)mView.findViewById(R.id.image4);
                       
                       // Every row is inflated fresh, so visibility changes below never carry over
                       // between rows; optional parts start hidden and are shown per question.
                       que_image.setVisibility(View.GONE);
                       
                       option1.setVisibility(View.GONE);
                       option2.setVisibility(View.GONE);
                       option3.setVisibility(View.GONE);
                       option4.setVisibility(View.GONE);
                       
                       Question result =  mallQuestions.get(position);

                       // The question image is shown only when present; its bitmap comes from
                       // getQuestionImage given that value and true.
                       if(result.getQuestionImage()!=null){
                    	   que_image.setVisibility(View.VISIBLE);
                    	   que_image.setImageBitmap(result.getQuestionImage(result.getQuestionImage(), true));
                             }

                       
                       // Numbering is 1-based: position 0 shows as "1. " followed by the question
                       // text.
                       question.setText((position+1)+". "+result.getQuestion());
                       // A non-null first answer image selects the picture layout: the four option
                       // slots keep only their letter labels and the four image views carry the
                       // choices. Otherwise the labels are followed by the option text and the
                       // image views are hidden.
                       if(result.getAnswerImage1()!=null) {
                    	   
                    	   option1.setVisibility(View.VISIBLE);
                    	   option2.setVisibility(View.VISIBLE);
                           option3.setVisibility(View.VISIBLE);
                    	   option4.setVisibility(View.VISIBLE);
                    	   imgA.setVisibility(View.VISIBLE);
                    	   imgB.setVisibility(View.VISIBLE);
                    	   imgC.setVisibility(View.VISIBLE);
                    	   imgD.setVisibility(View.VISIBLE);
                    	   option1.setText("\u1200. ");
                    	   option2.setText("\u1208. ");
                    	   option3.setText("\u1210. ");
                    	   option4.setText("\u1218. ");
                    	   
                    	    imgA.setImageBitmap(result.getChoiceImage(result.getAnswerImage1(),true));
                    	    imgB.setImageBitmap(result.getChoiceImage(result.getAnswerImage2(), true));
                    	    imgC.setImageBitmap(result.getChoiceImage(result.getAnswerImage3(), true));
                    	    imgD.setImageBitmap(result.getChoiceImage(result.getAnswerImage4(), true));                    	   
                       	} 
                       else
                        {
                    	   option1.setVisibility(View.VISIBLE);
                    	   option2.setVisibility(View.VISIBLE);
                    	   option3.setVisibility(View.VISIBLE);
                    	   option4.setVisibility(View.VISIBLE);
                    	   
                    	   imgA.setVisibility(View.GONE);
                    	   imgB.setVisibility(View.GONE);
                    	   imgC.setVisibility(View.GONE);
                    	   imgD.setVisibility(View.GONE);
                    	   
                           option1.setText("\u1200. "+result.getOptionA()) ;
                           option2.setText("\u1208. "+result.getOptionB());
                           option3.setText("\u1210. "+result.getOptionC());
                           option4.setText("\u1218. "+result.getOptionD());
                           
                           // Two-choice questions hide the third and fourth options
                           if(option1.getText().toString().contains("\u12a5\u12cd\u1290\u1275") && 
                        		   (option2.getText().toString().contains("\u1200\u1230\u1275") || 
                        				   option2.getText().toString().contains("\u1210\u1230\u1275") || 
                        						   option2.getText().toString().contains("\u1200\u1220\u1275")) )
                           {
                        	   // Only options C and D and their checkboxes are hidden; the answer
                        	   // marking below still sets images on the hidden checkboxes, which
                        	   // stay invisible.
                        	   option3.setVisibility(View.GONE);
                        	   option4.setVisibility(View.GONE);
                        	   checkbox3.setVisibility(View.GONE);
                        	   checkbox4.setVisibility(View.GONE);
                           }
                       
                       }
                       

                       // Each checkbox compares its own 1-based index with answerNo. Example:
                       // answerNo 3 gives checkbox3 the checkbox1 drawable and the other three
                       // checkbox2; a value outside 1 to 4 marks none.
                       int answerNo = result.getAnswer();
	            		if(answerNo == 1)
	            			checkbox1.setImageResource(R.drawable.checkbox1);
	            			else
	            			checkbox1.setImageResource(R.drawable.checkbox2);
	                	if(answerNo == 2)
	                		checkbox2.setImageResource(R.drawable.checkbox1);
	                		else
	                		checkbox2.setImageResource(R.drawable.checkbox2);
	                	if(answerNo == 3)
	                		checkbox3.setImageResource(R.drawable.checkbox1);
	                		else
	                		checkbox3.setImageResource(R.drawable.checkbox2);
	                	if(answerNo == 4)
	                		checkbox4.setImageResource(R.drawable.checkbox1);
	                		else
	                        checkbox4.setImageResource(R.drawable.checkbox2);  
                               


                       //return the view
                       return mView;
                    }

            }
						
	/**
	 * Spinner adapter over the categories; BaseAdapter's getDropDownView falls back to getView, so
	 * the same row layout serves both the closed spinner and its drop-down.
	 */
	private class CategoryAdapter extends BaseAdapter
	{

		   private HardCopyExamPrinter activity;
           private final ArrayList<QuestionCategory> mallCategory;

		   public CategoryAdapter( HardCopyExamPrinter activity, ArrayList<QuestionCategory> categories) 
		   {
		    this.activity=activity;
		    mallCategory=categories;
		   }
		    
		   @Override
		   public final int getCount() 
		    {
		     return mallCategory.size();
		    }

		    @Override
		    public final Object getItem(int position)
		    {
		       return mallCategory.get(position);
		    }

		    @Override
		    public final long getItemId(int position) 
		    {
		       return position;
		    } 

		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) 
		    {

		     final TextView textView;



		     if (convertView == null)
		      {
		      final LayoutInflater inflater = LayoutInflater.from(activity);
		      // Rows are recycled: a new one is inflated only when convertView is null, with
		      // parent passed for layout params but not attached.
		      convertView = inflater.inflate(R.layout.grid_item, parent, false);
		     }

		     textView = (TextView) convertView.findViewById(R.id.txtGrade);
		     //Get the QuestionCategory at this position
		     final QuestionCategory category = (QuestionCategory) getItem(position);
		     final int id=category.getId();

		     textView.setTextSize(12);
		    // Set the text on the TextView
		    textView.setText(category.getCategoryName());
		    // The category id is kept on the row as a String tag, so code reading it must parse it
		    // back to an int.
		    textView.setTag( String.valueOf(id));
		    // The font is shared through the static ViewObjects.tf_main.
		    textView.setTypeface(ViewObjects.tf_main);
		    return convertView;

		    }
		}
}
