/*
 * Checks that uploads which fail, on the client or at the server, stay listed in
 * UploadmanageActivity. Publishing from PublishSecondActivity starts a service, and
 * PublishTest.upload runs that service's intent. In the first test, pointing the endpoint system
 * property at a closed local port makes the first upload fail. Restoring the property lets the
 * retry from upload management reach the server and empty the list. In the second test, the server
 * refuses a video for a full theme, and the upload is still kept.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milevan.tobestar.activity.PublishSecondActivity;
import com.milevan.tobestar.activity.UploadmanageActivity;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.entity.UploadThemeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class UploadTest extends AppTest {

	@Test
	public void aFailedUploadIsKeptThenRetriedFromUploadManagement() throws Exception {
		Store.User me = signIn(newUser("13800000001", "小明"));
		PublishSecondActivity second = Robolectric.buildActivity(PublishSecondActivity.class, PublishTest.publishScreen(me, "旅行日记")).setup().get();
		second.findViewById(R.id.publish_second_release).performClick();
		String endpoint = System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING);
		// Port 1 on the loopback address is expected to refuse the connection, which makes the
		// upload end with the "文件上传失败" toast.
		System.setProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://127.0.0.1:1/");
		PublishTest.upload(shadowOf(second).getNextStartedService());
		await(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// The saved endpoint is put back before the retry so the second upload reaches the test
		// server. The property must have been set beforehand, because System.setProperty throws
		// NullPointerException on a null value.
		System.setProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, endpoint);

		UploadmanageActivity manage = Robolectric.buildActivity(UploadmanageActivity.class).setup().get();
		final RecyclerView uploads = (RecyclerView) manage.findViewById(R.id.upload_manage_recycler);
		await(() -> uploads.getChildCount() == 1);
		View row = uploads.getChildAt(0);
		assertEquals("旅行日记", text(row, R.id.upload_theme_text));
		row.findViewById(R.id.upload_again_img).performClick();
		PublishTest.upload(shadowOf(manage).getNextStartedService());

		// Success needs both sides: the theme exists on the server, and the upload record has left
		// the manage list.
		await(() -> server.getStore().themes.size() == 1 && uploads.getAdapter().getItemCount() == 0);
		assertEquals("旅行日记", server.getStore().themes.values().iterator().next().themeName);
	}

	@Test
	public void aVideoForAFullThemeIsRefusedAndKept() throws Exception {
		Store.Theme theme = theme(newUser("13800000001", "小明"), "模仿秀", 1);
		// The theme was created with one video, so a partQuantity of 1 makes it full. The new
		// video is refused and the videos map still holds that single entry.
		theme.partQuantity = 1;
		theme.instr = "第一个镜头";
		theme.shotDuration = 15;
		Store.User me = signIn(newUser("13800000002", "小红"));
		Intent publish = PublishTest.publishScreen(me, "模仿秀");
		UploadThemeInfo info = (UploadThemeInfo) publish.getSerializableExtra("UploadThemeInfo");
		// Turns the publish intent's UploadThemeInfo from a new theme into a video added to the
		// existing theme.
		info.setIspublishVedio(true);
		info.setThemeId(theme.id);
		PublishSecondActivity second = Robolectric.buildActivity(PublishSecondActivity.class, publish).setup().get();
		second.findViewById(R.id.publish_second_release).performClick();
		PublishTest.upload(shadowOf(second).getNextStartedService());
		await(() -> "视频发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.getStore().videos.size());

		UploadmanageActivity manage = Robolectric.buildActivity(UploadmanageActivity.class).setup().get();
		final RecyclerView uploads = (RecyclerView) manage.findViewById(R.id.upload_manage_recycler);
		await(() -> uploads.getAdapter() != null && uploads.getAdapter().getItemCount() == 1);
	}
}
