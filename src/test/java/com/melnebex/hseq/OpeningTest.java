/*
 * Robolectric tests of the splash activity Opening. launch resolves the manifest's launcher intent
 * and builds the activity it names, and assertHomeStarted checks that home was started and the
 * splash is finishing. One test covers the tap path, the timed path and a splash left early; the
 * other covers the language-dependent background and the language spinner.
 */
package com.melnebex.hseq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.melnebex.hseq.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import no.melnebex.hseq.iechus.R;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

	private Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launcher intent must name Opening, which shows the manifest declares it as
		// the entry point.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Opening.class.getName(), intent.getComponent().getClassName());
		Activity opening = Robolectric.buildActivity(Opening.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return opening;
	}

	private void assertHomeStarted(Activity opening) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MelnebexHSEQActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(opening.isFinishing());
	}

	private static int background(Activity opening) {
		// The top-left pixel of the background bitmap tells apart the drawables used for each
		// language.
		return ((BitmapDrawable) opening.findViewById(R.id.LinearLayoutOpen).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void launcherReachesHomeOnTapAndAfterDelay() throws Exception {
		Activity opening = launch();
		long now = SystemClock.uptimeMillis();
		// A tap starts home at once, without waiting for the delay.
		opening.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertHomeStarted(opening);

		// This splash is backed out and destroyed. The last assertion checks that it never starts
		// home later, so only the second launch's start shows up.
		ActivityController<Opening> left = Robolectric.buildActivity(Opening.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		opening = launch();
		// Nothing has started after 1.5 s. Polling then allows up to 10 s more for the timed
		// start.
		Thread.sleep(1500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
		}
		assertHomeStarted(opening);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void splashBackgroundFollowsLanguageAndSpinnerStoresIt() {
		int no = background(launch());
		SharedPreferencesHelper sph = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
		sph.putValue(SharedPreferencesHelper.LANGUAGE, "lt");
		sph.commit();
		Activity opening = launch();
		// The two languages give different background pixels, and the stored "lt" is read when the
		// splash is created.
		assertEquals(0xFF1A3A6E, no);
		assertEquals(0xFF6E241A, background(opening));

		((Spinner) opening.findViewById(R.id.spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no", new SharedPreferencesHelper(opening).getValue(SharedPreferencesHelper.LANGUAGE));
		assertHomeStarted(opening);
	}
}
