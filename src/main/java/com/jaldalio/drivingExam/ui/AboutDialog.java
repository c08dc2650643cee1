/*
 * Builds and shows an about screen. The constructor inflates the about layout, fills its text
 * views with the version string, resource strings and a registration label, hides the licenses
 * view and applies an asset font to two layouts. create() is the only public way to get the
 * dialog: it wraps the inflated view in an AlertDialog and registers the instance to hear
 * dismissal. Clicking the info text opens INFO_URL, and the close button dismisses. After
 * dismissal the view and dialog references are cleared, so submit() must not run again on that
 * instance.
 */
package com.jaldalio.drivingExam.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.util.NUtility;

public class AboutDialog implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener, View.OnClickListener,
		View.OnKeyListener {
	
	/**
	 * Context used for inflation, assets and starting activities; it is kept for the instance's
	 * lifetime.
	 */
	private Context _context;
	/**
	 * Assigned by create() after construction and cleared in onDismiss; submit() depends on it
	 * being non-null.
	 */
	private Dialog _dialog;
	private View _view;
	private static final String INFO_URL="https://t.me/example_channel";
	
	/**
	 * Protected so callers go through create(), which sets _dialog and the dismiss listener that
	 * this constructor does not.
	 */
	protected AboutDialog(Context context) {
		_context = context;
		_view = LayoutInflater.from(context).inflate(R.layout.about, null, false);
		
		TextView version = (TextView)_view.findViewById(R.id.aabout_version);
		// Comes back empty when the package lookup fails, so the version line is then blank rather
		// than missing.
		String versionName = getVersionName(context);
		
		 
		version.setText(versionName);
		
		final TextView authors = (TextView)_view.findViewById(R.id.about_info1);
		authors.setText(R.string.about_info1);
		
		final TextView info2 = (TextView)_view.findViewById(R.id.about_info2);
		info2.setText(R.string.about_info2);
		
		final TextView info3 = (TextView)_view.findViewById(R.id.about_licenses);
		// Same view as tv below (both about_licenses): its text is set here and the view is hidden
		// a few lines later.
		info3.setText(R.string.enter_key);
		
		final TextView info4 = (TextView)_view.findViewById(R.id.about_company);
		info4.setText(R.string.about_company);
				
		// Only the info text and the close button get click listeners here.
		info2.setOnClickListener(this);
		((Button)_view.findViewById(R.id.close)).setOnClickListener(this);
		TextView tv= (TextView)_view.findViewById(R.id.about_licenses);
		tv.setVisibility(View.GONE);
		TextView tv1= (TextView)_view.findViewById(R.id.about_registration);
		// Label chosen by NUtility.getIsRegistered() when the dialog is built; it does not update
		// while the dialog is open.
		if(NUtility.getIsRegistered())
		{
			tv1.setText("Registered");
			
		}
		else
		{
			tv1.setText("Not Yet Registered");
			
		}
		TextView tv2= (TextView)_view.findViewById(R.id.TextView56);
		// A TextView with marquee ellipsizing scrolls only while it is selected.
		tv2.setSelected(true);
		mytabstuff(_view);
	}

	public static Dialog create(Context context) {
		AboutDialog ad = new AboutDialog(context);

		 
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 
		builder.setView(ad._view);
		// _dialog has to exist before the dismiss listener is attached and before any click can
		// reach submit().
		ad._dialog = builder.create();
		ad._dialog.setOnDismissListener(ad);

		return ad._dialog;
	}

	/**
	 * Fills the about_version format string with the installed versionName; on
	 * NameNotFoundException it logs the trace and returns "".
	 */
	public static String getVersionName(Context context) {
		String version = "";

		try {
			String ver = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			version = String.format(context.getString(R.string.about_version),
					ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * Dismissal triggers onDismiss, which nulls _view and _dialog.
	 */
	private void submit() {


		 
		_dialog.dismiss();
	}
 
	/**
	 * Loads the font from assets on each call and applies it only to direct TextView children of
	 * the two layouts; nested views inside other children keep their font.
	 */
	public void mytabstuff(View v)
	{
		  Typeface tf1 =Typeface.createFromAsset(_context.getAssets(), "fonts/efonts.ttf");
  		  LinearLayout linearLayout2 =(LinearLayout)v.findViewById(R.id.aboutLinearLayout2);
		  int count = linearLayout2.getChildCount();
		  for(int j = 0 ; j <count; j++){
		      for(int i=0;i < linearLayout2.getChildCount();i++){
		            if( linearLayout2.getChildAt(i) instanceof TextView){
		                  ((TextView)linearLayout2.getChildAt(i)).setTypeface(tf1);
		            }
		      }
		  }
		  LinearLayout linearLayout3 =(LinearLayout)v.findViewById(R.id.aboutLinearLayout3);
		  count = linearLayout3.getChildCount();
		  for(int j = 0 ; j <count; j++){
		      for(int i=0;i < linearLayout3.getChildCount();i++){
		            if( linearLayout3.getChildAt(i) instanceof TextView){
		                  ((TextView)linearLayout3.getChildAt(i)).setTypeface(tf1);
		            }
		      }
		  }
		
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Responds only to the positive button; other buttons are ignored.
		if(which==DialogInterface.BUTTON_POSITIVE)
			submit();
	}

	@Override
	public void onClick(View v) {
		// Opens INFO_URL with ACTION_VIEW, leaving the choice of app to the system.
		if(v.getId()==R.id.about_info2) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(INFO_URL));
			_context.startActivity(intent);
		} else if(v.getId()==R.id.close) {
			submit();
		}
 	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Drops references to the view and dialog so the dismissed dialog is not kept alive
		// through this listener.
		_view = null;
		_dialog = null;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(keyCode) {
		// KEYCODE_UNKNOWN closes the dialog and consumes the event; any other key returns false so
		// normal handling continues.
		case KeyEvent.KEYCODE_UNKNOWN:
			submit();
			return true;
		default:
			return false;
		}
	}
}
