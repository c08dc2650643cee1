/*
 * Drives the launch path in order. open resolves and builds the launcher activity. proceed
 * advances the main looper past the splash timer and answers the first recorded permission
 * request. opened drains the activities the splash started. start screenshots whichever window
 * ended up on screen. The static list of requests and the count field are the shared state;
 * because the list is static, open clears it before each run.
 */
package com.jaldalio.drivingExam;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import com.jaldalio.drivingExam.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the Android launcher does and writes a PNG of each window that shows to
 * target/screens/ (README, "Start the app"). Not a test: its name keeps it out of surefire's own
 * patterns, and it is run by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.AskedPermissions.class)
public class StartApp {
	/** Keeps the permission requests in order: the system shows the first and drops those made while it shows. */
	@Implements(Activity.class)
	public static class AskedPermissions extends ShadowActivity {
		/**
		 * Static so the test can read it without holding a shadow instance. Entries stay until
		 * open clears them.
		 */
		static final List<PermissionsRequest> asked = new ArrayList<>();

		@Implementation
		@Override
		protected void requestPermissions(String[] permissions, int requestCode) {
			asked.add(new PermissionsRequest(permissions, requestCode));
			// The super call keeps the default shadow's handling alongside this record.
			super.requestPermissions(permissions, requestCode);
		}
	}

	/** The launcher's start: the app's launcher activity, with ACTION_MAIN and CATEGORY_LAUNCHER. */
	public static SplashActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays the app's tones
		AskedPermissions.asked.clear();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity picks the component that declares the launcher filter; if none does, it
		// returns null and the chained call throws.
		launch.setComponent(app.getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
		// setup runs create, start, resume and visible, so the splash window is laid out for the
		// first shot.
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	/** Lets the splash's timer run, then taps "allow" on the permission request that shows, if one does. */
	public static void proceed(SplashActivity splash) {
		// Runs the main-looper tasks that come due within four seconds of the virtual clock.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		if (AskedPermissions.asked.isEmpty()) {
			return;
		}
		ShadowActivity.PermissionsRequest shown = AskedPermissions.asked.get(0);
		System.out.println("Permission request " + shown.requestCode + " " + Arrays.toString(shown.requestedPermissions) + ": allow");
		// Granting in the shadow first means a permission check inside the result handler already
		// reports granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shown.requestedPermissions);
		// One PERMISSION_GRANTED entry per requested permission, matching the result the system
		// gives when everything is allowed.
		int[] granted = new int[shown.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		splash.onRequestPermissionsResult(shown.requestCode, shown.requestedPermissions, granted);
		// Runs whatever the handler posted, such as starting the next activity.
		shadowOf(getMainLooper()).idle();
	}

	/** The activity that the splash started, if any (the permission requests' own screens aside). */
	public static Intent opened(SplashActivity splash) {
		// Intents without a component, such as the implicit permission screen, are skipped. The
		// first explicit one is returned.
		for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void start() throws Exception {
		SplashActivity splash = open();
		shoot("SplashActivity", splash.getWindow());
		proceed(splash);
		Intent next = opened(splash);
		// Read before branching, so that a dialog shown instead of a new activity can still be
		// shot.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (next != null) {
			// The started intent is turned into a real activity so its first screen can be drawn.
			// asSubclass throws if the class is not an Activity.
			Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shoot(started.getClass().getSimpleName(), started.getWindow());
		} else if (dialog != null && dialog.isShowing()) {
			shoot(dialog.getClass().getSimpleName(), dialog.getWindow());
		} else {
			System.out.println("Showing: SplashActivity still");
		}
	}

	/**
	 * Numbers the PNG files so they sort in the order the windows appeared.
	 */
	private int count;

	private void shoot(String name, Window window) throws Exception {
		View decor = window.getDecorView();
		// Both sizes are raised to at least one pixel because createBitmap rejects zero, so an
		// unmeasured decor yields a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the run.
		File file = new File("target/screens", ++count + "-" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + name + " -> " + file);
	}
}
