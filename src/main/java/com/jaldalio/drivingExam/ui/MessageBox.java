/*
 * Wraps an in-layout message panel. It looks up the panel, its title, body, header image, close
 * icon and one or two button rows by resource ID, then lets callers fill and toggle them. The
 * constructors differ only in where the lookup starts (an Activity's content or a given view
 * subtree) and in whether a second button row is wired. All of them colour the title and body
 * white, apply shared typefaces and hook the close icon to HideBox. The panel's visibility is its
 * only state, and ShowBox, HideBox and isShowing all read or write it.
 */
package com.jaldalio.drivingExam.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.ViewObjects;

public class MessageBox {

	private LinearLayout message;
	/**
	 * Row that receives buttons added through setButton; it is centred when there is one row and
	 * left-aligned when a second row is used.
	 */
	public LinearLayout bottomButton;
	/**
	 * Second button row, aligned right; only the two-argument constructors assign it, and only
	 * when _useDoubleButton is true, so it stays null otherwise.
	 */
	public LinearLayout bottomButton2;
	private ImageView topImage;
	private ImageView topClose;
	private TextView topText;
	private TextView mainBody;
	private View mmainView;

	/**
	 * Looks the views up in the Activity's content view. Each ID must exist there, because the
	 * styling calls below dereference every result and fail on a null lookup.
	 */
	public MessageBox(Activity c, View mainView) {
		mmainView = mainView;
		message = (LinearLayout) c.findViewById(R.id.message_box);
		bottomButton = (LinearLayout) c.findViewById(R.id.message_button);
		topImage = (ImageView) c.findViewById(R.id.message_top_image);
		topText = (TextView) c.findViewById(R.id.message_title);
		topClose = (ImageView) c.findViewById(R.id.message_top_close);
		mainBody = (TextView) c.findViewById(R.id.message_body);
		
		topText.setTextColor(Color.WHITE);
		mainBody.setTextColor(Color.WHITE);
		topText.setTypeface(ViewObjects.tf_title);
		mainBody.setTypeface(ViewObjects.tf_main);
		
		bottomButton.setGravity(Gravity.CENTER);
		topClose.setOnClickListener(new HideBoxListener1());
	}
	/**
	 * Looks the views up inside mainView only, so boxes can live in different subtrees. With true,
	 * both rows are found and split left and right; with false, it matches the single-row setup.
	 */
	public MessageBox(View mainView, boolean _useDoubleButton) {
		mmainView = mainView;
		if (_useDoubleButton == true) {
			message = (LinearLayout) mainView.findViewById(R.id.message_box);
			bottomButton = (LinearLayout) mainView.findViewById(R.id.message_button);
			bottomButton2 = (LinearLayout) mainView.findViewById(R.id.message_button2);
			topImage = (ImageView) mainView.findViewById(R.id.message_top_image);
			topText = (TextView) mainView.findViewById(R.id.message_title);
			topClose = (ImageView) mainView.findViewById(R.id.message_top_close);
			mainBody = (TextView) mainView.findViewById(R.id.message_body);
			topText.setTextColor(Color.WHITE);
			mainBody.setTextColor(Color.WHITE);
			topText.setTypeface(ViewObjects.tf_title);
			mainBody.setTypeface(ViewObjects.tf_main);			
			bottomButton.setGravity(Gravity.LEFT);
			bottomButton2.setGravity(Gravity.RIGHT);
			topClose.setOnClickListener(new HideBoxListener2());
		} else {
			message = (LinearLayout) mainView.findViewById(R.id.message_box);
			bottomButton = (LinearLayout) mainView.findViewById(R.id.message_button);
			topImage = (ImageView) mainView.findViewById(R.id.message_top_image);
			topText = (TextView) mainView.findViewById(R.id.message_title);
			topClose = (ImageView) mainView.findViewById(R.id.message_top_close);
			mainBody = (TextView) mainView.findViewById(R.id.message_body);
			topText.setTextColor(Color.WHITE);
			mainBody.setTextColor(Color.WHITE);
			topText.setTypeface(ViewObjects.tf_title);
			mainBody.setTypeface(ViewObjects.tf_main);
			bottomButton.setGravity(Gravity.CENTER);
			topClose.setOnClickListener(new HideBoxListener3());
		}
	}
	public MessageBox(View mainView) {
		mmainView = mainView;
		message = (LinearLayout) mainView.findViewById(R.id.message_box);
		bottomButton = (LinearLayout) mainView.findViewById(R.id.message_button);
		topImage = (ImageView) mainView.findViewById(R.id.message_top_image);
		topText = (TextView) mainView.findViewById(R.id.message_title);
		topClose = (ImageView) mainView.findViewById(R.id.message_top_close);
		mainBody = (TextView) mainView.findViewById(R.id.message_body);
		topText.setTextColor(Color.WHITE);
		mainBody.setTextColor(Color.WHITE);
		topText.setTypeface(ViewObjects.tf_title);
		mainBody.setTypeface(ViewObjects.tf_main);
		
		bottomButton.setGravity(Gravity.CENTER);
		topClose.setOnClickListener(new HideBoxListener4());
	}

	/**
	 * Activity-based counterpart of the constructor above, with the same true/false split.
	 */
	public MessageBox(Activity c, boolean _useDoubleButton) {
		if (_useDoubleButton == true) {
			message = (LinearLayout) c.findViewById(R.id.message_box);
			bottomButton = (LinearLayout) c.findViewById(R.id.message_button);
			bottomButton2 = (LinearLayout) c.findViewById(R.id.message_button2);
			topImage = (ImageView) c.findViewById(R.id.message_top_image);
			topText = (TextView) c.findViewById(R.id.message_title);
			topClose = (ImageView) c.findViewById(R.id.message_top_close);
			mainBody = (TextView) c.findViewById(R.id.message_body);
			topText.setTextColor(Color.WHITE);
			mainBody.setTextColor(Color.WHITE);
			topText.setTypeface(ViewObjects.tf_title);
			mainBody.setTypeface(ViewObjects.tf_main);
			bottomButton.setGravity(Gravity.LEFT);
			bottomButton2.setGravity(Gravity.RIGHT);
			topClose.setOnClickListener(new HideBoxListener5());
		} else {
			message = (LinearLayout) c.findViewById(R.id.message_box);
			bottomButton = (LinearLayout) c.findViewById(R.id.message_button);
			topImage = (ImageView) c.findViewById(R.id.message_top_image);
			topText = (TextView) c.findViewById(R.id.message_title);
			topClose = (ImageView) c.findViewById(R.id.message_top_close);
			mainBody = (TextView) c.findViewById(R.id.message_body);
			topText.setTextColor(Color.WHITE);
			mainBody.setTextColor(Color.WHITE);
			topText.setTypeface(ViewObjects.tf_title);
			mainBody.setTypeface(ViewObjects.tf_main);
			bottomButton.setGravity(Gravity.CENTER);
			topClose.setOnClickListener(new HideBoxListener6());
		}
	}

	/**
	 * The close-icon listeners in the constructors are interchangeable: every one of them just
	 * calls HideBox on this box.
	 */
	class HideBoxListener1 implements OnClickListener {

		@Override
		public void onClick(View v) {
			HideBox();
		}
	}

	class HideBoxListener2 implements OnClickListener {

		@Override
		public void onClick(View v) {
			HideBox();
		}
	}

	class HideBoxListener3 implements OnClickListener {

		@Override
		public void onClick(View v) {
			HideBox();
		}
	}

	class HideBoxListener4 implements OnClickListener {

		@Override
		public void onClick(View v) {
			HideBox();
		}
	}

	class HideBoxListener5 implements OnClickListener {

		@Override
		public void onClick(View v) {
			HideBox();
		}
	}

	class HideBoxListener6 implements OnClickListener {

		@Override
		public void onClick(View v) {
			HideBox();
		}
	}

	public void ShowBox() {
		message.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the panel gives up its layout space while hidden.
	 */
	public void HideBox() {
		message.setVisibility(LinearLayout.GONE);
	}

	/**
	 * With the icon gone the user has no built-in way to dismiss the box, so the caller must call
	 * HideBox.
	 */
	public void hideClose() {
		topClose.setVisibility(ImageView.GONE);
	}

	public void showClose() {
		topClose.setVisibility(ImageView.VISIBLE);
	}

	public void setImage(int _drawable) {
		topImage.setImageResource(_drawable);
	}

	/**
	 * Appends _view at its own wrapped size after any buttons added before, and removes nothing.
	 * Android's addView throws if _view already has a parent, so each view can be added only once.
	 */
	public void setButton(LinearLayout _view) {
		bottomButton.addView(_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void SetTitle(String _text) {
		topText.setText(_text);
		// Shrinks the size so the title roughly fits across the width less 80. With width 480 and
		// a 40-character title, 400 / 40 gives 10. With 10 characters, 400 / 10 gives 40, which
		// the check below lowers to 20. An empty title on a width above 80 gives infinity, which
		// the check below also caps.
		float fontSize = (float) (DisplaySettings.MyScreenWidth - 80) / (float) _text.length();
		// cap the title size at 20sp (also when the ratio is not a number)
		if (!(fontSize <= 20f)) {
			fontSize = 20f;
		}
		// TextView.setTextSize(float) reads the value as sp.
		topText.setTextSize(fontSize);
	}

	public void SetBody(String _text) {
		mainBody.setText(_text);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both report false.
	 */
	public boolean isShowing() {
		if (message.getVisibility() == LinearLayout.VISIBLE) {
			return true;
		}
		return false;
	}
}
