/*
 * Runs three modules in a row as the engine would, printing each js call and what reaches its
 * callback instead of asserting. Each module asks Android for a service; runStartedService takes
 * that intent, and the test starts the service itself, since Robolectric does not run started
 * services. All calls share one web view and its application.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrobex.screenui.UZScreenTaskUI;
import com.dorrobex.screenui.service.PageControlService;
import com.example.keepingappalive.UZKeepAppAlive;
import com.example.keepingappalive.service.DaemonService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UZWidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.yb.modulesuspensionwindow.ApiModuleSuspensionWindow;
import com.yb.modulesuspensionwindow.FloatingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The engine's part: makes the web view and the modules, calls their js methods as a script would. */
@RunWith(RobolectricTestRunner.class)
public class ModulesExample {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One web view for every module, with default widget info, so debug is false.
	 */
	private final UZWebView webView = new UZWebView(app, new UZWidgetInfo());

	private UZModuleContext call(final String name, String params) throws Exception {
		System.out.println("script calls " + name + "(" + params + ")");
		// Each call gets its own context whose callback prints ret and err under the method's
		// name.
		return new UZModuleContext(webView, new JSONObject(params), new UZModuleContext.Callback() {
			@Override
			public void call(JSONObject ret, JSONObject err, boolean delete) {
				System.out.println("  " + name + " callback: ret=" + ret + " err=" + err);
			}
		});
	}

	/** Android starts the service that the module asked for. */
	private Intent runStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Lets main-thread work queued by the module run before the service is built from the
		// intent.
		shadowOf(Looper.getMainLooper()).idle();
		return intent;
	}

	@Test
	public void run() throws Exception {
		UZScreenTaskUI screen = new UZScreenTaskUI(webView);
		shadowOf(app).grantPermissions("android.permission.DISABLE_KEYGUARD");
		screen.jsmethod_start(call("start", "{already: 2, total: 5, topText: 'Next stop', bottomText: '300 m', topTextColor: '#333'}"));
		Robolectric.buildService(PageControlService.class, runStartedService()).create().startCommand(0, 1);
		// The screen-on broadcast is expected to start an activity; if none started,
		// getNextStartedActivity would be null and the next line would throw.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  screen on opens " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.jsmethod_close(call("close", "{}"));

		UZKeepAppAlive keepAlive = new UZKeepAppAlive(webView);
		keepAlive.jsmethod_startKeepAlive(call("startKeepAlive", "{delay: 0, period: 100}"));
		Robolectric.buildService(DaemonService.class, runStartedService()).create().startCommand(0, 1);
		// Sleeps and idles in turns for about 300 ms, so a timer with delay 0 and period 100 has
		// time to fire and its posted work runs.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		keepAlive.jsmethod_stopTimer(call("stopTimer", "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		keepAlive.jsmethod_setAlarm(call("setAlarm", "{id: 1, hour: 7, minutes: 30, daysOfWeek: [2, 3, 4, 5, 6]}"));

		// Drops intents left from the earlier modules, so the next runStartedService returns the
		// floating window's intent.
		shadowOf(app).clearStartedServices();
		ApiModuleSuspensionWindow window = new ApiModuleSuspensionWindow(webView);
		FloatingService floating = Robolectric.buildService(FloatingService.class).create().get();
		// The module binds to this same service instance, so later window calls reach it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatingService.class), floating.onBind(null));
		window.jsmethod_init(call("init", "{}"));
		window.jsmethod_getAppOps(call("getAppOps", "{}"));
		window.jsmethod_createWindow(call("createWindow", "{x: 20, y: 200, text: '40%', style: {bgColor: '#2e7d32'}}"));
		// Hands the started intent to the already built service rather than building a new one.
		floating.onStartCommand(runStartedService(), 0, 1);
		window.jsmethod_show(call("show", "{}"));
		window.jsmethod_updateWindow(call("updateWindow", "{x: 20, y: 200, w: 80, h: 80, text: '60%'}"));
		System.out.println("  the user taps the window");
		((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0).performClick();
		window.jsmethod_hidden(call("hidden", "{}"));
	}
}
