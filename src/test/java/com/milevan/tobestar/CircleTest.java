/*
 * Exercises the home screen's circle tab against the test server's store. Helpers seed a dynamic
 * with one stored picture, open the tab and wait for an exact row count, rebuild a row, and read
 * which drawable the like icon came from. The tests check which authors' dynamics the feed shows
 * and in what order, and that like and unlike update both the row and the store. They also cover
 * deleting one's own dynamic through a confirm dialog, reporting someone else's, and the toast
 * shown when the server is down.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/** The circle feed (dynamics/list-circle, state/check-like, like, un-like, delete, report). */
public class CircleTest extends AppTest {

	/** A public dynamic with one picture held by the stand-in. */
	static Store.State state(BackendServer server, Store.User author, String text) {
		Store.State st = new Store.State();
		st.id = server.getStore().newId("state");
		st.authorId = author.id;
		st.stateInstr = text;
		// Later ids get earlier times, so the first dynamic created is the newest: ids 1 and 2 get
		// now minus 1 s and now minus 2 s.
		st.publishDatetime = System.currentTimeMillis() - st.id * 1000L;
		// The object is kept under this key with a "tobestar/" prefix, and the picture URL below
		// carries the same key as its path.
		String key = "user/" + author.id + "/images/state/" + st.id + "-0.jpg";
		server.getStore().objects.put("tobestar/" + key, ("picture " + st.id).getBytes());
		JSONObject p = new JSONObject();
		// The URL points at the test server's own port on loopback.
		p.put("pictureUrl", "http://127.0.0.1:" + server.getPort() + "/" + key);
		p.put("width", 640);
		p.put("height", 480);
		st.pictures.add(p);
		server.getStore().states.put(st.id, st);
		return st;
	}

	/** From the home screen, the circle tab, once its first page is shown. */
	static ListView openCircle(int count) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.bottom_panel_circle).performClick();
		ListView list = home.findViewById(R.id.page_tab_listview);
		// The adapter is set only after a network load, so the wait checks that it exists before
		// comparing the exact count.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build a new row from its current data, so the
		// tests can see what a click changed behind the row.
		return list.getAdapter().getView(position, null, list);
	}

	static int likeIcon(View row) {
		// The resource id tells the not-liked selector (selector_dynamic_like_good) from the liked
		// one (selector_dynamic_unlike_good).
		return shadowOf(((ImageView) row.findViewById(R.id.dynamic_like_layout_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsOwnAndFollowedDynamicsAndLikesOne() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		Store.User stranger = newUser("13800000003", "stranger");
		// The feed should hold one's own and followed authors' dynamics, so the stranger's is left
		// out and the count is 2.
		server.getStore().followsOf(me.id).add(star.id);
		Store.State starState = state(server, star, "hello circle");
		state(server, me, "mine");
		state(server, stranger, "not followed");

		ListView list = openCircle(2);
		assertEquals("hello circle", text(row(list, 0), R.id.dynamic_state_text));
		assertEquals("mine", text(row(list, 1), R.id.dynamic_state_text));
		// The icon is set after the rows appear, so the test waits for the not-liked icon before
		// tapping.
		await(() -> likeIcon(row(list, 0)) == R.drawable.selector_dynamic_like_good);

		View row = row(list, 0);
		row.findViewById(R.id.dynamic_like_layout).performClick();
		// Both the held row and a newly built one read 1, so the click updated the view on screen
		// and the data behind the adapter.
		assertEquals("1", text(row, R.id.dynamic_like_layout_text));
		assertEquals("1", text(row(list, 0), R.id.dynamic_like_layout_text));
		// The store is checked only after the success toast, because the like request finishes
		// asynchronously.
		await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(starState.likes.contains(me.id));
	}

	@Test
	public void tapOnALikedDynamicUnlikesIt() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State mine = state(server, me, "mine");
		// Pre-liked by the viewer, so the row shows the liked icon and a tap takes the count from
		// 1 to 0.
		mine.likes.add(me.id);

		ListView list = openCircle(1);
		await(() -> likeIcon(row(list, 0)) == R.drawable.selector_dynamic_unlike_good);
		View row = row(list, 0);
		row.findViewById(R.id.dynamic_like_layout).performClick();
		assertEquals("0", text(row, R.id.dynamic_like_layout_text));
		assertEquals("0", text(row(list, 0), R.id.dynamic_like_layout_text));
		await(() -> mine.likes.isEmpty());
	}

	@Test
	public void ownDynamicIsDeletedAfterConfirming() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State mine = state(server, me, "mine");

		ListView list = openCircle(1);
		// On one's own dynamic this button opens a confirm dialog; on someone else's it starts the
		// report screen, as the next test shows.
		row(list, 0).findViewById(R.id.dynamic_notice_img).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		assertFalse(server.getStore().states.containsKey(mine.id));
	}

	@Test
	public void othersDynamicIsReported() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		server.getStore().followsOf(me.id).add(star.id);
		Store.State starState = state(server, star, "hello circle");

		ListView list = openCircle(1);
		row(list, 0).findViewById(R.id.dynamic_notice_img).performClick();
		// The list's context is the home activity, which is the one that started the report
		// screen.
		ReportActivity screen = open(started((android.app.Activity) list.getContext(), ReportActivity.class));
		screen.findViewById(R.id.report_confirm_bt).performClick();
		await(() -> !server.getStore().reports.isEmpty());
		JSONObject tip = server.getStore().reports.get(0);
		assertEquals("state", tip.getString("tipType"));
		// The report names the dynamic's author as the user and the dynamic's id as the resource.
		assertEquals(star.id, tip.getIntValue("tipUserId"));
		assertEquals(starState.id, tip.getIntValue("tipResourceId"));
	}

	@Test
	public void feedThatCannotLoadSaysSo() throws Exception {
		signIn(newUser("13800000001", "me"));
		// Stopping the server before the tab opens makes the feed load fail, which should show up
		// as the connection-failure toast.
		server.stop();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.bottom_panel_circle).performClick();
		await(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}
}
