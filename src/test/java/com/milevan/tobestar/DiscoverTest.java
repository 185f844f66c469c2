/*
 * Covers the discovery tab and the screens it leads to. The hot list and banner start theme, user
 * and micro-film screens with the expected extras. The theme-chain feed pages a theme's videos,
 * loads more at the end and opens work details, and theme menus differ in length by author. Search
 * finds works and users across three screens and ignores empty keywords. A helper plants a cached
 * video file and hands the view a surface by hand, so playback, and the look it records, can run
 * under Robolectric. That helper also backs the check that the feed stays put when the next video
 * cannot be downloaded.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.MainActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity2;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.SearchActivity;
import com.milevan.tobestar.activity.SearchMenActivity;
import com.milevan.tobestar.activity.SearchWorksActivity;
import com.milevan.tobestar.activity.VedioDetailsActivity;
import com.milevan.tobestar.activity.WorkDetailsActivity;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.MyVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import backend.Store;

public class DiscoverTest extends AppTest {

	@Test
	public void findTabShowsHotListAndOpensTheme() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		theme(me, "早晨", 2);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RecyclerView list = home.findViewById(R.id.pager_finding_recycler);
		// Four items once loaded: item 1 is the seeded theme and item 2 its author.
		await(() -> list.getAdapter().getItemCount() == 4);
		View item = row(list, 1);
		assertEquals("早晨", text(item, R.id.recommend_text));
		item.findViewById(R.id.recommend_logo).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VedioDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The seeded theme and its first video both get id 1.
		assertEquals(1, next.getIntExtra("themeId", 0));
		assertEquals(1, next.getIntExtra("vedioId", 0));
		row(list, 2).findViewById(R.id.recommend_logo).performClick();
		// The user item passes a serializable user summary whose id is the theme's creator, the
		// signed-in user.
		assertEquals(me.id, ((UserSimpleInfo) shadowOf(home).getNextStartedActivity().getSerializableExtra("userSimpleInfo")).getUserId().intValue());
		ViewPager banners = home.findViewById(R.id.vp_pager_finding);
		// The banners load separately from the list, so there is a second wait before the current
		// banner page is clicked.
		await(() -> banners.getAdapter().getCount() > 0);
		((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(MicrocinemaIntroActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("microFilmId", 0));
	}

	/**
	 * Puts the theme's first video in the app's cache with its texture on screen; the feed starts
	 * it by itself, and once it plays the stand-in counts a look.
	 */
	private void playFirstCached(ViewPager videos, int durationMs) throws Exception {
		// Index 0 of theme 1's videos is the one the feed starts on.
		Store.Video first = server.getStore().videosOf(1).get(0);
		// The file is named with Utils.getMd5 of the video URL, under the external cache folder,
		// so the app finds it as a local copy.
		File cached = new File(Environment.getExternalStorageDirectory(), "ToBeStar/Cache/Video/" + Utils.getMd5(first.vedioUrl));
		cached.getParentFile().mkdirs();
		// An empty file is enough, since the shadow media player plays from the media info
		// registered next, not from the file's bytes.
		cached.createNewFile();
		// Registering a duration for this path lets the shadow media player prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MyVideoView video = videos.getChildAt(0).findViewById(R.id.tv_video);
		// Robolectric creates no real surface, so the listener is called by hand to give the view
		// a texture and let playback begin.
		video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
		// Advancing the main looper by one second lets preparation and start run on the shadow
		// clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> first.lookCount == 1);
	}

	@Test
	public void themeChainFeedShowsThemesAndPagesInMoreVideos() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		// Twenty-five videos in one theme, while the row first shows 24, so the last one must be
		// paged in.
		theme(me, "接龙", 25);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The solitaire button on the find tab starts the theme-chain feed.
		home.findViewById(R.id.pager_finding_solitaire).performClick();
		MainActivity feed = open(started(home, MainActivity.class));
		RecyclerView rows = feed.findViewById(R.id.recycle_square);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
		View row = row(rows, 0);
		assertEquals("接龙", text(row, R.id.myvideoplayer_head_title));
		ViewPager videos = row.findViewById(R.id.recycle_myvideoplay);
		assertEquals(24, videos.getAdapter().getCount());
		playFirstCached(videos, 1000);
		// Jumping straight to the last loaded page, index 23, makes the feed fetch the rest,
		// bringing the count to 25.
		videos.setCurrentItem(23, false);
		await(() -> videos.getAdapter().getCount() == 25);
		// Tapping the shown video page opens work details for theme 1.
		videos.getChildAt(0).performClick();
		Intent next = shadowOf(feed).getNextStartedActivity();
		assertEquals(WorkDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("themeId", 0));
	}

	@Test
	public void themeFeedOffersReportOnOthersThemesOnly() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		theme(me, "我的", 1);
		theme(newUser("13800000002", "star"), "他的", 1);
		MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView rows = feed.findViewById(R.id.recycle_square);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
		// Row 0's theme and row 1's theme have different authors, and their more menus differ by
		// one entry: 3 against 2.
		assertEquals(3, ((ListView) row(rows, 0).findViewById(R.id.myvideoplayer_head_more_list)).getAdapter().getCount());
		assertEquals(2, ((ListView) row(rows, 1).findViewById(R.id.myvideoplayer_head_more_list)).getAdapter().getCount());
	}

	@Test
	public void searchFindsWorksAndUsers() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "早晨之星");
		theme(star, "早晨", 1);
		theme(me, "夜晚", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_search).performClick();
		SearchActivity search = open(started(home, SearchActivity.class));
		// The keyword matches one theme name and one user name but not the other theme, so each
		// result page holds one item.
		type(search, R.id.search_keywords_et, "早晨");
		search.findViewById(R.id.search_btn).performClick();
		ViewPager pages = search.findViewById(R.id.search_pager);
		// Both result pages use the same list id, so each list is found inside its own pager
		// child: works at 0, users at 1.
		RecyclerView works = (RecyclerView) pages.getChildAt(0).findViewById(R.id.lv_pager_rankings);
		RecyclerView men = (RecyclerView) pages.getChildAt(1).findViewById(R.id.lv_pager_rankings);
		await(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 1
				&& men.getAdapter() != null && men.getAdapter().getItemCount() == 1);
		assertEquals("早晨之星", text(row(men, 0), R.id.item_searchmen_user_name_text));
		// Tapping a work opens the player for its theme, id 1.
		row(works, 0).findViewById(R.id.item_searchworks_img).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(NewVedioPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("themeId", 0));

		// The dedicated theme search starts from the search screen and runs its own query, which
		// here matches only the other theme.
		search.findViewById(R.id.search_to_themes).performClick();
		SearchWorksActivity themes = open(started(search, SearchWorksActivity.class));
		type(themes, R.id.searchworks_keywords_text, "夜");
		themes.findViewById(R.id.searchworks_search).performClick();
		RecyclerView themeList = themes.findViewById(R.id.searchworks_recycler);
		await(() -> themeList.getAdapter() != null && themeList.getAdapter().getItemCount() == 1
				&& "夜晚".equals(text(row(themeList, 0), R.id.item_searchworks_theme)));

		search.findViewById(R.id.search_to_men).performClick();
		SearchMenActivity users = open(started(search, SearchMenActivity.class));
		type(users, R.id.searchworks_keywords_text, "之星");
		users.findViewById(R.id.searchworks_search).performClick();
		RecyclerView userList = users.findViewById(R.id.searchworks_recycler);
		await(() -> userList.getAdapter() != null && userList.getAdapter().getItemCount() == 1);
		// Tapping a found user's icon passes that user's summary, whose id must be the star's.
		row(userList, 0).findViewById(R.id.item_searchmen_user_icon).performClick();
		assertEquals(star.id, ((UserSimpleInfo) shadowOf(users).getNextStartedActivity()
				.getSerializableExtra("userSimpleInfo")).getUserId().intValue());
	}

	@Test
	public void emptyKeywordsAreNotSearched() throws Exception {
		signIn(newUser("13800000001", "me"));
		SearchWorksActivity themes = Robolectric.buildActivity(SearchWorksActivity.class).setup().get();
		View progress = themes.findViewById(R.id.searchworks_progressBar);
		// Waiting for the load's progress bar to hide first means the visibility read after the
		// click reflects the click alone.
		await(() -> progress.getVisibility() == View.INVISIBLE);
		themes.findViewById(R.id.searchworks_search).performClick();
		// The toast is checked right after the click, with no wait, and the bar stays hidden, so
		// no search began.
		assertEquals("关键字不能为空哦..", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void feedStaysOnThePlayingVideoWhenTheNextCannotBeFetched() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		theme(me, "接龙", 2);
		MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView rows = feed.findViewById(R.id.recycle_square);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
		ViewPager videos = row(rows, 0).findViewById(R.id.recycle_myvideoplay);
		// The first video is given 60000 ms, against 1000 ms in the chain test.
		playFirstCached(videos, 60000);
		// The second video's host is unknown: the feed's download of it ahead fails.
		String second = server.getStore().videosOf(1).get(1).vedioUrl;
		// The wait looks for a log line under tag "aaaaaaaaaa" that ends with the second URL and "
		// onFailure", so the failed download has been handled before the position is read.
		await(() -> ShadowLog.getLogsForTag("aaaaaaaaaa").stream().anyMatch(l -> l.msg.endsWith(second + " onFailure")));
		// Index 0 means the pager did not move on to the video that could not be fetched.
		assertEquals(0, videos.getCurrentItem());
	}
}
