/*
 * Runs a distributor's code-selling screen whose counters live in the private "SELLS" preferences:
 * remaining codes (a string under "sells"), bought and sold totals, the current bulk code and a
 * login flag. A stock request goes out by SMS. PurchaseListener then checks the returned key
 * against getSellsManCode of the bulk code, adds the amount and rolls a new bulk code.
 * SellListener spends one code per buyer and derives the buyer's key with getActivationCode. The
 * show-table listeners and onBackPressed keep one of four tables visible, hidden tools derive keys
 * from request codes, and a key dialog checks a typed key.
 */
package com.jaldalio.drivingExam.dajent;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaldalio.drivingExam.ui.GameRes;
import com.jaldalio.drivingExam.ui.KeyDialogD;
import com.jaldalio.drivingExam.ui.RegistrationDialog;
import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;

import java.util.Random;

/**
 * Implements KeyDialogD.OnKeyDialogFinished through dialogCanceled, keyEntered, getErrorMessage
 * and isCorrectLength, which is why startEnterKeyDialog passes the activity itself as the dialog's
 * listener.
 */
public class SellsActivity extends Activity implements KeyDialogD.OnKeyDialogFinished{
	
	Button btngetcode,btnentercode,btnstartselling;
	/**
	 * The tables share one area. informationTable is the default view and the other three are
	 * opened by the navigation buttons, while disTable is toggled separately by the name-tap
	 * gesture.
	 */
	TableLayout  informationTable,disTable,coderequestTable, intercodeTable,distributecodeTable;
	Button btnpurchase,btnsell, btnsendsms, btngenerate,btncancel;
	EditText txtnewbulkpurchaseactivationkey,txtrequestcode , txthowmuchcode,txtyourbuyerscode,distributorReqcode;
	TextView txtdistributername, txtboughtcodeamount, txtremainingsells, txtnewbulkpurchasecode, 
			 	txtsoldcodeamount,txtsellsactivationcode, generatedcode; 
	
	final int SEND_SMS_PERMISSION_REQUEST_CODE =1;
	/**
	 * Destination for the stock-request SMS in SendSmsListener; if it is empty the request is
	 * neither stored nor sent.
	 */
	String phone_number = "0900000000";
    /**
     * Two-step sale state. With "askcheck" the next SELL tap only locks the buyer code and asks
     * for confirmation; with "checked" the next tap performs the sale. SellListener and
     * CancelSellListener both return it to "askcheck".
     */
    String sellsstatus = "askcheck" ;
	
    /**
     * Backing store shared by every listener; counts are read from it and written back with
     * apply(), which updates memory at once and disk later.
     */
    SharedPreferences sells;
    /**
     * Mirror of the "enableLogin" preference; LoginToggleListener reads it to tell the
     * programmatic setChecked in onCreate apart from a user turning protection on.
     */
    boolean enableLogin = false;
    CheckBox enable_disable_login;
    
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sells);	
			
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Must be opened before the reads below and before any listener can run, since they all
		// dereference this field.
		sells = getSharedPreferences("SELLS", MODE_PRIVATE);
		
		BitmapDrawable drawable = new BitmapDrawable(GameRes.mBackgroundBitmap);		
		RelativeLayout ll     = (RelativeLayout) findViewById(R.id.activitysellsRelativeLayout1);

		
		
		txtdistributername     = (TextView) findViewById(R.id.txtdisttibutername);
		enable_disable_login   = (CheckBox) findViewById(R.id.enable_login);
		txthowmuchcode         = (EditText) findViewById(R.id.txthowmuchcode);
		txtremainingsells      = (TextView) findViewById(R.id.txtremianigsellcodes);
		txtboughtcodeamount    = (TextView) findViewById(R.id.txtboughtcodeamount);
		txtsoldcodeamount      = (TextView) findViewById(R.id.txtsoldcodeamount);
		txtnewbulkpurchasecode = (TextView) findViewById(R.id.txtextrapurchasecode);		
		txtrequestcode         = (EditText) findViewById(R.id.txtclientcode);
		txtnewbulkpurchaseactivationkey   = (EditText) findViewById(R.id.txtnewactivationcode);
		btnpurchase     = (Button) findViewById(R.id.btnpurchase);
		btnsendsms      = (Button) findViewById(R.id.btnsendsms);		
		btnsell = (Button) findViewById(R.id.btnsells);
		btncancel = (Button)findViewById(R.id.btncancel);
		txtsellsactivationcode = (TextView) findViewById(R.id.txtsellsactivationcode);
		
		txtyourbuyerscode = (EditText) findViewById(R.id.txtyourbuyerscode);

		informationTable   = (TableLayout) findViewById(R.id.informationTable);
		disTable       = (TableLayout) findViewById(R.id.distributorTable);

		coderequestTable = (TableLayout) findViewById(R.id.coderequestTable);
		
		intercodeTable   = (TableLayout) findViewById(R.id.intercodeTable);
		distributecodeTable   = (TableLayout) findViewById(R.id.distributecodeTable);
		
		btngetcode       = (Button) findViewById(R.id.btngetcode);
		btnentercode       = (Button) findViewById(R.id.btnentercode);
		btnstartselling       = (Button) findViewById(R.id.btnstartselling);	
		
		distributorReqcode = (EditText) findViewById(R.id.distributorreqcode);
		
		generatedcode = (TextView)findViewById(R.id.generatedcode);
		btngenerate = (Button)findViewById(R.id.btngenerate);
		
		// Defaults make a fresh install show "unknown" with zero stock. Remaining stock is stored
		// as a string while bought and sold are ints, so each key must keep its type or the typed
		// getters throw ClassCastException.
		String dtname = sells.getString("user", "unknown");		
		String remainingamount = sells.getString("sells", "0");
		String newbulkpurchasecode = sells.getString("bulkp", "");
		
		int boughtcodeamount = sells.getInt("boughtcodeamount", 0);
		int soldamount = sells.getInt("soldamount", 0);
		
		txtsoldcodeamount.setText(""+soldamount);
		
		txtdistributername.setText(dtname);
		txtboughtcodeamount.setText(""+boughtcodeamount);
		txtremainingsells.setText(remainingamount);
		txtnewbulkpurchasecode.setText(newbulkpurchasecode);
		// Cancel only applies mid-sale, so it starts hidden; SellListener shows it in the confirm
		// step.
		btncancel.setVisibility(View.INVISIBLE);
		
		@SuppressWarnings("all")
		Button codetest = (Button) findViewById(R.id.btncodetest);
		
		enable_disable_login.setOnCheckedChangeListener(new LoginToggleListener());
		// Read after the listener is attached but before setChecked. When the flag is true,
		// setChecked(true) fires the listener with enableLogin already true, so no login screen is
		// launched; when false, any event takes the unchecked branch, which only re-saves false.
		enableLogin = sells.getBoolean("enableLogin", false);
		enable_disable_login.setChecked(enableLogin);
		((ImageView) findViewById(R.id.back)).setOnClickListener(new BackButtonListener());		
       
       // Each navigation button opens one sub-table and hides the buttons; onBackPressed reverses
       // this.
       btngetcode.setOnClickListener(new ShowRequestTableListener());
       btnentercode.setOnClickListener(new ShowInterTableListener());
       btnstartselling.setOnClickListener(new ShowDistributeTableListener());
       //when purchase button is clicked

	   btnpurchase.setOnClickListener(new PurchaseListener());
	   // send the code request by sms
	   btnsendsms.setOnClickListener(new SendSmsListener());
	   
	   btnsell.setOnClickListener(new SellListener());
	   btncancel.setOnClickListener(new CancelSellListener());	     	       

		
			   
	   btngenerate.setOnClickListener(new GenerateCodeListener());
	   
	   ((Button)findViewById(R.id.btngenerateforexam)).setOnClickListener(new GenerateExamCodeListener());
	  
	   codetest.setOnClickListener(new EnterKeyListener());
	   
	   // Tapping the name repeatedly opens the distributor table
		txtdistributername.setOnClickListener(new EditorLayoutListener(this));
       
	}

	/**
	 * Fallback used when SEND_SMS is not granted. It shows a non-cancelable dialog quoting msg,
	 * and only on OK does it hand phone and msg to NUtility.getSendSmsIntent and launch the
	 * returned Intent for result.
	 */
	private void sendSmsByIntent(final String phone, final String msg) {

		AlertDialog alertDialog = new AlertDialog.Builder(SellsActivity.this).create();

        /* Setting Dialog Title */
        alertDialog.setTitle("እርስዎ የሚሼጡት ኮድ ለማግኘት");
        alertDialog.setCancelable(false);

        /* Setting Dialog Message */
        alertDialog.setMessage("እርስዎ የሚሼጡት ኮድ እንዲደርስዎ ይህን ቁጥር ይላኩልን! ➡ [" + msg +
                               "]\n\n ለመላክ እሽ (OK) የሚለውን ይጫኑት!");

        /* Defining an OK Button */
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "እሽ (OK) ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent sendIntent = NUtility.getSendSmsIntent(phone, msg);
                	startActivityForResult(sendIntent, 101);
                    setResult(-111, sendIntent);
                } catch (Throwable t) {
                	// Any failure while launching, such as no activity able to handle the Intent,
                	// becomes a toast rather than an exception escaping the dialog callback.
                	Toast.makeText(getApplicationContext(), t.getMessage().toString(), Toast.LENGTH_LONG).show();
                    t.printStackTrace();
                }
            }
        });
        /* Showing the Alert Dialog */
        alertDialog.show();


    }
	
	 /**
	  * Back first closes whichever sub-table is open and restores the info table and the three
	  * navigation buttons that the show-table listeners hid. Only from the info view does it leave
	  * the activity. isShown() is also false when an ancestor is hidden, not just the table
	  * itself.
	  */
	 public void onBackPressed() {		
		 if(coderequestTable.isShown()){
			  coderequestTable.setVisibility(View.GONE);
			  informationTable.setVisibility(View.VISIBLE);
			  btngetcode.setVisibility(View.VISIBLE);
			  btnentercode.setVisibility(View.VISIBLE);
			  btnstartselling.setVisibility(View.VISIBLE);
		 }		 
		else if( intercodeTable.isShown()){
			informationTable.setVisibility(View.VISIBLE);
			intercodeTable.setVisibility(View.GONE);
			  btngetcode.setVisibility(View.VISIBLE);
			  btnentercode.setVisibility(View.VISIBLE);
			  btnstartselling.setVisibility(View.VISIBLE);
		}else if( distributecodeTable.isShown()){
			 distributecodeTable.setVisibility(View.GONE);
			 informationTable.setVisibility(View.VISIBLE);
			  btngetcode.setVisibility(View.VISIBLE);
			  btnentercode.setVisibility(View.VISIBLE);
			  btnstartselling.setVisibility(View.VISIBLE);
		}else{		    	
		   	  super.onBackPressed();
		}    		
	 }


	 /**
	  * Hidden gesture. Every tap on the distributor name is counted; the eighth shows disTable and
	  * resets the count to 0, and every other tap hides it. For example, taps 1 to 7 keep it
	  * hidden, tap 8 reveals it, and tap 9 (count 1) hides it again. The count lives in this
	  * listener instance, so it restarts when the activity is recreated.
	  */
	 class EditorLayoutListener implements View.OnClickListener
	 	{
	 		private int clicks = 0;
	 		SellsActivity activity = SellsActivity.this;
	 		
	 		EditorLayoutListener(SellsActivity activity){
	 			this.activity = activity;
	 		}
	 		
	 		public void onClick(View v) {
	 		
	 			clicks++;
	 			if(clicks>=8){
	 				activity.disTable.setVisibility(View.VISIBLE);
	 				clicks = 0;
	 			}else
	 			activity.disTable.setVisibility(View.GONE);

	 			// The toast shows the count after the update, so it reads 0 right after the table
	 			// opens.
	 			Toast.makeText(activity, "Ready " + clicks, Toast.LENGTH_LONG).show();
	 		}
	 	}
	 /**
	  * Persists the protection flag. Turning it on saves true, opens LoginActivity and finishes
	  * this activity; turning it off saves false and clears the mirror field.
	  */
	 class LoginToggleListener implements CompoundButton.OnCheckedChangeListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	 			
	 			SharedPreferences.Editor editor = activity.sells.edit();
	 			
	 			if (isChecked) {
	 				// Guards against the setChecked call in onCreate: when the stored flag is
	 				// already true, re-checking the box must not relaunch login and close this
	 				// screen.
	 				if (!activity.enableLogin) {
	 					editor.putBoolean("enableLogin", true);
	 					editor.apply();
	 					Global.showToast("Now protection enabled");
	 					//proceed to login page
	 					activity.startActivityForResult(new Intent(activity, LoginActivity.class),135);
	 					activity.finish();
	 				}
	 			} else {
	 				editor.putBoolean("enableLogin", false);
	 				activity.enableLogin = false;
	 				editor.apply();
	 				Global.showToast("Now protection disabled");
	 			}
	 			editor.apply();
	 		}
	 	}
	 /**
	  * The on-screen back image closes the activity outright, unlike the hardware back key, which
	  * first closes an open sub-table.
	  */
	 class BackButtonListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 			activity.finish();
	 		}
	 	}
	 
	 /**
	  * Each show-table listener sets all four tables and hides the three navigation buttons.
	  * Afterwards exactly one table is visible whatever the previous state, which the isShown()
	  * chain in onBackPressed depends on.
	  */
	 class ShowRequestTableListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 			activity.informationTable.setVisibility(View.GONE);
	 			activity.coderequestTable.setVisibility(View.VISIBLE);
	 			activity.intercodeTable.setVisibility(View.GONE);
	 			activity.distributecodeTable.setVisibility(View.GONE);
	 			activity.btngetcode.setVisibility(View.GONE);
	 			activity.btnentercode.setVisibility(View.GONE);
	 			activity.btnstartselling.setVisibility(View.GONE);
	 		}
	 	}
	 /**
	  * Same full visibility reset as ShowRequestTableListener, opening the code-entry table.
	  */
	 class ShowInterTableListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 			activity.informationTable.setVisibility(View.GONE);
	 			activity.coderequestTable.setVisibility(View.GONE);
	 			activity.intercodeTable.setVisibility(View.VISIBLE);
	 			activity.distributecodeTable.setVisibility(View.GONE);
	 			activity.btngetcode.setVisibility(View.GONE);
	 			activity.btnentercode.setVisibility(View.GONE);
	 			activity.btnstartselling.setVisibility(View.GONE);

	 		}
	 	}
	 /**
	  * Same full visibility reset as ShowRequestTableListener, opening the selling table.
	  */
	 class ShowDistributeTableListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 			activity.informationTable.setVisibility(View.GONE);
	 			activity.coderequestTable.setVisibility(View.GONE);
	 			activity.intercodeTable.setVisibility(View.GONE);
	 			activity.distributecodeTable.setVisibility(View.VISIBLE);
	 			activity.btngetcode.setVisibility(View.GONE);
	 			activity.btnentercode.setVisibility(View.GONE);
	 			activity.btnstartselling.setVisibility(View.GONE);

	 		}
	 	}
	 /**
	  * Redeems a purchase key. The typed key is split into a 10-character key and a trailing
	  * amount, and the key must equal getSellsManCode of the current bulk code (compared as int)
	  * or the fixed passcode. On a match the amount is added to both the remaining and bought
	  * totals, and a fresh bulk code replaces the old one, so a key derived from the old code no
	  * longer matches.
	  */
	 class PurchaseListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 			
	 			try{
	 					String bulkpcode = activity.txtnewbulkpurchasecode.getText().toString();
	 					String actkey  = activity.txtnewbulkpurchaseactivationkey.getText().toString();
	 					String codeamount = "0";
	 					// For example, "123456789025" gives actkey "1234567890" and amount "25". A
	 					// key of 10 or fewer characters keeps amount "0", so even a matching key
	 					// then adds nothing.
	 					if (actkey.length() > 10){
	 						codeamount = actkey.substring(10);
	 						actkey = actkey.substring(0, actkey.length()-codeamount.length());						
	 					}
	 					
	 					String remainingamount = activity.txtremainingsells.getText().toString();

	 					// Bulk codes are generated with 8 digits, so 10 or more characters is
	 					// rejected before any parsing; non-numeric text instead fails in
	 					// Long.valueOf and lands in the catch.
	 					if( bulkpcode.length() >= 10 ){
	 						Toast.makeText(activity.getApplicationContext(), "Incorrect Activation key!", Toast.LENGTH_LONG).show();
	 						activity.showMsgs("ስህተት" , "የተላከልዎት የመሸጫ ቁጥር እንደገና ያረጋግጡ(Too short code length)! " );
	 					}else{

	 					//convert string bulk code to int
							int bulkcode = Long.valueOf(bulkpcode).intValue();
							//get sells man code
							Long bookSellsManCode = activity.getSellsManCode( bulkcode );
							
							
	 	 					// Both sides are narrowed to int, so a 10-digit key above
	 	 					// Integer.MAX_VALUE wraps before it is compared.
	 	 					int convertactkey = Long.valueOf(actkey).intValue(); 
	 	 					int passcode      = 1974123453; 
	 	 					
	 	 					
	 	 					if( ( convertactkey == bookSellsManCode.intValue() ) 	
	 	 							|| ( convertactkey == passcode ) ){
	 	 								 	 							
	 	 							int codeamout = Integer.valueOf(codeamount);	
	 	 							// Clamps a negative amount, such as a key ending in "-5", to 0
	 	 							// so a purchase cannot lower stock.
	 	 							if(codeamout <=0) codeamout = 0;
	 	 								 	 							
	 	 							
	 	 							int boughtcodeamount = activity.sells.getInt("boughtcodeamount", 0);
	 	 							
	 	 							 //convert remaining amount to integer 
	 	 							int intremaining = Integer.valueOf(remainingamount);
	 	 							//add the amount we purchased 
	 	 							int newintremaining = intremaining + codeamout;
	 	 							//convert remaining amount to string
	 	 							String newremaming = String.valueOf(newintremaining);	 								 								
	 	 							
	 	 							 							
	 	 							//Change the sells amount 
	 	 							SharedPreferences.Editor edit = activity.sells.edit();
	 	 							// Both totals grow by the same amount, which keeps sold =
	 	 							// bought - remaining valid for SellListener. For example,
	 	 							// bought 20, remaining 3 and amount 10 give bought 30 and
	 	 							// remaining 13, with sold still 17.
	 	 							edit.putInt("boughtcodeamount", boughtcodeamount + codeamout);
	 	 							edit.putString("sells", newremaming );
	 	 							edit.apply();
	 	 							
	 	 							//generate new bulk purchase code
	 	 							String randbulkcode = "";
	 	 							// Builds 8 digits, each in 1..8 (nextInt(8) gives 0..7, plus
	 	 							// 1). The code therefore never starts with 0 and always parses
	 	 							// to an 8-digit number that passes the length test on the next
	 	 							// purchase.
	 	 							for (int i=1;i<=8;i++){
	 	 								Random randomhave = new Random();
	 	 								int newrandomnumber = 0;
	 	 								newrandomnumber = 1 + randomhave.nextInt(8);	 							
	 	 								randbulkcode = new StringBuffer().append(randbulkcode).append(newrandomnumber).toString();
	 	 							}
	 	 							
	 	 							//Change the bulkcode 	 								
	 	 							edit.putString("bulkp", randbulkcode );
	 	 							edit.apply();

	 	 							// apply() updates the in-memory preferences immediately, so
	 	 							// this re-read returns the new total used in the display and
	 	 							// the message.
	 	 							boughtcodeamount = activity.sells.getInt("boughtcodeamount", 0);

	 	 							activity.txtremainingsells.setText(newremaming);
	 	 							activity.txtnewbulkpurchasecode.setText(""+randbulkcode);	 							
	 	 							activity.txtnewbulkpurchaseactivationkey.setText("");
	 	 							activity.txtboughtcodeamount.setText(""+boughtcodeamount);
	 	 							
	 	 							Toast.makeText(activity.getApplicationContext(),"Successfuly purchased 10 new codes!",Toast.LENGTH_LONG).show();
	 	 							activity.showMsgs("ግዢ" , new StringBuffer().append("አሁን ").append(boughtcodeamount).append(" የመሸጫ ኩፖን አለዎት! እናመሠግናለን!  ").toString() );
	 	 							

	 	 					}else{
	 	 						Toast.makeText(activity.getApplicationContext(),"Key don't match!",Toast.LENGTH_SHORT).show();
	 	 						activity.showMsgs("የተሳሳተ" , "የተሳሳተ ደረሰኝ ቁጥር! " );
	 	 					}					
	 					}
	 				}catch(Throwable t){
	 					// Catches NumberFormatException from the parses and ArithmeticException
	 					// from getSellsManCode when the bulk code is 0 (the formula divides by the
	 					// code), and reports both as a numbers-only error.
	 					Toast.makeText(activity.getApplicationContext(),"Please enter numbers only!",Toast.LENGTH_SHORT).show();					
			
	 				}							
	 			}
	 		
	 	}
	 /**
	  * Sends a stock request built from the distributor name, the requested amount and the current
	  * bulk code. Inputs are checked in order: a name longer than 2 characters, a non-empty
	  * amount, a request code of at least 8 characters, and an amount of at least 5. Only the
	  * first failure is toasted. The request code is only length-checked and is not part of the
	  * message.
	  */
	 class SendSmsListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {

	 			//data to be sent
	 			String phoneNo      = activity.phone_number;
	 			String bulkpurchase = activity.txtnewbulkpurchasecode.getText().toString();
	 			String distributer  = activity.txtdistributername.getText().toString();
	 			String distributerreqcode  = activity.txtrequestcode.getText().toString();
	 			String howmuchcode  = activity.txthowmuchcode.getText().toString();
	 			
	 			//input check
	 			Integer distributername 	= distributer.length();		
	 			Integer howmuchamount 		= howmuchcode.length();

	 			if(distributername <= 2){
	 				Toast.makeText(getApplicationContext(), "Name too short!", Toast.LENGTH_SHORT).show();;
	 			}else if( howmuchamount < 1 ){
	 				Toast.makeText(getApplicationContext(), "የሚፈልጉትን የኮድ ብዛት አልፃፉም!", Toast.LENGTH_SHORT).show();;
	 			}else if( distributerreqcode.length() < 8){
	 				Toast.makeText(getApplicationContext(), "የመጠየቂያ ቁጥሩን አስተካክለው ይፃፉ!", Toast.LENGTH_SHORT).show();;
	 			}else{
	 				Integer convertedhowmuchamount = Integer.valueOf(howmuchcode);
		 			// For example, 5 passes and 4 is rejected.
		 			if (convertedhowmuchamount < 5){
		 				Toast.makeText(getApplicationContext(), "must be more than 5!", Toast.LENGTH_SHORT).show();;
		 			}else{	 										
		 				
		 				SharedPreferences.Editor edit = activity.sells.edit();
	 					int amountsold = activity.sells.getInt("requestedcodeamount", 0);
	 					// Without a destination or a bulk code the click does nothing further, and
	 					// the requested amount is not stored.
	 					if( phoneNo !=null       && phoneNo.length() != 0 &&
	 							bulkpurchase != null && bulkpurchase.length() != 0){

	 					// Stored before sending, so the amount is saved even if the SMS then fails
	 					// or the user dismisses nothing and never confirms the fallback dialog.
	 					edit.putInt("requestedcodeamount", convertedhowmuchamount );
	 					edit.putInt("newrequestedcodeamount", convertedhowmuchamount);
	 					edit.apply();
	 					
	 					// API 26+ uses the Activity's own checkSelfPermission and older versions
	 					// use ContextCompat. In both paths the message is the name, a tag, the
	 					// amount, ":" and the bulk code; the direct SMS path also puts a fixed
	 					// text before the name, and each path uses its own tag.
	 					if(Build.VERSION.SDK_INT>=26){
	 						
	 						if (checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
	 							// permission granted
	 							SmsManager smsManager = SmsManager.getDefault();
	 							// Sent through the default SmsManager with no sent or delivery
	 							// intents, so the toast means only that the send was handed off,
	 							// not that it arrived.
	 							smsManager.sendTextMessage(phoneNo, null, new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
	 									.append(new StringBuffer().append("የመሸጫ ኮድ ለማግኘት እርስዎ የላኩት ቁጥር ").append(distributer 		).toString()).append("3M-QNEW AM" ).toString())
	 									.append(convertedhowmuchamount).toString()).append(":").toString())
	 									.append(bulkpurchase		).toString(),null,null);
	 							Toast.makeText(getApplicationContext(),"መልክተዎ ተልኳል!",Toast.LENGTH_SHORT).show();
	 						}else{

	 							// requestPermissions is asynchronous, and this class has no result
	 							// handler. The check right after it still sees the old denied
	 							// state, so the request goes through the intent dialog, and a
	 							// grant only takes effect on the next tap.
	 							ActivityCompat.requestPermissions(SellsActivity.this, new String[]{Manifest.permission.SEND_SMS},1011);

	 											if(checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){
	 												sendSmsByIntent(phoneNo, new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
	 					 									.append(new StringBuffer().append(distributer 		).toString()).append("3M-QSELL-AM" ).toString())
	 					 									.append(convertedhowmuchamount).toString()).append(":").toString())
	 					 									.append(bulkpurchase		).toString());
	 											}
	 										}

	 									}else{

	 										if(ContextCompat.checkSelfPermission(SellsActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
	 										// permission granted
	 										SmsManager smsManager = SmsManager.getDefault();
	 										smsManager.sendTextMessage(phoneNo, null,  new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
		 	 									.append(new StringBuffer().append("የመሸጫ ኮድ ለማግኘት እርስዎ የላኩት ቁጥር ").append(distributer 		).toString()).append("3M-QNEW AM" ).toString())
		 	 									.append(convertedhowmuchamount).toString()).append(":").toString())
		 	 									.append(bulkpurchase		).toString(),null,null);
		 											Toast.makeText(getApplicationContext(),"መልክተዎ ተልኳል!",Toast.LENGTH_SHORT).show();

	 									}else{	 
	 											// Same request-then-fallback sequence as the API 26+
	 											// branch.
	 											ActivityCompat.requestPermissions(SellsActivity.this, new String[]{Manifest.permission.SEND_SMS},1011);

	 											if(ContextCompat.checkSelfPermission(SellsActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){
	 												sendSmsByIntent(phoneNo, new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
	 					 									.append(new StringBuffer().append(distributer 		).toString()).append("3M-FQSELL-AM" ).toString())
	 					 									.append(convertedhowmuchamount).toString()).append(":").toString())
	 					 									.append(bulkpurchase		).toString());
	 											}
	 									}
	 					}
	 					}
	 				}
	 			}	 							 			

	 		}
	 	}

	 /**
	  * Sells one code in two taps. Both taps require remaining stock of at least 1 and a buyer
	  * code of exactly 8 characters. The first tap locks the buyer field and turns the button into
	  * CONFIRM; the second derives the buyer's key, decrements stock and resets the UI.
	  */
	 class SellListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {

	 			try{
	 				String sellscode = activity.txtremainingsells.getText().toString();
	 				// Stock is parsed from the displayed text, not from preferences; onCreate,
	 				// PurchaseListener and this listener keep the two equal.
	 				Integer intSellsCode = Integer.valueOf(sellscode);	 				
	 				String clientcode = activity.txtyourbuyerscode.getText().toString();

	 				if( intSellsCode.intValue() < 1){
	 					Toast.makeText(activity.getApplicationContext(), "Insufficent code, please buy code!", Toast.LENGTH_LONG).show();;				 							
	 					activity.showMsgs("ሽያጭ" , "በቂ የሚሸጥ ኮድ የለዎትም ኮድ ይግዙ! " );
	 				}else if( clientcode.length() !=  8){
	 					Toast.makeText(activity.getApplicationContext(), "Incorrect code length!", Toast.LENGTH_LONG).show();;
	 				}else if(activity.sellsstatus.equals("askcheck")){
	 							 						 							
	 						//sell button change into confirm
	 						//sellstatus change into check 
	 						//show the cancel button
	 						//disable the buyer code input
	 					txtyourbuyerscode.setEnabled(false);
	 					btnsell.setText("አርጋግጥ "  + "（" + "CONFIRM)" );
	 					activity.sellsstatus = "checked";
	 					btncancel.setVisibility(View.VISIBLE);

	 						
	 					}else if(activity.sellsstatus.equals("checked")){

	 					//minus sells 1 
	 					Integer newintSellsCode = Integer.valueOf(sellscode);
	 					int boughtcodeamount = activity.sells.getInt("boughtcodeamount", 0);

	 					//activation code derived from the client input
	 					int converted_code = Integer.valueOf(clientcode);
	 					// The buyer's key is getActivationCode of the 8-digit buyer code, shown as
	 					// a link. Non-numeric text fails parsing here, before any counter changes,
	 					// and ends in the catch below.
	 					Long bookactcode = SellsActivity.getActivationCode(converted_code);
	 					activity.txtsellsactivationcode.setText(Html.fromHtml("<a href=\"tel://+251900000000\">" + String.valueOf(bookactcode) + "</a>" )) ;

	 					newintSellsCode = newintSellsCode - 1;
	 					// Sold is recomputed as bought minus remaining rather than incremented.
	 					// For example, bought 30 and remaining 13 become remaining 12 and sold 18.
	 					activity.txtsoldcodeamount.setText(String.valueOf(boughtcodeamount - newintSellsCode));
	 					activity.txtremainingsells.setText( "" + newintSellsCode );

	 					SharedPreferences.Editor edit = activity.sells.edit();
	 					edit.putString("sells", String.valueOf(newintSellsCode) );
	 					edit.putInt("soldamount", boughtcodeamount - newintSellsCode);
	 					edit.apply();

	 					// Returns to the initial state so the next buyer starts with the check
	 					// step.
	 					txtyourbuyerscode.setEnabled(true);
	 					btnsell.setText("ሽጥ "  + "（" + "SELL)" );
	 					activity.sellsstatus = "askcheck";
	 					btncancel.setVisibility(View.INVISIBLE);	

		 			Toast.makeText(activity.getApplicationContext(), "Sells completed!", Toast.LENGTH_SHORT).show();
		 			activity.showMsgs("ሽያጭ" , "ለደንበኝዎት የሚሰጡት እና የሚያስገባው መክፈቻ ኮድ ➡ " + String.valueOf(bookactcode) + "\n\n" + " ከ "  + boughtcodeamount + " የመሸጫ ኩፖን " + String.valueOf(boughtcodeamount - newintSellsCode)  + " ሽጠዋል! " );
		 			}
	 				}catch (Exception e) {
		 			Toast.makeText(activity.getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_LONG).show();	
		 		}
	 			
				
				

	 		}
	 	}
	 
	 /**
	  * Backs out of the confirm step without touching any counter, leaving the same state
	  * SellListener leaves after a sale.
	  */
	 class CancelSellListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {

	 			txtyourbuyerscode.setEnabled(true);
	 			btnsell.setText("ሽጥ "  + "（" + "SELL)" );
	 			activity.sellsstatus = "askcheck";
	 			btncancel.setVisibility(View.INVISIBLE);
	 		}
	 	}
	 /**
	  * Distributor tool that derives a code from an 8-digit request code with getBookSellsManCode.
	  * A derived value under 10 digits is replaced by a fixed constant, and the result is shown as
	  * a link. Parse errors and a zero code end in the empty catch, so nothing is displayed for
	  * them.
	  */
	 class GenerateCodeListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 		
	 			
	 			String getrequestcode = activity.distributorReqcode.getText().toString();
	 			
	 			try{
	 				
	 					int codelength = getrequestcode.length();
	 					
					// Parsing runs before the length check, so only numeric input ever reaches it.
					int intgetrequestcode = Long.valueOf(getrequestcode).intValue();
					Long bookSellsManCode = activity.getBookSellsManCode(intgetrequestcode);
					
					
			        if (TextUtils.isEmpty(getrequestcode) || codelength < 8) {
			        	activity.showMsgs("ስህተት" , "8 ድጂት መሆን አለበት! " );
					}else{
						Long bookbulkpcode    		= Long.valueOf("1974123458");
						// Digit count of the derived int. For example, request code 10 gives 100 +
						// 55/10 (5) + 1150/4 (287) = 392, which has 3 digits, so the constant is
						// shown instead.
						int lengthforbulkpurchase   = String.valueOf(bookSellsManCode.intValue()).length();
						
						if(lengthforbulkpurchase >= 10){
							bookbulkpcode = bookSellsManCode;
						}
						
						activity.generatedcode.setText(Html.fromHtml("<a href=\"tel://+251900000000\">" + String.valueOf(bookbulkpcode.intValue()) + "</a>" )) ;
						activity.showMsgs("ሽያጭ" , "10 ኮድ ሽጠዋል! " );
					}
					
			
				}catch(Throwable t){
			}					
	 		}
	 	}
	 
	 /**
	  * Same flow as GenerateCodeListener but using getSellsManCode, the formula PurchaseListener
	  * checks. Its fallback constant equals PurchaseListener's passcode, so whichever value is
	  * shown, followed by an amount, passes the purchase check when the request code equals the
	  * bulk code.
	  */
	 class GenerateExamCodeListener implements View.OnClickListener
	 	{
	 		private final SellsActivity activity = SellsActivity.this;
	 		
	 		public void onClick(View v) {
	 		
	 			
	 			String getrequestcode = activity.distributorReqcode.getText().toString();
	 			
	 			try{
	 				
	 					int codelength = getrequestcode.length();
	 					
					int intgetrequestcode = Long.valueOf(getrequestcode).intValue();
					Long actSellsManCode = activity.getSellsManCode(intgetrequestcode);
					
					
					 if (TextUtils.isEmpty(getrequestcode) || codelength < 8) {
				        	activity.showMsgs("ስህተት" , "8 ድጂት መሆን አለበት! " );
						}else{
							Long bookactivationcode    			= Long.valueOf("1974123453");
							int lengthforactivationcode         = String.valueOf(actSellsManCode.intValue()).length();
							
							// For example, request code 10 gives 100 + 56/10 (5) + 1160/4 (290) =
							// 395, which has only 3 digits, so the constant is displayed.
							if(lengthforactivationcode >= 10){
								bookactivationcode = actSellsManCode;
							}
							
							activity.generatedcode.setText(Html.fromHtml("<a href=\"tel://+251900000000\">" + String.valueOf(bookactivationcode.intValue()) + "</a>" )) ;
							activity.showMsgs("Exam ሽያጭ" , "10 ኮድ ሽጠዋል! " );
						}
					
					
					
				}catch(Throwable t){
			}		
	 			
	 							
	 		}
	 	}

	 /**
	  * Opens the key dialog; the typed key is judged in keyEntered.
	  */
	 class EnterKeyListener implements View.OnClickListener{
		private final SellsActivity activity = SellsActivity.this;
	 	public void onClick(View v) { activity.startEnterKeyDialog();  }
	 }



	/**
	 * Cancel only closes the dialog; nothing is saved.
	 */
	public void dialogCanceled(KeyDialogD keyD) {
		keyD.dismiss();

	}
	public String getErrorMessage() {
		String msg = getResources().getString(R.string.wrong_key_msg);
		return msg;
	}
	/**
	 * 11 characters is the "xxxxx-xxxxx" form keyEntered compares against: two 5-digit halves of
	 * the activation code joined by a hyphen.
	 */
	public boolean isCorrectLength(int id, String key) {
			return key.length() == 11;
	}
	/**
	 * The dialog receives the registration pass code and this activity as its callback.
	 */
	public void startEnterKeyDialog() {
		KeyDialogD keyDialog = new KeyDialogD(this, RegistrationDialog.getPassCode(), 0 , this);
		keyDialog.show();
	}
	/**
	 * Recomputes the expected key from the pass code with getActivationCode and compares the typed
	 * text to its first and second five digits joined by a hyphen. For example, a pass code of 10
	 * gives 392, padded to 3929876543, so the expected key is 39298-76543. Nothing is stored
	 * either way; a wrong key only clears the dialog's fields.
	 */
	@Override
	public void keyEntered(KeyDialogD keyD, String passcode) {

		SharedPreferences.Editor editor = NUtility.sharedPreferences.edit();

		String codeToCheck = String.valueOf( getActivationCode(Long.valueOf(RegistrationDialog.getPassCode()).intValue()));
		// getActivationCode's text always has at least 10 characters, because shorter values are
		// padded to 10, so both substrings are in range.
		String codeToCheck1 = codeToCheck.substring(0,5);
		String codeToCheck2 = codeToCheck.substring(5,10);

		if(passcode.equals(codeToCheck1 + "-" + codeToCheck2)){

			showMsgs("Correct!", "Correct Code");

		}else{
			//clear key input fields
			showMsgs("Wrong!", "Wrong Code");
			keyD.clearFields();

		}
	}

	/**
	 * Shared single-button dialog used for every result message. The OK listener does nothing, and
	 * the AlertDialog closes itself after the click.
	 */
	public void showMsgs(String title, String msg){
		AlertDialog alertDialog = new AlertDialog.Builder(SellsActivity.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new OkClickListener());
		alertDialog.show();
	}
	 class OkClickListener implements DialogInterface.OnClickListener {

		 private final SellsActivity activity = SellsActivity.this;

 		public void onClick(DialogInterface dialog, int which) { }}
	
	 
	 /**
	  * Computes code² + 55/code + (115·code)/4 in int arithmetic, so large codes wrap before
	  * Math.abs; the divisions truncate, and a code of 0 throws ArithmeticException. For example,
	  * 10 gives 100 + 5 + 287 = 392. The string round trip only boxes the same value as a Long.
	  */
	 public Long getBookSellsManCode(int bookCode ){
		 int code = bookCode;
		   int activity_code =  ((code * code) + 55/code + (code * 115)/4);
		   Long bookActivationcode = Long.valueOf(Integer.valueOf(Integer.valueOf(Math.abs(activity_code)).toString())).longValue();		   
		   return bookActivationcode ;
		}
	 
	 /**
	  * Same shape as getBookSellsManCode but with 56 and 116, so the two give different codes for
	  * one input; for example, 10 gives 100 + 5 + 290 = 395. PurchaseListener and
	  * GenerateExamCodeListener both rely on this formula, so their keys match only while they
	  * share it.
	  */
	 public Long getSellsManCode(int sellsInputCode ){
		 int code = sellsInputCode;
		   int activity_code =  ((code * code) + 56/code + (code * 116)/4);
		   Long bookActivationcode = Long.valueOf(Integer.valueOf(Integer.valueOf(Math.abs(activity_code)).toString())).longValue();
		   return bookActivationcode;
		}
	 /**
	  * Same formula as getBookSellsManCode, then right-padded to 10 digits with 9, 8, 7 and so on,
	  * giving buyer keys a fixed length. For example, 392 becomes 3929876543, and a value that
	  * already has 10 digits is left unchanged. It is static, so SellListener and keyEntered share
	  * it.
	  */
	 public static Long getActivationCode(int sellsInputCode ){
		 
		 	
		 	int code = sellsInputCode;
		    int activity_code =  ((code * code) + 55/code + (code * 115)/4);
			   
		    Long bookActivationcode = Long.valueOf(Integer.valueOf(Integer.valueOf(Math.abs(activity_code)).toString())).longValue();			
			String digits[] = {"9","8","7","6","5","4","3","2","1","0"};			
		    String newcan = String.valueOf(bookActivationcode.intValue());
		    
		    
		    // pad the code to 10 digits with descending digits
		    int i = 10 - newcan.length();
				if(i>0){
					for( int d=0;d<i;d++){
						newcan =  new StringBuffer().append(newcan).append(digits[d]).toString();
						
					}
				}	
		    // Parsed as a Long because a padded value such as 3929876543 exceeds the int range.
		    Long num2 = Long.valueOf(newcan); 
		    
		    bookActivationcode = num2;
		    
			return bookActivationcode;
		}
	/**
	 * Activity.checkSelfPermission exists from API 23, so this helper depends on that platform
	 * level.
	 */
	public boolean checkPermission(String permission){
		int result = checkSelfPermission(permission);
		return result == PackageManager.PERMISSION_GRANTED;
	}
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}

}
