/*
 * Switches the app's language at run time by changing both the JVM default locale and the locale
 * in a context's resource configuration.
 */
package com.melnebex.hseq.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

	/**
	 * Makes lang ("no" or "lt") the default locale and applies it to the context's resources, so
	 * text loaded afterwards is in that language.
	 */
	public static void setDefaultLocale(Context context, String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		// Edits a copy of the current configuration, and updateConfiguration then applies it, so
		// strings and layouts loaded afterwards use the new locale.
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
