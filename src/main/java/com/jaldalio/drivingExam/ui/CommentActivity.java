/*
 * Lets the user send a comment by SMS, or send a code request whose fields come prefilled from the
 * launch extras. readIntent fills the name, phone and message fields from those extras and sets
 * isCodeReq. The Send button runs showSms, which checks the phone number length and then either
 * asks for a new number or calls sendSMS(boolean) to choose the destination and text. The sent and
 * delivered results return through the two inner receivers, and a successful send opens a thanks
 * dialog whose Back button finishes the activity. A contact picked through ContactFinder writes
 * its number into the phone field in onActivityResult.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

public class CommentActivity extends Activity {
	boolean forComment;
	/**
	 * True only after readIntent found extras and filled all three fields; it makes
	 * sendSMS(boolean) send the raw message to the typed number.
	 */
	boolean isCodeReq = false;
	EditText userMsg, userPhoneNo, userName;
	Button btnSend;
	/**
	 * Both are null until the first send and are registered together, so checking sendReceiver
	 * alone tells whether both need unregistering.
	 */
	BroadcastReceiver sendReceiver, deliveryReceiver;

	/**
	 * Request code passed by ContactFinder and matched in onActivityResult; PICK_PHONE is not
	 * matched there.
	 */
	protected static final int PICK_CONTACT = 0;
	protected static final int PICK_PHONE = 1;

	/**
	 * Resets isCodeReq first, so an intent without extras ends in comment mode. If any of the
	 * three extras is missing, toString throws, the catch swallows it and isCodeReq stays false,
	 * though fields set before the failure keep their new text.
	 */
	private void readIntent(Intent data) {
		isCodeReq = false;
		try {
			if (data != null) {
				Bundle extras = null;
				if ((extras = data.getExtras()) != null) {
					String userMsg1 = extras.getString("message1");
					String name = extras.getString("senderName");
					String pno = extras.getString("sender");
					userMsg.setText(userMsg1.toString());
					userName.setText(name.toString());
					userPhoneNo.setText(pno.toString());
					isCodeReq = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The first call registers a sent receiver and a delivery receiver, which hear every later
	 * send too until onDestroy unregisters them. The two PendingIntents share request code 0 but
	 * have different actions, so they stay distinct. The outcome arrives later as an SMS_SENT or
	 * SMS_DELIVERED broadcast. Errors thrown here show only as a toast.
	 */
	private void sendSMS(String phoneNumber, String message) {
		try {
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
					new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
					new Intent(DELIVERED), 0);

			IntentFilter sendF = new IntentFilter(SENT);
			IntentFilter deliverF = new IntentFilter(DELIVERED);

			if (sendReceiver == null) {
				registerReceiver(sendReceiver = new SmsSendReciever(this), sendF);
				registerReceiver(deliveryReceiver = new SmsDeliveryReciever(this), deliverF);
			}
			SmsManager sm = SmsManager.getDefault();
			sm.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
		} catch (Throwable e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * In code request mode the typed message goes unchanged to the typed number. Otherwise the
	 * name, phone and message are packed, with the app name, into one text sent to the fixed
	 * number.
	 */
	private void sendSMS(boolean forComment) {
		String phNo = userPhoneNo.getText().toString();
		String senderName = userName.getText().toString();
		String userMsg1 = userMsg.getText().toString();
		String msg = "ለ " + getString(R.string.app_name)
				+ " APP እርስዎ የላኩት አስተያየት: " + senderName + "\n"
				+ phNo + "\n" + userMsg1;
		if (isCodeReq == true)
			sendSMS(phNo, userMsg1);
		else
			sendSMS("+251900000000", msg);
	}

	/**
	 * Send button listener; holds the activity explicitly and only forwards to showSms.
	 */
	class SmsSender implements android.view.View.OnClickListener {
		CommentActivity activity;

		SmsSender(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			this.activity.showSms();

		}

	}

	/**
	 * Accepts 9 to 13 characters: "0911223344" (10) sends at once, while "12345" (5) opens a
	 * dialog. OK in that dialog only copies the entry into the phone field, so the user must press
	 * Send again, and the length is checked again then.
	 */
	public void showSms() {
		int phLength = userPhoneNo.getText().toString().length();
		final EditText phoneNoText = new EditText(CommentActivity.this);
		AlertDialog.Builder altdlSmsInfo = new AlertDialog.Builder(CommentActivity.this);
		if (phLength < 9 || phLength > 13) {
			altdlSmsInfo.setTitle("Phone Number");
			altdlSmsInfo
					.setMessage("Incorrect Phone Number\n Please Enter Again Here");

			altdlSmsInfo.setView(phoneNoText);
			altdlSmsInfo.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String value = phoneNoText.getText().toString();
							userPhoneNo.setText(value);

						}
					});

			altdlSmsInfo.show();
		} else {
			sendSMS(true);
		}
	}

	/**
	 * Opens the system picker on phone rows; the chosen row's URI returns to onActivityResult
	 * under PICK_CONTACT.
	 */
	class ContactFinder implements View.OnClickListener {
		CommentActivity activity;

		ContactFinder(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

			activity.startActivityForResult(intent, PICK_CONTACT);

		}

	}

	/**
	 * Hides the soft keyboard using the phone field's window token, which works whichever field
	 * has focus in that window.
	 */
	class HideKeyboardListener implements View.OnClickListener {
		CommentActivity activity;

		HideKeyboardListener(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager) activity
					.getBaseContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.userPhoneNo.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}

	}

	/**
	 * Reads the result code that SmsManager set on the SMS_SENT broadcast; only RESULT_OK leads on
	 * to the thanks dialog.
	 */
	class SmsSendReciever extends BroadcastReceiver {
		CommentActivity activity;

		SmsSendReciever(CommentActivity activity) {
			this.activity = activity;
		}

		public void onReceive(Context arg0, Intent arg1) {

			switch (getResultCode()) {
			case Activity.RESULT_OK:

				Toast.makeText(activity.getBaseContext(), "SMS sent",
						Toast.LENGTH_SHORT).show();

				activity.showThanksMsg("SMS sent");

				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(activity.getBaseContext(), "Generic failure",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(activity.getBaseContext(), "No service",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(activity.getBaseContext(), "Null PDU",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(activity.getBaseContext(), "Radio off",
						Toast.LENGTH_SHORT).show();
				break;
			// Result codes not listed here are ignored without any toast.
			default:
				break;
			}
		}
	}

	/**
	 * The neutral Back button finishes this activity rather than only closing the dialog.
	 */
	private void showThanksMsg(String smsTitle) {
		AlertDialog.Builder altDlThanks = new AlertDialog.Builder(CommentActivity.this);
		altDlThanks.setTitle("Comment");
		altDlThanks
				.setMessage(smsTitle
						+ "\n Thank You For Your Comment\n\n Please Press Back To Main menu");
		altDlThanks.setNeutralButton("Back",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		altDlThanks.show();
	}

	/**
	 * Handles only RESULT_OK and RESULT_CANCELED from the SMS_DELIVERED broadcast; other codes
	 * show nothing.
	 */
	class SmsDeliveryReciever extends BroadcastReceiver {
		CommentActivity activity;

		SmsDeliveryReciever(CommentActivity activity) {
			this.activity = activity;

		}

		public void onReceive(Context arg0, Intent arg1) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(this.activity.getBaseContext(),
						"SMS delivered", Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(this.activity.getBaseContext(),
						"SMS not delivered", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Only PICK_CONTACT is handled. data is read only when the result is RESULT_OK, since a
	 * cancelled picker may return no intent.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery ties the cursor's lifecycle to this activity, so it is not closed
				// here. The whole picked row is queried and only its first row is read.
				Cursor c = managedQuery(contactData, null, null, null, null);

				if (c.moveToFirst()) {
					String contactId = c.getString(c
							.getColumnIndex(ContactsContract.Contacts._ID));

					String name = c
							.getString(c
									.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					String phno = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Only the picked number reaches the form; the name field is left as the user
					// typed it.
					userPhoneNo.setText(phno);

				}
			}
			break;
		}
	}

	/**
	 * Views are looked up on the inflated tree before setContentView, so the fields are bound by
	 * the time any listener or readIntent runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		View viewResource = inflater
				.inflate(R.layout.activity_comment, null);
		viewResource.setBackgroundDrawable(new BitmapDrawable(
				GameRes.mBackgroundBitmap));
		ImageView banner = (ImageView) viewResource
				.findViewById(R.id.cpage_banner);
		if (banner != null) {
		}
		userName = (EditText) viewResource.findViewById(R.id.userName);
		userPhoneNo = (EditText) viewResource.findViewById(R.id.userPhno);
		userMsg = (EditText) viewResource.findViewById(R.id.smstxt);
		btnSend = (Button) viewResource.findViewById(R.id.send);
		setContentView(viewResource);

		btnSend.setOnClickListener(new SmsSender(this));
	}

	/**
	 * Runs on every start, so returning to the activity re-reads the extras and overwrites
	 * whatever the user edited. getIntent still returns the launch intent here, because
	 * onNewIntent does not call setIntent.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		readIntent(intent);
		if (isCodeReq == true)
			Toast.makeText(this, "Code Request", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		// Receivers are registered only on the first send, so an activity that never sent has
		// nothing to unregister.
		if (sendReceiver != null) {
			unregisterReceiver(sendReceiver);
			unregisterReceiver(deliveryReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
	}
}
