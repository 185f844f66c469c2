/*
 * A title bar layout that, once its children are inflated, sends taps on four of them (the publish
 * icon, the two title tabs and the more area) through one click handler. The handler passes each
 * tap to the matching method of the registered HeadPanelCallback. setTextSelect keeps the two
 * title tabs in opposite selected states, and the select tab starts selected. A callback must be
 * set before the first tap reaches onClick.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevan.tobestar.R;

public class HeadControlPanel extends RelativeLayout implements View.OnClickListener{
    private ImageView publish;
    private TextView titlemiddleselect;
    private TextView titlemiddlesquare;
    private RelativeLayout morelayout;
    private Context context;
    private int default_background_color;

    private HeadPanelCallback headPanelCallback = null;

    public HeadControlPanel(Context context) {
        super(context);
        this.context = context;
        default_background_color = Color.rgb(0, 0, 0);
    }

    public HeadControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        default_background_color = Color.rgb(0, 0, 0);
    }

    /**
     * 设置
     */
    public void setHeadCallback(HeadPanelCallback headCallback) {
        this.headPanelCallback = headCallback;
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only after inflation, so they are looked up here rather than in
        // the constructors.
        super.onFinishInflate();
        morelayout = (RelativeLayout)this.findViewById(R.id.title_more_layout);
        morelayout.setOnClickListener(this);
        titlemiddleselect= (TextView) findViewById(R.id.title_midle_title_select);
        titlemiddleselect.setOnClickListener(this);
        titlemiddleselect.setSelected(true);
        titlemiddlesquare= (TextView) findViewById(R.id.title_midle_title_square);
        titlemiddlesquare.setOnClickListener(this);
        //发布视频
        publish = (ImageView)this.findViewById(R.id.title_publish_iv);
        publish.setOnClickListener(this);
        titlemiddleselect = (TextView)this.findViewById(R.id.title_midle_title_select);
    }

    @Override
    public void onClick(View v) {
        // Each child id maps to one callback method; taps on other ids are ignored.
        switch (v.getId()){
            case R.id.title_publish_iv:
                headPanelCallback.onPublishClick();
                break;
            case R.id.title_midle_title_select:
                headPanelCallback.onSelectClick();
                break;
            case R.id.title_midle_title_square:
                headPanelCallback.onSquareClick();
                break;
            case R.id.title_more_layout:
                headPanelCallback.onMoreClick();
                break;
        }
    }

    public interface HeadPanelCallback {
        void onPublishClick();
        void onSelectClick();
        void onSquareClick();
        void onMoreClick();
    }
    /**
     * true selects the select tab and deselects the square tab, and false does the opposite. It
     * needs onFinishInflate to have run.
     */
    public void setTextSelect(Boolean flag){
        titlemiddleselect.setSelected(flag);
        titlemiddlesquare.setSelected(!flag);
    }
}
