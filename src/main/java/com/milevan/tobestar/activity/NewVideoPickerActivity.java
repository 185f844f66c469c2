/*
 * Reuses the record screen's flow and changes only the shown title.
 */
package com.milevan.tobestar.activity;

/**
 * 选择视频页面：从相册选一段视频去发布
 */
public class NewVideoPickerActivity extends NewRecordVedioActivity {

	@Override
	protected String getScreenTitle() {
		return "选择视频";
	}
}
