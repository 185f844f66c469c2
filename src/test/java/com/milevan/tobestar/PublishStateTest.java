/*
 * Tests publishing a dynamic with pictures. PublishStateActivity collects the text, the pictures
 * and the open switch, then starts UploadStateService, which the tests run by hand against the
 * backend Store. Before each test, a Gallery provider registered under the media authority serves
 * one album holding one temporary picture, so ImageChooseActivity has something to show.
 * startedService returns the last recorded start of a service class and is shared with
 * PictureTest. Other tests cover deleting in the zoom screen, the loader thread ending, the
 * private open level, state restored from a parcel, a missing file among the picks, and two
 * uploads through one running service.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.ImageChooseActivity;
import com.milevan.tobestar.activity.ImageZoomActivity;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.view.SwitchView;
import com.milevan.tobestar.activity.PublishStateActivity;
import com.milevan.tobestar.service.UploadStateService;
import com.milevan.tobestar.util.ImageDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.Store;

public class PublishStateTest extends AppTest {

	/** The phone's gallery: one picture in one album. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider itself. gallery() sets it before each
		 * test.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Thumbnail queries get an empty cursor with the columns the app asks for; every other
			// query gets the one-picture album.
			if (uri.getPath().contains("thumbnails")) {
				return new MatrixCursor(new String[] {"image_id", "_data"});
			}
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "bucket_id", "_data", "bucket_display_name", "height", "width"});
			// One row: id 7 in bucket 1 named Camera, 480 high and 640 wide.
			c.addRow(new Object[] {"7", "1", picture, "Camera", "480", "640"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private byte[] photo;

	@Before
	public void gallery() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		// Fixed content, so the uploaded object can later be compared byte for byte.
		photo = "jpeg bytes".getBytes("UTF-8");
		Files.write(f.toPath(), photo);
		Gallery.picture = f.getPath();
		// Registers the provider under the media authority, the one MediaStore URIs use.
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The last start of that service (HomeActivity starts others too). */
	static Intent startedService(Class<?> service) {
		// Keeps overwriting, so the last matching start wins. Returns null when the service was
		// never started.
		Intent found = null;
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			// Starts without a component are skipped before their class name is compared.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
				found = i;
			}
		}
		return found;
	}

	@Test
	public void publishPictureFromGalleryShowsInCircle() throws Exception {
		Store.User me = signIn(newUser("13800000011", "me"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.bottom_panel_circle).performClick();
		// Lets the circle tab finish its queued main-thread work before the action button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.action).performClick();
		ActivityController<PublishStateActivity> publishCtl = Robolectric.buildActivity(PublishStateActivity.class, started(home, PublishStateActivity.class)).setup();
		PublishStateActivity publish = publishCtl.get();
		type(publish, R.id.test_et, "my first picture");
		GridView grid = publish.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		// Pausing publish as it leaves for the chooser lets the later newIntent and resume arrive
		// in the order a device uses.
		publishCtl.pause();

		ImageChooseActivity choose = open(started(publish, ImageChooseActivity.class));
		GridView gallery = choose.findViewById(R.id.gridview);
		await(() -> gallery.getAdapter() != null);
		gallery.getAdapter().getView(1, null, gallery).performClick();
		choose.findViewById(R.id.action).performClick();
		// PublishStateActivity is single-task: the picks come back to the open publish screen.
		Intent picked = started(choose, PublishStateActivity.class);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, publish.getPackageManager().getActivityInfo(picked.getComponent(), 0).launchMode);
		publishCtl.newIntent(picked).resume();
		// With no pictures the grid has one cell, and each picture adds one. The pick test after
		// this one goes from 2 back to 1 when its picture is deleted.
		assertEquals(2, grid.getAdapter().getCount());

		publish.findViewById(R.id.action).performClick();
		Intent upload = startedService(UploadStateService.class);
		// A device copies the extras at startService; here they still hold the screen's list, which
		// leaving the screen empties: hand the service the pictures as they were sent.
		upload.putExtra("mDataList", picked.getSerializableExtra("image_list"));
		Robolectric.buildService(UploadStateService.class, upload).create().startCommand(0, 1);
		// Waits until the service has stored a state on the server.
		await(() -> !server.getStore().states.isEmpty());

		Store.State st = server.getStore().states.values().iterator().next();
		assertEquals(me.id, st.authorId);
		// 0 is the level sent with the switch left on; the private test expects 2.
		assertEquals(0, st.openLevel);
		String url = st.pictures.getJSONObject(0).getString("pictureUrl");
		// Maps the picture address to its object key by taking everything from user/ on and
		// prefixing tobestar/. For example, an address ending user/3/images/a.jpg gives key
		// tobestar/user/3/images/a.jpg.
		String key = "tobestar/" + url.substring(url.indexOf("user/"));
		assertArrayEquals(photo, server.getStore().objects.get(key));

		// A fresh HomeActivity loads the feed from the server, so the new dynamic must come back
		// from there.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		again.findViewById(R.id.bottom_panel_circle).performClick();
		ListView feed = again.findViewById(R.id.page_tab_listview);
		await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 1);
		View row = feed.getAdapter().getView(0, null, feed);
		assertEquals("my first picture", text(row, R.id.dynamic_state_text));
		// The picture cell leaves its placeholder (also the failure image) for the uploaded picture.
		GridView cells = row.findViewById(R.id.dynamic_state_gv);
		ImageView cell = cells.getAdapter().getView(0, null, cells).findViewById(R.id.iv_pic);
		await(() -> shadowOf(cell.getDrawable()).getCreatedFromResId() != R.mipmap.state_icon_default);
	}

	private static ImageItem picture(String sourcePath, String width, String height) {
		ImageItem item = new ImageItem();
		item.sourcePath = sourcePath;
		item.width = width;
		item.height = height;
		return item;
	}

	private ActivityController<PublishStateActivity> publishWith(ArrayList<ImageItem> list) {
		return Robolectric.buildActivity(PublishStateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublishStateActivity.class).putExtra("image_list", list)).setup();
	}

	private ActivityController<PublishStateActivity> publishWithPicture() {
		// 640 wide and 480 high, matching the gallery's row.
		return publishWith(new ArrayList<ImageItem>(Arrays.asList(picture(Gallery.picture, "640", "480"))));
	}

	@Test
	public void pictureDeletedInZoomLeavesNothingToSend() throws Exception {
		signIn(newUser("13800000011", "me"));
		ActivityController<PublishStateActivity> publishCtl = publishWithPicture();
		PublishStateActivity publish = publishCtl.get();
		// With one picture in the list, the send action starts out enabled.
		assertTrue(publish.findViewById(R.id.action).isEnabled());
		((GridView) publish.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Intent zoomIntent = started(publish, ImageZoomActivity.class);
		// Paused before the zoom screen opens, as when publish leaves the foreground.
		publishCtl.pause();
		ImageZoomActivity zoom = open(zoomIntent);
		assertEquals("1/1", text(zoom, R.id.screen_title));
		zoom.findViewById(R.id.screen_action).performClick();
		assertTrue(zoom.isFinishing());
		// On resume, publish shows the list the zoom screen emptied: only the add cell remains and
		// the send action turns off.
		publishCtl.resume();
		assertEquals(1, ((GridView) publish.findViewById(R.id.gridview)).getAdapter().getCount());
		assertFalse(publish.findViewById(R.id.action).isEnabled());
	}

	@Test
	public void leavingThePublishScreenEndsItsPictureLoader() throws Exception {
		signIn(newUser("13800000011", "me"));
		PublishStateActivity publish = publishWithPicture().get();
		// The back key goes through the screen's own key handling rather than a direct finish.
		publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(publish.isFinishing());
		// Passes once no live thread's class name starts with ImageDisplayer's name, which covers
		// threads of its nested and anonymous classes.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(ImageDisplayer.class.getName())));
	}

	@Test
	public void privateDynamicIsSentForTheAuthorOnly() throws Exception {
		signIn(newUser("13800000011", "me"));
		PublishStateActivity publish = publishWithPicture().get();
		((SwitchView) publish.findViewById(R.id.state_publish_sw)).setOpened(false);
		// With the switch off, the send must carry OpenLevel 2. The getIntExtra default of 0 is
		// also the public level, so only a 2 proves the private choice.
		publish.findViewById(R.id.action).performClick();
		assertEquals(2, startedService(UploadStateService.class).getIntExtra("OpenLevel", 0));
	}

	@Test
	public void privateSettingComesBackAfterTheSystemClosedTheApp() throws Exception {
		signIn(newUser("13800000011", "me"));
		ActivityController<PublishStateActivity> publishCtl = publishWithPicture();
		((SwitchView) publishCtl.get().findViewById(R.id.state_publish_sw)).setOpened(false);
		// The system keeps the screen's state as a parcel while the app's process is gone.
		Bundle saved = new Bundle();
		// The state is saved between pause and stop, the order a device uses.
		publishCtl.pause().saveInstanceState(saved).stop();
		Parcel parcel = Parcel.obtain();
		// Writing the bundle into a parcel and reading it back keeps only what can be parceled, as
		// a process restart would.
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Without the app's class loader, app classes stored in the bundle could not be loaded
		// when the bundle is unparceled.
		restored.setClassLoader(PublishStateActivity.class.getClassLoader());
		// Passing the restored bundle to setup hands it to onCreate and to state restore, as a
		// relaunch after the process died would.
		PublishStateActivity again = Robolectric.buildActivity(PublishStateActivity.class,
				publishCtl.get().getIntent()).setup(restored).get();
		assertFalse(((SwitchView) again.findViewById(R.id.state_publish_sw)).isOpened());
	}

	@Test
	public void aPictureGoneFromThePhoneLeavesTheOthersTheirOwnSize() throws Exception {
		signIn(newUser("13800000011", "me"));
		// The first path does not exist on disk. Its 100 by 100 size differs from the real
		// picture's 640 by 480, so a size taken from the wrong item would show.
		ArrayList<ImageItem> list = new ArrayList<ImageItem>(Arrays.asList(
				picture(Gallery.picture + ".deleted", "100", "100"), picture(Gallery.picture, "640", "480")));
		PublishStateActivity publish = publishWith(list).get();
		publish.findViewById(R.id.action).performClick();
		Intent upload = startedService(UploadStateService.class);
		upload.putExtra("mDataList", list);
		Robolectric.buildService(UploadStateService.class, upload).create().startCommand(0, 1);
		await(() -> !server.getStore().states.isEmpty());

		Store.State st = server.getStore().states.values().iterator().next();
		// The missing picture is dropped, and the remaining one keeps 640 by 480 instead of taking
		// the first item's 100 by 100.
		assertEquals(1, st.pictures.size());
		assertEquals(640, st.pictures.getJSONObject(0).getIntValue("width"));
		assertEquals(480, st.pictures.getJSONObject(0).getIntValue("height"));
	}

	@Test
	public void twoDynamicsSentInARowKeepTheirOwnTextAndPicture() throws Exception {
		signIn(newUser("13800000011", "me"));
		Intent[] uploads = new Intent[2];
		for (int i = 0; i < 2; i++) {
			PublishStateActivity publish = publishWithPicture().get();
			type(publish, R.id.test_et, "dynamic " + i);
			publish.findViewById(R.id.action).performClick();
			uploads[i] = startedService(UploadStateService.class);
			// Each upload gets the list from its own screen's intent, so the two sends never share
			// a picture list.
			uploads[i].putExtra("mDataList", publish.getIntent().getSerializableExtra("image_list"));
		}
		// The second start reaches the same running service.
		Robolectric.buildService(UploadStateService.class, uploads[0]).create().startCommand(0, 1)
				.withIntent(uploads[1]).startCommand(0, 2);
		// Waits until both sends have been stored as separate states.
		await(() -> server.getStore().states.size() == 2);

		Set<String> texts = new HashSet<String>();
		for (Store.State st : server.getStore().states.values()) {
			assertEquals(1, st.pictures.size());
			texts.add(st.stateInstr);
		}
		// Comparing sets ignores the order in which the store yields its states.
		assertEquals(new HashSet<String>(Arrays.asList("dynamic 0", "dynamic 1")), texts);
	}
}
