/*
 * Tests NewVedioPlayActivity, the theme player, whose pages are items of a RecyclerView. player
 * opens it and lays the list out at phone size, so page views exist for findViewByPosition.
 * swipeTo scrolls and lets the scroll settle. popup lays out the latest popup so its lists have
 * rows, and chooseGift picks a gift from the gift popup's first page. The tests cover paging to
 * the author, gifting with and without enough coins, sharing, and commenting. WorkTest reuses
 * popup and chooseGift.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

public class WatchTest extends AppTest {

	/** The theme player as the works lists open it (themeId), with its pages laid out. */
	NewVedioPlayActivity player(int themeId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVedioPlayActivity.class).putExtra("themeId", themeId);
		NewVedioPlayActivity player = Robolectric.buildActivity(NewVedioPlayActivity.class, intent).setup().get();
		RecyclerView pages = player.findViewById(R.id.recyclerView);
		// At least one page must be loaded before layout, or the layout would create no page
		// views.
		await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
		// The RecyclerView is measured and laid out by hand at 1080×1920 so its layout manager
		// creates page views.
		pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		pages.layout(0, 0, 1080, 1920);
		return player;
	}

	/** Swipes the player to the page, as a person's fling settles there. */
	static View swipeTo(NewVedioPlayActivity player, int page) {
		RecyclerView pages = player.findViewById(R.id.recyclerView);
		pages.smoothScrollToPosition(page);
		// Advancing the main looper by two seconds lets the smooth scroll finish. If the page is
		// not laid out, findViewByPosition returns null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return pages.getLayoutManager().findViewByPosition(page);
	}

	@Test
	public void playerShowsThemeVideosPageByPage() throws Exception {
		Store.User star = newUser("13800000002", "star");
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(star, "早晨", 3);
		NewVedioPlayActivity player = player(t.id);
		RecyclerView pages = player.findViewById(R.id.recyclerView);
		assertEquals(3, pages.getAdapter().getItemCount());
		View second = swipeTo(player, 1);
		assertEquals("star", text(second, R.id.tv_name));
		second.findViewById(R.id.iv_con).performClick();
		// Tapping the author avatar on page 1 starts the author's UserSpaceActivity with authorId
		// set to star's id.
		assertEquals(star.id, started(player, UserSpaceActivity.class).getIntExtra("authorId", 0));
	}

	/** The popup the screen showed last, laid out so its lists have rows. */
	static View popup() {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		// The 700-pixel height gives the popup's pager and grids room to create rows.
		content.layout(0, 0, 1080, 700);
		return content;
	}

	/** Picks the gift at the position of the popup's first page and taps send. */
	static void chooseGift(View gifts, int position) {
		ViewPager pages = gifts.findViewById(R.id.vp_pager_finding);
		// instantiateItem builds the view of page 0 directly, so the grid is reachable without
		// laying out the ViewPager.
		RecyclerView grid = ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.lv_pager_rankings);
		row(grid, position).findViewById(R.id.present_gift_item_grid_layout).performClick();
		gifts.findViewById(R.id.pop_gift_close).performClick();
	}

	@Test
	public void giftFromPopupSpendsBalanceAndTellsAuthor() throws Exception {
		Store.User star = newUser("13800000002", "star");
		Store.User me = signIn(newUser("13800000001", "me"));
		me.xb = 30;
		Store.Theme t = theme(star, "早晨", 2);
		NewVedioPlayActivity player = player(t.id);
		View first = ((RecyclerView) player.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0);
		// The tap is repeated on each poll until a popup exists, so a tap made before the page is
		// ready does not fail the test.
		await(() -> {
			first.findViewById(R.id.iv_gift).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		View gifts = popup();
		assertEquals("30星币", text(gifts, R.id.pop_gift_xbvalue));
		chooseGift(gifts, 1);
		// The balance drops from 30 to 25, so the gift at position 1 costs 5 coins. The video
		// stored under key 1 gets one gift, and a "gift" notice goes to the author.
		await(() -> me.xb == 25);
		assertEquals(1, server.getStore().videos.get(1).giftCount);
		assertEquals("gift", server.getStore().notices.get(0).noticeType);
		assertEquals(star.id, server.getStore().notices.get(0).toUserId);
		// The popup's own balance text must also change, to "25星币".
		await(() -> "25星币".equals(text(gifts, R.id.pop_gift_xbvalue)));
	}

	@Test
	public void shareThroughTheBoardReportsTheShareServicesAnswer() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		NewVedioPlayActivity player = player(t.id);
		((RecyclerView) player.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0)
				.findViewById(R.id.iv_share).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.share_board_wechat).performClick();
		// The share stand-in has no WeChat installed, so the share ends with a failure code.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// After the share attempt the board must be dismissed.
		assertFalse(board.isShowing());
	}

	@Test
	public void giftBeyondTheBalanceIsRefused() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		View first = ((RecyclerView) player(t.id).findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0);
		await(() -> {
			first.findViewById(R.id.iv_gift).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		// me.xb is left as newUser sets it, which the test expects to be below the price of gift
		// 0.
		chooseGift(popup(), 0);
		await(() -> "星币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.getStore().videos.get(1).giftCount);
		assertTrue(server.getStore().notices.isEmpty());
	}

	/** Taps the comment button of the player's first page and waits for the panel's rows (comments and footer). */
	private static RecyclerView openComments(NewVedioPlayActivity player, int rows) throws Exception {
		View page = ((RecyclerView) player.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0);
		RecyclerView comments = player.findViewById(R.id.recyclerViewCommit);
		page.findViewById(R.id.iv_commit).performClick();
		// The row count includes the footer: one comment plus the footer gives 2.
		await(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == rows);
		return comments;
	}

	@Test
	public void themeCommentIsSentAsTypedAndShownWhenTheCommentsReopen() throws Exception {
		Store.User star = newUser("13800000002", "star");
		signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(star, "早晨", 1);
		comment("theme", t.id, star, "first");
		NewVedioPlayActivity player = player(t.id);
		openComments(player, 2);
		type(player, R.id.et_context, "good morning");
		player.findViewById(R.id.tv_send).performClick();
		await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// commentsOf lists the newest comment first, so index 0 is the one just sent.
		assertEquals("good morning", server.getStore().commentsOf("theme", t.id).get(0).commentText);
		// Reopening reloads the panel: two comments plus the footer give 3 rows, with the new one
		// at the top.
		RecyclerView comments = openComments(player, 3);
		assertEquals("good morning", text(row(comments, 0), R.id.comments_list_content_text));
	}
}
