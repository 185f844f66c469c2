/*
 * Abstract base for pager views: holds the Context given at construction; subclasses build
 * rootView and set up their content.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.view.View;

public abstract class BaseView {
	
	protected Context mContext;
	protected View rootView;

	public BaseView(Context mContext) {
		this.mContext = mContext;
	}
	
	public abstract View getRootView();
	
	public abstract void initView();
}
