/*
 * A record screen that differs from its parent only in its title.
 */
package com.milevan.tobestar.activity;

/**
 * 跟拍页面：跟拍 "key_video_editer_path" 的视频；本机没有录制器，同拍摄页面一样由用户选一段视频
 */
public class NewVideoFollowActivity extends NewRecordVedioActivity {

	@Override
	protected String getScreenTitle() {
		return "跟拍";
	}
}
