/*
 * Covers publishing themes and follow-shoot videos, and the video kit's side screens. video and
 * described create a small file in the files directory and register, for its path, a 15000 ms
 * length and an 8 by 8 first frame with ShadowMediaMetadataRetriever. recordAndEdit drives a
 * record screen through picking that file and clicking the editor's second button, then returns
 * the next activity start recorded on the application. upload runs UploadThemeService from a
 * screen's intent after clearing the OssFileUpload singleton. Tests then read the backend Store
 * for themes, videos and uploaded objects, and check the refusals for a blank name, a failed clip
 * download and a signed-out person.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;
import com.milevan.tobestar.activity.NewMicroVedioDetailsActivity;
import com.milevan.tobestar.activity.NewVideoFollowActivity;
import com.milevan.tobestar.activity.NewVideoPickerActivity;
import com.milevan.tobestar.activity.NewVideoPublisherActivity;
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.milevan.tobestar.activity.MainActivity;
import com.milevan.tobestar.activity.NewEditorVedioActivity;
import com.milevan.tobestar.activity.NewRecordVedioActivity;
import com.milevan.tobestar.activity.PublishFirstActivity;
import com.milevan.tobestar.activity.PublishSecondActivity;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.service.UploadThemeService;
import com.milevan.tobestar.view.FlowLayoutView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Store;

public class PublishTest extends AppTest {

	/** A 15 s video on the device, as a person picks it from the gallery. */
	static File video() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The name is fixed, so every call rewrites the same file and registers its metadata
		// again.
		File file = new File(app.getFilesDir(), "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The content is only a few bytes. The length and frame the kit reads come from the
			// shadow registration in described.
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		return described(file);
	}

	/** The video's length and first frame, as the kit reads them for that path. */
	static File described(File file) {
		// The duration is registered in milliseconds: 15000 for the 15 s shots the themes use. The
		// frame at time 1 gives the kit a first image.
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		return file;
	}

	/** On the record screen a person picks the video; on the editor they tap 下一步. Returns the publish screen's intent. */
	static Intent recordAndEdit(Intent record) throws Exception {
		// The record screen's class is taken from the intent, so the same steps drive both the
		// theme recorder and the follow-shoot screen.
		Class<? extends Activity> screen = Class.forName(record.getComponent().getClassName()).asSubclass(Activity.class);
		Activity recorder = Robolectric.buildActivity(screen, record).setup().get();
		recorder.findViewById(R.id.record_pick_btn).performClick();
		// Consumes the pick request so it can be answered with the video file.
		Intent pick = shadowOf(recorder).getNextStartedActivityForResult().intent;
		shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video())));
		await(recorder::isFinishing);
		Intent edit = started(recorder, NewEditorVedioActivity.class);
		// The editor works on its own path from the intent, so that path gets the same length and
		// frame before the editor opens.
		described(new File(edit.getStringExtra("key_video_editer_path")));
		NewEditorVedioActivity editor = open(edit);
		((ViewGroup) editor.findViewById(R.id.editor)).getChildAt(1).performClick();
		// Returns the next activity start recorded on the application, which is the screen the
		// editor opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What the editor hands the publish screen for a new theme. */
	static Intent publishScreen(Store.User me, String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File cover = new File(app.getFilesDir(), "cover.jpg");
		// The cover only has to exist with some content for the upload to send.
		try (FileOutputStream out = new FileOutputStream(cover)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
		UploadThemeInfo info = new UploadThemeInfo();
		info.setThemeName(name);
		info.setThemeType("solitaire");
		info.setIspublishVedio(false);
		info.setUserId(me.id);
		info.setInstr("这是个描述");
		// Seconds here, matching the 15000 ms registered for the video.
		info.setDuration(15);
		info.setVedioPath(video().getPath());
		info.setThumbPath(cover.getPath());
		return new Intent(app, PublishSecondActivity.class).putExtra("UploadThemeInfo", info);
	}

	/** Runs the upload service as the system does for the intent a screen started it with. */
	static void upload(Intent service) {
		assertEquals(UploadThemeService.class.getName(), service.getComponent().getClassName());
		// The uploader keeps the client it made with the endpoint setting of the test that first used it.
		ReflectionHelpers.setStaticField(OssFileUpload.class, "instance", null);
		// Start id 1, as the first start of a freshly created service.
		Robolectric.buildService(UploadThemeService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void publishANewThemeUnderARecommendedName() throws Exception {
		signIn(newUser("13800000001", "小明"));
		// Makes the video cache folder on external storage before the record flow runs.
		new File(Environment.getExternalStorageDirectory(), "ToBeStar/Cache/Video").mkdirs();
		PublishFirstActivity first = Robolectric.buildActivity(PublishFirstActivity.class).setup().get();
		final FlowLayoutView names = (FlowLayoutView) first.findViewById(R.id.flowlayout);
		// Recommended names arrive asynchronously. Four are expected, and the second one becomes
		// the theme name asserted below.
		await(() -> names.getChildCount() == 4);
		names.getChildAt(1).performClick();

		Intent publish = recordAndEdit(shadowOf(first).getNextStartedActivity());
		assertEquals(PublishSecondActivity.class.getName(), publish.getComponent().getClassName());
		PublishSecondActivity second = open(publish);
		second.findViewById(R.id.publish_second_release).performClick();
		// The release button only starts the upload service; upload runs it here.
		upload(shadowOf(second).getNextStartedService());

		final Store store = server.getStore();
		await(() -> store.videos.size() == 1);
		Store.Theme theme = store.themes.values().iterator().next();
		assertEquals("家乡的味道", theme.themeName);
		assertEquals("solitaire", theme.themeType);
		// Two objects were uploaded: the video, read back below, and its cover.
		assertEquals(2, store.objects.keySet().size());
		Store.Video video = store.videos.values().iterator().next();
		assertEquals(15, video.duration);
		await(() -> "主题发布成功".equals(ShadowToast.getTextOfLatestToast()));
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		assertTrue(picked.exists());
		// The new theme's cover and video load from where they were uploaded.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), new URL(video.vedioUrl).openStream().readAllBytes());
		// The cover's address serves some bytes, so the cover upload landed where the video row
		// points.
		assertTrue(new URL(video.thumbUrl).openStream().readAllBytes().length > 0);

		MainActivity square = Robolectric.buildActivity(MainActivity.class).setup().get();
		final RecyclerView themes = (RecyclerView) square.findViewById(R.id.recycle_square);
		// The square lists the new theme as its only entry, loaded from the server.
		await(() -> themes.getAdapter() != null && themes.getAdapter().getItemCount() == 1);
	}

	@Test
	public void followShootAddsAVideoToTheTheme() throws Exception {
		Store.Theme theme = theme(newUser("13800000001", "小明"), "模仿秀", 1);
		// Set on the stored theme before the follow screen asks for it.
		theme.partQuantity = 3;
		theme.instr = "第一个镜头";
		theme.shotDuration = 15;
		signIn(newUser("13800000002", "小红"));
		Context app = RuntimeEnvironment.getApplication();
		// The downloaded clip is expected under the app's external files directory, in a TXUGC
		// folder, with the sample clip's name.
		File followed = new File(app.getExternalFilesDir(null), "TXUGC/ss2W2I8oIn4A.mp4");
		Intent shootTwo = new Intent(app, PublishFirstActivity.class).putExtra("themeId", theme.id)
				.putExtra("themename", theme.themeName).putExtra("shotDuration", 15).putExtra("isTwoShoot", true);
		PublishFirstActivity first = Robolectric.buildActivity(PublishFirstActivity.class, shootTwo).setup().get();
		first.findViewById(R.id.publish_first_next).performClick();
		// The clip downloads first; the screen starts the follow-shoot once it is here.
		Intent[] next = new Intent[1];
		// Each poll consumes one recorded start. Starts without a component are passed over until
		// the follow screen's start appears, and the array lets the lambda keep it.
		await(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null && next[0].getComponent() != null);
		Intent follow = next[0];
		assertEquals(NewVideoFollowActivity.class.getName(), follow.getComponent().getClassName());
		assertEquals(followed.getPath(), follow.getStringExtra("key_video_editer_path"));
		// The downloaded clip equals the sample file the stub backend serves, byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/content/sample/ss2W2I8oIn4A.mp4")),
				Files.readAllBytes(followed.toPath()));

		Intent publish = recordAndEdit(follow);
		PublishSecondActivity second = Robolectric.buildActivity(PublishSecondActivity.class, publish).setup().get();
		second.findViewById(R.id.publish_second_release).performClick();
		upload(shadowOf(second).getNextStartedService());
		final Store store = server.getStore();
		// The theme's video and the follow shoot make two. The theme count staying at 1 shows no
		// new theme was made.
		await(() -> store.videosOf(theme.id).size() == 2);
		assertEquals(1, store.themes.size());
	}

	@Test
	public void aFollowShootWhoseClipFailsToDownloadStaysOnTheScreen() throws Exception {
		Store.Theme theme = theme(newUser("13800000001", "小明"), "模仿秀", 1);
		signIn(newUser("13800000002", "小红"));
		Intent shootTwo = new Intent(RuntimeEnvironment.getApplication(), PublishFirstActivity.class).putExtra("themeId", theme.id)
				.putExtra("themename", theme.themeName).putExtra("shotDuration", 15).putExtra("isTwoShoot", true);
		PublishFirstActivity first = Robolectric.buildActivity(PublishFirstActivity.class, shootTwo).setup().get();
		// Set after the screen is built, so that only the clip download made on the next click
		// goes to an endpoint that cannot be reached.
		System.setProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://127.0.0.1:1/");
		first.findViewById(R.id.publish_first_next).performClick();
		await(() -> "请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
		// After the network toast the screen does not finish.
		assertFalse(first.isFinishing());
	}

	@Test
	public void pickAVideoThenThePublisherSaysTheVideoCloudIsOutOfReach() throws Exception {
		NewMicroVedioDetailsActivity details = Robolectric.buildActivity(NewMicroVedioDetailsActivity.class).setup().get();
		details.findViewById(R.id.editor).performClick();
		NewVideoPickerActivity pick = open(started(details, NewVideoPickerActivity.class));
		pick.findViewById(R.id.record_pick_btn).performClick();
		Intent chooser = shadowOf(pick).getNextStartedActivityForResult().intent;
		File video = video();
		shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		await(pick::isFinishing);
		Intent publisher = started(pick, NewVideoPublisherActivity.class);
		// Equal lengths show the publisher is given a file the size of the picked video.
		assertEquals(video.length(), new File(publisher.getStringExtra("key_video_editer_path")).length());

		NewVideoPublisherActivity publish = open(publisher);
		ViewGroup kit = (ViewGroup) publish.findViewById(R.id.video_publish);
		// With no video cloud, the kit's first child shows the unreachable message, and clicking
		// its second child closes the screen.
		assertEquals("无法连接视频云，暂不能发布", ((TextView) kit.getChildAt(0)).getText().toString());
		kit.getChildAt(1).performClick();
		assertTrue(publish.isFinishing());
	}

	@Test
	public void anUnfinishedRecordingIsOfferedAgainOrDropped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Write permission is granted before the draft is saved.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A saved draft part makes the details screen offer the unfinished recording when it is
		// created.
		new RecordDraftManager(app).saveLastPart(video().getPath());

		NewMicroVedioDetailsActivity details = Robolectric.buildActivity(NewMicroVedioDetailsActivity.class).setup().get();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's click work finish, including the start of the
		// record screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NewRecordVedioActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// The offer shows again on a second details screen, since accepting it did not drop the
		// draft.
		details = Robolectric.buildActivity(NewMicroVedioDetailsActivity.class).setup().get();
		offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining deletes the draft and starts no screen.
		assertNull(new RecordDraftManager(app).getLastDraftInfo());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aThemeWithoutANameIsNotSent() throws Exception {
		Store.User me = signIn(newUser("13800000001", "小明"));
		PublishSecondActivity second = Robolectric.buildActivity(PublishSecondActivity.class, publishScreen(me, "旅行日记")).setup().get();
		// A single space counts as empty, so the name is checked after trimming. The asserted
		// toast and the absence of any service start follow from that.
		type(second, R.id.publish_second_theme_et, " ");
		second.findViewById(R.id.publish_second_release).performClick();
		assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(second).getNextStartedService());
	}

	@Test
	public void publishingAsksASignedOutPersonToSignIn() throws Exception {
		// No signIn here, so clicking the first name is refused with the sign-in toast and the
		// screen stays open.
		PublishFirstActivity first = Robolectric.buildActivity(PublishFirstActivity.class).setup().get();
		final FlowLayoutView names = (FlowLayoutView) first.findViewById(R.id.flowlayout);
		await(() -> names.getChildCount() == 4);
		names.getChildAt(0).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
	}
}
