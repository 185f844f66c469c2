/*
 * Drives the video recorder screens under Robolectric. Each test signs a user in and opens
 * PublishFirstActivity with a theme and a shot length. One test runs the recorder setup by
 * reflection and checks the failure toast. The other launches the render-progress screen from the
 * publish screen, after wiring a real MediaServer binder into the shadow application so the bind
 * made during setup gets a service.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.duanqu.qupai.MediaServer;
import com.duanqu.qupai.recorder.RenderProgressActivity;
import com.milevan.tobestar.activity.PublishFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The first commit's Qupai recorder files, on their stand-ins. */
public class QupaiTest extends AppTest {

	/**
	 * Signs in first, so the publish screen opens as it would for a logged-in user; the extras
	 * give it a theme id, a theme name and a 15 second shot length.
	 */
	private PublishFirstActivity addingAVideo() {
		signIn(newUser("13800000001", "小明"));
		return Robolectric.buildActivity(PublishFirstActivity.class,
				new Intent().putExtra("themeId", 7).putExtra("themename", "模仿秀").putExtra("shotDuration", 15)).setup().get();
	}

	/** initqupai has no caller; its lookup is run as written. */
	@Test
	public void theRecorderServiceRegisteredAtStartIsFoundAndHasNoCamera() {
		PublishFirstActivity first = addingAVideo();
		// Called by reflection because the method is not public; on the emulated device the
		// recorder reports failure code 1001 in a toast.
		ReflectionHelpers.callInstanceMethod(first, "initqupai");
		assertEquals("onFailure:当前设备不支持视频录制CODE1001", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renderProgressOpensAndCloses() {
		PublishFirstActivity first = addingAVideo();
		RenderProgressActivity.launch(first, 3, Uri.parse("file:///data/project/1/project.json"),
				RenderProgressActivity.RENDER_MODE_EXPORT);
		// The intent is taken from the shadow rather than run, so the render screen is built with
		// exactly the extras launch() put in it.
		Intent launch = shadowOf(first).getNextStartedActivityForResult().intent;
		// Robolectric runs no bound service: hand on the binder the media service gives, as the system does.
		ComponentName media = new ComponentName(first, MediaServer.class);
		shadowOf(first.getApplication()).setComponentNameAndServiceForBindService(media,
				Robolectric.buildService(MediaServer.class).create().get().onBind(new Intent().setComponent(media)));
		ActivityController<RenderProgressActivity> render = Robolectric.buildActivity(RenderProgressActivity.class, launch).setup();
		// Until a render reports progress, the label reads 0% and the screen must not have closed
		// itself.
		assertEquals("0%", text(render.get(), com.duanqu.qupai.recorder.R.id.renderText));
		assertFalse(render.get().isFinishing());
		// Pause, stop and destroy run the teardown path, so closing the screen is exercised as
		// well.
		render.pause().stop().destroy();
	}
}
