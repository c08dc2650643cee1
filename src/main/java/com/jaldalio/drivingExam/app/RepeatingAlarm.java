/*
 * Shows a short fixed toast on every broadcast it receives. It ignores the intent's contents.
 */
package com.jaldalio.drivingExam.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class RepeatingAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context c, Intent i) {
		Toast.makeText(c, "Wellcom Reaptedly", Toast.LENGTH_SHORT).show();
	}
}
