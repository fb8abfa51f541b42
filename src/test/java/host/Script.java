package host;

import org.robolectric.RuntimeEnvironment;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UZWidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A script's side of module calls: the web view, and what reaches one call's callback. */
public class Script implements UZModuleContext.Callback {

	public final List<JSONObject> rets = new ArrayList<JSONObject>();
	public final List<JSONObject> errs = new ArrayList<JSONObject>();

	public static UZWebView webView(boolean debug) {
		UZWidgetInfo info = new UZWidgetInfo();
		info.debug = debug;
		return new UZWebView(RuntimeEnvironment.getApplication(), info);
	}

	/** A call's context with params written as a script writes them. */
	public UZModuleContext call(String params) throws Exception {
		return new UZModuleContext(webView(true), new JSONObject(params), this);
	}

	@Override
	public void call(JSONObject ret, JSONObject err, boolean delete) {
		// A script gets a copy, as the engine passes JSON text to it.
		try {
			(ret != null ? rets : errs).add(new JSONObject((ret != null ? ret : err).toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public JSONObject lastRet() {
		return rets.get(rets.size() - 1);
	}
}
