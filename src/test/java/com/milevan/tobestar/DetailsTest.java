/*
 * Reaches the detail screens through the discovery tab's hot list and checks their effects on the
 * store. Rewarding a video's author moves coins from viewer to author, and a balance that is too
 * small is refused. Comments land on the video or on the theme, depending on the screen. A like on
 * micro-film details reaches one of the theme's videos, and the spaces inside a comment survive.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.MicroVedioDetailsActivity;
import com.milevan.tobestar.activity.VedioDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The detail screens the discovery tab's hot list opens: one video's details, a micro-film theme's details. */
public class DetailsTest extends AppTest {

	/** Opens the hot list item at the position (the seed lists theme 1, user 1, video 2) and the screen it starts. */
	static <T extends android.app.Activity> T openHot(int position, Class<T> screen) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RecyclerView list = home.findViewById(R.id.pager_finding_recycler);
		// The list is used only once all four items are loaded, so the position passed in is
		// always present.
		await(() -> list.getAdapter().getItemCount() == 4);
		row(list, position).findViewById(R.id.recommend_logo).performClick();
		return open(started(home, screen));
	}

	VedioDetailsActivity videoDetails(Store.User me, int xb) throws Exception {
		// The coin balance is set on the stored user object, which the reward tests read back
		// afterwards.
		me.xb = xb;
		signIn(me);
		// The author is the second user created, and the theme has two videos, matching the two
		// rows awaited below.
		theme(newUser("13800000002", "star"), "早晨", 2);
		VedioDetailsActivity details = openHot(1, VedioDetailsActivity.class);
		RecyclerView rows = details.findViewById(R.id.vedio_detail_recycler);
		// Both the title and the rows come from a load, so the screen is returned only when both
		// are in.
		await(() -> "早晨".equals(text(details, R.id.title))
				&& rows.getAdapter().getItemCount() == 2);
		return details;
	}

	@Test
	public void rewardTheVideosAuthorAndComment() throws Exception {
		Store.User me = newUser("13800000001", "me");
		VedioDetailsActivity details = videoDetails(me, 60);
		RecyclerView rows = details.findViewById(R.id.vedio_detail_recycler);
		// Row 1 holds the reward button; from 60 coins, 10 remain and the author gains 50, so one
		// reward here moves 50.
		row(rows, 1).findViewById(R.id.vedio_detail_second_reward).performClick();
		await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, me.xb);
		// The star is the second user created, read back here by id 2.
		assertEquals(50, server.getStore().users.get(2).xb);
		type(details, R.id.vedio_detail_comment_edittext, "加油");
		details.findViewById(R.id.vedio_detail_send_comment_button).performClick();
		await(() -> rows.getAdapter().getItemCount() == 3);
		// The store held no comments before, so the first value is the new one.
		Store.Comment c = server.getStore().comments.values().iterator().next();
		assertEquals("vedio", c.kind);
		// Kind and target id together tie the comment to video 1 rather than to the theme.
		assertEquals(1, c.targetId);
		assertEquals("加油", text(row(rows, 2), R.id.comments_list_content_text));
	}

	@Test
	public void rewardWithoutEnoughCoinsIsRefused() throws Exception {
		Store.User me = newUser("13800000001", "me");
		VedioDetailsActivity details = videoDetails(me, 20);
		// 20 coins is below the 50 a reward took in the test above, so the balance must stay at
		// 20.
		row(details.findViewById(R.id.vedio_detail_recycler), 1).findViewById(R.id.vedio_detail_second_reward).performClick();
		await(() -> "星币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, me.xb);
	}

	@Test
	public void microFilmDetailsFromAHotFilmVideo() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "城市的早晨", 2);
		// Marking the theme, and below each of its videos, as film makes hot-list position 3 open
		// the micro-film details screen.
		t.themeType = "film";
		t.areaId = 1;
		t.partQuantity = 3;
		for (Store.Video v : server.getStore().videosOf(t.id)) {
			v.themeType = "film";
		}
		MicroVedioDetailsActivity details = openHot(3, MicroVedioDetailsActivity.class);
		await(() -> "城市的早晨".equals(text(details, R.id.micro_vedio_detail_title)));
		// The comment box belongs to the comment tab, so the tab is opened before typing.
		details.findViewById(R.id.micro_vedio_detail_tab_comment_layout).performClick();
		type(details, R.id.micro_vedio_detail_comment_edittext, "好片");
		details.findViewById(R.id.micro_vedio_detail_send_comment_button).performClick();
		// The tab counter reading 1 shows the comment was accepted and counted.
		await(() -> "1".equals(text(details, R.id.micro_vedio_detail_tab_comment_tv)));
		Store.Comment c = server.getStore().comments.values().iterator().next();
		assertEquals("theme", c.kind);
		assertEquals(me.id, c.userId);
		details.findViewById(R.id.micro_vedio_detail_tab_like_layout).performClick();
		// The like goes to the video playing (the player moves on when a video cannot be fetched here).
		await(() -> server.getStore().videos.get(1).likes.contains(me.id) || server.getStore().videos.get(2).likes.contains(me.id));
	}

	@Test
	public void videoCommentKeepsTheSpacesBetweenItsWords() throws Exception {
		// A balance of 0 is enough here, because only commenting is exercised.
		VedioDetailsActivity details = videoDetails(newUser("13800000001", "me"), 0);
		RecyclerView rows = details.findViewById(R.id.vedio_detail_recycler);
		type(details, R.id.vedio_detail_comment_edittext, "good morning");
		details.findViewById(R.id.vedio_detail_send_comment_button).performClick();
		await(() -> rows.getAdapter().getItemCount() == 3);
		assertEquals("good morning", server.getStore().comments.values().iterator().next().commentText);
		assertEquals("good morning", text(row(rows, 2), R.id.comments_list_content_text));
	}
}
