/*
 * Opens every activity the manifest declares, one after another, all with the same sign-in extras.
 * Each failure is collected instead of stopping the run, so one run lists every screen that
 * throws. A user is signed in and external storage marked mounted first, so screens that need
 * either get past their setup. Screens in OPENED_WITH_EXTRAS are skipped by simple name.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends AppTest {

	/** Screens whose callers always hand them what they show; the other tests open them that way. */
	private static final List<String> OPENED_WITH_EXTRAS = Arrays.asList("MicroPublishActivity",
			"MicrocinemaSubsectionActivity", "NewEditorVedioActivity", "PublishSecondActivity", "QuestionActivity",
			"TouchImageViewActivity", "ValueActivity", "VedioPlayActivity", "RenderProgressActivity");

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		signIn(newUser("13800000001", "小明"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.milevan.tobestar", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			// asSubclass throws ClassCastException for a manifest entry that is not an Activity,
			// and that fails the whole test outside the try.
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			if (OPENED_WITH_EXTRAS.contains(type.getSimpleName())) {
				continue;
			}
			// A first sign-in with a platform account, as LoginActivity opens it.
			Intent intent = new Intent().putExtra("nickname", "小明").putExtra("logo", "").putExtra("userid", 1);
			try {
				// setup() runs create, start, post-create, resume and visible; catching Throwable
				// collects Errors as well as exceptions.
				Robolectric.buildActivity(type, intent).setup();
			} catch (Throwable e) {
				failed.add(info.name + ": " + e);
			}
		}
		// The list is the failure message, so a failing run names every screen together with its
		// exception.
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
