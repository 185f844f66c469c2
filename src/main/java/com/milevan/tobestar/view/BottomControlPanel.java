package com.milevan.tobestar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevan.tobestar.R;

/**
 * The home screen's bottom bar with the tabs 发现, 圈子, 通知 and 我的 (items 0 to 3). A tap is
 * only reported to BottomPanelCallback; the highlight changes through setCheck or clickToCheck.
 * The first tab starts highlighted, and the 通知 tab carries an unread count.
 */
public class BottomControlPanel extends LinearLayout implements View.OnClickListener {
    private static final int CHECKED_COLOR = 0xff46ccc7;
    private static final int NORMAL_COLOR = 0xff999999;

    public interface BottomPanelCallback {
        void onBottomPanelClick(int item);
    }

    private final TextView[] tabs = new TextView[4];
    private final TextView noread;
    private BottomPanelCallback bottomCallback;

    public BottomControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.bottom_control_panel, this, true);
        tabs[0] = (TextView) findViewById(R.id.bottom_panel_find);
        tabs[1] = (TextView) findViewById(R.id.bottom_panel_circle);
        tabs[2] = (TextView) findViewById(R.id.bottom_panel_notice);
        tabs[3] = (TextView) findViewById(R.id.bottom_panel_me);
        noread = (TextView) findViewById(R.id.bottom_panel_noread);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        setCheck(0);
    }

    public void setBottomCallback(BottomPanelCallback bottomCallback) {
        this.bottomCallback = bottomCallback;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v && bottomCallback != null) {
                bottomCallback.onBottomPanelClick(i);
            }
        }
    }

    /**
     * Highlights tab item and clears the others.
     */
    public void setCheck(int item) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == item);
            tabs[i].setTextColor(i == item ? CHECKED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * The highlight for a tap that the host accepted.
     */
    public void clickToCheck(int item) {
        setCheck(item);
    }

    /**
     * Shows the unread count on the 通知 tab, "99+" above 99; 0 or less hides it.
     */
    public void shownoread(int number) {
        if (number <= 0) {
            noread.setVisibility(View.GONE);
        } else {
            noread.setText(number > 99 ? "99+" : String.valueOf(number));
            noread.setVisibility(View.VISIBLE);
        }
    }
}
