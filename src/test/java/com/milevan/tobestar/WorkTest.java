/*
 * Tests WorkDetailsActivity, the theme detail screen. work opens it with a themeId and waits until
 * both pager pages have adapters. list picks the comments page (0) or the console page (1). The
 * tests cover comments, replies, likes, gifts and the console's report and delete menus. They also
 * cover the more list's "who liked" screen and a theme that fails to load. consoleMenu and
 * moreMenu drive the two menus, and text(ViewPager, id) reads rows from whichever pager page holds
 * a view.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.milevan.tobestar.activity.AppreciateActivity;
import com.milevan.tobestar.activity.DeleteActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.ReportActivity;
import com.milevan.tobestar.activity.WorkDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import backend.Store;

/** The theme's detail screen, WorkDetailsActivity, as the theme-chain feed opens it. */
public class WorkTest extends AppTest {

	/** WorkDetailsActivity for the theme, as a tap on a feed video opens it, once the theme has loaded. */
	static WorkDetailsActivity work(int themeId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailsActivity.class).putExtra("themeId", themeId);
		WorkDetailsActivity work = Robolectric.buildActivity(WorkDetailsActivity.class, intent).setup().get();
		// Both pages' lists must have adapters before the screen counts as loaded.
		await(() -> list(work, 1).getAdapter() != null && list(work, 0).getAdapter() != null);
		return work;
	}

	/** The comments (0) or console (1) page's list. */
	static RecyclerView list(WorkDetailsActivity work, int page) {
		ViewGroup pages = work.findViewById(R.id.work_vp);
		// Both pages use the id console_recycler_view, so the child index of work_vp chooses
		// between them. findViewById on the activity would find only one of the two.
		return pages.getChildAt(page).findViewById(R.id.console_recycler_view);
	}

	@Test
	public void detailsShowTheThemesVideosInTheConsole() throws Exception {
		Store.User star = newUser("13800000002", "star");
		Store.User other = newUser("13800000003", "other");
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(star, "早晨", 1);
		video(t, other);
		WorkDetailsActivity work = work(t.id);
		RecyclerView console = list(work, 1);
		// The theme's own video plus other's video give 2 console rows, and row 1 is other's.
		assertEquals(2, console.getAdapter().getItemCount());
		assertEquals("other", text(row(console, 1), R.id.list_console_user_name_text));
	}

	@Test
	public void commentListThenDeleteOwn() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		WorkDetailsActivity work = work(t.id);
		work.findViewById(R.id.work_comments_layout).performClick();
		assertEquals(View.VISIBLE, work.findViewById(R.id.work_comment_edit_layout).getVisibility());
		type(work, R.id.works_comment_edittext, "好看");
		work.findViewById(R.id.works_send_comment_button).performClick();
		await(() -> list(work, 0).getAdapter().getItemCount() == 1);
		Store.Comment c = server.getStore().comments.values().iterator().next();
		assertEquals(me.id, c.userId);
		assertEquals("好看", c.commentText);
		View row = row(list(work, 0), 0);
		assertEquals("好看", text(row, R.id.comments_list_content_text));
		row.findViewById(R.id.comments_list_user_layout).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The delete must reach both sides: the store is empty and the list has no rows.
		await(() -> server.getStore().comments.isEmpty() && list(work, 0).getAdapter().getItemCount() == 0);
	}

	@Test
	public void aPlainCommentAfterAReplyRepliesToNobody() throws Exception {
		Store.User star = newUser("13800000002", "star");
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(star, "早晨", 1);
		comment("theme", t.id, star, "first");
		WorkDetailsActivity work = work(t.id);
		await(() -> list(work, 0).getAdapter().getItemCount() == 1);
		// Tapping star's comment makes the next send a reply to star.
		row(list(work, 0), 0).findViewById(R.id.comments_list_user_layout).performClick();
		type(work, R.id.works_comment_edittext, "reply");
		work.findViewById(R.id.works_send_comment_button).performClick();
		await(() -> server.getStore().commentsOf("theme", t.id).size() == 2);
		// Tapping the comments layout again must clear the reply target. The third comment, the
		// newest at index 0, therefore has replyUserId 0, while the reply at index 1 keeps star's
		// id.
		work.findViewById(R.id.work_comments_layout).performClick();
		type(work, R.id.works_comment_edittext, "plain");
		work.findViewById(R.id.works_send_comment_button).performClick();
		await(() -> server.getStore().commentsOf("theme", t.id).size() == 3);
		assertEquals(star.id, server.getStore().commentsOf("theme", t.id).get(1).replyUserId);
		assertEquals(0, server.getStore().commentsOf("theme", t.id).get(0).replyUserId);
	}

	@Test
	public void likeThenTapAgainUnlikes() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		Store.Video v = server.getStore().videosOf(t.id).get(0);
		WorkDetailsActivity work = work(t.id);
		work.findViewById(R.id.work_like_layout).performClick();
		// The store and the shown count are awaited separately; they update at different times.
		await(() -> v.likes.contains(me.id));
		await(() -> "1".equals(text(work, R.id.work_like_text)));
		work.findViewById(R.id.work_like_layout).performClick();
		await(() -> v.likes.isEmpty());
		await(() -> "0".equals(text(work, R.id.work_like_text)));
	}

	/** Long-presses the console row and taps the entry of the menu that pops up. */
	static void consoleMenu(WorkDetailsActivity work, int position, int entry) {
		row(list(work, 1), position).findViewById(R.id.list_console_layout).performLongClick();
		// The long press opens a popup menu, and the entry's id selects the action.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void reportAVideoFromTheConsole() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		Store.Theme t = theme(star, "早晨", 1);
		WorkDetailsActivity work = work(t.id);
		consoleMenu(work, 0, R.id.rl_pop_report);
		ReportActivity report = open(started(work, ReportActivity.class));
		report.findViewById(R.id.report_reason_4_layout).performClick();
		type(report, R.id.report_details_et, "不雅");
		report.findViewById(R.id.report_confirm_bt).performClick();
		await(report::isFinishing);
		assertEquals("举报申请已提交", ShadowToast.getTextOfLatestToast());
		JSONObject tip = server.getStore().reports.get(0);
		assertEquals("vedio", tip.getString("tipType"));
		// Reason 4 yields the "shehuang" prefix, joined to the typed details by "-".
		assertEquals("shehuang-不雅", tip.getString("tipDetail"));
		assertEquals(star.id, tip.getIntValue("tipUserId"));
		assertEquals(t.id, tip.getIntValue("tipThemeId"));
		assertEquals(server.getStore().videosOf(t.id).get(0).id, tip.getIntValue("tipResourceId"));
		assertEquals(me.id, tip.getIntValue("userId"));
	}

	@Test
	public void themeOwnerAsksToRemoveAnothersVideo() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(me, "早晨", 1);
		Store.Video theirs = video(t, newUser("13800000002", "other"));
		WorkDetailsActivity work = work(t.id);
		// Position 1 is the other user's video, after the theme's own video at 0. The owner's
		// rl_pop_tip entry opens DeleteActivity.
		consoleMenu(work, 1, R.id.rl_pop_tip);
		DeleteActivity delete = open(started(work, DeleteActivity.class));
		delete.findViewById(R.id.delete_reason_1_layout).performClick();
		delete.findViewById(R.id.delete_confirm_bt).performClick();
		await(delete::isFinishing);
		assertEquals("删除申请已提交", ShadowToast.getTextOfLatestToast());
		JSONObject tip = server.getStore().reports.get(0);
		assertEquals("applyDelete", tip.getString("tipType"));
		// Reason 1 with no details typed yields "paoti-": the prefix, the dash and nothing after
		// it.
		assertEquals("paoti-", tip.getString("tipDetail"));
		assertEquals(theirs.id, tip.getIntValue("tipResourceId"));
	}

	/** The text of the first row of the pager's lists that has the view, or null. */
	static String text(ViewPager pages, int id) {
		// Pages are checked in child order, not page order. Each page's list is searched until
		// one's first row contains the view.
		for (int k = 0; k < pages.getChildCount(); k++) {
			RecyclerView list = pages.getChildAt(k).findViewById(R.id.lv_pager_rankings);
			// A list without an adapter or without rows is skipped.
			View row = list.getAdapter() == null || list.getAdapter().getItemCount() == 0 ? null : row(list, 0);
			if (row != null && row.findViewById(id) != null) {
				return text(row, id);
			}
		}
		return null;
	}

	/** Taps the entry of the player's "more" list. */
	static void moreMenu(WorkDetailsActivity work, int entry) {
		work.findViewById(R.id.myvideoplayer_head_more).performClick();
		ListView more = work.findViewById(R.id.myvideoplayer_head_more_list);
		// The entry's view is built straight from the adapter and its text is clicked, so the list
		// needs no layout.
		more.getAdapter().getView(entry, null, more).findViewById(R.id.head_more_text).performClick();
	}

	@Test
	public void whoLikedAndWhoGaveGifts() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.User fan = newUser("13800000003", "fan");
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		server.getStore().videosOf(t.id).get(0).likes.add(fan.id);
		Store.GiftRecord gift = new Store.GiftRecord();
		gift.fromUserId = fan.id;
		gift.giftId = 1;
		gift.themeId = t.id;
		server.getStore().giftRecords.add(gift);
		WorkDetailsActivity work = work(t.id);
		// Entry 2 of the more list opens AppreciateActivity.
		moreMenu(work, 2);
		AppreciateActivity who = open(started(work, AppreciateActivity.class));
		ViewPager pages = who.findViewById(R.id.viewpager);
		// AppreciateActivity opens on page 1.
		assertEquals(1, pages.getCurrentItem());
		// The pager holds both pages; each row shows who liked (a name) or who gave what.
		await(() -> text(pages, R.id.appreciate_thumb_user_name_text) != null && text(pages, R.id.appreciate_gift_review_content_text) != null);
		assertEquals("fan", text(pages, R.id.appreciate_thumb_user_name_text));
		assertEquals("一朵鲜花给这个主题～", text(pages, R.id.appreciate_gift_review_content_text));
	}

	@Test
	public void giftFromTheDetailsPopup() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		me.xb = 30;
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		WorkDetailsActivity work = work(t.id);
		await(() -> {
			work.findViewById(R.id.work_gift_layout).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		// The gift at position 2 costs 20 coins: the balance goes from 30 to 10, and the theme's
		// gift count shows 1.
		WatchTest.chooseGift(WatchTest.popup(), 2);
		await(() -> me.xb == 10 && "1".equals(text(work, R.id.work_gift_text)));
	}

	@Test
	public void blankCommentIsNotSent() throws Exception {
		signIn(newUser("13800000001", "me"));
		WorkDetailsActivity work = work(theme(newUser("13800000002", "star"), "早晨", 1).id);
		work.findViewById(R.id.work_comments_layout).performClick();
		// A comment of spaces only must not be sent.
		type(work, R.id.works_comment_edittext, "   ");
		work.findViewById(R.id.works_send_comment_button).performClick();
		// One second of main-looper time lets any send that was posted run. The store must stay
		// empty, and the edit bar stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(server.getStore().comments.isEmpty());
		assertEquals(View.VISIBLE, work.findViewById(R.id.work_comment_edit_layout).getVisibility());
	}

	@Test
	public void followAndGiftOnAThemeThatDidNotLoad() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		// With openLevel 2, the theme is expected not to load for this viewer.
		t.openLevel = 2;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailsActivity.class).putExtra("themeId", t.id);
		WorkDetailsActivity work = Robolectric.buildActivity(WorkDetailsActivity.class, intent).setup().get();
		FutureTask<Void> answered = new FutureTask<>(() -> null);
		// AsyncTask.SERIAL_EXECUTOR runs tasks in order, so this empty task finishes only after
		// the screen's earlier queued loads. Idling the main looper afterwards delivers their
		// results.
		AsyncTask.SERIAL_EXECUTOR.execute(answered);
		await(answered::isDone);
		shadowOf(Looper.getMainLooper()).idle();
		work.findViewById(R.id.work_follow_layout).performClick();
		work.findViewById(R.id.work_gift_layout).performClick();
		Intent next;
		// Drains every activity the taps started. None may be LoginActivity, because the user is
		// signed in even though the theme did not load.
		while ((next = shadowOf(work).getNextStartedActivity()) != null) {
			assertNotEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
	}
}
