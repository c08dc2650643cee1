/*
 * Declares the serial, activity, class-navigation, serial-dialog and finish operations an
 * implementing screen provides.
 */
package com.jaldalio.drivingExam.ui;

import android.app.Activity;

public interface RegistrationHelper {
    String getSerial();
    Activity getActivity();
    void goTo(Class<?> _class);
    void goToStayIn(Class<?> _class);
    void showSerialNumberDialog();
    void finish();
}
