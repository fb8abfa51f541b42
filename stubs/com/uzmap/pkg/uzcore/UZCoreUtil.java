package com.uzmap.pkg.uzcore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the app engine's core utilities.
 */
public class UZCoreUtil {

	/** Local time of a millisecond timestamp as "yyyy-MM-dd HH:mm:ss". */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
