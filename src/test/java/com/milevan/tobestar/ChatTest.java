/*
 * Drives the private-message path from another user's space. The test opens the space's more menu
 * and chooses the message item. With a chat login, a chat screen starts, a sent line is listed,
 * and it still shows when the same intent is opened again. Without a chat login, only a toast
 * appears and no screen starts.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.milevan.tobestar.activity.ChatActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.chat.Chatmodel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Private messages from a user's space, through the on-device chat stand-in. */
public class ChatTest extends AppTest {

	@Test
	public void messageFromUserSpace() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		// Without this chat login the message item starts no chat screen, as the second test
		// shows.
		Chatmodel.login(me.id + ""); // as the home screen does for a signed-in user
		UserSpaceActivity space = space(other.id);
		space.findViewById(R.id.actionbar_more).performClick();
		space.findViewById(R.id.userspace_more_message).performClick();
		// The chat screen starts asynchronously, so the test waits for a pending intent before
		// taking it.
		await(() -> shadowOf(space).peekNextStartedActivity() != null);
		Intent next = started(space, ChatActivity.class);
		ChatActivity chat = open(next);
		type(chat, R.id.chat_input_et, "hello");
		chat.findViewById(R.id.chat_send_btn).performClick();
		ListView list = chat.findViewById(R.id.chat_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我：hello", list.getAdapter().getItem(0));
		// Opening the same intent again builds a new activity, and the sent line still shows, so
		// the conversation outlives the first screen.
		ChatActivity again = open(next);
		assertEquals("我：hello", ((ListView) again.findViewById(R.id.chat_list)).getAdapter().getItem(0));
	}

	@Test
	public void noConversationWithoutChatLogin() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		UserSpaceActivity space = space(other.id);
		space.findViewById(R.id.actionbar_more).performClick();
		space.findViewById(R.id.userspace_more_message).performClick();
		await(() -> "私信功能暂时无法使用".equals(ShadowToast.getTextOfLatestToast()));
		// An empty result here means the menu item started no screen at all.
		assertNull(shadowOf(space).getNextStartedActivity());
	}
}
