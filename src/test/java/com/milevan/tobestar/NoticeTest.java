/*
 * Tests the notice tab and its four notice screens: reminders, system, follows and gifts. Notices
 * are produced by posting to server routes with callAs, as other users' apps would, and by writing
 * a system notice into the store directly. The home screen's badges must each show 1. Each screen
 * must list its notice, and after all four screens are opened every notice must be read. Other
 * tests cover the push alias saved by the splash, the empty gift list's toast, the toast when the
 * server is stopped, and loading the next page of reminders.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.NoticeAttentionActivity;
import com.milevan.tobestar.activity.NoticeGiftActivity;
import com.milevan.tobestar.activity.NoticeSystemActivity;
import com.milevan.tobestar.activity.SystemNoticeActivity;
import com.milevan.tobestar.activity.WelcomeSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Store;

/** The notice tab, its four notice screens, and the push alias set at the splash. */
public class NoticeTest extends AppTest {

	@Test
	public void followGiftAndReminderShowOnTheNoticeScreens() throws Exception {
		Store.User me = signIn(newUser("13800000001", "小明"));
		Store.User fan = newUser("13800000002", "小红");
		// The fan's xb is set before the fan gives a gift, and the gift call's reply must carry
		// code 0.
		fan.xb = 10;
		callAs(me, "theme/publish", "{\"themeName\":\"我的作品\",\"vedioUrl\":\"a.mp4\"}");
		// me's publish call is the only one so far, so the first video id is me's.
		int vedioId = server.getStore().videos.keySet().iterator().next();
		// The fan's calls produce a follow, a gift and a reminder naming me. With the system
		// notice below, that makes one notice of each kind for me.
		callAs(fan, "circle/follow", "{\"followId\":" + me.id + "}");
		callAs(fan, "gift/give-gift", "{\"giftId\":1,\"vedioId\":" + vedioId + "}");
		callAs(fan, "theme/publish", "{\"themeName\":\"合拍\",\"vedioUrl\":\"b.mp4\",\"remindedUserIds\":[" + me.id + "]}");
		server.getStore().notice(me.id, 0, "system", "欢迎来到星球", 0);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView remindCount = home.findViewById(R.id.notice_remind_count);
		await(() -> remindCount.getVisibility() == View.VISIBLE);
		assertEquals("1", remindCount.getText().toString());
		assertEquals("1", text(home, R.id.notice_follow_count));
		assertEquals("1", text(home, R.id.notice_gift_count));
		assertEquals("1", text(home, R.id.notice_system_count));

		RecyclerView reminders = listOf(open(home, R.id.notice_remind, SystemNoticeActivity.class));
		assertEquals(1, reminders.getAdapter().getItemCount());
		assertEquals("在作品合拍中提到了你", text(row(reminders, 0), R.id.appreciate_gift_review_content_text));
		// Opening the reminders screen leaves the other three notices unread, so each screen marks
		// only its own kind as read.
		assertEquals(3, server.getStore().notices.stream().filter(n -> !n.read).count());

		RecyclerView system = listOf(open(home, R.id.notice_system, NoticeSystemActivity.class));
		assertEquals("欢迎来到星球", text(row(system, 0), R.id.notice_system_item_content));

		RecyclerView follows = listOf(open(home, R.id.notice_follow, NoticeAttentionActivity.class));
		assertEquals("小红", text(row(follows, 0), R.id.notice_attention_item_username));

		RecyclerView gifts = listOf(open(home, R.id.notice_gift, NoticeGiftActivity.class));
		assertEquals("送了鲜花给你～", text(row(gifts, 0), R.id.notice_gift_item_content));

		// By now all four screens have been opened, so every notice must be read.
		assertTrue(server.getStore().notices.stream().allMatch(n -> n.read));
	}

	@Test
	public void splashSetsThePushAliasToTheSignedInUser() {
		Store.User me = signIn(newUser("13800000003", "小刚"));
		Robolectric.buildActivity(WelcomeSplashActivity.class).setup();
		// The splash is expected to save the signed-in user's id as the "alias" string in the
		// "jpush" preferences.
		String alias = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
				.getString("alias", null);
		assertEquals(String.valueOf(me.id), alias);
	}

	@Test
	public void giftNoticesSayNobodyHasGivenOneYet() throws Exception {
		signIn(newUser("13800000004", "小美"));
		NoticeGiftActivity gifts = Robolectric.buildActivity(NoticeGiftActivity.class).setup().get();
		await(() -> listOf(gifts).getAdapter() != null);
		assertEquals(0, listOf(gifts).getAdapter().getItemCount());
		assertEquals("还没有人送礼物给你噢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeListSaysTheConnectionFailedWhenTheServerIsDown() throws Exception {
		signIn(newUser("13800000005", "小亮"));
		// The server is stopped before the screen opens, so its first request fails.
		server.stop();
		Robolectric.buildActivity(NoticeAttentionActivity.class).setup();
		// The test waits for any toast and then compares its exact text, so a wrong message fails
		// with a clear assertion.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remindersScrolledToTheEndLoadTheNextPage() throws Exception {
		Store.User me = signIn(newUser("13800000006", "小华"));
		Store.User friend = newUser("13800000007", "小丽");
		// Notice k reminds me about work k, and the 25 notices are made in order from 1 to 25.
		for (int k = 1; k <= 25; k++) {
			server.getStore().notice(me.id, friend.id, "reminded", "在作品" + k + "中提到了你", 0);
		}
		SystemNoticeActivity reminders = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
		RecyclerView list = listOf(reminders);
		await(() -> list.getAdapter() != null);
		// Measuring and laying out the list at 1080×600 gives it a size, so the scroll that
		// follows reaches the end and loads the next page.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 600);
		list.scrollBy(0, 100000);
		await(() -> list.getAdapter().getItemCount() == 25);
		// Scrolling to position 24 makes that row a laid-out child before it is read. The last row
		// shows work 1, the notice made first.
		list.scrollToPosition(24);
		assertEquals("在作品1中提到了你", text(row(list, 24), R.id.appreciate_gift_review_content_text));
	}

	/** Clicks an entry of the notice tab and starts the screen it opens, once that screen has its first page. */
	private static Activity open(HomeActivity home, int entry, Class<? extends Activity> screen) throws Exception {
		// The entry's click starts the screen. open builds that started screen, and the method
		// waits until its list has an adapter.
		home.findViewById(entry).performClick();
		Activity activity = open(started(home, screen));
		await(() -> listOf(activity).getAdapter() != null);
		return activity;
	}

	private static RecyclerView listOf(Activity activity) {
		// Every notice screen here keeps its list under the same view id.
		return activity.findViewById(R.id.lv_pager_rankings);
	}

	/** Calls a route of the stand-in as another user (what that user's app would send). */
	private void callAs(Store.User user, String route, String json) throws Exception {
		// The request goes to the running server's port on the loopback address and names the
		// route as the path.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + route)
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The user's token in X-Token makes the server treat the call as coming from that user.
		c.setRequestProperty("X-Token", user.token);
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Any reply without code 0 fails the test, with the reply as the assertion message.
			assertTrue(reply, reply.contains("\"code\":0"));
		}
	}
}
