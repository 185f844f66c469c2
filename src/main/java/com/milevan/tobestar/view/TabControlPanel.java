/*
 * Turns two text views inside a LinearLayout into a two-tab switch. After inflation it finds both
 * by id and reports their clicks to the registered callback as index 0 or 1, while setselect marks
 * which tab appears selected. The layout must contain both ids, or onFinishInflate fails.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevan.tobestar.R;

public class TabControlPanel extends LinearLayout implements View.OnClickListener {

	public interface TabPanelCallback {
		void onTabPanelClick(int index);
	}

	private TabPanelCallback tabPanelCallback = null;
	private TextView tv_microfilm;
	private TextView tv_finding;
	private Context mcontext;

	public void setTabCallback(TabPanelCallback callback) {
		tabPanelCallback = callback;
	}

	public TabControlPanel(Context context) {
		super(context);
		this.mcontext = context;
	}

	public TabControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_microfilm = (TextView) findViewById(R.id.tv_microfilm);
		tv_finding = (TextView) findViewById(R.id.tv_finding);
		tv_microfilm.setOnClickListener(this);
		tv_finding.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_microfilm:
			// Clicks before setTabCallback is called are dropped.
			if (tabPanelCallback != null)
				tabPanelCallback.onTabPanelClick(0);
			break;
		case R.id.tv_finding:
			if (tabPanelCallback != null)
				tabPanelCallback.onTabPanelClick(1);
			break;
		}
	}

	/**
	 * Position 0 selects the first tab and any other value the second. It works only after
	 * onFinishInflate has found both views.
	 */
	public void setselect(int postion) {
		if (postion == 0) {
			tv_microfilm.setSelected(true);
			tv_finding.setSelected(false);
		} else {
			tv_microfilm.setSelected(false);
			tv_finding.setSelected(true);
		}
	}

}
