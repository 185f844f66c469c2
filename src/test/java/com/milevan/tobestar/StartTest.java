/*
 * Follows app start from the splash screen. After a delay the splash opens the welcome guide on a
 * first run and HomeActivity on later runs. On home, the bottom panel's me tab opens the page only
 * for a signed-in user and sends anyone else to login. Each screen is built from the intent the
 * one before it started, so extras pass along as they would on a device.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.NewbiesAssistActivity;
import com.milevan.tobestar.activity.WelcomeGuideActivity;
import com.milevan.tobestar.activity.WelcomeSplashActivity;
import com.milevan.tobestar.util.Utils;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenHome() throws Exception {
		ActivityController<WelcomeSplashActivity> splash = Robolectric.buildActivity(WelcomeSplashActivity.class).setup();
		// The splash hands on only after a delay, and idling the main looper for three seconds
		// runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());

		WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, next).setup().get();
		guide.findViewById(R.id.guide_start_btn).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// On a first run, home starts the newbie guide as soon as it opens.
		assertEquals(NewbiesAssistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());
		// Tabs past the first need a login while nobody is logged in.
		home.findViewById(R.id.bottom_panel_me).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The pager stays on page 0 while login opens.
		assertEquals(0, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
	}

	@Test
	public void laterRunsGoStraightHomeWhereASignedInUserOpensTheTabs() throws Exception {
		signIn(newUser("13800000001", "小明"));
		// Clearing the first-run flag sends the splash straight to home, skipping the welcome
		// guide.
		Utils.setisFirstIn(RuntimeEnvironment.getApplication(), false);
		ActivityController<WelcomeSplashActivity> splash = Robolectric.buildActivity(WelcomeSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		home.findViewById(R.id.bottom_panel_me).performClick();
		// For a signed-in user, the me tab moves the pager to page 3, the last of its four pages.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
	}
}
