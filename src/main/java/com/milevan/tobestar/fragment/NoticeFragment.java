/*
 * The notices tab: four entries with unread badges, each opening a notice list. On each resume it
 * fetches unread counts with GetNoreadTask when the user is logged in, or shows an empty
 * NoticeStatusInfo otherwise. showCounts sets the four badges and, when the host is HomeActivity,
 * passes their sum to it. A tap while logged out opens LoginActivity instead.
 */
package com.milevan.tobestar.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.NoticeAttentionActivity;
import com.milevan.tobestar.activity.NoticeGiftActivity;
import com.milevan.tobestar.activity.NoticeSystemActivity;
import com.milevan.tobestar.activity.SystemNoticeActivity;
import com.milevan.tobestar.api.executor.NoticeExecutor;
import com.milevan.tobestar.api.model.entity.NoticeStatusInfo;
import com.milevan.tobestar.api.model.request.NoticeGetNoreadRequest;
import com.milevan.tobestar.api.model.response.NoticeGetNoreadResponse;
import com.milevan.tobestar.util.Utils;

/**
 * 消息：通知、关注、礼物、提醒四类消息的入口和未读数；未读总数显示在主页底栏
 */
public class NoticeFragment extends Fragment implements View.OnClickListener {

	private TextView systemCount;
	private TextView followCount;
	private TextView giftCount;
	private TextView remindCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice, container, false);
		systemCount = (TextView) view.findViewById(R.id.notice_system_count);
		followCount = (TextView) view.findViewById(R.id.notice_follow_count);
		giftCount = (TextView) view.findViewById(R.id.notice_gift_count);
		remindCount = (TextView) view.findViewById(R.id.notice_remind_count);
		int[] ids = { R.id.notice_system, R.id.notice_follow, R.id.notice_gift, R.id.notice_remind };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Utils.getIsLogin(getActivity())) {
			new GetNoreadTask().execute();
		} else {
			showCounts(new NoticeStatusInfo());
		}
	}

	/**
	 * Hides the badge at zero or below; above 99 it shows 99+, so 150 gives 99+ and 7 gives 7.
	 */
	private static void showCount(TextView view, int count) {
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		view.setText(count > 99 ? "99+" : String.valueOf(count));
	}

	private void showCounts(NoticeStatusInfo info) {
		showCount(systemCount, info.getSystemNoReadCount());
		showCount(followCount, info.getFollowNoReadCount());
		showCount(giftCount, info.getGiftNoReadCount());
		showCount(remindCount, info.getRemindedNoReadCount());
		// Only a HomeActivity host gets the total; it is the raw sum, not capped at 99 like the
		// badges.
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).showMessageNoRead(info.getSystemNoReadCount() + info.getFollowNoReadCount()
					+ info.getGiftNoReadCount() + info.getRemindedNoReadCount());
		}
	}

	@Override
	public void onClick(View v) {
		if (!Utils.getIsLogin(getActivity())) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.notice_system:
			startActivity(new Intent(getActivity(), NoticeSystemActivity.class));
			break;
		case R.id.notice_follow:
			startActivity(new Intent(getActivity(), NoticeAttentionActivity.class));
			break;
		case R.id.notice_gift:
			startActivity(new Intent(getActivity(), NoticeGiftActivity.class));
			break;
		case R.id.notice_remind:
			startActivity(new Intent(getActivity(), SystemNoticeActivity.class));
			break;
		}
	}

	private class GetNoreadTask extends AsyncTask<Object, Object, NoticeGetNoreadResponse> {
		@Override
		protected NoticeGetNoreadResponse doInBackground(Object... params) {
			try {
				// The server counts the notices of the user the token names.
				return new NoticeExecutor("http://api.example/").getNoread(new NoticeGetNoreadRequest());
			} catch (Exception e) {
				// Any failure is logged and turned into null, which onPostExecute skips.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(NoticeGetNoreadResponse response) {
			// Needs data as well as a zero meta code; otherwise, or once the fragment is detached,
			// the badges keep their previous values.
			if (isAdded() && response != null && response.getMeta().getCode() == 0 && response.getData() != null) {
				showCounts(response.getData());
			}
		}
	}
}
