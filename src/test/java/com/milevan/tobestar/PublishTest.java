package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.milevan.tobestar.activity.MainActivity;
import com.milevan.tobestar.activity.NewEditorVedioActivity;
import com.milevan.tobestar.activity.NewRecordVedioActivity;
import com.milevan.tobestar.activity.PublishFirstActivity;
import com.milevan.tobestar.activity.PublishSecondActivity;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.service.UploadThemeService;
import com.milevan.tobestar.view.FlowLayoutView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

public class PublishTest extends AppTest {

	/** The uploader keeps its client, made with the endpoint setting of the test that first used it. */
	@Before
	public void newUploader() {
		ReflectionHelpers.setStaticField(OssFileUpload.class, "instance", null);
	}

	/** A 15 s video on the device, as a person picks it from the gallery. */
	static File video() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		return file;
	}

	/** On the record screen a person picks the video; on the editor they tap 下一步. Returns the publish screen's intent. */
	static Intent recordAndEdit(Intent record) throws Exception {
		NewRecordVedioActivity recorder = Robolectric.buildActivity(NewRecordVedioActivity.class, record).setup().get();
		recorder.findViewById(R.id.record_pick_btn).performClick();
		Intent pick = shadowOf(recorder).getNextStartedActivityForResult().intent;
		shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video())));
		Intent edit = shadowOf(recorder).getNextStartedActivity();
		assertEquals(NewEditorVedioActivity.class.getName(), edit.getComponent().getClassName());
		NewEditorVedioActivity editor = Robolectric.buildActivity(NewEditorVedioActivity.class, edit).setup().get();
		((ViewGroup) editor.findViewById(R.id.editor)).getChildAt(1).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the upload service as the system does for the intent a screen started it with. */
	static void upload(Intent service) {
		assertEquals(UploadThemeService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UploadThemeService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void publishANewThemeUnderARecommendedName() throws Exception {
		signIn(newUser("13800000001", "小明"));
		PublishFirstActivity first = Robolectric.buildActivity(PublishFirstActivity.class).setup().get();
		final FlowLayoutView names = (FlowLayoutView) first.findViewById(R.id.flowlayout);
		await(() -> names.getChildCount() == 4);
		names.getChildAt(1).performClick();

		Intent publish = recordAndEdit(shadowOf(first).getNextStartedActivity());
		assertEquals(PublishSecondActivity.class.getName(), publish.getComponent().getClassName());
		PublishSecondActivity second = Robolectric.buildActivity(PublishSecondActivity.class, publish).setup().get();
		second.findViewById(R.id.publish_second_release).performClick();
		upload(shadowOf(second).getNextStartedService());

		final Store store = server.getStore();
		await(() -> store.videos.size() == 1);
		Store.Theme theme = store.themes.values().iterator().next();
		assertEquals("家乡的味道", theme.themeName);
		assertEquals("solitaire", theme.themeType);
		assertEquals(2, store.objects.size());
		Store.Video video = store.videos.values().iterator().next();
		assertEquals(15, video.duration);

		MainActivity square = Robolectric.buildActivity(MainActivity.class).setup().get();
		final RecyclerView themes = (RecyclerView) square.findViewById(R.id.recycle_square);
		await(() -> themes.getAdapter() != null && themes.getAdapter().getItemCount() == 1);
	}
}
