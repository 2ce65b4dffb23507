/*
 * Runs as a single JUnit test. It shows the activity named by the launcher intent, waits for the
 * splash to start the next activity, then shows that one. show resolves the activity class from
 * the intent's component, sets it up, idles the main looper, draws the decor view into a bitmap
 * and writes it as a PNG.
 */
package com.melnebex.hseq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start, not a test: launches the manifest's launcher intent under Robolectric, lets the
 * splash open the home screen, and writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Three seconds is longer than the splash delay that OpeningTest observes taking more than
		// 1.5 s, so by now the splash has queued the home intent.
		Thread.sleep(3000);
		show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws when a width or height is 0, so the decor view must already
		// be laid out after setup.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File file = new File("target", type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
	}
}
