/*
 * Drives saving a dynamic's picture from the full-screen viewer, end to end under Robolectric.
 * savePicture opens the circle feed and clicks the first picture of the first row. It then waits
 * for the viewer's image to load and picks the first entry of the long-press menu. With storage
 * mounted, the test runs DownloadImgService itself from the intent the screen recorded, checks the
 * single download request's address and destination, writes the bytes as the system would, and
 * sends the completion broadcast to reach the media-scan broadcast. With storage unmounted, it
 * checks the refusal toast and that no start of the service was recorded.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.milevan.tobestar.activity.TouchImageViewActivity;
import com.milevan.tobestar.service.DownloadImgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Store;

/** A dynamic's picture full screen (TouchImageViewActivity), saved through DownloadImgService. */
public class PictureTest extends AppTest {

	/** From the circle feed, the dynamic's picture full screen, then 保存 from its long-press menu. */
	private TouchImageViewActivity savePicture(Store.State st) throws Exception {
		ListView feed = CircleTest.openCircle(1);
		GridView pictures = CircleTest.row(feed, 0).findViewById(R.id.dynamic_state_gv);
		pictures.performItemClick(null, 0, 0);
		TouchImageViewActivity screen = open(started((Activity) feed.getContext(), TouchImageViewActivity.class));
		assertEquals("1/1", text(screen, R.id.photo_bt_num));
		ViewPager pager = screen.findViewById(R.id.touchimage_vp);
		ImageView picture = pager.findViewWithTag(0);
		// Waits until the picture has left its loading image. The next assertion then rules out
		// the failure image, so the menu is only opened on a picture that really loaded.
		await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.vedio_icon_onloading);
		assertNotEquals(R.mipmap.vedio_icon_onfail, shadowOf(picture.getDrawable()).getCreatedFromResId());
		picture.performLongClick();
		// Item 0 of the long-press dialog starts the save. Only the request to start the service
		// is made here; the caller runs the service afterwards.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return screen;
	}

	@Test
	public void pictureIsSavedAndShownInTheGallery() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State st = CircleTest.state(server, me, "mine");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// The manager is a static field the service fills in. Clearing it first means the await
		// below passes only once the service started here has set a manager of its own.
		DownloadImgService.downloadManager = null;
		TouchImageViewActivity screen = savePicture(st);
		assertEquals("正在保存", ShadowToast.getTextOfLatestToast());
		// The screen only asked for the service; Robolectric records that intent, and the next
		// line builds and starts the service with it as the system would.
		Intent save = PublishStateTest.startedService(DownloadImgService.class);
		Robolectric.buildService(DownloadImgService.class, save).create().startCommand(0, 1);
		await(() -> DownloadImgService.downloadManager != null && shadowOf(DownloadImgService.downloadManager).getRequestCount() == 1);
		ShadowDownloadManager downloads = shadowOf(DownloadImgService.downloadManager);
		// The shadow's request may be stored under index 0 or 1, so whichever one is not null is
		// used.
		DownloadManager.Request request = downloads.getRequest(0) != null ? downloads.getRequest(0) : downloads.getRequest(1);
		assertEquals(st.pictures.getJSONObject(0).getString("pictureUrl"), shadowOf(request).getUri().toString());
		String saved = shadowOf(request).getDestination().getPath();
		// The destination is the Download/ToBeStar folder plus the name the screen put in the
		// intent's file extra; for example, a file extra of a.jpg gives a path ending
		// /Download/ToBeStar/a.jpg.
		assertTrue(saved.endsWith("/Download/ToBeStar/" + save.getStringExtra("file")));
		// The system's download manager fetches the address into the file.
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.createDirectories(Paths.get(saved).getParent());
			Files.write(Paths.get(saved), in.readAllBytes());
		}
		// The served bytes are the text "picture " followed by the dynamic's id, so matching them
		// also proves the request pointed at this dynamic's picture.
		assertArrayEquals(("picture " + st.id).getBytes(), Files.readAllBytes(Paths.get(saved)));

		// The system's download manager finishes: the gallery is asked to scan the saved file.
		screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		await(() -> "保存完成".equals(ShadowToast.getTextOfLatestToast()));
		Intent scan = null;
		// Walks every recorded broadcast and keeps the last scan request, because the app may have
		// sent other broadcasts first.
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
				scan = i;
			}
		}
		// Comparing canonical paths matches the scanned file with the saved one however either
		// path was spelled.
		assertEquals(new File(saved).getCanonicalPath(), new File(scan.getData().getPath()).getCanonicalPath());
	}

	@Test
	public void withoutStorageNothingIsSaved() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State st = CircleTest.state(server, me, "mine");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

		savePicture(st);
		assertEquals("SD卡不能用,无法保存", ShadowToast.getTextOfLatestToast());
		// Null means no start of DownloadImgService was recorded at all, so the refusal comes
		// before the service is asked for.
		assertNull(PublishStateTest.startedService(DownloadImgService.class));
	}
}
