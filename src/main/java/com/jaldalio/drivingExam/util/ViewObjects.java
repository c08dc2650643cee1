/*
 * Builds Android buttons and text labels in code, with no XML layouts, through static factory
 * methods. All of them read one shared Context, scale factor and pair of typefaces held in static
 * fields, so those fields must be set before any method runs. Each button is a horizontal
 * LinearLayout holding three views: a left edge image, a tiled centre TextView carrying the label,
 * and a right edge image. The right edge can show an arrow. Labels share a setup: they take an
 * optional background resource, a colour, a size, a typeface and a gravity.
 */
package com.jaldalio.drivingExam.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

public class ViewObjects {
	/**
	 * Used for button labels and body text built by MakeText and MakeTextUnbold; MakeMainTitle and
	 * MakeTitle use tf_title instead.
	 */
	public static Typeface tf_main; 
	public static Typeface tf_title; 
	
	/**
	 * Every factory method and draw() read this Context, so it must be assigned first; draw()
	 * calls getResources() on it and would throw a NullPointerException while it is null.
	 */
	public static Context theContext;
	/**
	 * Multiplier turning the fixed sizes below into pixels; with scl 1.5, the 39-unit button
	 * height becomes (int)58.5 = 58 px.
	 */
	public static float scl;
	
	/* Creates and returns a LinearLayout containing a button with the given
	 * text centered in the layout.
	 */
	public static LinearLayout MakeButton (String s, boolean arrow)
	{
		LinearLayout theLayout = new LinearLayout(theContext);
		theLayout.setGravity(Gravity.CENTER);
		theLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView button_left = new ImageView(theContext);
		TextView button_center = new TextView(theContext);
		ImageView button_right = new ImageView(theContext);
		
		// The three pieces form one visual button: the left cap, then the stretchable tile behind
		// the text, then a right cap chosen by the arrow flag.
		button_left.setBackgroundDrawable(draw(R.drawable.button_edge_left));
		button_center.setBackgroundDrawable(draw(R.drawable.button_tile));
		if(arrow)
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right_arrow));
		else
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right));
		
		// Padding the label with a space on each side keeps the text off the edge caps.
		button_center.setText(CommonText.SPACE + s + CommonText.SPACE);
		button_center.setTypeface(ViewObjects.tf_main);
		button_center.setTextSize(14);
		button_center.setMaxLines(1);
		button_center.setTextColor(Color.WHITE);
		button_center.setGravity(Gravity.CENTER);
		
		int width = (s.length()+2)*(int)(8*scl);
		// Only the height is fixed, at 39*scl; each piece's width wraps its content, so the caps
		// take their drawable's size and the centre grows with the label.
		theLayout.addView(button_left, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		theLayout.addView(button_center, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		theLayout.addView(button_right, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		
		return theLayout;		
	}
	
	public static LinearLayout MakeButtonLeft (String s, boolean arrow)
	{
		LinearLayout theLayout = new LinearLayout(theContext);
		// Same button as MakeButton except for gravity: the three pieces sit at the left of the
		// layout instead of centred.
		theLayout.setGravity(Gravity.LEFT);
		theLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView button_left = new ImageView(theContext);
		TextView button_center = new TextView(theContext);
		ImageView button_right = new ImageView(theContext);
		
		button_left.setBackgroundDrawable(draw(R.drawable.button_edge_left));
		button_center.setBackgroundDrawable(draw(R.drawable.button_tile));
		if(arrow)
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right_arrow));
		else
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right));
		
		button_center.setText(CommonText.SPACE + s + CommonText.SPACE);
		button_center.setTypeface(ViewObjects.tf_main);
		button_center.setTextSize(14);
		button_center.setMaxLines(1);
		button_center.setTextColor(Color.WHITE);
		button_center.setGravity(Gravity.CENTER);
		
		int width = (s.length()+2)*(int)(8*scl);
		theLayout.addView(button_left, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		theLayout.addView(button_center, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		theLayout.addView(button_right, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		
		return theLayout;		
	}
	
	public static LinearLayout MakeButtonRight (String s, boolean arrow)
	{
		LinearLayout theLayout = new LinearLayout(theContext);
		// Unlike the left variant, this one also centres the pieces vertically while pushing them
		// to the right.
		theLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		theLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView button_left = new ImageView(theContext);
		TextView button_center = new TextView(theContext);
		ImageView button_right = new ImageView(theContext);
		
		button_left.setBackgroundDrawable(draw(R.drawable.button_edge_left));
		button_center.setBackgroundDrawable(draw(R.drawable.button_tile));
		if(arrow)
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right_arrow));
		else
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right));
		
		button_center.setText(CommonText.SPACE + s + CommonText.SPACE);
		button_center.setTypeface(ViewObjects.tf_main);
		button_center.setTextSize(14);
		button_center.setMaxLines(1);
		button_center.setTextColor(Color.WHITE);
		button_center.setGravity(Gravity.CENTER);
		
		int width = (s.length()+2)*(int)(8*scl);
		theLayout.addView(button_left, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		theLayout.addView(button_center, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		theLayout.addView(button_right, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(39*scl));
		
		return theLayout;		
	}
	
	public static TextView MakeMainTitle(String s, int loc, int color)
	{
		TextView theTextView = new TextView(theContext);
		theTextView.setText(s);	
		// A loc of zero or below means no background drawable; any positive value is passed on as
		// a drawable resource id.
		if(loc > 0) theTextView.setBackgroundDrawable(theContext.getResources().getDrawable(loc));
		theTextView.setTextColor(color);
		theTextView.setTextSize(30);
		theTextView.setTypeface(tf_title, Typeface.BOLD);
		theTextView.setGravity(Gravity.CENTER);
		return theTextView;
	}
	
	public static TextView MakeMainTitle(String s, int loc, int color, int color2)
	{
		TextView theTextView = new TextView(theContext);
		theTextView.setText(s);	
		if(loc > 0) theTextView.setBackgroundDrawable(theContext.getResources().getDrawable(loc));
		theTextView.setTextColor(color);
		// Setting the colour after the drawable replaces that background, so a positive loc has no
		// lasting effect in this overload and color2 is what shows.
		theTextView.setBackgroundColor(color2);
		theTextView.setTextSize(30);
		theTextView.setTypeface(tf_title, Typeface.BOLD);
		theTextView.setGravity(Gravity.CENTER);
		return theTextView;
	}
	
	/**
	 * Unlike MakeButton, every piece gets an explicit pixel size scaled by both scl and scale. The
	 * layout sets no gravity, so the caller positions it.
	 */
	public static LinearLayout MakeScaledButton (String s, boolean arrow, float scale)
	{
		LinearLayout theLayout = new LinearLayout(theContext);
		theLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView button_left = new ImageView(theContext);
		TextView button_center = new TextView(theContext);
		ImageView button_right = new ImageView(theContext);
		
		button_left.setBackgroundDrawable(draw(R.drawable.button_edge_left));
		button_center.setBackgroundDrawable(draw(R.drawable.button_tile));
		if(arrow)
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right_arrow));
		else
			button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right));
		
		button_center.setText(CommonText.SPACE + s + CommonText.SPACE);
		button_center.setTypeface(ViewObjects.tf_main);
		button_center.setTextSize(14);
		button_center.setMaxLines(1);
		button_center.setTextColor(Color.WHITE);
		button_center.setGravity(Gravity.CENTER);
		
		// The centre width counts only the characters of s, at 10 units each. With "Start", scl
		// 1.5 and scale 0.8, width is 75 and the centre becomes (int)(75*0.8) = 60 px wide. The
		// height is (int)(50*0.8*1.5) = 60 px.
		int width = (int)(s.length()*10*scl);
		theLayout.addView(button_left, (int)(15*scale*scl), (int)(50*scale*scl));
		theLayout.addView(button_center, (int)(width*scale), (int)(50*scale*scl));
		// The arrow cap is drawn wider than the plain cap, 44 units against 15; with scl 1.5 and
		// scale 0.8 that gives 52 px and 18 px.
		if(arrow)
			theLayout.addView(button_right, (int)(44*scale*scl), (int)(50*scale*scl));
		else		
			theLayout.addView(button_right, (int)(15*scale*scl), (int)(50*scale*scl));
		return theLayout;		
	}
	
	/**
	 * Mirror of MakeScaledButton with the arrow always on the left. It has no arrow flag, so the
	 * left cap is the 44-unit arrow piece and the right cap the plain 15-unit one.
	 */
	public static LinearLayout MakeScaledButtonLeft (String s, float scale)
	{
		LinearLayout theLayout = new LinearLayout(theContext);
		theLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView button_left = new ImageView(theContext);
		TextView button_center = new TextView(theContext);
		ImageView button_right = new ImageView(theContext);
		
		button_left.setBackgroundDrawable(draw(R.drawable.button_edge_left_arrow));
		button_center.setBackgroundDrawable(draw(R.drawable.button_tile));
		button_right.setBackgroundDrawable(draw(R.drawable.button_edge_right));
		
		
		button_center.setText(CommonText.SPACE + s + CommonText.SPACE);
		button_center.setTypeface(ViewObjects.tf_main);
		button_center.setTextSize(14);
		button_center.setMaxLines(1);
		button_center.setTextColor(Color.WHITE);
		button_center.setGravity(Gravity.CENTER);
		
		int width = (int)(s.length()*10*scl);
		// The widths are in the reverse order of MakeScaledButton, so the wide slot matches the
		// left arrow drawable.
		theLayout.addView(button_left, (int)(44*scale*scl), (int)(50*scale*scl));
		theLayout.addView(button_center, (int)(width*scale), (int)(50*scale*scl));
		theLayout.addView(button_right, (int)(15*scale*scl), (int)(50*scale*scl));
		
		return theLayout;		
	}
	
	/**
	 * Bold body text in tf_main, always centred; use the overload below for any other gravity.
	 */
	public static TextView MakeText(String s, int loc, int color, int fontSize)
	{
		TextView theTextView = new TextView(theContext);
		theTextView.setText(s);	
		if(loc > 0) theTextView.setBackgroundDrawable(theContext.getResources().getDrawable(loc));
		theTextView.setTextColor(color);
		theTextView.setTextSize(fontSize);
		theTextView.setTypeface(tf_main, Typeface.BOLD);
		theTextView.setGravity(Gravity.CENTER);
		return theTextView;
	}
	
	public static TextView MakeText(String s, int loc, int color, int fontSize, int gravity)
	{
		TextView theTextView = new TextView(theContext);
		theTextView.setText(s);	
		if(loc > 0) theTextView.setBackgroundDrawable(theContext.getResources().getDrawable(loc));
		theTextView.setTextColor(color);
		theTextView.setTextSize(fontSize);
		theTextView.setTypeface(tf_main, Typeface.BOLD);
		// The gravity is passed straight to the TextView, so callers may combine flags such as
		// Gravity.LEFT | Gravity.CENTER_VERTICAL.
		theTextView.setGravity(gravity);
		return theTextView;
	}
	
	/**
	 * Same as MakeText but applies tf_main without the bold style.
	 */
	public static TextView MakeTextUnbold(String s, int loc, int color, int fontSize)
	{
		TextView theTextView = new TextView(theContext);
		theTextView.setText(s);	
		if(loc > 0) theTextView.setBackgroundDrawable(theContext.getResources().getDrawable(loc));
		theTextView.setTextColor(color);
		theTextView.setTextSize(fontSize);
		theTextView.setTypeface(tf_main);
		theTextView.setGravity(Gravity.CENTER);
		return theTextView;
	}
	
	/**
	 * Smaller variant of MakeMainTitle: size 20 instead of 30, with the same bold tf_title and
	 * optional background.
	 */
	public static TextView MakeTitle(String s, int loc, int color)
	{
		TextView theTextView = new TextView(theContext);
		theTextView.setText(s);	
		if(loc > 0) theTextView.setBackgroundDrawable(theContext.getResources().getDrawable(loc));
		theTextView.setTextColor(color);
		theTextView.setTextSize(20);
		theTextView.setTypeface(tf_title, Typeface.BOLD);
		theTextView.setGravity(Gravity.CENTER);
		return theTextView;
	}
	
	/* Convenience method for retrieving drawables from the resources */
	public static Drawable draw (int resourceNumber)
	{
		return theContext.getResources().getDrawable(resourceNumber);
	}
	
	/* Returns the width of a button with a given length string */
	public static int getButtonWidth(String s, boolean arrow)
	{
		// The width is worked out from the label length alone and not measured from views. It adds
		// 40 fixed units to 8 per character, counting the two padding spaces, plus 29 for the
		// arrow. With "Next", arrow and scl 1.5 that gives 40+48+29 = 117, then (int)175.5 = 175.
		int width = 40 + 8*(s.length()+2);
		if(arrow)
			width += 29;
		return (int) (width*scl);
	}
}
