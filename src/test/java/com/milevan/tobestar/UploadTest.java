package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milevan.tobestar.activity.PublishSecondActivity;
import com.milevan.tobestar.activity.UploadmanageActivity;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.entity.UploadThemeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

public class UploadTest extends AppTest {

	/** What the editor hands the publish screen for a new theme. */
	private Intent publishScreen(Store.User me) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File cover = new File(app.getFilesDir(), "cover.jpg");
		try (FileOutputStream out = new FileOutputStream(cover)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
		UploadThemeInfo info = new UploadThemeInfo();
		info.setThemeName("旅行日记");
		info.setThemeType("solitaire");
		info.setIspublishVedio(false);
		info.setUserId(me.id);
		info.setInstr("这是个描述");
		info.setDuration(15);
		info.setVedioPath(PublishTest.video().getPath());
		info.setThumbPath(cover.getPath());
		return new Intent(app, PublishSecondActivity.class).putExtra("UploadThemeInfo", info);
	}

	@Test
	public void aFailedUploadIsKeptThenRetriedFromUploadManagement() throws Exception {
		Store.User me = signIn(newUser("13800000001", "小明"));
		PublishSecondActivity second = Robolectric.buildActivity(PublishSecondActivity.class, publishScreen(me)).setup().get();
		second.findViewById(R.id.publish_second_release).performClick();
		String endpoint = System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING);
		System.setProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://127.0.0.1:1/");
		PublishTest.upload(shadowOf(second).getNextStartedService());
		await(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, endpoint);

		UploadmanageActivity manage = Robolectric.buildActivity(UploadmanageActivity.class).setup().get();
		final RecyclerView uploads = (RecyclerView) manage.findViewById(R.id.upload_manage_recycler);
		await(() -> uploads.getChildCount() == 1);
		View row = uploads.getChildAt(0);
		assertEquals("旅行日记", ((TextView) row.findViewById(R.id.upload_theme_text)).getText().toString());
		row.findViewById(R.id.upload_again_img).performClick();
		PublishTest.upload(shadowOf(manage).getNextStartedService());

		await(() -> server.getStore().themes.size() == 1 && uploads.getAdapter().getItemCount() == 0);
		assertEquals("旅行日记", server.getStore().themes.values().iterator().next().themeName);
	}
}
