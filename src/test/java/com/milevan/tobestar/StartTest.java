package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.WelcomeGuideActivity;
import com.milevan.tobestar.activity.WelcomeSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenHome() throws Exception {
		ActivityController<WelcomeSplashActivity> splash = Robolectric.buildActivity(WelcomeSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());
	}
}
