/*
 * Opens a one-to-one JMessage chat with the user named in the "targetId" extra and lists its text
 * messages as plain lines. onCreate finds or creates the conversation, or closes the screen if it
 * cannot. Each send then rebuilds the whole list through showMessages, which refills the same
 * lines list that the adapter shows.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.milevan.tobestar.R;
import com.milevan.tobestar.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信页面：与 "targetId" 用户的单聊，列出文字消息并可发送；"draft" 为输入框里的草稿
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	/**
	 * Null only when onCreate gives up and finishes; the other methods assume it is set.
	 */
	private Conversation conversation;
	private EditText inputEt;
	private ArrayAdapter<String> adapter;
	/**
	 * Backing list of the adapter, so showMessages clears and refills this same instance rather
	 * than replacing it.
	 */
	private List<String> lines = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		String targetId = getIntent().getStringExtra("targetId");
		// A missing target skips the lookup, and an existing conversation is reused before a new
		// one is created.
		conversation = targetId == null ? null : JMessageClient.getSingleConversation(targetId);
		if (conversation == null && targetId != null) {
			conversation = Conversation.createSingleConversation(targetId);
		}
		if (conversation == null) {
			Toast.makeText(this, "私信功能暂时无法使用", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((TextView) findViewById(R.id.screen_title)).setText("私信");
		findViewById(R.id.screen_back).setOnClickListener(this);
		findViewById(R.id.chat_send_btn).setOnClickListener(this);
		inputEt = (EditText) findViewById(R.id.chat_input_et);
		String draft = getIntent().getStringExtra(Constant.DRAFT);
		if (draft != null) {
			inputEt.setText(draft);
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		showMessages();
	}

	private void showMessages() {
		lines.clear();
		// Reads the full history each time, so the list is rebuilt, not appended. Non-text
		// messages are dropped: an image between two texts leaves two lines.
		List<Message> messages = conversation.getAllMessage();
		if (messages != null) {
			for (Message message : messages) {
				if (message.getContent() instanceof TextContent) {
					lines.add((message.getDirect() == MessageDirect.send ? "我：" : "对方：")
							+ ((TextContent) message.getContent()).getText());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.chat_send_btn:
			String text = inputEt.getText().toString().trim();
			// Input that is only whitespace sends nothing and leaves the box as it is.
			if (text.equals("")) {
				return;
			}
			// The box is cleared and the list redrawn right after the send call, without waiting
			// for a delivery result.
			JMessageClient.sendMessage(conversation.createSendTextMessage(text));
			inputEt.setText("");
			showMessages();
			break;
		}
	}
}
