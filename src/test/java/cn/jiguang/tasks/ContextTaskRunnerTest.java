package cn.jiguang.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ContextTaskRunnerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void doTaskGetsTheContextAndTagOnABackgroundThread() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final Object[] got = new Object[3];
		new ContextTaskRunner() {
			@Override
			public void doTask(Context c, String tag) {
				got[0] = c;
				got[1] = tag;
				got[2] = Thread.currentThread();
				done.countDown();
			}
		}.runTask(context, "sync");
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertSame(context, got[0]);
		assertEquals("sync", got[1]);
		assertNotSame(Thread.currentThread(), got[2]);
	}

	@Test
	public void aThrowingDoTaskIsCaught() throws Exception {
		final AtomicReference<Throwable> uncaught = new AtomicReference<Throwable>();
		final CountDownLatch done = new CountDownLatch(1);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
		try {
			new ContextTaskRunner() {
				@Override
				public void doTask(Context c, String tag) {
					Thread.currentThread().setName("throwing");
					done.countDown();
					throw new IllegalStateException(tag);
				}
			}.runTask(context, "boom");
			assertTrue(done.await(5, TimeUnit.SECONDS));
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if ("throwing".equals(t.getName())) {
					t.join(5000);
				}
			}
			assertNull(uncaught.get());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
