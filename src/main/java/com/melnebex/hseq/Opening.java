package com.melnebex.hseq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnebex.hseq.util.LanguageUtil;
import com.melnebex.hseq.util.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import no.melnebex.hseq.iechus.R;

/**
 * Splash screen with a background that matches the stored language. It moves on to
 * MelnebexHSEQActivity after a delay, on a tap, or when a language is picked.
 */
public class Opening extends Activity {
	private LinearLayout linearLayout;
	private SharedPreferencesHelper sph;
	private Spinner spinnerLanguage;
	private Timer timer;
	private boolean init;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sph = new SharedPreferencesHelper(Opening.this);
		String lang = sph.getValue(SharedPreferencesHelper.LANGUAGE);
		setContentView(R.layout.opening);
		linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutOpen);
		// A missing value or "no" gives the bg_no background. Any other stored value gives bg_lt.
		if (lang != null && lang.length() >= 1 && !lang.equals("no")) {

			linearLayout.setBackgroundResource(R.drawable.bg_lt);

		} else {

			linearLayout.setBackgroundResource(R.drawable.bg_no);
		}
		// This runs on the Timer thread, not the UI thread. It cancels the timer so the repeat
		// period never starts a second home screen.
		TimerTask task = new TimerTask() {
			public void run() {
				finish();
				Intent intent = new Intent();
				intent.setClass(Opening.this, MelnebexHSEQActivity.class);
				startActivity(intent);
				timer.cancel();
			}
		};

		timer = new Timer();
		spinnerLanguage = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.languages,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLanguage.setAdapter(adapter);
		// Touching the spinner stops the automatic move so the user has time to choose. Returning
		// false lets the spinner still open normally.
		spinnerLanguage.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				timer.cancel();
				return false;
			}
		});
		spinnerLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the first call comes from the initial selection, not from the user
				if (!init) {
					init = true;
				} else {
					if (position != 0) {
						if (position == 1) {

							LanguageUtil.setDefaultLocale(Opening.this, "no");
							sph.putValue(SharedPreferencesHelper.LANGUAGE, "no");
						} else if (position == 2) {

							LanguageUtil.setDefaultLocale(Opening.this, "lt");
							sph.putValue(SharedPreferencesHelper.LANGUAGE, "lt");
						}


						sph.commit();
						// The timer is cancelled before leaving so its task cannot start
						// MelnebexHSEQActivity a second time.
						timer.cancel();
						finish();
						Intent intent = new Intent();
						intent.setClass(Opening.this, MelnebexHSEQActivity.class);
						startActivity(intent);


					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The first run is after 2000 ms. The 10000 ms period never applies because the task
		// cancels the timer.
		timer.schedule(task, 2000, 10000);
	}

	/** Leaving the splash, by back or otherwise, stops the timer so it opens nothing later. */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * A touch down anywhere the child views do not consume skips the wait. Every event is reported
	 * as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			timer.cancel();
			finish();
			Intent intent = new Intent();

			intent.setClass(Opening.this, MelnebexHSEQActivity.class);

			startActivity(intent);
		}
		return true;
	}
}
