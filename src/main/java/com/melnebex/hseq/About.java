/*
 * Applies the language saved under SharedPreferencesHelper.LANGUAGE before inflating the layout,
 * then renders the HTML held in the about string resource inside a WebView.
 */
package com.melnebex.hseq;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melnebex.hseq.util.LanguageUtil;
import com.melnebex.hseq.util.SharedPreferencesHelper;

import no.melnebex.hseq.iechus.R;

/**
 * Shows the about text in the stored language.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lang = new SharedPreferencesHelper(this).getValue(SharedPreferencesHelper.LANGUAGE);
		// A missing or empty stored value leaves the current locale unchanged. The locale is set
		// before setContentView and getString so that both resolve the chosen language's
		// resources.
		if (lang != null && lang.length() >= 1) {
			LanguageUtil.setDefaultLocale(this, lang);
		}
		setContentView(R.layout.about);
		WebView webView = (WebView) findViewById(R.id.webView);
		// The null base URL and null history URL mean the page is built only from the resource
		// string.
		webView.loadDataWithBaseURL(null, getString(R.string.about), "text/html", "UTF-8", null);
	}
}
