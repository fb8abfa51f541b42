package com.uzmap.pkg.uzkit;

import android.graphics.Color;
import android.os.Environment;

/**
 * Stand-in for the app engine's utilities that the modules call.
 */
public class UZUtility {

	/**
	 * ARGB of a CSS colour as a script writes it: #rgb, #rrggbb, #aarrggbb, rgb(r,g,b),
	 * rgba(r,g,b,a) with a from 0 to 1, or a colour name.
	 */
	public static int parseCssColor(String css) {
		String c = css.trim().toLowerCase();
		if (c.startsWith("rgb")) {
			String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
			int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
			return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		}
		if (c.length() == 4 && c.charAt(0) == '#') {
			c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
		}
		return Color.parseColor(c);
	}

	/** The external storage path, ending in "/". */
	public static String getExternaStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
