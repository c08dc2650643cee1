/*
 * Gates access to SellsActivity using the private "SELLS" preferences, which it shares with
 * RegistrationActivity. On creation it works out whether this is the first run, generates a
 * one-time code, and resets the default credentials unless a registration has replaced them. When
 * enableLogin is false it forwards to SellsActivity straight away. Otherwise it wires the register
 * and login buttons. Login matches the username exactly and compares NUtility.getHash of the typed
 * password with the stored hash. Three failures wipe the preferences and close the screen.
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

import com.jaldalio.drivingExam.util.Global;
import com.jaldalio.drivingExam.util.NUtility;

import java.security.SecureRandom;

public class LoginActivity extends Activity {
	
	EditText txtUsername;
	EditText txtPassword;
	Button btnLogin;
	
	/**
	 * An instance field, so each newly created login screen starts counting failures from zero.
	 */
	int tryCount = 0;
	Button btncreatenew;
	SharedPreferences sells;
	@Override
	public void onCreate(Bundle loginBundle) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(loginBundle);
		setContentView(R.layout.activity_login);
		sells = LoginActivity.this.getSharedPreferences("SELLS", MODE_PRIVATE);
		
		txtUsername = (EditText) findViewById(R.id.txtusername);
		txtPassword = (EditText) findViewById(R.id.txtuserpassword);
		btnLogin = (Button) findViewById(R.id.btnUserLogin);
		btncreatenew = (Button) findViewById(R.id.btncreatenew);
		SharedPreferences.Editor editor = sells.edit();
		// On the very first launch the key is absent and gets written as true; on every later
		// launch it is overwritten with false. apply updates the in-memory preferences at once, so
		// the read just below already sees the new value.
		if(sells.contains("isFirstCode")){
			editor.putBoolean("isFirstCode", false).apply();
		}
		else {
		 editor.putBoolean("isFirstCode", true).apply();
		}
		
		// On first run, generate an 8-digit code with digits 1-8
		if(sells.getBoolean("isFirstCode", false)){
			String code = "";
			SecureRandom r = new SecureRandom();
			for(int i = 1; i<=8;i++){
				int rand = r.nextInt(8)+1;
				code = code + rand;
				 
			}
			
			// Written only on a first run, so the code stays fixed until the preferences are
			// cleared.
			editor.putString("bulkp", code);
			editor.apply();
		}
		// Both flags default to false when the key is absent. RegistrationActivity sets
		// name_and_password_changed to true.
		boolean isDualPassword = sells.getBoolean(
				"name_and_password_changed", false);
		boolean enableLogin = sells.getBoolean("enableLogin", false);
		
		// Until a registration succeeds, every launch rewrites the default user and its hashed
		// password.
		if (isDualPassword == false) {
			editor.putString("user", "3mdriving");
			editor.putString("password", NUtility.getHash("3mdriving"));
			editor.apply();

		}

		editor.apply();

		
		// When the flag is false, which is also the case if it was never stored, SellsActivity
		// opens and this screen finishes without showing the form.
		if (enableLogin == false) {
			Intent goToSells;
			try {
				// Looks up the class by name at run time, and rethrows a missing class as an
				// Error.
				goToSells = new Intent(LoginActivity.this, Class.forName("com.jaldalio.drivingExam.dajent.SellsActivity"));
				startActivity(goToSells);
				finish();
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
		}
		else {
			if (isDualPassword == false) {
				editor.putString("user", "3mdriving");
				editor.putString("password", NUtility.getHash("3mdriving"));
				editor.apply();
			}
			else {
			 Global.showToast("Name or Password changed");
			}
			// Pre-fills the stored username, or an empty string if none is stored, and leaves the
			// password empty.
			txtUsername.setText(sells.getString("user", ""));
			txtPassword.setText("");
			
			txtPassword.setFocusable(true);

			btncreatenew.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					 
					Intent intgotoregistration;
					try {
						intgotoregistration = new Intent(LoginActivity.this,
								Class.forName("com.jaldalio.drivingExam.dajent.RegistrationActivity"));
						startActivity(intgotoregistration);
						finish();
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
			});

			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String user = sells.getString("user", "");
					String password = sells.getString("password", "");

					String strUsername = txtUsername.getText().toString();
					String strPassword = txtPassword.getText().toString();
					// The username comparison is exact and case-sensitive. The password matches
					// only because RegistrationActivity and the defaults store the hash from this
					// same getHash.
					if (strUsername.equals(user)
							&& NUtility.getHash(strPassword).equals(password)) {
						Intent intgotosells;
						try {
							intgotosells = new Intent(LoginActivity.this, Class.forName("com.jaldalio.drivingExam.dajent.SellsActivity"));
							startActivity(intgotosells);
							finish();
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
					} else {
						tryCount++;
						// After three failed attempts all stored settings are wiped
						if (tryCount >= 3) {

							// Removes every key, including bulkp, isFirstCode and the changed
							// flag. The next launch therefore counts as a first run, produces a
							// new code and restores the default credentials.
							sells.edit().clear().apply();
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											"You attempt wrong code 3 times regiter again! "
													+ tryCount,
											Toast.LENGTH_SHORT);
							toast.show();

							finish();
						} else {
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Username or Password is incorrect! "
											+ tryCount, Toast.LENGTH_SHORT);
							toast.show();
							// Only the password field is emptied, so the typed username stays for
							// the next attempt.
							txtPassword.setText("");
						}
					}

				}
			});
		}
	}
}
