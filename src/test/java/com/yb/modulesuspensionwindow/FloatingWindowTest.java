/*
 * Drives the floating-window module the way a script and Android would, under Robolectric.
 * createWindow binds the service, lets the main looper run, then hands the started intent to the
 * service by hand, and shown() reads the window views back from the shadow window manager. JUnit
 * makes a new instance for each test, so each test gets a fresh module and service and must call
 * createWindow before show, updateWindow or a drag can act on a window. Results come back through
 * Script callbacks: rets for success, errs for errors.
 */
package com.yb.modulesuspensionwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import host.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ApiModuleSuspensionWindow module = new ApiModuleSuspensionWindow(Script.webView(true));
	/**
	 * One service object serves both the binding and onStartCommand, so the module and the shown
	 * views act on the same instance.
	 */
	private final FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
	/**
	 * Keeps the createWindow call's callback. Later results, such as the tap's code 201, arrive
	 * here too, so lastRet reads the newest one.
	 */
	private final Script created = new Script();

	/** init and createWindow as a script calls them; Android binds and starts the service. */
	private WindowParam createWindow(String params) throws Exception {
		// Registers the binder that Robolectric returns to bindService for this component; it has
		// to be set before init and createWindow run.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatingService.class), service.onBind(null));
		module.jsmethod_init(new Script().call("{}"));
		module.jsmethod_createWindow(created.call(params));
		// Runs queued main-thread work so the module's pending steps finish before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services itself, so the intent goes to onStartCommand
		// by hand; its "param" extra is what the module sent.
		service.onStartCommand(started, 0, 1);
		return (WindowParam) started.getSerializableExtra("param");
	}

	private List<View> shown() {
		// Only views currently added to the window manager; a removed window drops out of this
		// list.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private TextView window() throws Exception {
		module.jsmethod_show(new Script().call("{}"));
		// Takes the first view, so it assumes exactly one window is shown; show is called each
		// time so that view exists.
		return (TextView) shown().get(0);
	}

	@Test
	public void getAppOpsTellsTheOverlayPermission() throws Exception {
		Script script = new Script();
		module.jsmethod_init(script.call("{}"));
		module.jsmethod_getAppOps(script.call("{}"));
		// Robolectric starts with overlays not allowed, so "p" stays false until
		// setCanDrawOverlays flips it.
		assertFalse(script.lastRet().getBoolean("p"));
		ShadowSettings.setCanDrawOverlays(true);
		module.jsmethod_getAppOps(script.call("{}"));
		assertTrue(script.lastRet().getBoolean("p"));
	}

	@Test
	public void createWindowTakesTheDefaultsAndRefusesASecond() throws Exception {
		// With empty params the module fills in defaults: width 80, slid "yes", text "1%", and
		// white 15px text on a magenta background.
		WindowParam param = createWindow("{}");
		assertEquals(200, created.lastRet().getInt("code"));
		assertEquals(80, param.getW());
		assertEquals("yes", param.getSlid());
		TextView window = window();
		assertEquals("1%", window.getText().toString());
		assertEquals(0xffffffff, window.getCurrentTextColor());
		assertEquals(15f, window.getTextSize(), 0.01f);
		assertEquals(0xffff00ff, ((GradientDrawable) window.getBackground()).getColor().getDefaultColor());

		Script again = new Script();
		// A second createWindow on the same module fails with code 400 through the error callback.
		module.jsmethod_createWindow(again.call("{}"));
		assertEquals(400, again.errs.get(0).getInt("code"));
		assertEquals("重复创建", again.errs.get(0).getString("msg"));
	}

	@Test
	public void createWindowTakesTheStyle() throws Exception {
		createWindow("{text: '50%', style: {bgColor: '#0000ff', radius: 10, textSize: 20, color: '#000000'}}");
		TextView window = window();
		assertEquals(10f, ((GradientDrawable) window.getBackground()).getCornerRadius(), 0.01f);
		assertEquals(0xff0000ff, ((GradientDrawable) window.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void createWindowTakesABackgroundImageFromTheWidget() throws Exception {
		WindowParam param = createWindow("{style: {bgImg: 'widget://img/float.png'}}");
		assertEquals("widget/img/float.png", param.getStyle().getBgImg());
		assertTrue(window().getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void showAddsTheWindowAndHiddenRemovesIt() throws Exception {
		Script early = new Script();
		// Before createWindow these calls add no window, and the first error they report has code
		// 400.
		module.jsmethod_show(early.call("{}"));
		module.jsmethod_hidden(early.call("{}"));
		module.jsmethod_updateWindow(early.call("{text: '2%'}"));
		assertEquals(400, early.errs.get(0).getInt("code"));
		WindowParam param = createWindow("{}");
		// createWindow alone adds no view. Only show does, and showing twice still leaves one.
		assertTrue(shown().isEmpty());
		window();
		window();
		assertEquals(1, shown().size());
		service.onStartCommand(null, 0, 2); // the system restarts the sticky service
		assertEquals(1, shown().size());
		service.createWindow(param); // a new start drops the shown window
		assertTrue(shown().isEmpty());
		window();
		// Hiding twice leaves the list empty; the second call finds nothing to remove.
		module.jsmethod_hidden(new Script().call("{}"));
		module.jsmethod_hidden(new Script().call("{}"));
		assertTrue(shown().isEmpty());
	}

	@Test
	public void updateWindowChangesTextStyleSizeAndPosition() throws Exception {
		createWindow("{}");
		Script script = new Script();
		module.jsmethod_updateWindow(script.call("{x: 5, y: 6, w: 100, h: 50, text: '60%', style: {textSize: 18, color: '#00ff00', bgColor: '#000000', radius: 4}}"));
		assertEquals(200, script.lastRet().getInt("code"));
		TextView window = window();
		assertEquals("60%", window.getText().toString());
		assertEquals(18f, window.getTextSize(), 0.01f);
		assertEquals(0xff00ff00, window.getCurrentTextColor());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(100, params.width);
		assertEquals(5, params.x);

		// An update without text or style keeps the earlier text and text size and changes only
		// the layout.
		module.jsmethod_updateWindow(script.call("{x: 1, y: 2, w: 30, h: 30}"));
		assertEquals("60%", window.getText().toString());
		assertEquals(18f, window.getTextSize(), 0.01f);
		assertEquals(30, ((WindowManager.LayoutParams) window.getLayoutParams()).height);
	}

	@Test
	public void aDragMovesTheWindowAsSlidSays() throws Exception {
		String[] slids = { "yes", "transverse", "portrait", "no" };
		// The drag goes from (100,100) to (130,140), so it moves 30 across and 40 down. transverse
		// keeps only x, portrait keeps only y, and no keeps neither.
		int[][] moved = { { 30, 40 }, { 30, 0 }, { 0, 40 }, { 0, 0 } };
		createWindow("{}");
		for (int i = 0; i < slids.length; i++) {
			WindowParam param = new WindowParam();
			param.setW(80);
			param.setH(80);
			param.setX(10);
			param.setY(10);
			param.setSlid(slids[i]);
			param.setText("");
			WindowParam.Style style = new WindowParam.Style();
			style.setTextSize(15);
			style.setRadius(40);
			style.setBgColor("#ff00ff");
			style.setColor("#ffffff");
			param.setStyle(style);
			// Replaces the window with one built from param, so each slid starts on a fresh window
			// at (10,10).
			service.createWindow(param);
			TextView window = window();
			long t = SystemClock.uptimeMillis();
			window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			// The two moves step by (20,30) and then (10,10); the final position reflects the
			// whole offset from the down point, not only the last step.
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 130, 0));
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 140, 0));
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			assertEquals(slids[i], 10 + moved[i][0], params.x);
			assertEquals(slids[i], 10 + moved[i][1], params.y);
			// Removes the view so that shown().get(0) in the next round is the new window.
			module.jsmethod_hidden(new Script().call("{}"));
		}
	}

	@Test
	public void aTapReportsCode201ToCreateWindow() throws Exception {
		createWindow("{}");
		// The click's result goes to the original createWindow callback, not to a new one, with
		// code 201.
		window().performClick();
		assertEquals(201, created.lastRet().getInt("code"));
	}
}
