package com.milevan.tobestar.application;

import android.app.Application;

import com.alibaba.sdk.android.AlibabaSDK;
import com.duanqu.qupai.sdk.android.impl.QupaiComponent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the instance for code without a Context of its own (the executors'
 * headers), sets up the image loader that every screen displays through and starts the Qupai plugin,
 * which registers QupaiService where PublishFirstActivity looks it up.
 */
public class StarApplication extends Application {

	private static StarApplication instance;

	public static StarApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		AlibabaSDK.init(this, new QupaiComponent());
	}
}
