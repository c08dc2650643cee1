/*
 * Shows a short fixed toast whenever the broadcast arrives. It ignores the intent and keeps no
 * state.
 */
package com.jaldalio.drivingExam.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class OneShotAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context c, Intent i) {
		Toast.makeText(c, "one shot wellcome", Toast.LENGTH_SHORT).show();
	}
}
