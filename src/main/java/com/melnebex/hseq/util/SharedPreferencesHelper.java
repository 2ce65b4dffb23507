/*
 * Wraps one private SharedPreferences file, "hseq" by default, with a single Editor kept for the
 * helper's lifetime. Every put and remove only stages a change in that editor. Nothing is saved or
 * visible through the getters until commit is called. Getters return fixed defaults for absent
 * keys: "" for strings and 0 for numbers. Form fields are stored under a key prefix followed by an
 * entry number, which removeAll clears per entry.
 */
package com.melnebex.hseq.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A utility class for easily working with SharedPreferences.
 * Call putX() methods and commit() when finished to save values.
 * Get values with getX() methods.
 */

public class SharedPreferencesHelper {

public static String DEFAULT_PREFERENCE_NAME = "hseq";
	
	/**
	 * In removeAll these keys serve as prefixes with an entry number appended; for example, DATE
	 * with 2 gives "date2".
	 */
	public static String DATE = "date";
	public static String LOCATION = "location";
	public static String DEPARTMENT = "department";
	
	public static String TYPE_OF_INCIDENT = "typeOfIncident";
	public static String PROJECT_NAME = "projectName";
	public static String DESC = "desc";
	public static String DOIT = "doit";
	public static String PIC_PATH = "picPath";
	public static String EMAIL="email";
	public static String CONTACT_NAME="contactName";
	/**
	 * LANGUAGE and TIMES are plain keys that removeAll does not touch.
	 */
	public static String LANGUAGE="lanuage";
	public static String TIMES="times";
	SharedPreferences sp;

	SharedPreferences.Editor editor;

	Context context;

	public SharedPreferencesHelper(Context context, String name) {

		if (context == null) {
			throw new IllegalArgumentException("The context should be not null");
		}
		this.context = context;
		
		sp = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor is created once and shared, so successive puts batch into a single commit.
		editor = sp.edit();
	}

	public SharedPreferencesHelper(Context context) {
		this(context, DEFAULT_PREFERENCE_NAME);
	}

	public void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public void putInt(String key, Integer value) {
		editor.putInt(key, value);
	}

	public void putFloat(String key, Float value) {
		editor.putFloat(key, value);
	}

	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
	}
	public void putLong(String key, Long value) {
		editor.putLong(key, value);
	}
	public String getValue(String key) {
		// A missing key yields "" instead of null, so callers must test the length as well as
		// null.
		return sp.getString(key, "");
	}
	public int getInt(String key){
		return sp.getInt(key, 0);
	}
	public long getlong(String key){
		return sp.getLong(key, 0);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public float getFloat(String key) {
		return sp.getFloat(key, 0f);
	}

	/**
	 * Writes all staged changes synchronously on the calling thread and returns false if the write
	 * failed.
	 */
	public boolean commit() {
		return editor.commit();
	}

	public void remove(String key) {
		// contains sees only committed values, so a key that was put but not yet committed is not
		// staged for removal here.
		if (sp.contains(key)) {
			editor.remove(key);
		}
	}

	public Map<String,?> getAll() {
		return sp.getAll();
	}
	
	
	
	/**
	 * Stages removal of the ten per-entry keys for entry i; for example, i=2 covers "date2"
	 * through "doit2", and commit is still needed afterwards.
	 */
	public void removeAll(int i ){
		if (sp.contains(DATE+i)) {
			editor.remove(DATE+i);
		}
		if (sp.contains(LOCATION+i)) {
			editor.remove(LOCATION+i);
		}
		if (sp.contains(DEPARTMENT+i)) {
			editor.remove(DEPARTMENT+i);
		}
		if (sp.contains(TYPE_OF_INCIDENT+i)) {
			editor.remove(TYPE_OF_INCIDENT+i);
		}
		if (sp.contains(PROJECT_NAME+i)) {
			editor.remove(PROJECT_NAME+i);
		}
		if (sp.contains(DESC+i)) {
			editor.remove(DESC+i);
		}
		if (sp.contains(PIC_PATH+i)) {
			editor.remove(PIC_PATH+i);
		}
		if (sp.contains(EMAIL+i)) {
			editor.remove(EMAIL+i);
		}
		if (sp.contains(CONTACT_NAME+i)) {
			editor.remove(CONTACT_NAME+i);
		}
		if (sp.contains(DOIT+i)) {
			editor.remove(DOIT+i);
		}
		
		
	}
}
