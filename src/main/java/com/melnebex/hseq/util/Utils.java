/*
 * Holds a static check of external storage state.
 */
package com.melnebex.hseq.util;

import android.os.Environment;

public class Utils {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSDCard() {
		// A storage state of MEDIA_MOUNTED_READ_ONLY is not equal to MEDIA_MOUNTED, so this
		// returns false for it.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
