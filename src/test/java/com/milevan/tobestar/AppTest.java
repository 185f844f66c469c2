package com.milevan.tobestar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the tests: runs the backend stand-in in-process on a free port and points every executor
 * at it through the endpoint setting, as a person trying the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0);
		System.setProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void stopBackend() {
		server.stop();
		System.clearProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING);
	}

	/** Runs the main looper until the condition holds: the app's calls answer on background threads. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
