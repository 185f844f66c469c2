/*
 * Tests the micro-film screens against film 1. It covers the film list and its intro, a film's
 * parts and each part's videos, and shooting a plot through the publish flow while reminding a
 * fan. It also covers the cases where a shot plot cannot be shot again, a film whose own plot has
 * no video yet, and a film that has not started. filmTheme builds a theme in the server's store
 * that is marked as a film part with one video. Film-level fields are seeded into the store with
 * seedItem. The publish steps are handed to PublishTest.recordAndEdit and PublishTest.upload.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milevan.tobestar.activity.MicroAtmeActivity;
import com.milevan.tobestar.activity.MicroFilmActivity;
import com.milevan.tobestar.activity.MicroPublishActivity;
import com.milevan.tobestar.activity.MicroShootActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity2;
import com.milevan.tobestar.activity.MicrocinemaSubsectionActivity;
import com.milevan.tobestar.activity.PublishFirstActivity;
import com.milevan.tobestar.activity.VedioPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import backend.Store;

public class MicroFilmTest extends AppTest {

	/** The author's theme shot for film 1, with one video, as theme/publish and vedio/publish leave them. */
	private Store.Theme filmTheme(Store.User author, String name) {
		Store.Theme t = theme(author, name, 0);
		// These fields tie the theme to film area 1 with three parts. The shoot screens expect
		// three plots to match partQuantity 3.
		t.themeType = "film";
		t.areaId = 1;
		t.partQuantity = 3;
		t.instr = "第一个镜头";
		t.shotDuration = 15;
		// The single video is what the subsection's video list counts as its one item.
		video(t, author);
		return t;
	}

	@Test
	public void browseFilmsThenAFilmsThemes() throws Exception {
		filmTheme(newUser("13800000001", "小明"), "早晨的街道");
		// seedItem returns film 1's map, and the ad address is added to it.
		server.getStore().seedItem("films", "microFilmId", 1).put("microFilmAd", "http://media.example/film/morning-ad.mp4");
		final MicroFilmActivity list = Robolectric.buildActivity(MicroFilmActivity.class).setup().get();
		final RecyclerView films = (RecyclerView) list.findViewById(R.id.microfilm_recycleview);
		await(() -> films.getAdapter() != null && films.getChildCount() == 1);
		// The banner title is the film's own title, not the theme's name.
		assertEquals("城市的早晨", text(films.getChildAt(0), R.id.banner_title));
		// Two seconds of looper time are allowed to pass, so the banner's countdown text gets
		// drawn with "还剩".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(films.getChildAt(0), R.id.banner_time).contains("还剩"));

		films.getChildAt(0).findViewById(R.id.iv_pager_item).performClick();
		final MicrocinemaIntroActivity2 intro = open(started(list, MicrocinemaIntroActivity2.class));
		final RecyclerView themes = (RecyclerView) intro.findViewById(R.id.lv_pager_rankings);
		// The intro list is expected to hold two adapter items for this film.
		await(() -> themes.getAdapter() != null && themes.getAdapter().getItemCount() == 2);
		assertEquals("城市的早晨", text(intro, R.id.microcinema_intro_name));
		intro.findViewById(R.id.microcinema_intro_img_layout).performClick();
		started(intro, VedioPlayActivity.class);
	}

	@Test
	public void aFilmsPartsThenAPartsVideos() throws Exception {
		Store.Theme part = filmTheme(newUser("13800000001", "小明"), "早晨的街道");
		signIn(newUser("13800000002", "小红"));
		final MicrocinemaIntroActivity intro = Robolectric.buildActivity(MicrocinemaIntroActivity.class,
				new Intent().putExtra("microFilmId", 1)).setup().get();
		final ListView parts = (ListView) intro.findViewById(R.id.lv_microcinema);
		// The parts list is expected to have two rows, and the part built by filmTheme is read
		// from row 1.
		await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 2);
		assertEquals("城市的早晨", text(intro, R.id.microcinema_intro_name));
		View row = parts.getAdapter().getView(1, null, parts);
		assertEquals("早晨的街道", text(row, R.id.microcinema_part_name));

		row.findViewById(R.id.microcinema_part).performClick();
		final MicrocinemaSubsectionActivity subsection = open(started(intro, MicrocinemaSubsectionActivity.class));
		final RecyclerView videos = (RecyclerView) subsection.findViewById(R.id.lv_pager_rankings);
		await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);

		// The signed-in user is not the part's author. The camera must still be visible, and
		// tapping it starts PublishFirstActivity for this theme with the film flag set.
		View camera = subsection.findViewById(R.id.microcinema_subsection_camera);
		assertEquals(View.VISIBLE, camera.getVisibility());
		camera.performClick();
		Intent shoot = shadowOf(subsection).getNextStartedActivity();
		assertEquals(PublishFirstActivity.class.getName(), shoot.getComponent().getClassName());
		assertEquals(part.id, shoot.getIntExtra("themeId", 0));
		assertTrue(shoot.getBooleanExtra("film", false));
	}

	@Test
	public void shootAPlotOfAFilmAndRemindAFan() throws Exception {
		Store.User me = signIn(newUser("13800000001", "小明"));
		Store.User fan = newUser("13800000002", "小红");
		// The fan follows me, so the fan appears on the first page of the @ screen.
		server.getStore().followsOf(fan.id).add(me.id);
		MicrocinemaIntroActivity2 intro = Robolectric.buildActivity(MicrocinemaIntroActivity2.class,
				new Intent().putExtra("microFilmId", 1)).setup().get();
		final RecyclerView themes = (RecyclerView) intro.findViewById(R.id.lv_pager_rankings);
		await(() -> themes.getAdapter() != null);
		intro.findViewById(R.id.micro_intro_shoot).performClick();
		MicroShootActivity shoot = open(started(intro, MicroShootActivity.class));
		final RecyclerView plots = (RecyclerView) shoot.findViewById(R.id.lv_pager_rankings);
		// childCount > 0 ensures row 0 is laid out before its shoot button is clicked.
		await(() -> plots.getAdapter() != null && plots.getAdapter().getItemCount() == 3 && plots.getChildCount() > 0);
		plots.getChildAt(0).findViewById(R.id.item_micro_shoot_bt).performClick();

		PublishFirstActivity first = open(started(shoot, PublishFirstActivity.class));
		first.findViewById(R.id.publish_first_next).performClick();
		// recordAndEdit takes the screen that the next button started and returns the intent the
		// edit step starts; here that must be MicroPublishActivity.
		Intent publish = PublishTest.recordAndEdit(shadowOf(first).getNextStartedActivity());
		assertEquals(MicroPublishActivity.class.getName(), publish.getComponent().getClassName());
		MicroPublishActivity micro = open(publish);
		micro.findViewById(R.id.micro_publish_at_layout).performClick();
		// The @ screen is opened for a result. The test builds it from that intent, picks the fan,
		// confirms, and then hands the result back to the publish screen with receiveResult.
		Intent atIntent = shadowOf(micro).getNextStartedActivityForResult().intent;
		MicroAtmeActivity at = Robolectric.buildActivity(MicroAtmeActivity.class, atIntent).setup().get();
		final RecyclerView fans = (RecyclerView) ((ViewGroup) ((ViewPager) at.findViewById(R.id.viewpager)).getChildAt(0))
				.findViewById(R.id.lv_pager_rankings);
		await(() -> fans.getChildCount() == 1);
		fans.getChildAt(0).findViewById(R.id.item_micro_atme).performClick();
		at.findViewById(R.id.micro_atme_confirm).performClick();
		shadowOf(micro).receiveResult(atIntent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
		micro.findViewById(R.id.micro_publish_release).performClick();
		// Publishing starts an upload service, and PublishTest.upload runs it so that the theme
		// and video reach the store.
		PublishTest.upload(shadowOf(micro).getNextStartedService());

		final Store store = server.getStore();
		await(() -> store.videos.size() == 1);
		// The store is expected to hold one film theme in area 1, whose video is plot number 1,
		// plus a notice addressed to the fan.
		Store.Theme theme = store.themes.values().iterator().next();
		assertEquals("film", theme.themeType);
		assertEquals(1, theme.areaId);
		assertEquals(1, store.videos.values().iterator().next().sequenceNo);
		assertEquals(fan.id, store.notices.get(0).toUserId);
	}

	@Test
	public void aShotPlotCannotBeShotAgain() throws Exception {
		// The signed-in user owns a film theme that already has one video, so plot 1 counts as
		// shot.
		Store.Theme mine = filmTheme(signIn(newUser("13800000001", "小明")), "城市的早晨");
		MicroShootActivity shoot = Robolectric.buildActivity(MicroShootActivity.class, new Intent().putExtra("themeId", mine.id)
				.putExtra("microFilmId", 1).putExtra("microFilmTitle", "城市的早晨")).setup().get();
		final RecyclerView plots = (RecyclerView) shoot.findViewById(R.id.lv_pager_rankings);
		// childCount > 1 ensures that rows 0 and 1 are both laid out.
		await(() -> plots.getAdapter() != null && plots.getAdapter().getItemCount() == 3 && plots.getChildCount() > 1);
		View shot = plots.getChildAt(0).findViewById(R.id.item_micro_shoot_bt);
		// The first plot's button is selected because it was shot, and clicking it starts nothing.
		assertTrue(shot.isSelected());
		shot.performClick();
		assertNull(shadowOf(shoot).getNextStartedActivity());
		plots.getChildAt(1).findViewById(R.id.item_micro_shoot_bt).performClick();
		Intent next = shadowOf(shoot).getNextStartedActivity();
		assertEquals(mine.id, next.getIntExtra("themeId", 0));
		// The second plot opens shooting for the same theme with sequenceNo 2.
		assertEquals(2, next.getIntExtra("sequenceNo", 0));
	}

	@Test
	public void aFilmWhoseOwnPlotHasNoVideoYetOpens() throws Exception {
		// The theme is marked as a film part but gets no video, unlike filmTheme.
		Store.Theme mine = theme(signIn(newUser("13800000001", "小明")), "早晨的街道", 0);
		mine.themeType = "film";
		mine.areaId = 1;
		MicrocinemaIntroActivity2 intro = Robolectric.buildActivity(MicrocinemaIntroActivity2.class,
				new Intent().putExtra("microFilmId", 1)).setup().get();
		final RecyclerView themes = (RecyclerView) intro.findViewById(R.id.lv_pager_rankings);
		await(() -> themes.getAdapter() != null);
		// The marker waits for the background requests queued before it. Idling the main looper
		// then delivers their results, so the title check runs after the screen has handled them.
		FutureTask<Void> answered = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(answered);
		await(answered::isDone);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("城市的早晨", text(intro, R.id.microcinema_intro_name));
	}

	@Test
	public void aFilmNotYetStartedCannotBeShot() throws Exception {
		// Film 1's status is set to 1 before the intro opens, and the test expects the
		// not-yet-started toast when shoot is tapped.
		server.getStore().seedItem("films", "microFilmId", 1).put("status", 1);
		signIn(newUser("13800000001", "小明"));
		MicrocinemaIntroActivity2 intro = Robolectric.buildActivity(MicrocinemaIntroActivity2.class,
				new Intent().putExtra("microFilmId", 1)).setup().get();
		final RecyclerView themes = (RecyclerView) intro.findViewById(R.id.lv_pager_rankings);
		await(() -> themes.getAdapter() != null);
		intro.findViewById(R.id.micro_intro_shoot).performClick();
		assertEquals("当前活动未开始,敬请期待!", ShadowToast.getTextOfLatestToast());
	}
}
