/*
 * The "me" tab: it builds the profile header and entry rows, refreshes the profile on every resume
 * and routes taps. When the user is logged in, GetUserInfoTask fetches the profile on a background
 * thread and showUser fills the views on the main thread; a logged-out user sees the placeholder
 * state. Every tap first checks login and sends a logged-out user to LoginActivity instead.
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
import com.milevan.tobestar.activity.AttentionFansActivity;
import com.milevan.tobestar.activity.CollectionActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.PresentActivity;
import com.milevan.tobestar.activity.UploadmanageActivity;
import com.milevan.tobestar.activity.UserInfoActivity;
import com.milevan.tobestar.activity.UserSettingActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.request.UserGetRequest;
import com.milevan.tobestar.api.model.response.UserGetResponse;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

/**
 * 我的：头像、昵称、关注和粉丝数，以及我的空间、编辑资料、收藏、钱包、上传管理、设置的入口
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	private UserIconImageView iconView;
	private TextView nameTv;
	private TextView signTv;
	private TextView followsTv;
	private TextView fansTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		iconView = (UserIconImageView) view.findViewById(R.id.me_icon);
		nameTv = (TextView) view.findViewById(R.id.me_name);
		signTv = (TextView) view.findViewById(R.id.me_sign);
		followsTv = (TextView) view.findViewById(R.id.me_follows);
		fansTv = (TextView) view.findViewById(R.id.me_fans);
		// Each id must exist in fragment_me, because findViewById returning null would make
		// setOnClickListener throw; me_follows and me_fans are both count labels and tap targets.
		int[] ids = { R.id.me_header, R.id.me_follows, R.id.me_fans, R.id.me_info, R.id.me_collection,
				R.id.me_wallet, R.id.me_upload, R.id.me_setting };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the tab, so the profile is fetched again every time.
		if (Utils.getIsLogin(getActivity())) {
			new GetUserInfoTask(Utils.getUserId(getActivity())).execute();
		} else {
			showUser(null);
		}
	}

	private void showUser(UserInfo userInfo) {
		// A missing profile resets every field, so no earlier user's data stays on screen; a
		// logged-in user whose fetch brings no simple info sees a blank name instead of the login
		// prompt.
		if (userInfo == null || userInfo.getUserSimpleInfo() == null) {
			iconView.setUserIconImage(R.mipmap.user_icon_default);
			nameTv.setText(Utils.getIsLogin(getActivity()) ? "" : "点击登录");
			signTv.setText("");
			followsTv.setText("关注");
			fansTv.setText("粉丝");
			return;
		}
		iconView.setUserIconImage(userInfo.getUserSimpleInfo().getLogo(), userInfo.getUserSimpleInfo().getRole());
		nameTv.setText(userInfo.getUserSimpleInfo().getNickName());
		signTv.setText(userInfo.getUserSimpleInfo().getSignText());
		// Without count info, the follow and fan labels keep what they showed before.
		if (userInfo.getUserCountInfo() != null) {
			followsTv.setText("关注 " + userInfo.getUserCountInfo().getFollowCount());
			fansTv.setText("粉丝 " + userInfo.getUserCountInfo().getFansCount());
		}
	}

	@Override
	public void onClick(View v) {
		if (!Utils.getIsLogin(getActivity())) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		int userId = Utils.getUserId(getActivity());
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.me_header:
			intent.setClass(getActivity(), UserSpaceActivity.class);
			intent.putExtra("authorId", userId);
			break;
		case R.id.me_follows:
		case R.id.me_fans:
			intent.setClass(getActivity(), AttentionFansActivity.class);
			// The same screen serves both lists: 0 for follows, 1 for fans.
			intent.putExtra("type", v.getId() == R.id.me_follows ? 0 : 1);
			intent.putExtra("authorId", userId);
			break;
		case R.id.me_info:
			intent.setClass(getActivity(), UserInfoActivity.class);
			break;
		case R.id.me_collection:
			intent.setClass(getActivity(), CollectionActivity.class);
			break;
		case R.id.me_wallet:
			intent.setClass(getActivity(), PresentActivity.class);
			intent.putExtra("type", 0);
			break;
		case R.id.me_upload:
			intent.setClass(getActivity(), UploadmanageActivity.class);
			break;
		case R.id.me_setting:
			intent.setClass(getActivity(), UserSettingActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	private class GetUserInfoTask extends AsyncTask<Object, Object, UserGetResponse> {
		private int userId;

		GetUserInfoTask(int userId) {
			this.userId = userId;
		}

		@Override
		protected UserGetResponse doInBackground(Object... params) {
			UserGetRequest request = new UserGetRequest();
			request.setUserId(userId);
			try {
				// Runs off the main thread; any failure is logged and becomes a null result, which
				// onPostExecute ignores.
				return new UserExecutor("http://api.example/").getUserInfo(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserGetResponse response) {
			// isAdded stops view updates after the fragment has left its activity while the
			// request ran; a non-zero code leaves the screen unchanged, and showUser handles null
			// data with placeholders.
			if (isAdded() && response != null && response.getMeta().getCode() == 0) {
				showUser(response.getData());
			}
		}
	}
}
