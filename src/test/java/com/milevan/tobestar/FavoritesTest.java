/*
 * Tests favoriting works through the app's screens and checks both what the screens show and what
 * the server's store holds. One test favorites a theme from its work details menu. Another seeds a
 * favorite, opens the collection screen from the home screen and removes the favorite by
 * long-press, delete and dialog confirm. The last two use favoritesTab to open another user's
 * space on its favorites page: one expects a single list row, and the other expects a refusal
 * toast when the owner has ifAllowFavorites set to 0. Every test signs in first, so each request
 * is sent as "me".
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.milevan.tobestar.activity.CollectionActivity;
import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.activity.WorkDetailsActivity;
import com.milevan.tobestar.fragment.CollectionFragment;
import com.milevan.tobestar.refreash.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import backend.Store;

public class FavoritesTest extends AppTest {

	@Test
	public void favoriteAThemeFromItsDetails() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		WorkDetailsActivity work = WorkTest.work(t.id);
		// WorkTest.moreMenu is given index 1 of the work's more menu; this test treats that entry
		// as the favorite action.
		WorkTest.moreMenu(work, 1);
		// The test waits for me's entry to exist before reading it, because favorites.get(me.id)
		// on the next line would return null until the favorite request has reached the server.
		await(() -> server.getStore().favorites.containsKey(me.id));
		assertTrue(server.getStore().favorites.get(me.id).contains(t.id));
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myFavoritesFromMeTabThenRemoveOne() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Theme t = theme(newUser("13800000002", "star"), "早晨", 1);
		// The favorite is put straight into the store, so the collection list must show exactly
		// this one theme when it loads.
		server.getStore().favorites.put(me.id, new LinkedHashSet<>(Arrays.asList(t.id)));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.me_collection).performClick();
		CollectionActivity favorites = open(started(home, CollectionActivity.class));
		RecyclerView list = favorites.findViewById(R.id.lv_pager_rankings);
		// The adapter is checked for null first because the list gets its adapter only after its
		// data has loaded.
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
		View item = row(list, 0);
		// A long press on the image is what reveals the delete control, and the next line checks
		// that it became visible.
		item.findViewById(R.id.item_collection_img).performLongClick();
		assertEquals(View.VISIBLE, item.findViewById(R.id.item_collection_delete).getVisibility());
		item.findViewById(R.id.item_collection_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After delete, the positive button of the latest AlertDialog confirms. The test then
		// waits until both the store's set for me is empty and the list has no items, so it checks
		// the server and the screen together.
		await(() -> server.getStore().favorites.get(me.id).isEmpty() && list.getAdapter().getItemCount() == 0);
	}

	/** A user's space with its favorites tab selected. */
	UserSpaceActivity favoritesTab(Store.User owner) {
		// Page index 2 of the space's ViewPager is the third page, counted from 0.
		UserSpaceActivity space = space(owner.id);
		((ViewPager) space.findViewById(R.id.pager)).setCurrentItem(2);
		return space;
	}

	@Test
	public void anotherUsersFavoritesTab() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		// The owner's favorites are seeded directly with one theme the owner made.
		server.getStore().favorites.put(star.id, new LinkedHashSet<>(Arrays.asList(theme(star, "早晨", 1).id)));
		UserSpaceActivity space = favoritesTab(star);
		CollectionFragment tab = null;
		// The loop keeps the last CollectionFragment among the fragments the space's manager
		// holds.
		for (Fragment f : space.getSupportFragmentManager().getFragments()) {
			tab = f instanceof CollectionFragment ? (CollectionFragment) f : tab;
		}
		// getRefreshableView unwraps the pull-to-refresh widget to reach the ListView that carries
		// the adapter and the header rows.
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.page_tab_listview)).getRefreshableView();
		// One row per two works, after the list's header rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
	}

	@Test
	public void privateFavoritesAreRefused() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		// With the owner's ifAllowFavorites set to 0 and nothing seeded, the test expects only a
		// refusal toast when the tab opens.
		star.ifAllowFavorites = 0;
		favoritesTab(star);
		await(() -> "用户未公开收藏".equals(ShadowToast.getTextOfLatestToast()));
	}
}
