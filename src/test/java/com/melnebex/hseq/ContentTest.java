/*
 * Robolectric tests of the Content form activity, which is opened with an "index" extra that
 * selects the form. The helpers open a form, read fields, type into them and pick spinner
 * positions, and they idle the main looper so that posted callbacks finish before anything is
 * asserted. fill sets every required field, and image and selectPicture feed a JPEG through the
 * gallery result path. The tests cover labels per index, drafts kept per index, the date wheel
 * dialog, pictures under DCIM/Camera, clearing, the required-field warning, and the send intent
 * with its PDF report.
 */
package com.melnebex.hseq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.melnebex.hseq.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import no.melnebex.hseq.iechus.R;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * Reads the same application preferences that Content writes, using keys built as a constant
	 * plus the form index (for example DATE + 1).
	 */
	private SharedPreferencesHelper sph;

	@Before
	public void mountStorage() {
		// Runs before every test so that writing and reading files under the external storage
		// directory works.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sph = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
	}

	private Content open(int index) {
		// From the tests, indexes 1 and 2 are forms that show the do-it section, and index 3 is a
		// proposal form.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Content.class).putExtra("index", index);
		Content content = Robolectric.buildActivity(Content.class, intent).setup().get();
		// Lets the restore of a saved draft and other posted work finish before the caller reads
		// any view.
		shadowOf(Looper.getMainLooper()).idle();
		return content;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static void choose(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper, so they, and the saving of
		// the choice, run only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills every required field of a form. */
	private static void fill(Content form) {
		// Position 0 holds a prompt item (the proposal test reads one at position 0 of spinner2),
		// so only positions above 0 count as a choice.
		choose(form, R.id.spinner1, 1);
		choose(form, R.id.spinnerDepartment, 2);
		choose(form, R.id.spinner2, 3);
		type(form, R.id.editTextProjectName, "Bridge 7");
		type(form, R.id.editTextDesc, "Loose railing");
		type(form, R.id.editTextDoIt, "Fenced it off");
		type(form, R.id.editTextEmail, "hseq@example.org");
		// Typed in directly, which skips the wheel dialog that a click on this field opens.
		type(form, R.id.editTextDate, "05.03.2026 09:05");
	}

	/** Writes a small JPEG, as the camera or the gallery would hold it. */
	private static Uri image(File file) throws Exception {
		// A 40×30 red bitmap at JPEG quality 90. Its content is never checked; only a readable,
		// non-empty image file matters.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	/** Picks a picture as the gallery would answer the select button. */
	private static void selectPicture(Content form) throws Exception {
		form.findViewById(R.id.buttonSelectedPicture).performClick();
		// The select button starts an activity for a result. That intent is answered with
		// RESULT_OK and a file URI as its data, which is how a gallery reply arrives.
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image(new File(form.getCacheDir(), "picked.jpg"))));
	}

	private static File picture(int index) {
		// The file that Content saves for a given form, for example DCIM/Camera/1.jpg for index 1.
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + index + ".jpg");
	}

	@Test
	public void proposalFormsRelabelAndHideDoIt() {
		// Index 3 changes the title and labels, hides the do-it layout and swaps the prompt of
		// spinner2. Index 1 then shows the do-it layout again.
		Content form = open(3);
		assertEquals("Forbedringsforslag", text(form, R.id.formName));
		assertTrue(text(form, R.id.tvSpinner2).startsWith("Forbedrings-område"));
		assertTrue(text(form, R.id.tvDesc).startsWith("Beskriv forslaget"));
		assertEquals(View.GONE, form.findViewById(R.id.linearLayoutDoIt).getVisibility());
		assertEquals("Velg forbedringsomr\u00e5de", ((Spinner) form.findViewById(R.id.spinner2)).getItemAtPosition(0));

		form = open(1);
		assertEquals("Avvik", text(form, R.id.formName));
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearLayoutDoIt).getVisibility());
	}

	@Test
	public void draftComesBackPerForm() {
		// fill saves a draft as it goes. Reopening index 1 restores the text and spinner position
		// 2, while index 2 starts empty because drafts are kept per index.
		fill(open(1));
		Content again = open(1);
		assertEquals("Bridge 7", text(again, R.id.editTextProjectName));
		assertEquals("Fenced it off", text(again, R.id.editTextDoIt));
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinnerDepartment)).getSelectedItemPosition());

		Content other = open(2);
		assertEquals("", text(other, R.id.editTextProjectName));
		assertEquals(0, ((Spinner) other.findViewById(R.id.spinnerDepartment)).getSelectedItemPosition());
	}

	private String pickDate(Content form) {
		form.findViewById(R.id.editTextDate).performClick();
		// Wheel items count from zero: day item 4 is the 5th, month item 2 is 03, hour item 9 is
		// 09 and minute item 5 is 05. The result is "05.03.<current year> 09:05", since no year
		// wheel is turned.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(4);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return "05.03." + Calendar.getInstance().get(Calendar.YEAR) + " 09:05";
	}

	@Test
	public void dateWheelWritesAndStoresTheDate() {
		Content form = open(1);
		String expected = pickDate(form);
		assertEquals(expected, text(form, R.id.editTextDate));
		// The picked date is stored at once under DATE + index, and form 3 gets its own key
		// holding the same value.
		assertEquals(expected, sph.getValue(SharedPreferencesHelper.DATE + 1));

		assertEquals(expected, pickDate(open(3)));
		assertEquals(expected, sph.getValue(SharedPreferencesHelper.DATE + 3));

		// day 31 of January, then the month wheel turns to February
		form.findViewById(R.id.editTextDate).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		WheelView month = dialog.findViewById(R.id.month);
		// Month item 0 with day item 30 means 31 January. Turning the month to February must clamp
		// the day to that month's last day, 28 or 29 depending on whether the current year is a
		// leap year.
		month.setCurrentItem(0);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(30);
		month.setCurrentItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String lastDay = new GregorianCalendar().isLeapYear(year) ? "29" : "28";
		assertTrue(text(form, R.id.editTextDate).startsWith(lastDay + ".02." + year));
	}

	@Test
	public void pictureIsSavedShownAndMarked() throws Exception {
		Content form = open(1);
		selectPicture(form);
		// The selected image is copied to picture(1), and PIC_PATH + 1 holds the flag "YES" rather
		// than a path.
		assertTrue(picture(1).length() > 0);
		assertNotNull(((ImageView) form.findViewById(R.id.imageViewPicture)).getDrawable());
		assertEquals("YES", sph.getValue(SharedPreferencesHelper.PIC_PATH + 1));

		// Registered before form 2 is opened, so that the camera flow's call to the MediaStore
		// authority is answered by MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		form = open(2);
		form.findViewById(R.id.buttonTakePicture).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// The camera result carries no data intent. The image has to exist at the EXTRA_OUTPUT
		// path before receiveResult, just as a camera writes to that file.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		image(new File(output.getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(picture(2).length() > 0);
		assertEquals("YES", sph.getValue(SharedPreferencesHelper.PIC_PATH + 2));
	}

	@Test
	public void clearEmptiesFormPictureAndDraft() throws Exception {
		Content form = open(1);
		fill(form);
		selectPicture(form);
		// Clearing empties the text fields and the image view, and also the saved draft. On reopen
		// spinner1 is back at 0, and PIC_PATH + 1 is an empty string rather than null.
		form.findViewById(R.id.buttonClear).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(form, R.id.editTextDesc));
		assertNull(((ImageView) form.findViewById(R.id.imageViewPicture)).getDrawable());

		Content again = open(1);
		assertEquals("", text(again, R.id.editTextProjectName));
		assertEquals(0, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals("", sph.getValue(SharedPreferencesHelper.PIC_PATH + 1));
	}

	@Test
	public void sendWithEmptyRequiredFieldOnlyWarns() {
		Content form = open(1);
		fill(form);
		// A lone space counts as empty, so the required-field check trims its input. The form
		// warns with empty_message formatted with "*" and starts no activity.
		type(form, R.id.editTextDoIt, " ");
		form.findViewById(R.id.buttonSent).performClick();
		assertEquals(form.getString(R.string.empty_message, "*"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void sendAttachesPictureAndPdfReport() throws Exception {
		Content form = open(1);
		fill(form);
		selectPicture(form);
		// Sending starts a chooser that wraps ACTION_SEND_MULTIPLE. The recipient comes from the
		// email field, and the streams are the picture first and then HSEQ Report/hseq<index>.pdf.
		form.findViewById(R.id.buttonSent).performClick();

		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("hseq@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(form.getString(R.string.subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Loose railing"));
		File pdf = new File(Environment.getExternalStorageDirectory(), "HSEQ Report/hseq1.pdf");
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(picture(1)), files.get(0));
		assertEquals(Uri.fromFile(pdf), files.get(1));

		PdfReader reader = new PdfReader(pdf.getPath());
		String page = new PdfTextExtractor(reader).getTextFromPage(1);
		// Page 1 must contain the project name, the action text and the form title. An XObject
		// resource dictionary on the page shows the picture was embedded as well.
		assertTrue(page, page.contains("Bridge 7") && page.contains("Fenced it off") && page.contains("Avvik"));
		assertNotNull(reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
	}

	@Test
	public void proposalFormSendsNoPdf() {
		Content form = open(3);
		fill(form);
		form.findViewById(R.id.buttonSent).performClick();
		Intent mail = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The proposal form attaches no streams and writes no PDF file for index 3.
		assertNull(mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "HSEQ Report/hseq3.pdf").exists());
	}

	/** The device's media provider, which the platform asks to scan the camera's output file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
