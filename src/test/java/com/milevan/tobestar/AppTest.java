package com.milevan.tobestar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import backend.Store;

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
	public void stopBackend() throws Exception {
		// Lets the calls that the test started answer now, not into the next test.
		ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// OssFileUpload keeps one client, made for the stand-in of the test that first uploaded.
		ReflectionHelpers.setStaticField(OssFileUpload.class, "instance", null);
		server.stop();
		System.clearProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING);
	}

	/** A user that exists at the stand-in, as user/regedit-phone leaves one (password: md5 of "123456"). */
	protected Store.User newUser(String phone, String nickName) {
		Store.User user = new Store.User();
		user.id = server.getStore().newId("user");
		user.phone = phone;
		user.password = "e10adc3949ba59abbe56e057f20f883e";
		user.token = "token-" + user.id;
		user.nickName = nickName;
		user.addDatetime = System.currentTimeMillis();
		server.getStore().users.put(user.id, user);
		return user;
	}

	/** Signs the user in on this device, leaving what a phone login leaves. */
	protected Store.User signIn(Store.User user) {
		Context app = RuntimeEnvironment.getApplication();
		Utils.setToken(app, user.token);
		Utils.setUserId(app, user.id);
		Utils.setUserPhone(app, user.phone);
		Utils.setPassword(app, user.password);
		Utils.setIsLogin(app, true);
		return user;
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
