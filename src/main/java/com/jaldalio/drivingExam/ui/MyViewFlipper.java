/*
 * A ViewFlipper subclass that adds no behaviour and forwards only the Context constructor.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The screens' view flipper: a plain ViewFlipper that holds their page animations.
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}
}
