package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

/**
 * Stand-in for the app engine's call context: the params of one script call and the way back to
 * that call's callback.
 */
public class UZModuleContext {

	/** The script's callback, as the host gives it: (ret, err, delete). */
	public interface Callback {
		void call(JSONObject ret, JSONObject err, boolean delete);
	}

	private final UZWebView webView;
	private final JSONObject params;
	private final Callback callback;

	public UZModuleContext(UZWebView webView, JSONObject params, Callback callback) {
		this.webView = webView;
		this.params = params;
		this.callback = callback;
	}

	public Context getContext() {
		return webView.getContext();
	}

	public JSONObject get() {
		return params;
	}

	public boolean isNull(String name) {
		return params.isNull(name);
	}

	public int optInt(String name) {
		return params.optInt(name);
	}

	public int optInt(String name, int defaultValue) {
		return params.optInt(name, defaultValue);
	}

	public boolean optBoolean(String name, boolean defaultValue) {
		return params.optBoolean(name, defaultValue);
	}

	public String optString(String name) {
		return params.optString(name);
	}

	public String optString(String name, String defaultValue) {
		return params.optString(name, defaultValue);
	}

	public JSONObject optJSONObject(String name) {
		return params.optJSONObject(name);
	}

	public void success(JSONObject ret) {
		success(ret, true);
	}

	/** delete: whether the callback is done with; false keeps it for later results. */
	public void success(JSONObject ret, boolean delete) {
		callback.call(ret, null, delete);
	}

	public void error(JSONObject err) {
		error(err, true);
	}

	public void error(JSONObject err, boolean delete) {
		callback.call(null, err, delete);
	}
}
