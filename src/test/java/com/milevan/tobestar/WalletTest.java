/*
 * Tests PresentActivity's recharge and gift pages and ValueActivity against the test server's
 * store. Each recharge test goes through payForFirstPackage, which picks the first package,
 * confirms payment and runs WxPayService by hand. awaitOrder then polls the store for the order
 * without idling the main looper. What the test does to the order before the app handles the
 * answer decides the outcome. Left unpaid, the app opens WXPayEntryActivity, shows a failure toast
 * and keeps the balance. Marked paid, the balance rises, from 5 to 15 here.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milevan.tobestar.activity.PresentActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.activity.ValueActivity;
import com.milevan.tobestar.service.WxPayService;
import com.milevan.tobestar.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Recharge star coins, received gifts, a user's value figures. */
public class WalletTest extends AppTest {

	@Test
	public void unpaidRechargeKeepsTheBalanceAndSaysThePaymentFailed() throws Exception {
		Store.User me = signIn(newUser("13900000001", "小明"));
		me.xb = 5;
		PresentActivity wallet = openWallet("5");
		payForFirstPackage(wallet);
		Store.Order order = awaitOrder();

		// A one-element array lets the lambda keep the intent it polled, because lambdas can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda stores it rather
		// than calling the method a second time.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent answer = started[0];
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// After setup handles the answer intent, WXPayEntryActivity is expected to have finished
		// itself.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
		await(() -> "付款失败。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.paid);
		assertEquals(5, me.xb);
		assertEquals("5", text(wallet, R.id.present_gold_tv));
	}

	@Test
	public void paidOrderRaisesTheBalance() throws Exception {
		Store.User me = signIn(newUser("13900000002", "小红"));
		me.xb = 5;
		PresentActivity wallet = openWallet("5");
		payForFirstPackage(wallet);
		// Setting paid while the order's answer is still queued turns the result into a success.
		// The starting 5 coins plus the first package's 10 give the 15 awaited below.
		awaitOrder().paid = true;

		TextView balance = wallet.findViewById(R.id.present_gold_tv);
		await(() -> "15".equals(balance.getText().toString()));
		assertEquals("付款成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(15, me.xb);
	}

	@Test
	public void rechargeAsksForAnAmountFirst() throws Exception {
		signIn(newUser("13900000003", "小刚"));
		PresentActivity wallet = openWallet("0");
		wallet.findViewById(R.id.present_recharge_bt).performClick();
		assertEquals("请选择您要冲值的金额", ShadowToast.getTextOfLatestToast());
		// Without a chosen package, no payment dialog may appear; only the toast is shown.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void receivedGiftsShowTheirCountsAndGivers() throws Exception {
		Store.User me = signIn(newUser("13900000004", "小美"));
		Store.User fan = newUser("13900000005", "小亮");
		// Two identical gifts come from one fan. The counts list groups them into a single 鲜花 row,
		// while the givers list is expected to reach three items, with the fan's name in row 1.
		gift(fan, me, 1, 1);
		gift(fan, me, 1, 1);
		PresentActivity wallet = openWallet("0");

		RecyclerView givers = wallet.findViewById(R.id.lv_pager_rankings2);
		await(() -> givers.getAdapter() != null && givers.getAdapter().getItemCount() == 3);
		View row = row(givers, 1);
		assertEquals("小亮", text(row, R.id.notice_gift_item_username));
		assertEquals("一朵鲜花你～", text(row, R.id.notice_gift_item_content));
		RecyclerView counts = wallet.findViewById(R.id.lv_pager_rankings1);
		await(() -> counts.getAdapter() != null);
		assertEquals(1, counts.getAdapter().getItemCount());
		assertEquals("鲜花", text(row(counts, 0), R.id.present_gift_user_name_text));
	}

	@Test
	public void valueFiguresOpenFromTheUserSpace() throws Exception {
		Store.User me = signIn(newUser("13900000006", "小明"));
		Store.User star = newUser("13900000007", "小星");
		server.getStore().followsOf(me.id).add(star.id);
		// Gift 3 worth 20 coins. value_price_tv is expected to show this 20.
		gift(me, star, 3, 20);
		Store.Video video = server.getStore().videosOf(theme(star, "t", 1).id).get(0);
		video.lookCount = 12;
		// The expected figures: price 20 from the gift, works 1 from the one-video theme, fans 1
		// from me following, thumb 1 from this like, look 12 from lookCount.
		video.likes.add(me.id);

		UserSpaceActivity space = space(star.id);
		await(() -> "小星".equals(text(space, R.id.userspace_username)));
		View entry = space.findViewById(R.id.userspace_value_layout);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		Activity value = open(started(space, ValueActivity.class));
		assertEquals("20", text(value, R.id.value_price_tv));
		assertEquals("1", text(value, R.id.value_works_tv));
		assertEquals("1", text(value, R.id.value_fans_tv));
		assertEquals("1", text(value, R.id.value_thumb_tv));
		assertEquals("12", text(value, R.id.value_look_tv));
	}

	/** The wallet as the me tab opens it (recharge page first), once it shows the balance. */
	private PresentActivity openWallet(String balance) throws Exception {
		// type 0 opens the wallet on its recharge page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentActivity.class).putExtra("type", 0);
		PresentActivity wallet = Robolectric.buildActivity(PresentActivity.class, intent).setup().get();
		// The balance is awaited as text because it loads asynchronously. The caller passes the
		// value it expects, for example "5" after xb = 5.
		await(() -> balance.equals(text(wallet, R.id.present_gold_tv)));
		return wallet;
	}

	/** Picks the first package, pays by WeChat and runs the pay service that this starts. */
	private static void payForFirstPackage(PresentActivity wallet) throws Exception {
		RecyclerView packages = wallet.findViewById(R.id.lv_pager_rankings);
		await(() -> packages.getAdapter() != null);
		row(packages, 0).findViewById(R.id.present_recharge_list_item_layout).performClick();
		wallet.findViewById(R.id.present_recharge_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the dialog click run, so the service
		// start is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WxPayService.class.getName(), pay.getComponent().getClassName());
		// The service is created and started by hand with flags 0 and startId 1, because here a
		// started service does not run on its own.
		Robolectric.buildService(WxPayService.class, pay).create().startCommand(0, 1);
	}

	/** Waits for recharge/buy's order without running the main thread, so its answer is not handled yet. */
	private Store.Order awaitOrder() throws Exception {
		// The wait gives up after 10 seconds. With no order by then, iterator().next() throws
		// NoSuchElementException and the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (server.getStore().orders.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return server.getStore().orders.values().iterator().next();
	}

	private void gift(Store.User from, Store.User to, int giftId, int xb) {
		Store.GiftRecord g = new Store.GiftRecord();
		g.fromUserId = from.id;
		g.toUserId = to.id;
		g.giftId = giftId;
		g.xb = xb;
		// The record's time is the current time in milliseconds since the epoch.
		g.addDatetime = System.currentTimeMillis();
		server.getStore().giftRecords.add(g);
	}
}
