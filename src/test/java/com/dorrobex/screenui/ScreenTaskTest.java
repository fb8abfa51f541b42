package com.dorrobex.screenui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.screenui.activity.OnLockActivity;
import com.dorrobex.screenui.service.PageControlService;
import com.dorrobex.screenui.utils.LogUtil;
import com.dorrobex.screenui.view.CircleProgreeeView;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import host.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreenTaskTest {

	private static final String KEYGUARD = "android.permission.DISABLE_KEYGUARD";
	private static final String PARAMS = "{already: 3, total: 4, alreadyTextSize: 20, totalTextSize: 16,"
			+ " topText: 'Next: Park St', bottomText: '1.2 km', topTextColor: '#f00', bottomTextColor: 'rgba(0,0,255,1)',"
			+ " topTextSize: 18, bottomTextSize: 14, defaultCirleColor: '#cccccc', alreadyCircleColor: '#00aa00'}";

	private final Application app = RuntimeEnvironment.getApplication();

	/** start as a script calls it, with the permission granted: the intent the module starts. */
	private Intent start(Script script, String params) throws Exception {
		shadowOf(app).grantPermissions(KEYGUARD);
		new UZScreenTaskUI(Script.webView(true)).jsmethod_start(script.call(params));
		return shadowOf(app).getNextStartedService();
	}

	private OnLockActivity page(ActivityController<OnLockActivity> controller) {
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private <T extends View> T view(OnLockActivity page, String name) {
		return page.findViewById(UZResourcesIDFinder.getResIdID(name));
	}

	@Test
	public void startRunsTheServiceInTheForegroundWithTheData() throws Exception {
		Script script = new Script();
		Intent started = start(script, PARAMS);
		assertEquals(PageControlService.class.getName(), started.getComponent().getClassName());
		UiData data = (UiData) started.getSerializableExtra("uidata");
		assertEquals(3, data.getAlready());
		assertEquals("Next: Park St", data.getTopText());
		assertEquals(Color.RED, data.getTopTextColor());
		assertEquals(Color.BLUE, data.getBottomTextColor());
		assertTrue(script.lastRet().getBoolean("status"));

		PageControlService service = Robolectric.buildService(PageControlService.class, started).create().startCommand(0, 1).get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
	}

	@Test
	public void startWithoutKeyguardPermissionErrsWithCode2() throws Exception {
		Script script = new Script();
		shadowOf(app).denyPermissions(KEYGUARD);
		new UZScreenTaskUI(Script.webView(true)).jsmethod_start(script.call(PARAMS));
		assertEquals(2, script.errs.get(0).getInt("code"));
		assertTrue(script.rets.isEmpty());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void closeStopsTheService() throws Exception {
		Script script = new Script();
		new UZScreenTaskUI(Script.webView(true)).jsmethod_close(script.call("{}"));
		assertEquals(PageControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(script.lastRet().getBoolean("status"));
	}

	@Test
	public void screenOnOpensThePageAndAStartWhileItShowsOpensItAtOnce() throws Exception {
		Intent started = start(new Script(), PARAMS);
		PageControlService.onPage = false; // no page of an earlier test shows
		ServiceController<PageControlService> service = Robolectric.buildService(PageControlService.class, started).create().startCommand(0, 1);
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(OnLockActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, ((UiData) opened.getSerializableExtra("uidata")).getAlready());

		ActivityController<OnLockActivity> page = Robolectric.buildActivity(OnLockActivity.class, opened).setup();
		Intent again = start(new Script(), "{already: 4, total: 4}");
		service.withIntent(again).startCommand(0, 2);
		Intent reopened = shadowOf(app).getNextStartedActivity();
		assertEquals(4, ((UiData) reopened.getSerializableExtra("uidata")).getAlready());
		page.newIntent(reopened);
		assertEquals(100, ((CircleProgreeeView) view(page(page), "progress_task")).getProgerss());
		page.pause();
		service.destroy();
	}

	@Test
	@Config(qualifiers = "xhdpi") // sizes are dp: 2 px each
	public void thePageShowsTheTextsAndTheCircle() throws Exception {
		Intent started = start(new Script(), PARAMS);
		OnLockActivity page = page(Robolectric.buildActivity(OnLockActivity.class,
				new Intent(app, OnLockActivity.class).putExtra("uidata", started.getSerializableExtra("uidata"))).setup());
		TextView top = view(page, "textview_nextstation");
		TextView bottom = view(page, "textview_distance");
		assertEquals("Next: Park St", top.getText().toString());
		assertEquals(Color.RED, top.getCurrentTextColor());
		assertEquals(36f, top.getTextSize(), 0.01f);
		assertEquals("1.2 km", bottom.getText().toString());
		assertEquals(Color.BLUE, bottom.getCurrentTextColor());
		assertEquals(28f, bottom.getTextSize(), 0.01f);
		CircleProgreeeView circle = view(page, "progress_task");
		assertEquals(75, circle.getProgerss());
		assertEquals(40f, circle.getmAlreadySize(), 0.01f);
		assertEquals(32f, circle.getTotalSize(), 0.01f);
		assertEquals(Color.parseColor("#cccccc"), circle.getDefaultRoundColor());
		assertEquals(Color.parseColor("#00aa00"), circle.getCompleteRoundColor());
	}

	@Test
	public void missingSizesColoursAndCountsKeepTheDefaults() throws Exception {
		String[] params = { "{}", "{already: -1, total: 4}", "{already: 2, total: -1}", "{already: 2, total: 0}" };
		for (String p : params) {
			Intent started = start(new Script(), p);
			OnLockActivity page = page(Robolectric.buildActivity(OnLockActivity.class,
					new Intent(app, OnLockActivity.class).putExtra("uidata", started.getSerializableExtra("uidata"))).setup());
			CircleProgreeeView circle = view(page, "progress_task");
			assertEquals(p, 0, circle.getProgerss());
			assertEquals(Color.parseColor("#ff0000"), circle.getDefaultRoundColor());
			assertEquals(Color.parseColor("#00ff00"), circle.getCompleteRoundColor());
			assertEquals("", ((TextView) view(page, "textview_nextstation")).getText().toString());
		}
	}

	@Test
	public void aSwipeOpensTheEntranceAndClosesThePageButATapDoesNot() throws Exception {
		Intent started = start(new Script(), PARAMS);
		OnLockActivity page = page(Robolectric.buildActivity(OnLockActivity.class, started.setClass(app, OnLockActivity.class)).setup());
		View parent = view(page, "layout_parent");
		int width = parent.getWidth();
		assertTrue(width > 0);
		swipe(parent, width / 4f);
		assertFalse(page.isFinishing());
		swipe(parent, width / 2f);
		assertEquals(EntranceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	private static void swipe(View view, float distance) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + distance / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + distance, 100, 0));
	}

	@Test
	public void writeToFileAppendsWhileTheWidgetDebugs() throws Exception {
		File log = new File(Environment.getExternalStorageDirectory(), ".timer/info.log");
		new UZScreenTaskUI(Script.webView(false));
		LogUtil.writeToFile("hidden");
		assertFalse(log.exists());
		new UZScreenTaskUI(Script.webView(true));
		LogUtil.writeToFile("first");
		LogUtil.writeToFile("second");
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d:first\n\\S+ \\S+:second\n"));
	}
}
