/*
 * Robolectric tests that start the app under its manifest's application class and check global
 * setup. They cover the static instance, the resource locale, the preference file behind
 * NUtility.sharedPreferences, and the display settings that Identifier fills.
 */
package com.jaldalio.drivingExam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.jaldalio.drivingExam.ui.DrivingApplication;
import com.jaldalio.drivingExam.util.DisplaySettings;
import com.jaldalio.drivingExam.util.Identifier;
import com.jaldalio.drivingExam.util.NUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's application starts, in Amharic, with the app's preference file in place. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
	@Test
	public void applicationStartsInAmharic() {
		DrivingApplication app = (DrivingApplication) RuntimeEnvironment.getApplication();
		// assertSame passes only if the static instance is the very object Robolectric created,
		// not a second copy.
		assertSame(app, DrivingApplication.getOurInstance());
		assertEquals("am", app.getResources().getConfiguration().locale.getLanguage());
		// commit writes synchronously, so the read below sees the key at once. Finding it in the
		// package-named file shows that NUtility.sharedPreferences is that file.
		NUtility.sharedPreferences.edit().putBoolean("probe", true).commit();
		assertEquals(true, app.getSharedPreferences(app.getPackageName(), 0).getBoolean("probe", false));
	}

	/** On a recent Android, whose release ("15") has no minor part, Identifier still fills the display settings. */
	@Test
	public void identifierReadsARecentAndroidsVersion() {
		new Identifier(RuntimeEnvironment.getApplication());
		// A positive scale shows that the constructor ran to the end without failing on the
		// version string.
		assertTrue(DisplaySettings.MyScale > 0);
	}
}
