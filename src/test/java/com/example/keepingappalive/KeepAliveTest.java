package com.example.keepingappalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.keepingappalive.activity.SinglePixelActivity;
import com.example.keepingappalive.service.AliveJobService;
import com.example.keepingappalive.service.CancelNoticeService;
import com.example.keepingappalive.service.DaemonService;
import com.example.keepingappalive.utils.Contants;
import com.example.keepingappalive.utils.JobSchedulerManager;
import com.example.keepingappalive.utils.ScreenManager;

import host.Script;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final UZKeepAppAlive module = new UZKeepAppAlive(Script.webView(true));

	@Before
	public void newProcess() throws Exception {
		// Each test has its own application, as a new process would.
		for (Class<?> singleton : new Class<?>[] { ScreenManager.class, JobSchedulerManager.class }) {
			for (java.lang.reflect.Field field : singleton.getDeclaredFields()) {
				if (field.getType() == singleton) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	@After
	public void stopTicks() {
		if (Contants.mMyTimerTask != null) {
			Contants.mMyTimerTask.cancel();
		}
	}

	private ServiceController<DaemonService> runStartedDaemon() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1);
	}

	private static void waitFor(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 300 && list.size() < size; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void startKeepAliveTicksToItsCallbackAndStopTimerStopsThem() throws Exception {
		Script ticks = new Script();
		module.jsmethod_startKeepAlive(ticks.call("{delay: 0, period: 20}"));
		DaemonService daemon = runStartedDaemon().get();
		assertNotNull(shadowOf(daemon).getLastForegroundNotification());
		waitFor(ticks.rets, 2);
		assertEquals("0:0:1", ticks.rets.get(0).getString("status"));
		assertEquals("0:0:2", ticks.rets.get(1).getString("status"));

		Script stop = new Script();
		module.jsmethod_stopTimer(stop.call("{}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, stop.lastRet().getInt("status"));
		int count = ticks.rets.size();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, ticks.rets.size());
	}

	@Test
	public void withoutLoopTheTimerTicksOnce() throws Exception {
		Script ticks = new Script();
		module.jsmethod_startKeepAlive(ticks.call("{isLoop: false, delay: 0}"));
		runStartedDaemon();
		waitFor(ticks.rets, 1);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ticks.rets.size());
	}

	@Test
	public void setAlarmSavesAndRegistersItAndIsCancelCancelsIt() throws Exception {
		Script script = new Script();
		long inAnHour = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
		module.jsmethod_setAlarm(script.call("{id: 3, time: " + inAnHour + "}"));
		assertTrue(app.getSharedPreferences("alarm", 0).getString("alarm", "").contains("\"time\":" + inAnHour));
		assertEquals(1, alarms().size());
		assertEquals(0, alarms().get(0).getIntervalMs());
		assertEquals(inAnHour / 60000, alarms().get(0).getTriggerAtMs() / 60000);
		assertTrue(script.lastRet().getBoolean("status"));

		module.jsmethod_setAlarm(script.call("{id: 3, isCancel: true}"));
		assertTrue(alarms().isEmpty());
	}

	private void boot(String saved) {
		if (saved != null) {
			app.getSharedPreferences("alarm", 0).edit().putString("alarm", saved).commit();
		}
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootRegistersTheSavedAlarmAgainAndKeepsAlive() throws Exception {
		boot("{id: 1, hour: 7, minutes: 30, daysOfWeek: [2, 4]}");
		assertEquals(2, alarms().size());
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());
		runStartedDaemon();
		assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
	}

	@Test
	public void bootRegistersSevenDaysOrCancelsOrDoesNothing() throws Exception {
		boot("{id: 1, hour: 8, minutes: 0, daysOfWeek: [1, 2, 3, 4, 5, 6, 7]}");
		// the every-day alarm shares id 0 with the first day's, which replaces it
		assertEquals(7, alarms().size());
		assertNotNull(shadowOf(app).getNextStartedService());
		shadowOf(app).clearStartedServices();

		for (int id = 0; id < 7; id++) {
			boot("{id: " + id + ", isCancel: true}");
		}
		assertTrue(alarms().isEmpty());
		assertNull(shadowOf(app).getNextStartedService());

		app.getSharedPreferences("alarm", 0).edit().clear().commit();
		boot(null);
		assertTrue(alarms().isEmpty());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void screenOffStartsTheOnePixelPageAndScreenOnFinishesIt() throws Exception {
		module.jsmethod_startKeepAlive(new Script().call("{}"));
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SinglePixelActivity.class.getName(), started.getComponent().getClassName());
		SinglePixelActivity page = Robolectric.buildActivity(SinglePixelActivity.class, started).setup().get();
		assertEquals(1, page.getWindow().getAttributes().width);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theDaemonHidesItsNoticeRestartsItselfAndTheJobStartsIt() throws Exception {
		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(CancelNoticeService.class.getName(), cancel.getComponent().getClassName());
		CancelNoticeService canceller = Robolectric.buildService(CancelNoticeService.class, cancel).create().startCommand(0, 1).get();
		assertNull(shadowOf(notices).getNotification(DaemonService.NOTICE_ID));
		assertTrue(shadowOf(canceller).isStoppedBySelf());
		assertFalse(shadowOf(daemon.get()).isForegroundStopped());

		daemon.destroy();
		assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Robolectric.buildService(AliveJobService.class).create().get().onStartJob(null);
		assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
