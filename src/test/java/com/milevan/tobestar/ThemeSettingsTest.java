/*
 * Drives the theme settings flow on WorkDetailsActivity against the test server's store.
 * openSettings taps the last entry of the theme's more list and returns the PublishSecondActivity
 * that the tap starts. One test has the owner change the theme name, question and answer, then
 * reads them back from the store's theme object. The other gives the theme a question and checks
 * that a second user reaches PublishFirstActivity only after typing the matching answer.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.milevan.tobestar.activity.PublishFirstActivity;
import com.milevan.tobestar.activity.PublishSecondActivity;
import com.milevan.tobestar.activity.QuestionActivity;
import com.milevan.tobestar.activity.WorkDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class ThemeSettingsTest extends AppTest {

	/** The owner opens 发布设置 in the theme's more list; returns the settings screen. */
	private PublishSecondActivity openSettings(Store.Theme theme) throws Exception {
		WorkDetailsActivity details = Robolectric.buildActivity(WorkDetailsActivity.class,
				new Intent().putExtra("themeId", theme.id)).setup().get();
		final ListView more = (ListView) details.findViewById(R.id.myvideoplayer_head_more_list);
		// The list is awaited at six entries, so index 5 is its last entry. In the second test
		// another user's list loads only five, so the count also shows which user's list is up.
		await(() -> more.getAdapter() != null && more.getAdapter().getCount() == 6);
		more.getAdapter().getView(5, null, more).findViewById(R.id.head_more_text).performClick();
		return open(started(details, PublishSecondActivity.class));
	}

	@Test
	public void theOwnerRenamesTheThemeAndSetsAQuestion() throws Exception {
		Store.User me = signIn(newUser("13800000001", "小明"));
		Store.Theme theme = theme(me, "模仿秀", 1);
		theme.partQuantity = 3;
		theme.instr = "第一个镜头";
		theme.shotDuration = 15;
		PublishSecondActivity settings = openSettings(theme);
		// When the screen is opened for an existing theme, publish_second_edit must stay hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.publish_second_edit).getVisibility());
		type(settings, R.id.publish_second_theme_et, "模仿秀第二季");
		type(settings, R.id.publish_second_question_et, "第一季的主角是谁");
		type(settings, R.id.publish_second_answer_et, "小明");
		settings.findViewById(R.id.publish_second_release).performClick();
		// The store is read only after the success toast, because the change reaches the server
		// asynchronously and earlier asserts could run before it lands.
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("模仿秀第二季", theme.themeName);
		assertEquals("第一季的主角是谁", theme.partQuestion);
		assertEquals("小明", theme.partAnswer);
	}

	@Test
	public void anotherUserAddsAVideoOnlyWithTheRightAnswer() throws Exception {
		Store.Theme theme = theme(newUser("13800000001", "小明"), "模仿秀", 1);
		theme.partQuantity = 3;
		theme.instr = "第一个镜头";
		theme.shotDuration = 15;
		theme.partQuestion = "第一季的主角是谁";
		theme.partAnswer = "小明";
		signIn(newUser("13800000002", "小红"));
		WorkDetailsActivity details = Robolectric.buildActivity(WorkDetailsActivity.class,
				new Intent().putExtra("themeId", theme.id)).setup().get();
		final ListView more = (ListView) details.findViewById(R.id.myvideoplayer_head_more_list);
		// The add button is tapped only once the non-owner's five-entry list has loaded, so the
		// theme's details are in place before the tap.
		await(() -> more.getAdapter() != null && more.getAdapter().getCount() == 5);
		details.findViewById(R.id.myvideoplay_bottom_add).performClick();

		QuestionActivity question = open(started(details, QuestionActivity.class));
		// The question is shown with the "问." prefix in front of the stored partQuestion.
		assertEquals("问.第一季的主角是谁", text(question, R.id.question_tv));
		type(question, R.id.answer_et, "小红");
		question.findViewById(R.id.feedback_submit_bt).performClick();
		assertEquals("回答错误哦", text(question, R.id.notice_tv));
		// A wrong answer must start nothing. The matching answer then starts PublishFirstActivity
		// with the same themeId.
		assertNull(shadowOf(question).getNextStartedActivity());
		type(question, R.id.answer_et, "小明");
		question.findViewById(R.id.feedback_submit_bt).performClick();
		Intent publish = shadowOf(question).getNextStartedActivity();
		assertEquals(PublishFirstActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(theme.id, publish.getIntExtra("themeId", 0));
	}
}
