/*
 * Opens a dynamic's details from the circle feed and checks its comment list against the store. It
 * covers posting, replying to another commenter, returning to a plain comment after a reply, and
 * deleting one's own comment through a dialog. It also checks that blank input is dropped and that
 * inner spaces are kept. Helpers reuse the circle feed setup, find the details list, read a
 * comment row's text, and type and send in one step. Row 0 is a header, so a dynamic with n
 * comments shows n + 1 rows.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.milevan.tobestar.activity.DynamicDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Comments on a dynamic (state/list-comment, state/comment, state/delete-comment). */
public class DynamicDetailsTest extends AppTest {

	/** From the circle feed, the dynamic's comment button, once its comments are listed. */
	private DynamicDetailsActivity openDetails(int comments) throws Exception {
		// The feed must show exactly one dynamic, so each test seeds a single visible dynamic.
		ListView feed = CircleTest.openCircle(1);
		CircleTest.row(feed, 0).findViewById(R.id.dynamic_comment_layout).performClick();
		DynamicDetailsActivity details = open(started((Activity) feed.getContext(), DynamicDetailsActivity.class));
		// The count is the header plus the comments; one seeded comment gives 2 rows.
		await(() -> recycler(details).getAdapter().getItemCount() == comments + 1);
		return details;
	}

	private static RecyclerView recycler(Activity a) {
		return a.findViewById(R.id.dynamic_detail_recycler);
	}

	/** The text of the comment row at position (the header is position 0). */
	private static String commentText(Activity a, int position) {
		return text(row(recycler(a), position), R.id.comments_list_content_text);
	}

	private static void send(Activity a, String text) {
		type(a, R.id.dynamic_detail_comment_edittext, text);
		a.findViewById(R.id.dynamic_detail_send_comment_button).performClick();
	}

	@Test
	public void commentAndReplyOnAFollowedDynamic() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User star = newUser("13800000002", "star");
		Store.User fan = newUser("13800000003", "fan");
		server.getStore().followsOf(me.id).add(star.id);
		Store.State st = CircleTest.state(server, star, "hello circle");
		comment("state", st.id, fan, "first");

		DynamicDetailsActivity details = openDetails(1);
		send(details, "nice");
		// New comments go on top: after sending, position 1 holds "nice" and the seeded comment
		// moves to 2.
		await(() -> recycler(details).getAdapter().getItemCount() == 3);
		assertEquals("nice", commentText(details, 1));

		// Tapping another user's comment row makes the next send a reply to that user, which the
		// hint shows.
		row(recycler(details), 2).findViewById(R.id.comments_list_user_layout).performClick();
		EditText input = details.findViewById(R.id.dynamic_detail_comment_edittext);
		assertEquals("回复:fan", input.getHint().toString());
		send(details, "thanks");
		await(() -> recycler(details).getAdapter().getItemCount() == 4);
		// A reply is shown with the replied-to name before its text.
		assertEquals("回复 fan: thanks", commentText(details, 1));
		// The store lists newest first: index 0 is the reply, and index 1 is "nice", a plain
		// comment with replyUserId 0.
		Store.Comment reply = server.getStore().commentsOf("state", st.id).get(0);
		assertEquals(me.id, reply.userId);
		assertEquals(fan.id, reply.replyUserId);
		assertEquals(0, server.getStore().commentsOf("state", st.id).get(1).replyUserId);
	}

	@Test
	public void commentAfterAReplyIsAPlainComment() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User fan = newUser("13800000003", "fan");
		Store.State st = CircleTest.state(server, me, "mine");
		comment("state", st.id, fan, "first");

		DynamicDetailsActivity details = openDetails(1);
		// Row 1 is the fan's comment on one's own dynamic, so the tap sets up a reply.
		row(recycler(details), 1).findViewById(R.id.comments_list_user_layout).performClick();
		send(details, "thanks");
		await(() -> recycler(details).getAdapter().getItemCount() == 3);
		// The reply target lasts for one send only, so "everyone" is stored as a plain comment
		// with replyUserId 0.
		send(details, "everyone");
		await(() -> recycler(details).getAdapter().getItemCount() == 4);
		assertEquals("everyone", commentText(details, 1));
		assertEquals(0, server.getStore().commentsOf("state", st.id).get(0).replyUserId);
	}

	@Test
	public void ownCommentIsDeleted() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State st = CircleTest.state(server, me, "mine");
		Store.Comment cm = comment("state", st.id, me, "oops");

		DynamicDetailsActivity details = openDetails(1);
		// On one's own comment the tap opens a dialog list instead of starting a reply, and item 0
		// deletes.
		row(recycler(details), 1).findViewById(R.id.comments_list_user_layout).performClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(items.getChildAt(0), 0, 0);
		// Back to one row, the header alone.
		await(() -> recycler(details).getAdapter().getItemCount() == 1);
		assertFalse(server.getStore().comments.containsKey(cm.id));
	}

	@Test
	public void blankCommentIsNotSent() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		CircleTest.state(server, me, "mine");

		DynamicDetailsActivity details = openDetails(0);
		send(details, "   ");
		// There is no result to wait for, so the test sleeps to let any request go out, then
		// drains the main looper before checking that nothing happened.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(server.getStore().comments.isEmpty());
		// No toast at all: blank input is dropped without a message.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentKeepsTheSpacesBetweenItsWords() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.State st = CircleTest.state(server, me, "mine");

		DynamicDetailsActivity details = openDetails(0);
		send(details, "good morning");
		// One comment plus the header gives 2 rows.
		await(() -> recycler(details).getAdapter().getItemCount() == 2);
		assertEquals("good morning", server.getStore().commentsOf("state", st.id).get(0).commentText);
		assertEquals("good morning", commentText(details, 1));
	}
}
