package com.dorrobex.screenui.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Hands module results back to the script's callback.
 */
public class MouleUtil {

	/**
	 * Reports {"status":true} to the script.
	 */
	public static void succes(UZModuleContext uzModuleContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uzModuleContext.success(ret, true);
	}

	/**
	 * Reports an error holding the map's entries, such as "code".
	 */
	public static void error(UZModuleContext uzModuleContext, HashMap<String, Object> par, boolean delete) {
		uzModuleContext.error(new JSONObject(par), delete);
	}
}
