/*
 * Walks the settings area end to end against the test server. It covers logging out from settings
 * or through a chat login event, binding a phone and removing a platform binding, the version
 * check and download, feedback, clearing the cache and the one-time guides. Screens are built from
 * the intents their predecessors started, and results are handed back with receiveResult. Dialog
 * clicks, the bind rows and started services are driven through the helpers clickPositive, row and
 * runService. The server's store is seeded and read directly to set up and check each case.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.milevan.tobestar.activity.AboutActivity;
import com.milevan.tobestar.activity.ClearCacheActivity;
import com.milevan.tobestar.activity.FeedBackActivity;
import com.milevan.tobestar.activity.FunctionGuideActivity;
import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.MicroIntroAssistActivity;
import com.milevan.tobestar.activity.MicroVedioDetailsActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity2;
import com.milevan.tobestar.activity.NewbiesAssistActivity;
import com.milevan.tobestar.activity.RegisterActivity;
import com.milevan.tobestar.activity.UserBindActivity;
import com.milevan.tobestar.activity.UserInfoActivity;
import com.milevan.tobestar.activity.UserSettingActivity;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.model.entity.UpdateVersionInfo;
import com.milevan.tobestar.api.model.entity.VersionInfo;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.fragment.FindFragment;
import com.milevan.tobestar.service.CheckVersionService;
import com.milevan.tobestar.service.UpdateVersionService;
import com.milevan.tobestar.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import backend.Store;

/** Log out, bind accounts, version check, settings and guides. */
public class SettingsTest extends AppTest {

	/**
	 * The application context every test uses for preferences and system services; Robolectric
	 * gives each test a fresh application.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private HomeActivity home() {
		// Clearing the first-run flag keeps HomeActivity from starting the newbie guide, which
		// firstRunGuideShownOnce shows it does on a first run.
		Utils.setisFirstIn(app, false);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static void clickPositive() {
		// Idling before the click makes sure a dialog posted to the main looper is showing, and
		// idling after it runs the work the button posts before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
		// button1 is the positive button of a platform AlertDialog; this throws
		// NullPointerException if no dialog has been shown.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The status text of the bind screen's row at the index. */
	static String row(Activity bind, int index) {
		// Rows are the children of user_bind_rows, in order; bindPhoneAndRemovePlatform reads
		// index 0 as the phone row and index 1 as the platform account row.
		return text(((ViewGroup) bind.findViewById(R.id.user_bind_rows)).getChildAt(index), R.id.user_bind_status);
	}

	@Test
	public void logOutFromSettings() throws Exception {
		signIn(newUser("13800000011", "小明"));
		HomeActivity home = home();
		// The chat account name is the user id zero-padded to four digits; for example, id 42
		// gives "0042".
		assertEquals(String.format("%04d", Utils.getUserId(app)), JMessageClient.getMyInfo().getUserName());
		home.findViewById(R.id.bottom_panel_me).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		// The me tab is page 3 of the home pager.
		assertEquals(3, pager.getCurrentItem());
		home.findViewById(R.id.me_setting).performClick();
		UserSettingActivity settings = open(started(home, UserSettingActivity.class));
		settings.findViewById(R.id.user_settings_quit_layout).performClick();
		clickPositive();
		// Confirming log out finishes settings, clears the login flag, token and password, logs
		// the chat client out and moves the home pager back to page 0.
		assertTrue(settings.isFinishing());
		assertFalse(Utils.getIsLogin(app));
		assertEquals("", Utils.getToken(app));
		assertEquals("", Utils.getPassword(app));
		assertNull(JMessageClient.getMyInfo());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void chatLoginEndedLogsOut() throws Exception {
		signIn(newUser("13800000012", "小红"));
		HomeActivity home = home();
		FindFragment find = null;
		// The loop keeps the last FindFragment attached; if none is attached, find stays null and
		// the event call throws.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof FindFragment) {
				find = (FindFragment) f;
			}
		}
		// What the chat service delivers to its receivers when the account logs in elsewhere.
		find.onEventMainThread(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout,
				JMessageClient.getMyInfo()));
		// The event raises a dialog; confirming it logs out and starts LoginActivity with
		// FLAG_ACTIVITY_CLEAR_TASK, and home finishes.
		clickPositive();
		assertFalse(Utils.getIsLogin(app));
		Intent login = started(home, LoginActivity.class);
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void bindPhoneAndRemovePlatform() throws Exception {
		Store.User user = newUser("13800000013", "微信用户");
		// The account comes from a platform login only: it has no phone and one binding, and the
		// bind type and uid preferences below match it so the bind screen shows that platform as
		// bound.
		user.phone = null;
		user.binds.put(AppConstant.BIND_TYPE_WECHAT, "wx-1");
		signIn(user);
		Utils.setbindType(app, AppConstant.BIND_TYPE_WECHAT);
		Utils.setuid(app, "wx-1");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.user_info_bind_layout).performClick();
		final UserBindActivity bind = open(started(info, UserBindActivity.class));
		// The rows fill only after a server reply, so the test waits before reading them.
		await(() -> "已绑定".equals(row(bind, 1)));
		assertEquals("未绑定", row(bind, 0));

		((ViewGroup) bind.findViewById(R.id.user_bind_rows)).getChildAt(0).performClick();
		// Tapping the unbound phone row opens RegisterActivity to verify a new number.
		Intent toVerify = started(bind, RegisterActivity.class);
		final RegisterActivity verify = open(toVerify);
		type(verify, R.id.register_phone_et, "13900000013");
		verify.findViewById(R.id.register_sendcode_btn).performClick();
		// The store keys SMS codes by phone and purpose joined with "|"; the code is read back
		// from the store because no SMS is sent.
		await(() -> server.getStore().smsCodes.containsKey("13900000013|regeditVerify"));
		type(verify, R.id.register_code_et, server.getStore().smsCodes.get("13900000013|regeditVerify").code);
		verify.findViewById(R.id.register_user_agreement_bt).performClick();
		verify.findViewById(R.id.register_nextstep_btn).performClick();
		await(verify::isFinishing);
		// The verify screen's result is handed to the bind screen by hand, and the bind screen
		// then asks for a password in a dialog.
		shadowOf(bind).receiveResult(toVerify, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("abc123");
		// Confirming sends the phone and the password; the server keeps the password as its MD5,
		// as the assert after the wait checks.
		clickPositive();
		await(() -> "13900000013".equals(row(bind, 0)));
		assertEquals(Utils.getMd5("abc123"), user.password);
		assertEquals("13900000013", Utils.getUserPhone(app));

		((ViewGroup) bind.findViewById(R.id.user_bind_rows)).getChildAt(1).performClick();
		// Tapping the bound platform row asks for confirmation; once the binding is removed, the
		// server's binds are empty and the local bind type is reset to "".
		clickPositive();
		await(() -> "未绑定".equals(row(bind, 1)));
		assertTrue(user.binds.isEmpty());
		assertEquals("", Utils.getbindType(app));
	}

	/** Runs the service that activity started last, as the system would. */
	private static void runService(Activity activity, Class<? extends android.app.Service> service) {
		// getNextStartedService removes the intent it returns, so each call consumes one started
		// service and a second call finds the next one.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 runs onStartCommand once; the service is not
		// destroyed here.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	/** The system's download provider: where a finished download lies. */
	public static class Downloads extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query, whatever its uri or selection, returns one row whose data column holds
			// the apk path, so a lookup of a finished download's local file finds that path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { "/sdcard/Download/ToBeStar.apk" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void newVersionAskedDownloadedAndInstalled() throws Exception {
		// Seeding a newer versionNo in the server's version record makes the check offer an
		// update.
		server.getStore().seed.getJSONObject("version").put("versionNo", "3.6.0");
		final HomeActivity home = home();
		// HomeActivity starts CheckVersionService when it is created; runService asserts that and
		// then runs it.
		runService(home, CheckVersionService.class);
		await(() -> ShadowDialog.getLatestDialog() != null);
		// Accepting the update dialog starts UpdateVersionService, which queues exactly one
		// request with DownloadManager.
		clickPositive();
		runService(home, UpdateVersionService.class);
		final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		await(() -> shadowOf(downloads).getRequestCount() == 1);
		Cursor queued = downloads.query(new DownloadManager.Query());
		queued.moveToFirst();
		// The queued id is needed both to mark the request done and to name it in the completion
		// broadcast.
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		assertEquals("http://img.example/ToBeStar.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

		shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The request is marked successful first; Downloads is then registered under the authority
		// "downloads" so queries of the download provider reach it.
		Robolectric.setupContentProvider(Downloads.class, "downloads");
		// After the looper idles, the completion broadcast has led home to start a view intent
		// with the package-archive MIME type.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void versionBelowMinimumDownloadsAtOnce() throws Exception {
		server.getStore().seed.getJSONObject("version").put("versionNo", "3.6.0");
		// With minVersionNo equal to the new version, the check skips the dialog and starts
		// UpdateVersionService at once with the apk url.
		server.getStore().seed.getJSONObject("version").put("minVersionNo", "3.6.0");
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_update_bt).performClick();
		runService(about, CheckVersionService.class);
		// The service is started from a server reply, so the test waits until one is queued; peek
		// leaves it queued for the next line.
		await(() -> shadowOf(about).peekNextStartedService() != null);
		Intent update = shadowOf(about).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), update.getComponent().getClassName());
		assertEquals("http://img.example/ToBeStar.apk", update.getStringExtra("appUrl"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anUpdateAnnouncedByAnotherAppIsIgnored() throws Exception {
		home();
		// An update broadcast such as another app could send, with needUpdate 1 and an apk url on
		// another host; home must show no dialog for it.
		VersionInfo version = new VersionInfo();
		version.setVersionNo("9.9.9");
		version.setDescription("elsewhere");
		version.setAppUrl("http://elsewhere.example/other.apk");
		UpdateVersionInfo update = new UpdateVersionInfo();
		update.setVersionInfo(version);
		app.sendBroadcast(new Intent(Constant.CHECK_VERSION_RECEIVER).putExtra("needUpdate", 1)
				.putExtra("updateVersionInfo", update));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void latestVersionSaysSo() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_update_bt).performClick();
		// With the seed unchanged, the server's version is not newer, so the check shows the
		// latest-version toast and no dialog.
		runService(about, CheckVersionService.class);
		await(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void feedbackFromAbout() throws Exception {
		Store.User user = signIn(newUser("13800000014", "小刚"));
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		settings.findViewById(R.id.user_settings_about).performClick();
		AboutActivity about = open(started(settings, AboutActivity.class));
		about.findViewById(R.id.about_feed_back).performClick();
		FeedBackActivity feedback = open(started(about, FeedBackActivity.class));
		type(feedback, R.id.feedback_content_et, "希望增加夜间模式");
		// Submitting posts the text with the signed-in user's id; the store keeps each piece of
		// feedback as a JSON object.
		feedback.findViewById(R.id.feedback_submit_bt).performClick();
		await(() -> !server.getStore().feedback.isEmpty());
		assertEquals("希望增加夜间模式", server.getStore().feedback.get(0).getString("content"));
		assertEquals(user.id, server.getStore().feedback.get(0).getIntValue("userId"));
		await(() -> "您的宝贵意见已经成功反馈，我们将尽快为您处理。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyFeedbackRefused() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Whitespace alone counts as empty, so the screen shows a toast, stays open and sends
		// nothing.
		type(feedback, R.id.feedback_content_et, "   ");
		feedback.findViewById(R.id.feedback_submit_bt).performClick();
		assertEquals("意见反馈不能为空，请重新确认。", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(server.getStore().feedback.isEmpty());
	}

	@Test
	public void clearCacheFromSettings() throws Exception {
		File cached = new File(app.getExternalFilesDir(null), "video/cached.mp4");
		cached.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
			// 3 * 1024 * 1024 = 3145728 bytes; the settings screen shows the cache size in whole
			// megabytes, so it reads "3M".
			f.setLength(3 * 1024 * 1024);
		}
		final UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		final TextView size = (TextView) settings.findViewById(R.id.user_settings_clear_cache_tv);
		// The size appears only after the screen has measured the cache, so the test waits for it.
		await(() -> "3M".equals(size.getText().toString()));
		settings.findViewById(R.id.user_settings_clear_cache_layout).performClick();
		Intent toClear = started(settings, ClearCacheActivity.class);
		final ClearCacheActivity clear = open(toClear);
		clear.findViewById(R.id.clear_cache_btn).performClick();
		await(clear::isFinishing);
		// Handing back the clear screen's result makes settings show the size again, now "0M", and
		// the cached file is gone.
		shadowOf(settings).receiveResult(toClear, shadowOf(clear).getResultCode(), shadowOf(clear).getResultIntent());
		assertEquals("0M", size.getText().toString());
		assertFalse(cached.exists());
	}

	@Test
	public void firstRunGuideShownOnce() throws Exception {
		// The first-run flag is left set, so HomeActivity starts NewbiesAssistActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		NewbiesAssistActivity guide = open(started(home, NewbiesAssistActivity.class));
		// The guide has two pages: the first tap on next moves on, and the second closes the guide
		// and clears the first-run flag.
		guide.findViewById(R.id.newbies_assist_next).performClick();
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.newbies_assist_next).performClick();
		assertTrue(guide.isFinishing());
		assertFalse(Utils.getisFirstIn(app));
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent next;
		// Drains every activity the second home started; an intent with no component is allowed,
		// but none may name the guide.
		while ((next = shadowOf(again).getNextStartedActivity()) != null) {
			assertFalse(NewbiesAssistActivity.class.getName().equals(next.getComponent() == null ? null
					: next.getComponent().getClassName()));
		}
	}

	@Test
	public void filmGuidesShownUntilDismissed() throws Exception {
		// microFilmId 1 picks the film; while its guide flag is set, the intro screen opens
		// MicroIntroAssistActivity.
		Activity film = Robolectric.buildActivity(MicrocinemaIntroActivity2.class,
				new Intent(app, MicrocinemaIntroActivity2.class).putExtra("microFilmId", 1)).setup().get();
		MicroIntroAssistActivity intro = open(started(film, MicroIntroAssistActivity.class));
		// A single tap closes this guide and clears the "microintro" flag.
		intro.findViewById(R.id.newbies_assist_next).performClick();
		assertTrue(intro.isFinishing());
		assertFalse(Utils.getisGuide(app, "microintro"));

		Activity details = Robolectric.buildActivity(MicroVedioDetailsActivity.class).setup().get();
		FunctionGuideActivity guide = open(started(details, FunctionGuideActivity.class));
		// This guide takes two taps, on image 2 and then image 3, and clears "microdetails" when
		// it closes.
		guide.findViewById(R.id.function_guide_img_2).performClick();
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.function_guide_img_3).performClick();
		assertTrue(guide.isFinishing());
		assertFalse(Utils.getisGuide(app, "microdetails"));
	}
}
