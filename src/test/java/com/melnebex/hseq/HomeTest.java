/*
 * Robolectric tests of the home activity. Each form button starts Content with index 1 to 6, the
 * about button opens About, and the language dialog saves a choice from its spinner and reloads
 * visible labels, both on home and on an open form.
 */
package com.melnebex.hseq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnebex.hseq.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import no.melnebex.hseq.iechus.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets a freshly built home
	 * activity.
	 */
	private final MelnebexHSEQActivity home = Robolectric.buildActivity(MelnebexHSEQActivity.class).setup().get();

	@Test
	public void formButtonsOpenContentWithTheirIndex() {
		int[] buttons = { R.id.form1, R.id.form2, R.id.form3, R.id.form4, R.id.form5, R.id.form6 };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity consumes the intent, so each loop pass sees only the intent
			// from its own click. The buttons form1..form6 map to index i + 1.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(Content.class.getName(), next.getComponent().getClassName());
			assertEquals(i + 1, next.getIntExtra("index", 0));
		}
	}

	@Test
	public void aboutButtonOpensTheAboutText() {
		home.findViewById(R.id.buttonAbout).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// About is built from the intent that home actually started.
		About about = Robolectric.buildActivity(About.class, next).setup().get();
		String shown = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertEquals(about.getString(R.string.about), shown);
		// A Norwegian word in the text shows that the default language resources were used.
		assertTrue(shown.contains("nestenhendelser"));
	}

	@Test
	public void languageDialogStoresChoiceAndReloadsLabels() {
		home.findViewById(R.id.buttonLanguage).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("lt", new SharedPreferencesHelper(home).getValue(SharedPreferencesHelper.LANGUAGE));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing OK relabels the home buttons in Lithuanian without restarting the activity.
		assertEquals("Kalba", ((Button) home.findViewById(R.id.buttonLanguage)).getText().toString());
		assertEquals("Apie", ((Button) home.findViewById(R.id.buttonAbout)).getText().toString());

		home.findViewById(R.id.form4).performClick();
		Content form = Robolectric.buildActivity(Content.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// form4 opens titled in Lithuanian. Switching back to "no" from the form's own language
		// button relabels that open form in place.
		assertEquals("Nelaimingas atsitikimas", ((TextView) form.findViewById(R.id.formName)).getText().toString());
		form.findViewById(R.id.buttonLanguage).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no", new SharedPreferencesHelper(home).getValue(SharedPreferencesHelper.LANGUAGE));
		assertEquals("Ulykke", ((TextView) form.findViewById(R.id.formName)).getText().toString());
	}
}
