/*
 * Exercises a user's space and the profile editor through real activities on Robolectric, against
 * a backend Store that the tests seed and later read back. The space test reaches
 * UserSpaceActivity from the follows list and checks the header, the follow button and both tab
 * lists. The editing test walks UserInfoActivity through the nickname, intro, contact and portrait
 * screens. Each of those hops pairs next with back: next builds the screen the caller started for
 * a result without consuming that start, and back waits for the screen to finish, consumes the
 * start and delivers the result. So back must run before the next click on the caller. The other
 * tests check refusals and a star's special sign text.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.tobestar.activity.AttentionFansActivity;
import com.milevan.tobestar.activity.ChangeContactActivity;
import com.milevan.tobestar.activity.ChangeIntroActivity;
import com.milevan.tobestar.activity.ChangeNickNameActivity;
import com.milevan.tobestar.activity.ChangeUserIconActivity;
import com.milevan.tobestar.activity.ClipLogoActivity;
import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.UserInfoActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.refreash.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** A user's space and editing one's own profile. */
public class ProfileTest extends AppTest {

	@Test
	public void spaceOpenedFromFollowsList() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		// Set in the store before any screen loads, so the space reads it when it asks the server.
		other.signText = "hello";
		// Makes me follow other. That puts other in the follows list and makes the space's follow
		// button show the already-followed text.
		server.getStore().followsOf(me.id).add(other.id);
		// One dynamic and one theme give both tabs of the space at least one row beyond their
		// headers.
		CircleTest.state(server, other, "hello circle");
		theme(other, "早晨", 1);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class);
		intent.putExtra("authorId", me.id);
		AttentionFansActivity follows = Robolectric.buildActivity(AttentionFansActivity.class, intent).setup().get();
		// The list is looked up from the parent of the follow_to_contact view rather than from the
		// whole activity.
		RecyclerView list = ((View) follows.findViewById(R.id.follow_to_contact).getParent()).findViewById(R.id.lv_pager_rankings);
		await(() -> row(list, 0) != null);
		row(list, 0).findViewById(R.id.attention_fans_user_icon).performClick();
		UserSpaceActivity space = open(started(follows, UserSpaceActivity.class));

		TextView follow = space.findViewById(R.id.userspace_more_follow);
		// Name and follow state arrive asynchronously, so one await waits for both before anything
		// is asserted.
		await(() -> "other".equals(text(space, R.id.userspace_username)) && "取消关注".equals(follow.getText().toString()));
		assertEquals("hello", text(space, R.id.userspace_sign_text));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) space.findViewById(R.id.show_tabs)).getChildAt(0);
		assertEquals("动态", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("作品", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView dynamics = tabList(space, 0);
		// A count above the number of header views means at least one real row has arrived.
		await(() -> dynamics.getAdapter() != null && dynamics.getAdapter().getCount() > dynamics.getHeaderViewsCount());
		// The second tab is clicked before its list is read through the fragment manager.
		tabs.getChildAt(1).performClick();
		ListView works = tabList(space, 1);
		await(() -> works.getAdapter() != null && works.getAdapter().getCount() > works.getHeaderViewsCount());
	}

	@Test
	public void editProfile() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		await(() -> "me".equals(text(info, R.id.user_info_name)));

		info.findViewById(R.id.user_info_name_layout).performClick();
		ChangeNickNameActivity nick = next(info, ChangeNickNameActivity.class);
		type(nick, R.id.nickname_et, "Star_1");
		nick.findViewById(R.id.nickname_save_button).performClick();
		// Delivers the nickname result to info and consumes the pending start, so the next call of
		// next sees the intro screen.
		back(info, nick);
		info.findViewById(R.id.user_info_intro_layout).performClick();
		ChangeIntroActivity intro = next(info, ChangeIntroActivity.class);
		type(intro, R.id.intro_et, "about me");
		intro.findViewById(R.id.intro_save_button).performClick();
		back(info, intro);
		info.findViewById(R.id.user_info_contact_layout).performClick();
		ChangeContactActivity contact = next(info, ChangeContactActivity.class);
		type(contact, R.id.contact_et, "wx:star");
		contact.findViewById(R.id.contact_save_button).performClick();
		back(info, contact);

		info.findViewById(R.id.user_info_portrait_layout).performClick();
		ChangeUserIconActivity icon = next(info, ChangeUserIconActivity.class);
		icon.findViewById(R.id.user_icon_button).performClick();
		// The picked picture is a 40 by 30 PNG in the cache directory. It is written before the
		// result is delivered, which is when the screen reads it.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Consuming the gallery pick request here leaves the clip screen as the next pending start
		// that next will find.
		Intent pick = shadowOf(icon).getNextStartedActivityForResult().intent;
		shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ClipLogoActivity clip = next(icon, ClipLogoActivity.class);
		clip.findViewById(R.id.clip_ok).performClick();
		back(icon, clip);
		icon.findViewById(R.id.user_icon__save_button).performClick();
		back(info, icon);

		assertEquals("Star_1", text(info, R.id.user_info_name));
		// Exactly one object was uploaded, the portrait. Its key starts with
		// tobestar/user/<id>/images/logo/, and the stored logo ends with the key minus tobestar/;
		// for example, key tobestar/user/5/images/logo/a.png goes with a logo ending
		// user/5/images/logo/a.png.
		assertEquals(1, server.getStore().objects.keySet().size());
		String object = server.getStore().objects.keySet().iterator().next();
		assertTrue(object, object.startsWith("tobestar/user/" + me.id + "/images/logo/"));
		assertTrue(me.logo, me.logo.endsWith(object.substring("tobestar/".length())));

		// A fresh UserInfoActivity loads from the server, which proves the edits were stored and
		// not just shown on the old screen.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		await(() -> "Star_1".equals(text(again, R.id.user_info_name)));
		assertEquals("about me", text(again, R.id.user_info_intro));
		assertEquals("wx:star", text(again, R.id.user_info_contact));

		// The Me tab shows the uploaded portrait in place of the default one (also its failure image).
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.bottom_panel_me).performClick();
		ImageView portrait = home.findViewById(R.id.me_icon).findViewById(R.id.user_icon);
		// Passes only once a drawable exists and was made from some resource other than the
		// default portrait.
		await(() -> portrait.getDrawable() != null && shadowOf(portrait.getDrawable()).getCreatedFromResId() != R.mipmap.user_icon_default);
	}

	@Test
	public void shortNickNameIsRefused() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNickNameActivity.class).putExtra("nickName", "me");
		ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, intent).setup().get();
		// " x " is three characters, but only one after trimming. The refusal below therefore
		// shows the input is trimmed before its length is checked.
		type(nick, R.id.nickname_et, " x ");
		nick.findViewById(R.id.nickname_save_button).performClick();
		assertEquals("昵称长度不能小于2位", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		// The store still holds the old nickname, so no save was sent.
		assertEquals("me", me.nickName);
	}

	@Test
	public void iconNeedsAPicture() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		ChangeUserIconActivity icon = Robolectric.buildActivity(ChangeUserIconActivity.class).setup().get();
		icon.findViewById(R.id.user_icon__save_button).performClick();
		assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());
		// An empty logo in the store means no portrait was uploaded.
		assertEquals("", me.logo);
	}

	@Test
	public void starSpaceShowsAttestationAndContact() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		// With the attuser role, the sign text line shows attestation and contact instead of
		// signText, so "hidden" must not appear.
		star.role = "attuser";
		star.attestation = "singer";
		star.contact = "agent";
		star.signText = "hidden";
		UserSpaceActivity space = space(star.id);
		await(() -> "官方认证：singer 联系方式：agent".equals(text(space, R.id.userspace_sign_text)));
		assertEquals(View.GONE, space.findViewById(R.id.userspace_value_layout).getVisibility());
	}

	private static ListView tabList(UserSpaceActivity space, int tab) {
		// Tab index n is the fragment at index n in the fragment manager. Its view must already
		// exist, so a tab is read only after it has been shown.
		View page = space.getSupportFragmentManager().getFragments().get(tab).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.page_tab_listview)).getRefreshableView();
	}

	/** Builds the screen the activity started last for a result, with the intent it was started with. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeks without consuming, so that back can still fetch this same request and answer it.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// Fails at once if the caller opened a different screen than the one asked for.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the started screen to finish and hands its result back to the one that started it. */
	private static void back(Activity from, Activity started) throws Exception {
		// The edit screens finish only after their saves, which may complete later.
		await(started::isFinishing);
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// Hands the finished screen's result code and data to the caller as the system would,
		// which triggers the caller's result handling.
		shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}
}
