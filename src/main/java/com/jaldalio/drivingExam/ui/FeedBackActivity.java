/*
 * Collects a subject and message from two text fields and, when the send button is tapped, hands
 * them to an email app through a chooser. Both fields are cleared once the chooser has been
 * started.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

public class FeedBackActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		Button send = (Button)findViewById(R.id.sendEmail);
		final EditText subject = (EditText)findViewById(R.id.subject);
		final EditText message = (EditText)findViewById(R.id.message);

		subject.setText("");
		message.setText("");
		send.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					String Subject = subject.getText().toString();
					String Message = message.getText().toString();
					// ACTION_SEND with EXTRA_EMAIL given as a String array is the form mail apps
					// read for recipients.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String [] { "feedback@mail.example" });
					// Both subject and body get the app name prefixed. For a typed subject "Bug"
					// the subject becomes "Sample Apps - " + app name + "- Bug", with no space
					// before the dash that follows the name.
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Apps - " + getText(R.string.app_name) + "- " + Subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, "Sample Apps - " + getText(R.string.app_name) + "\n - \n" + Message);
					// The rfc822 type makes the chooser offer email apps. If no app can take the
					// intent, startActivity throws ActivityNotFoundException, which is caught
					// below and leaves the typed text in place.
					emailIntent.setType("message/rfc822");
					// Clearing happens once the chooser is launched, not once mail is sent, so the
					// fields empty even if the user backs out of the chooser.
					try { startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));
						subject.setText("");
						message.setText(""); }
					catch (ActivityNotFoundException ex)
					{ Toast.makeText(getApplicationContext(), "No email client installed.", Toast.LENGTH_LONG).show(); }
					
				}

			});
	}
	
}
