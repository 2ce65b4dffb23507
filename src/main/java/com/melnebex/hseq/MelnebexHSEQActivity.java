/*
 * Main menu screen that applies the stored language, then opens one of six forms, the About screen
 * or a language picker. onCreate reads the language code from SharedPreferencesHelper and applies
 * it with LanguageUtil. It then binds each form button to start Content with a fixed "index" extra
 * of 1 to 6. The language dialog saves the chosen code and applies it. Its OK button, like
 * onResume, runs onCreate again so the layout is rebuilt.
 */
package com.melnebex.hseq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.melnebex.hseq.util.LanguageUtil;
import com.melnebex.hseq.util.SharedPreferencesHelper;

import no.melnebex.hseq.iechus.R;

public class MelnebexHSEQActivity extends Activity {
	public static boolean free=false;
	private ImageButton button1;
	private ImageButton button2;
	private ImageButton button3;
	private ImageButton button4;
	private ImageButton button5;
	private ImageButton button6;
	private Button aboutButton;
	private Button languageButton;
	/**
	 * Created in onCreate and later used by the dialog listener and onConfigurationChanged, so
	 * both rely on onCreate having run first.
	 */
	SharedPreferencesHelper sph;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		sph = new SharedPreferencesHelper(MelnebexHSEQActivity.this);
		// getValue returns "" rather than null when nothing was saved, so on first launch the
		// check below keeps the device locale.
		String lang=sph.getValue(SharedPreferencesHelper.LANGUAGE);
		
		if(lang!=null&&lang.length()>=1){
			
			LanguageUtil.setDefaultLocale(MelnebexHSEQActivity.this, lang);
		}
		
		aboutButton = (Button) findViewById(R.id.buttonAbout);
		aboutButton.setOnClickListener(new OnClickListener() {

			public void onClick(final View v) {
				Intent intent = new Intent(MelnebexHSEQActivity.this, About.class);
				MelnebexHSEQActivity.this.startActivity(intent);
			}
		});

		button1 = (ImageButton) findViewById(R.id.form1);
		// Each form button gets its own fixed index, here 1, which Content receives as the "index"
		// extra.
		onButtonClickListener(button1, 1);

		button2 = (ImageButton) findViewById(R.id.form2);
		onButtonClickListener(button2, 2);

		button3 = (ImageButton) findViewById(R.id.form3);
		onButtonClickListener(button3, 3);

		button4 = (ImageButton) findViewById(R.id.form4);
		onButtonClickListener(button4, 4);

		button5 = (ImageButton) findViewById(R.id.form5);
		onButtonClickListener(button5, 5);

		button6 = (ImageButton) findViewById(R.id.form6);
		onButtonClickListener(button6, 6);
		languageButton = (Button) findViewById(R.id.buttonLanguage);
		languageButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showLanguageDialog();

			}
		});

	}

	/**
	 * The index is captured per call, so every listener keeps its own value; for example, button3
	 * always starts Content with index 3.
	 */
	private void onButtonClickListener(final ImageButton button, final int index) {
		button.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(MelnebexHSEQActivity.this, Content.class);
				intent.putExtra("index", index);
				MelnebexHSEQActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// Runs the whole of onCreate again with no saved state, re-inflating the main layout,
		// re-reading the stored language and rebinding every listener each time the activity
		// resumes.
		onCreate(null);
	}

	private void showLanguageDialog() {
		View dialoglayout = this.getLayoutInflater().inflate(R.layout.language, null);

		Spinner spinnerLanguage = (Spinner) dialoglayout.findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.languages,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLanguage.setAdapter(adapter);
		spinnerLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 changes nothing; 1 maps to "no" and 2 to "lt", and any later position
				// commits with no pending change.
				if (position != 0) {
					if (position == 1) {

						LanguageUtil.setDefaultLocale(MelnebexHSEQActivity.this, "no");
						sph.putValue(SharedPreferencesHelper.LANGUAGE, "no");
					} else if (position == 2) {
						LanguageUtil.setDefaultLocale(MelnebexHSEQActivity.this, "lt");
						sph.putValue(SharedPreferencesHelper.LANGUAGE, "lt");
					}
					// Without commit the put above stays only in the helper's editor, and the next
					// onCreate would read the old language.
					sph.commit();
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) leaves OK as the only way to close the dialog, and OK rebuilds the
		// screen through onCreate(null).
		builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				onCreate(null);
			}
		});

		builder.setView(dialoglayout);

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * In both portrait and landscape the stored language is reapplied the same way; any other
	 * orientation leaves the locale untouched.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			String lang=sph.getValue(SharedPreferencesHelper.LANGUAGE);
			if(lang!=null&&lang.length()>=1){
				
				LanguageUtil.setDefaultLocale(MelnebexHSEQActivity.this, lang);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			String lang=sph.getValue(SharedPreferencesHelper.LANGUAGE);
			if(lang!=null&&lang.length()>=1){
				
				LanguageUtil.setDefaultLocale(MelnebexHSEQActivity.this, lang);
			}
		}
	}
}
