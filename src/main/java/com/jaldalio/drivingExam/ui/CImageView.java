/*
 * An ImageButton that can be checked and shows its state by animating: checking it starts the
 * blink animation, and unchecking clears any running animation. The state lives only in mChecked,
 * and toggle() goes through setChecked so the animation always matches the state.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.jaldalio.drivingExam.R;

public class CImageView extends ImageButton implements Checkable {

	
	private boolean mChecked;
	
	public CImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CImageView(Context context) {
		super(context);
	}
	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// The animation is loaded fresh on each call, so setChecked(true) on a view that is
		// already checked restarts the blink.
		Animation an = checked ?
				AnimationUtils.loadAnimation(getContext(), R.anim.blink): null;
		if (an != null)
			startAnimation(an);
		else
			clearAnimation();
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
