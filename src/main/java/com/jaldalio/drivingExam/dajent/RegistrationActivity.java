/*
 * Replaces the stored credentials in the "SELLS" preferences. The name is checked first and the
 * password second, and only one toast appears per click. On success it saves the username, the
 * hashed password and the name_and_password_changed flag, which stops LoginActivity from restoring
 * the defaults. It then opens a new LoginActivity and finishes.
 */
package com.jaldalio.drivingExam.dajent;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;
import com.jaldalio.drivingExam.util.NUtility;

public class RegistrationActivity extends Activity {

	EditText txtusername;
	EditText txtpassword;
	Button btnRegister;

	SharedPreferences sells;

	@Override
	public void onCreate(Bundle registerBundle) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(registerBundle);
		setContentView(R.layout.activity_registration);
		sells = RegistrationActivity.this.getSharedPreferences("SELLS",
				MODE_PRIVATE);
		txtusername = (EditText) findViewById(R.id.txtnewname);
		txtpassword = (EditText) findViewById(R.id.txtnewpassword);
		btnRegister = (Button) findViewById(R.id.btnuserregister);

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = txtusername.getText().toString();
				String password = txtpassword.getText().toString();

				Integer passwordLength = password.length();
				Integer usernameLength = username.length();

				// Names of zero to two characters are rejected, so at least three are needed.
				if (usernameLength <= 2) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Name too short!", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// Passwords need at least six characters; for example, "abcde" has length 5
					// and is refused.
					if (passwordLength <= 5) {

						Toast toastPassword = Toast.makeText(
								getApplicationContext(),
								"password too short!", Toast.LENGTH_SHORT);
						toastPassword.show();

					} else {
						txtusername.getText().toString();
						SharedPreferences.Editor editor = RegistrationActivity.this.sells
								.edit();
						editor.putString("user", username);
						// Only the hash is stored, and LoginActivity checks logins by hashing the
						// typed password with the same function.
						editor.putString("password", NUtility.getHash(password));
						editor.putBoolean("name_and_password_changed",
								true);
						editor.apply();
						Intent intgotologin = new Intent(RegistrationActivity.this,
								LoginActivity.class);
						// The login screen opens as a new instance, so its failure counter starts
						// again at zero.
						startActivity(intgotologin);
						finish();
					}
				}
			}
		});
	}
}
