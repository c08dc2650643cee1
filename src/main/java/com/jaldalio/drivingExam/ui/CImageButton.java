/*
 * An image button that can be checked and shows its state through its background: button_cover
 * when checked and bottom_bar when not. The state lives only in mChecked, and toggle() flips it
 * through setChecked so the background always matches the state.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.jaldalio.drivingExam.R;

public class CImageButton extends ImageButton implements Checkable {

	
	private boolean mChecked;
	
	public CImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CImageButton(Context context) {
		super(context);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// The background is replaced on every call, even when the checked state has not changed.
		this.setBackgroundDrawable(checked ?
				getResources().getDrawable(R.drawable.button_cover):
					getResources().getDrawable(R.drawable.bottom_bar));
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
