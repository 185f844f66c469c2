/*
 * Exercises the dynamics and works tabs of UserSpaceActivity. openMySpace reaches the user's own
 * space through HomeActivity's me panel. list finds a tab's fragment and returns the ListView
 * inside its PullToRefreshListView. rows and row read data rows through the unwrapped adapter. The
 * tests like and delete states, delete one of the user's own videos, and check that another user's
 * works show no delete button.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.fragment.DynamicFragment;
import com.milevan.tobestar.fragment.WorksFragment;
import com.milevan.tobestar.refreash.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** A user's dynamics tab (state/list, like, delete) and works tab (vedio/list-user-vedios, vedio/delete). */
public class UserSpaceTabsTest extends AppTest {

	/** From the home screen's 我的 tab, my own space. */
	private UserSpaceActivity openMySpace() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.bottom_panel_me).performClick();
		home.findViewById(R.id.me_header).performClick();
		return open(started(home, UserSpaceActivity.class));
	}

	/**
	 * Returns the first fragment that is an instance of the tab class. The fragment must already
	 * have a view. If no fragment matches, the AssertionError names the missing tab so the failure
	 * is readable.
	 */
	private static ListView list(FragmentActivity a, Class<? extends Fragment> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.page_tab_listview)).getRefreshableView();
			}
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Header or footer views wrap the adapter in HeaderViewListAdapter. Unwrapping it keeps
		// position 0 as the first data row, and the count is the number of states alone (2 for two
		// states).
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter on every call, with a null convertView.
		// Re-reading a row after a click therefore shows the adapter's current data.
		return rows(list).getView(position, null, list);
	}

	@Test
	public void myDynamicsTabLikesAndDeletes() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State first = CircleTest.state(server, me, "first");
		Store.State second = CircleTest.state(server, me, "second");

		UserSpaceActivity space = openMySpace();
		ListView list = list(space, DynamicFragment.class);
		await(() -> rows(list) != null && rows(list).getCount() == 2);
		// The newest state comes first: "second" is at position 0 and "first" at position 1.
		assertEquals("second", text(row(list, 0), R.id.dynamic_state_text));
		// Waiting for the not-yet-liked icon makes sure the like status has loaded before the tap.
		await(() -> CircleTest.likeIcon(row(list, 1)) == R.drawable.selector_dynamic_like_good);
		row(list, 1).findViewById(R.id.dynamic_like_layout).performClick();
		// The count is asserted right after the click, before the server's toast, so the row is
		// expected to update without waiting for the answer.
		assertEquals("1", text(row(list, 1), R.id.dynamic_like_layout_text));
		await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(first.likes.contains(me.id));

		// The notice image opens a confirm dialog. Its positive button deletes the state at
		// position 0, which is "second".
		row(list, 0).findViewById(R.id.dynamic_notice_img).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(list).getCount() == 1);
		assertFalse(server.getStore().states.containsKey(second.id));
	}

	/** Taps the space's 作品 tab and waits for its first page. */
	private ListView worksTab(UserSpaceActivity space, int rows) throws Exception {
		// The first child of show_tabs holds the tab views, and the tab at index 1 is the 作品 tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) space.findViewById(R.id.show_tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		ListView list = list(space, WorksFragment.class);
		await(() -> rows(list) != null && rows(list).getCount() == rows);
		return list;
	}

	@Test
	public void myWorksTabDeletesAVideo() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Video v = video(theme(me, "my theme", 0), me);

		ListView list = worksTab(openMySpace(), 1);
		assertEquals("my theme", text(row(list, 0), R.id.item_left_theme));
		// A long press reveals the delete button on the user's own works. othersWorksOfferNoDelete
		// expects INVISIBLE for another user's work.
		row(list, 0).findViewById(R.id.item_left_img).performLongClick();
		View delete = row(list, 0).findViewById(R.id.item_left_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(list).getCount() == 0);
		assertFalse(server.getStore().videos.containsKey(v.id));
		assertEquals("删除视频成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void othersWorksOfferNoDelete() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		// Following star puts star's state into the circle feed. Tapping that state's avatar leads
		// to star's space.
		server.getStore().followsOf(me.id).add(star.id);
		CircleTest.state(server, star, "hello circle");
		theme(star, "star theme", 1);

		ListView feed = CircleTest.openCircle(2);
		CircleTest.row(feed, 0).findViewById(R.id.dynamic_user_icon).performClick();
		// The feed's context is the activity that hosts it; it is cast so the started
		// UserSpaceActivity can be looked up.
		ListView list = worksTab(open(started((android.app.Activity) feed.getContext(), UserSpaceActivity.class)), 1);
		row(list, 0).findViewById(R.id.item_left_img).performLongClick();
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.item_left_delete).getVisibility());
	}
}
