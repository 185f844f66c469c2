package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.milevan.tobestar.activity.ChatActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.chat.Chatmodel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import cn.jpush.im.android.api.JMessageClient;

/** Private messages through the on-device chat stand-in, and the chat service's forced logout. */
public class ChatTest extends AppTest {

	@Test
	public void messageFromUserSpace() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		Chatmodel.login(me.id + ""); // as the home screen does for a signed-in user
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class);
		intent.putExtra("authorId", other.id);
		UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
		space.findViewById(R.id.actionbar_more).performClick();
		space.findViewById(R.id.userspace_more_message).performClick();
		await(() -> shadowOf(space).peekNextStartedActivity() != null);
		Intent next = shadowOf(space).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("hello");
		chat.findViewById(R.id.chat_send_btn).performClick();
		ListView list = chat.findViewById(R.id.chat_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我：hello", list.getAdapter().getItem(0));
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		assertEquals("我：hello", ((ListView) again.findViewById(R.id.chat_list)).getAdapter().getItem(0));
	}

	@Test
	public void noConversationWithoutChatLogin() throws Exception {
		signIn(newUser("13800000001", "me"));
		Store.User other = newUser("13800000002", "other");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("authorId", other.id);
		UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
		space.findViewById(R.id.actionbar_more).performClick();
		space.findViewById(R.id.userspace_more_message).performClick();
		await(() -> "私信功能暂时无法使用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(space).getNextStartedActivity());
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		Store.User me = signIn(newUser("13800000001", "me"));
		Chatmodel.login(me.id + "");
		Chatmodel.createConversation("2", (isHavegot, conversation) -> { }); // as the user space's message button does
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("targetId", "0002");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("  ");
		chat.findViewById(R.id.chat_send_btn).performClick();
		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
		assertTrue(JMessageClient.getSingleConversation("0002").getAllMessage().isEmpty());
	}
}
