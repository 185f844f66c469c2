/*
 * Calls the app's request executors directly, outside any screen, and checks the test server's
 * store, fixing rules the screen tests depend on. A repeated SMS code request is refused and the
 * first code is kept, and a second unlike of the same video fails. Follow and like checks answer
 * in the order asked, and paging reports the current and the last page. Private helpers put a
 * theme with one video, or a bare dynamic, straight into the store and build the like-check
 * entries.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.SMSExecutor;
import com.milevan.tobestar.api.executor.StateExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;
import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleListFansRequest;
import com.milevan.tobestar.api.model.request.SMSSendCodeRequest;
import com.milevan.tobestar.api.model.request.StateCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioUnLikeRequest;
import com.milevan.tobestar.api.util.PaginationBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The rules of the network layer that the other tests rest on, called through the executors as the screens call them. */
public class ExecutorTest extends AppTest {

	@Test
	public void secondSmsCodeTooSoonIsRefused() {
		// The base URL's host is not the test server's, yet the request lands in the test server's
		// store, as the assertions after it show.
		SMSExecutor sms = new SMSExecutor("http://api.server.example/");
		SMSSendCodeRequest request = new SMSSendCodeRequest();
		request.setPhone("13900000009");
		request.setVerifyType("regeditVerify");
		// Code 0 is success; the store keeps the code under the phone and the verify type joined
		// by "|".
		assertEquals(0, sms.sendCode(request).getMeta().getCode());
		String first = server.getStore().smsCodes.get("13900000009|regeditVerify").code;
		// An immediate second request is answered with 100102, and the stored code stays the same.
		assertEquals(100102, sms.sendCode(request).getMeta().getCode());
		assertEquals(first, server.getStore().smsCodes.get("13900000009|regeditVerify").code);
	}

	@Test
	public void unlikeOfAVideoNotLikedIsRefused() {
		Store.User me = signIn(newUser("13800000001", "me"));
		Store.Video v = video(newUser("13800000002", "author").id);
		// Seeded as liked, so the first unlike succeeds with 0 and empties the likes, and the
		// second has nothing to remove and gets 140401.
		v.likes.add(me.id);
		VedioExecutor vedio = new VedioExecutor("http://api.example/");
		VedioUnLikeRequest request = new VedioUnLikeRequest();
		request.setUserId(me.id);
		request.setThemeId(v.themeId);
		request.setAuthorUserId(v.authorId);
		request.setVedioId(v.id);
		assertEquals(0, vedio.unLike(request).getMeta().getCode());
		assertTrue(v.likes.isEmpty());
		assertEquals(140401, vedio.unLike(request).getMeta().getCode());
	}

	@Test
	public void checkFollowAnswersInRequestOrder() {
		Store.User me = signIn(newUser("13800000001", "me"));
		int none = newUser("13800000002", "none").id, one = newUser("13800000003", "one").id,
				mutual = newUser("13800000004", "mutual").id;
		server.getStore().followsOf(me.id).addAll(Arrays.asList(one, mutual));
		// Expected flags below: 0 for no follow, 1 when only the viewer follows, 2 when both
		// follow each other.
		server.getStore().followsOf(mutual).add(me.id);
		CircleCheckFollowRequest request = new CircleCheckFollowRequest();
		request.setUserId(me.id);
		// The ids are asked out of creation order, so request order can be told apart from an
		// order by id.
		request.setFollowIds(Arrays.asList(mutual, none, one));
		List<CheckFollowInfo> answer = new CirCleExecutor("http://api.example/").checkFollow(request).getData();
		assertEquals(3, answer.size());
		int[][] expected = {{mutual, 2}, {none, 0}, {one, 1}};
		for (int k = 0; k < 3; k++) {
			assertEquals(expected[k][0], (int) answer.get(k).getFollowId());
			assertEquals(expected[k][1], (int) answer.get(k).getFlag());
		}
	}

	@Test
	public void checkLikeAnswersInRequestOrder() {
		Store.User me = signIn(newUser("13800000001", "me"));
		int author = newUser("13800000002", "author").id;
		Store.Video v1 = video(author), v2 = video(author);
		// Only v2 is liked, and it is asked first, so flags 1 then 0 confirm the answers follow
		// the request.
		v2.likes.add(me.id);
		VedioCheckLikeRequest videos = new VedioCheckLikeRequest();
		videos.setUserId(me.id);
		videos.setCheckVedios(Arrays.asList(vedioLike(v2), vedioLike(v1)));
		List<CheckVedioLikeInfo> vAnswer = new VedioExecutor("http://api.example/").checkLike(videos).getData();
		assertEquals(2, vAnswer.size());
		assertEquals(v2.id, (int) vAnswer.get(0).getVedioId());
		assertEquals(1, (int) vAnswer.get(0).getFlag());
		assertEquals(v1.id, (int) vAnswer.get(1).getVedioId());
		assertEquals(0, (int) vAnswer.get(1).getFlag());

		// The same check for dynamics names each one by author id and dynamic id instead of theme
		// and video.
		Store.State s1 = state(author), s2 = state(author);
		s2.likes.add(me.id);
		StateCheckLikeRequest states = new StateCheckLikeRequest();
		states.setUserId(me.id);
		states.setCheckStates(Arrays.asList(stateLike(s2), stateLike(s1)));
		List<CheckStateLikeInfo> sAnswer = new StateExecutor("http://api.example/").checkLike(states).getData();
		assertEquals(2, sAnswer.size());
		assertEquals(s2.id, (int) sAnswer.get(0).getStateId());
		assertEquals(1, (int) sAnswer.get(0).getFlag());
		assertEquals(s1.id, (int) sAnswer.get(1).getStateId());
		assertEquals(0, (int) sAnswer.get(1).getFlag());
	}

	@Test
	public void pagingGivesCurrentAndLast() {
		Store.User star = signIn(newUser("13800000001", "star"));
		int lastFan = 0;
		// With page size 20, 21 fans give two pages, 20 on page 1 and 1 on page 2; each phone is
		// the prefix plus a zero-padded four-digit index, so all 21 are distinct.
		for (int k = 0; k < 21; k++) {
			lastFan = newUser("1370000" + String.format("%04d", k), "fan" + k).id;
			server.getStore().followsOf(lastFan).add(star.id);
		}
		CirCleExecutor circle = new CirCleExecutor("http://api.fanapp.example/");
		CircleListFansRequest request = new CircleListFansRequest();
		request.setUserId(star.id);
		request.setPageSize(20);
		request.setCurrent(1);
		PaginationBean<UserInfo> first = circle.listFans(request).getData();
		assertEquals(1, first.getCurrent());
		assertEquals(2, first.getLast());
		assertEquals(20, first.getDataList().size());
		request.setCurrent(2);
		PaginationBean<UserInfo> last = circle.listFans(request).getData();
		assertEquals(2, last.getCurrent());
		assertEquals(2, last.getLast());
		assertEquals(1, last.getDataList().size());
		// The single item on page 2 is the last fan created.
		assertEquals(lastFan, (int) last.getDataList().get(0).getUserSimpleInfo().getUserId());
	}

	/**
	 * Puts a theme and one video of it straight into the store, both by the given author, with ids
	 * taken through newId per kind.
	 */
	private Store.Video video(int authorId) {
		Store.Theme t = new Store.Theme();
		t.id = server.getStore().newId("theme");
		t.authorId = authorId;
		t.themeName = "theme" + t.id;
		server.getStore().themes.put(t.id, t);
		Store.Video v = new Store.Video();
		v.id = server.getStore().newId("vedio");
		v.themeId = t.id;
		v.authorId = authorId;
		server.getStore().videos.put(v.id, v);
		return v;
	}

	/**
	 * A bare dynamic with only an id and author, enough for like checks.
	 */
	private Store.State state(int authorId) {
		Store.State st = new Store.State();
		st.id = server.getStore().newId("state");
		st.authorId = authorId;
		server.getStore().states.put(st.id, st);
		return st;
	}

	/**
	 * A video like-check entry names the video by theme id and video id.
	 */
	private static CheckVedioLikeInfo vedioLike(Store.Video v) {
		CheckVedioLikeInfo info = new CheckVedioLikeInfo();
		info.setThemeId(v.themeId);
		info.setVedioId(v.id);
		return info;
	}

	/**
	 * A dynamic like-check entry names the dynamic by its author's id and its own id.
	 */
	private static CheckStateLikeInfo stateLike(Store.State st) {
		CheckStateLikeInfo info = new CheckStateLikeInfo();
		info.setAuthorUserId(st.authorId);
		info.setStateId(st.id);
		return info;
	}
}
