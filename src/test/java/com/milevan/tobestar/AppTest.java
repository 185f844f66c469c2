package com.milevan.tobestar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
		// OssFileUpload keeps one client, made for the stand-in of the test that first uploaded.
		ReflectionHelpers.setStaticField(OssFileUpload.class, "instance", null);
		// The app's calls already queued end against this stand-in first: one that reaches it while it
		// stops can be left unanswered, and would hold up every later test's calls behind it.
		FutureTask<Void> queued = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get(10, TimeUnit.SECONDS);
		// Then lets the calls that the test started answer now, not into the next test.
		ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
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

	/** A theme with n videos at the stand-in, as theme/publish and vedio/publish leave them. */
	protected Store.Theme theme(Store.User author, String name, int n) {
		Store.Theme t = new Store.Theme();
		t.id = server.getStore().newId("theme");
		t.authorId = author.id;
		t.themeName = name;
		t.themeType = "solitaire";
		t.instr = "";
		t.publishDatetime = System.currentTimeMillis();
		server.getStore().themes.put(t.id, t);
		for (int k = 0; k < n; k++) {
			video(t, author);
		}
		return t;
	}

	/** The author's video added to the theme, as vedio/publish leaves it. */
	protected Store.Video video(Store.Theme t, Store.User author) {
		Store.Video v = new Store.Video();
		v.id = server.getStore().newId("vedio");
		v.themeId = t.id;
		v.authorId = author.id;
		v.sequenceNo = server.getStore().videosOf(t.id).size() + 1;
		v.vedioUrl = "http://v.example/" + v.id + ".mp4";
		v.thumbUrl = "http://v.example/" + v.id + ".jpg";
		v.instr = "";
		v.themeType = t.themeType;
		v.uploadDatetime = System.currentTimeMillis() + v.id;
		server.getStore().videos.put(v.id, v);
		return v;
	}

	/** A comment on a theme, video or state (kind), as the stand-in's comment routes leave it. */
	protected Store.Comment comment(String kind, int targetId, Store.User by, String text) {
		Store.Comment cm = new Store.Comment();
		cm.id = server.getStore().newId("comment");
		cm.kind = kind;
		cm.targetId = targetId;
		cm.userId = by.id;
		cm.commentType = "chart";
		cm.commentText = text;
		cm.addDatetime = System.currentTimeMillis();
		server.getStore().comments.put(cm.id, cm);
		return cm;
	}

	/** The user's space, as a tap on their portrait opens it. */
	protected static UserSpaceActivity space(int userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("authorId", userId);
		return Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
	}

	/** The next screen that activity started of the given class (skipping others). */
	protected static Intent started(Activity activity, Class<?> screen) {
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	/** Builds and shows the screen that the intent starts. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Types the text into the screen's field, as a person does. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The row at the position once the list is laid out, or null. */
	protected static View row(RecyclerView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 1080, 5000);
		return list.getLayoutManager().findViewByPosition(position);
	}

	/** The text of the view with that id inside the parent. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
