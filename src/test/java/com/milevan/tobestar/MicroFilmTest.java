package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.tobestar.activity.MicroFilmActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity2;
import com.milevan.tobestar.activity.MicrocinemaSubsectionActivity;
import com.milevan.tobestar.activity.PublishFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.Store;

public class MicroFilmTest extends AppTest {

	/** A theme shot for film 1 with one video, as theme/publish with themeType film leaves it. */
	private Store.Theme filmTheme(Store.User author, String name) {
		Store.Theme t = new Store.Theme();
		t.id = server.getStore().newId("theme");
		t.authorId = author.id;
		t.themeName = name;
		t.themeType = "film";
		t.areaId = 1;
		t.partQuantity = 3;
		t.instr = "第一个镜头";
		t.shotDuration = 15;
		t.publishDatetime = System.currentTimeMillis();
		server.getStore().themes.put(t.id, t);
		Store.Video v = new Store.Video();
		v.id = server.getStore().newId("vedio");
		v.themeId = t.id;
		v.authorId = author.id;
		v.sequenceNo = 1;
		v.vedioUrl = "http://media.example/v.mp4";
		v.thumbUrl = "http://img.example/v.jpg";
		v.themeType = "film";
		server.getStore().videos.put(v.id, v);
		return t;
	}

	@Test
	public void browseFilmsThenAFilmsThemes() throws Exception {
		filmTheme(newUser("13800000001", "小明"), "早晨的街道");
		final MicroFilmActivity list = Robolectric.buildActivity(MicroFilmActivity.class).setup().get();
		final RecyclerView films = (RecyclerView) list.findViewById(R.id.microfilm_recycleview);
		await(() -> films.getAdapter() != null && films.getChildCount() == 1);
		TextView title = (TextView) films.getChildAt(0).findViewById(R.id.banner_title);
		assertEquals("城市的早晨", title.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((TextView) films.getChildAt(0).findViewById(R.id.banner_time)).getText().toString().contains("还剩"));

		films.getChildAt(0).findViewById(R.id.iv_pager_item).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(MicrocinemaIntroActivity2.class.getName(), next.getComponent().getClassName());
		final MicrocinemaIntroActivity2 intro = Robolectric.buildActivity(MicrocinemaIntroActivity2.class, next).setup().get();
		final RecyclerView themes = (RecyclerView) intro.findViewById(R.id.lv_pager_rankings);
		await(() -> themes.getAdapter() != null && themes.getAdapter().getItemCount() == 2);
		assertEquals("城市的早晨", ((TextView) intro.findViewById(R.id.microcinema_intro_name)).getText().toString());
	}

	@Test
	public void aFilmsPartsThenAPartsVideos() throws Exception {
		Store.Theme part = filmTheme(newUser("13800000001", "小明"), "早晨的街道");
		signIn(newUser("13800000002", "小红"));
		final MicrocinemaIntroActivity intro = Robolectric.buildActivity(MicrocinemaIntroActivity.class,
				new Intent().putExtra("microFilmId", 1)).setup().get();
		final ListView parts = (ListView) intro.findViewById(R.id.lv_microcinema);
		await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 2);
		assertEquals("城市的早晨", ((TextView) intro.findViewById(R.id.microcinema_intro_name)).getText().toString());
		View row = parts.getAdapter().getView(1, null, parts);
		assertEquals("早晨的街道", ((TextView) row.findViewById(R.id.microcinema_part_name)).getText().toString());

		row.findViewById(R.id.microcinema_part).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MicrocinemaSubsectionActivity.class.getName(), next.getComponent().getClassName());
		final MicrocinemaSubsectionActivity subsection = Robolectric.buildActivity(MicrocinemaSubsectionActivity.class, next).setup().get();
		final RecyclerView videos = (RecyclerView) subsection.findViewById(R.id.lv_pager_rankings);
		await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);

		View camera = subsection.findViewById(R.id.microcinema_subsection_camera);
		assertEquals(View.VISIBLE, camera.getVisibility());
		camera.performClick();
		Intent shoot = shadowOf(subsection).getNextStartedActivity();
		assertEquals(PublishFirstActivity.class.getName(), shoot.getComponent().getClassName());
		assertEquals(part.id, shoot.getIntExtra("themeId", 0));
		assertTrue(shoot.getBooleanExtra("film", false));
	}
}
