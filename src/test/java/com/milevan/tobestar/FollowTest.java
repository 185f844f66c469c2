/*
 * Tests following and unfollowing users from each place the app offers it: the more menu of a
 * user's space, search results, fans lists, star and company lists, and the device contacts. Each
 * test checks the button text on screen and the server's store through followsOf, fansOf and
 * isFollowing. Several tests change the store after the screen has drawn, so the button is stale.
 * They then check that the app takes the server's answer and shows its toast. The helpers are
 * tapFollow, contactsFromFollowsPage and settle. contactsFromFollowsPage registers the Phones
 * provider as the contacts source. settle drains the AsyncTask serial executor and the main looper
 * twice, so that follow-up loads also finish.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.tobestar.activity.AttentionFansActivity;
import com.milevan.tobestar.activity.ContactsActivity;
import com.milevan.tobestar.activity.FansActivity;
import com.milevan.tobestar.activity.FollowsActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.MoreFirmActivity;
import com.milevan.tobestar.activity.MoreStarActivity;
import com.milevan.tobestar.activity.SearchMenActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.Store;

/** Following and unfollowing; the follows, fans, contacts, stars and companies lists. */
public class FollowTest extends AppTest {

	@Test
	public void followAndUnfollowFromSpace() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		UserSpaceActivity space = space(other.id);
		TextView follow = space.findViewById(R.id.userspace_more_follow);
		// The test waits for the first label before tapping, so that each tap starts from a known
		// state.
		await(() -> "+关注".equals(follow.getText().toString()));
		tapFollow(space);
		await(() -> "取消关注".equals(follow.getText().toString()));
		// The test checks the store directly, so a button that changed without a server call would
		// fail here.
		assertTrue(server.getStore().isFollowing(me.id, other.id));
		tapFollow(space);
		await(() -> "+关注".equals(follow.getText().toString()));
		assertFalse(server.getStore().isFollowing(me.id, other.id));
	}

	@Test
	public void followFromSearchList() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		SearchMenActivity search = Robolectric.buildActivity(SearchMenActivity.class).setup().get();
		type(search, R.id.searchworks_keywords_text, "oth");
		search.findViewById(R.id.searchworks_search).performClick();
		RecyclerView list = search.findViewById(R.id.searchworks_recycler);
		await(() -> row(list, 0) != null && "+".equals(text(row(list, 0), R.id.itme_searchmen_change_tv)));
		row(list, 0).findViewById(R.id.itme_searchmen_change_tv).performClick();
		await(() -> "-".equals(text(row(list, 0), R.id.itme_searchmen_change_tv)));
		assertTrue(server.getStore().isFollowing(me.id, other.id));
	}

	@Test
	public void alreadyFollowingTurnsButtonToUnfollow() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		UserSpaceActivity space = space(other.id);
		TextView follow = space.findViewById(R.id.userspace_more_follow);
		await(() -> "+关注".equals(follow.getText().toString()));
		// The follow is added behind the screen's back, after it has drawn "+关注". The tap then
		// sends a follow that the server already holds, and the test expects the button to switch
		// to unfollow along with the server's toast.
		server.getStore().followsOf(me.id).add(other.id);
		tapFollow(space);
		await(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notFollowingTurnsButtonToFollow() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		server.getStore().followsOf(me.id).add(other.id);
		UserSpaceActivity space = space(other.id);
		TextView follow = space.findViewById(R.id.userspace_more_follow);
		await(() -> "取消关注".equals(follow.getText().toString()));
		// This is the reverse of the previous test: the follow is removed after the screen has
		// drawn "取消关注", so the tap sends an unfollow for a follow that no longer exists.
		server.getStore().followsOf(me.id).remove(other.id);
		tapFollow(space);
		await(() -> "+关注".equals(follow.getText().toString()));
		assertEquals("没有关注该用户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mutualFollowCanBeUndone() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		// The follows go both ways. The tap undoes only me → other, and that is the only direction
		// the test checks.
		server.getStore().followsOf(me.id).add(other.id);
		server.getStore().followsOf(other.id).add(me.id);
		UserSpaceActivity space = space(other.id);
		TextView follow = space.findViewById(R.id.userspace_more_follow);
		await(() -> "取消关注".equals(follow.getText().toString()));
		tapFollow(space);
		await(() -> "+关注".equals(follow.getText().toString()));
		assertFalse(server.getStore().isFollowing(me.id, other.id));
	}

	@Test
	public void followNeedsLogin() throws Exception {
		// Nobody signs in here, so the tap opens LoginActivity instead of sending a follow, and
		// the other user gains no fan.
		Store.User other = newUser("13800000002", "other");
		UserSpaceActivity space = space(other.id);
		tapFollow(space);
		assertEquals(LoginActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.getStore().fansOf(other.id).isEmpty());
	}

	@Test
	public void followBackAFan() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User fan = newUser("13800000002", "fan");
		server.getStore().followsOf(fan.id).add(me.id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class);
		// The fans screen gets type 1 and the signed-in user's id. contactsFromFollowsPage opens
		// the same activity without a type extra.
		intent.putExtra("type", 1);
		intent.putExtra("authorId", me.id);
		AttentionFansActivity a = Robolectric.buildActivity(AttentionFansActivity.class, intent).setup().get();
		ViewGroup pager = a.findViewById(R.id.viewpager);
		// The follows page is found as the parent of the contacts entry. The fans list is
		// whichever of the pager's first two children is not that page, so the test does not
		// depend on page order.
		View followsPage = (View) a.findViewById(R.id.follow_to_contact).getParent();
		RecyclerView fans = (pager.getChildAt(0) == followsPage ? pager.getChildAt(1) : pager.getChildAt(0))
				.findViewById(R.id.lv_pager_rankings);
		await(() -> row(fans, 0) != null && "+".equals(text(row(fans, 0), R.id.attention_fans_change_tv)));
		// The first fan row must be the seeded fan, and its "+" shows that me does not follow them
		// back yet.
		assertEquals("fan", text(row(fans, 0), R.id.attention_fans_user_name_text));
		row(fans, 0).findViewById(R.id.attention_fans_change_tv).performClick();
		await(() -> "-".equals(text(row(fans, 0), R.id.attention_fans_change_tv)));
		assertTrue(server.getStore().isFollowing(me.id, fan.id));
	}

	@Test
	public void listsFromSpaceCounts() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		Store.User third = newUser("13800000003", "third");
		// other and third follow each other, so other's follow count and fan count are both 1, and
		// both lists hold third.
		server.getStore().followsOf(other.id).add(third.id);
		server.getStore().followsOf(third.id).add(other.id);
		UserSpaceActivity space = space(other.id);
		await(() -> "1".equals(text(space.getWindow().getDecorView(), R.id.userspace_follow_text)));
		space.findViewById(R.id.userspace_follow_layout).performClick();
		FollowsActivity follows = open(started(space, FollowsActivity.class));
		RecyclerView list = follows.findViewById(R.id.lv_pager_rankings);
		await(() -> row(list, 0) != null);
		assertEquals("third", text(row(list, 0), R.id.item_follows_user_name_text));
		space.findViewById(R.id.userspace_fans_layout).performClick();
		FansActivity fansScreen = open(started(space, FansActivity.class));
		RecyclerView fans = fansScreen.findViewById(R.id.lv_pager_rankings);
		// The fans row label carries a trailing space, and the comparison matches the text
		// exactly.
		await(() -> row(fans, 0) != null && "+关注 ".equals(text(row(fans, 0), R.id.itme_fans_change_tv)));
		assertEquals("third", text(row(fans, 0), R.id.item_fans_user_name_text));
		row(fans, 0).findViewById(R.id.itme_fans_change_tv).performClick();
		await(() -> "已关注".equals(text(row(fans, 0), R.id.itme_fans_change_tv)));
		assertTrue(server.getStore().isFollowing(me.id, third.id));
	}

	@Test
	public void refreshWhileMoreFansLoad() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		// The 25 users get numbers 13900000011 to 13900000035 (k = 1 gives "139000000" + 11), and
		// each one follows me.
		for (int k = 1; k <= 25; k++) {
			server.getStore().followsOf(newUser("139000000" + (10 + k), "fan" + k).id).add(me.id);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("authorId", me.id);
		FansActivity fansScreen = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
		RecyclerView fans = fansScreen.findViewById(R.id.lv_pager_rankings);
		// Only 20 of the 25 fans arrive in the first page.
		await(() -> fans.getAdapter() != null && fans.getAdapter().getItemCount() == 20);
		// Scrolling to the end asks for page 2; the pull comes once it is answered, before it shows.
		fans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// Measuring and laying out the list at 1080×300 gives it a real size, so the scroll that
		// follows can reach the end and ask for the next page.
		fans.layout(0, 0, 1080, 300);
		fans.scrollBy(0, 100000);
		// The marker goes onto the serial executor behind the page-2 request, so once it completes
		// that request has run. The main looper has not been idled, so its result has not reached
		// the list yet.
		FutureTask<Void> answered = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(answered);
		answered.get(10, TimeUnit.SECONDS);
		// The refresh is triggered while the page-2 result is still waiting on the main thread.
		fansScreen.onRefresh();
		settle();
		// Once everything has settled, the test expects only the refreshed first page of 20,
		// starting with fan1. The waiting page-2 rows must not be appended.
		assertEquals(20, fans.getAdapter().getItemCount());
		assertEquals("fan1", text(row(fans, 0), R.id.item_fans_user_name_text));
	}

	@Test
	public void followContactFromFollowsPage() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User friend = newUser("13800000002", "friend");
		// Reading contacts needs READ_CONTACTS, and it is granted here before the screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		ContactsActivity contacts = contactsFromFollowsPage(me);
		ListView list = contacts.findViewById(R.id.contacts_list);
		// The two rows come from the Phones provider.
		await(() -> list.getAdapter().getCount() == 2);
		// getView with a null convertView builds a fresh row each time, which is why the later
		// check fetches row 0 again instead of reusing this view.
		View friendRow = list.getAdapter().getView(0, null, list);
		// The friend's number is stored in a spaced, +86-prefixed form, and the test expects the
		// app to match it to the friend's 13800000002.
		assertEquals("Friend", text(friendRow, R.id.contacts_name));
		// The stranger's number belongs to no user, so the second row shows the unregistered
		// label.
		assertEquals("未注册", text(list.getAdapter().getView(1, null, list), R.id.contacts_action));
		friendRow.findViewById(R.id.contacts_action).performClick();
		await(() -> "已关注".equals(text(list.getAdapter().getView(0, null, list), R.id.contacts_action)));
		assertTrue(server.getStore().isFollowing(me.id, friend.id));
	}

	@Test
	public void contactsNeedPermission() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		// READ_CONTACTS is denied so that the permission prompt's result comes back negative.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
		ContactsActivity contacts = contactsFromFollowsPage(me);
		// The permission callback is called directly with request code 100 and a denied result, as
		// the system would deliver it after the prompt.
		contacts.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_CONTACTS},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("没有读取通讯录的权限", text(contacts.getWindow().getDecorView(), R.id.contacts_empty));
	}

	@Test
	public void followStarsAndCompanies() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		// The role values decide the list each user appears in: the star list must show only the
		// star, and the company list only the firm, one item each.
		star.role = "attuser";
		Store.User firm = newUser("13800000003", "firm");
		firm.role = "attcompany";
		MoreStarActivity stars = Robolectric.buildActivity(MoreStarActivity.class).setup().get();
		RecyclerView list = stars.findViewById(R.id.lv_pager_rankings);
		await(() -> row(list, 0) != null);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("star", text(row(list, 0), R.id.item_stars_user_name));
		// Pending background loads are settled before the click, so they cannot redraw the row
		// after the follow has changed it.
		settle();
		row(list, 0).findViewById(R.id.item_stars_change_tv).performClick();
		await(() -> "已关注".equals(text(row(list, 0), R.id.item_stars_change_tv)));
		assertTrue(server.getStore().isFollowing(me.id, star.id));
		MoreFirmActivity firms = Robolectric.buildActivity(MoreFirmActivity.class).setup().get();
		RecyclerView firmList = firms.findViewById(R.id.lv_pager_rankings);
		await(() -> row(firmList, 0) != null);
		assertEquals(1, firmList.getAdapter().getItemCount());
		assertEquals("firm", text(row(firmList, 0), R.id.item_stars_user_name));
		settle();
		row(firmList, 0).findViewById(R.id.item_stars_change_tv).performClick();
		await(() -> "已关注".equals(text(row(firmList, 0), R.id.item_stars_change_tv)));
		assertTrue(server.getStore().isFollowing(me.id, firm.id));
	}

	@Test
	public void noStarsYet() throws Exception {
		signIn(newUser("13800000001", "me"));
		Robolectric.buildActivity(MoreStarActivity.class).setup();
		// No user has the star role here, so the empty-list toast is expected.
		await(() -> "还没有明星加入噢".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The device's contacts: a registered friend and a stranger. */
	public static class Phones extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor uses the caller's projection, and each row supplies two values. The app's
			// projection must therefore have two columns, name then number, or MatrixCursor.addRow
			// throws IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {"Friend", "+86 138-0000-0002"});
			c.addRow(new Object[] {"Stranger", "13900000009"});
			return c;
		}

		/**
		 * Returning true reports that the provider loaded. The write methods below do nothing,
		 * since the contacts screen only queries.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Opens my follows page (the "关注" entry of the me tab) and taps its contacts entry. */
	private ContactsActivity contactsFromFollowsPage(Store.User me) throws Exception {
		ProviderInfo info = new ProviderInfo();
		// Registering Phones under ContactsContract.AUTHORITY makes the app's contacts queries
		// resolve to it.
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Phones.class).create(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class);
		intent.putExtra("authorId", me.id);
		AttentionFansActivity a = Robolectric.buildActivity(AttentionFansActivity.class, intent).setup().get();
		a.findViewById(R.id.follow_to_contact).performClick();
		// The contacts entry starts ContactsActivity, and that started intent is then built into
		// the screen.
		return open(started(a, ContactsActivity.class));
	}

	/** Opens the space's more menu and taps its follow entry. */
	private static void tapFollow(UserSpaceActivity space) {
		// The follow entry is inside the more menu, so the menu is opened first.
		space.findViewById(R.id.actionbar_more).performClick();
		space.findViewById(R.id.userspace_more_follow).performClick();
	}

	/** Lets the screen's background tasks started so far, and those their answers start, finish. */
	private static void settle() throws Exception {
		// Two rounds are needed. The first drains the tasks queued so far and delivers their
		// results on the main looper, and those results may start further tasks that the second
		// round drains.
		for (int i = 0; i < 2; i++) {
			FutureTask<Void> marker = new FutureTask<>(() -> null);
			// The serial executor runs tasks in order, so the marker finishes only after every
			// task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			await(marker::isDone);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
