/*
 * Shows a banner with a title, a status icon, a colored label and a time text that holds either a
 * countdown or a finish date. Every constructor calls init, which inflates the layout into this
 * view and caches its children for the setters to use. settitle sets the icon, label and texts
 * from a status code. updateShow and allShowZero both write the same time view, so whichever runs
 * last sets what is shown.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.util.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicroFilmBannerView extends RelativeLayout {
    private LabelView labelView;
    private ImageView logo;
    private TextView title;
    private TextView time;
    private TextView statustext;
    private ImageView statusiv;
    /**
     * Kept so that settitle can load bitmaps and colors after construction.
     */
    private Context mcontext;

    public MicroFilmBannerView(Context context) {
        super(context);
        init(context);
    }

    public MicroFilmBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicroFilmBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mcontext = context;
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.view_microfilmbanner, this);

        statusiv = (ImageView) findViewById(R.id.banner_statusiv);
        logo = (ImageView) findViewById(R.id.banner_logo);
        title = (TextView) findViewById(R.id.banner_title);
        time = (TextView) findViewById(R.id.banner_time);
        statustext = (TextView) findViewById(R.id.banner_statustext);
        labelView = (LabelView) findViewById(R.id.banner_lable);
    }


    /**
     * 刷新banner显示
     *
     * @param timeRemain 剩余时间
     */
    public void updateShow(long timeRemain) {
        // A remaining time of zero leaves the previous text in place.
        if (timeRemain == 0L) return;

        // Splits the milliseconds into fields, for example 90061000 gives day 1, hour 1, minute 1
        // and second 1.
        int day = (int) (timeRemain / (1000 * 60 * 60 * 24));
        int hour = (int) (timeRemain % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        int minute = (int) (timeRemain % (1000 * 60 * 60) / (1000 * 60));
        int second = (int) (timeRemain % (1000 * 60) / (1000));
        // That example builds "01:01:01", a line break, then the day count as "01" between the two
        // label characters.
        StringBuilder sb = new StringBuilder();
        sb.append(formatNum(hour));
        sb.append(":");
        sb.append(formatNum(minute));
        sb.append(":");
        sb.append(formatNum(second));
        sb.append("\n还剩");
        sb.append(formatNum(day));
        sb.append("天");

        SpannableString ss = new SpannableString(sb.toString());
        // The offsets assume fixed widths: 0 to 8 is the padded "HH:MM:SS", and 11 to 13 is a
        // two-digit day after the line break and two characters.
        ss.setSpan(new RelativeSizeSpan(1.6f), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.5f), 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time.setText(ss);
    }

    /**
     * 格式化数字，小于10添加0
     */
    private String formatNum(int num) {
        // Pads only to two digits, so 7 gives "07" while 123 stays "123".
        return num < 10 ? ("0" + num) : String.valueOf(num);
    }

    /**
     * 显示截止日期
     */

    public void allShowZero(Long finishTime) {
        Date date = new Date(finishTime);
        // Formats in the default time zone, so the shown date depends on the device setting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String datatime = format.format(date);
        time.setText("截至日期:" + datatime);
    }

    public ImageView getLogoView() {
        return logo;
    }

    public void settitle(String title1, int status, long finishtime) {
        title.setText(title1 + "");
        // Only codes 0, 1 and 2 change anything; any other value updates just the title.
        switch (status) {
            case 0://进行中
                statusiv.setImageBitmap(BitmapUtil.getBitmapByfile(mcontext, R.mipmap.microfilmbanner_ongoing));
                labelView.setBgColor(mcontext.getResources().getColor(R.color.microfilm_banner_ongoing));

                labelView.setText("进行中");
                statustext.setText("快来参加");
                break;
            case 1://未开始
                statusiv.setImageBitmap(BitmapUtil.getBitmapByfile(mcontext, R.mipmap.microfilmbanner_prepare));
                labelView.setBgColor(mcontext.getResources().getColor(R.color.microfilm_banner_prepare));

                labelView.setText("未开始");
                statustext.setText("尽请期待");

                break;
            case 2://已结束
                statusiv.setImageBitmap(BitmapUtil.getBitmapByfile(mcontext, R.mipmap.microfilmbanner_onfinish));
                labelView.setBgColor(mcontext.getResources().getColor(R.color.microfilm_banner_finish));

                labelView.setText("已完成");
                statustext.setText("点击观看");

                // A finished item replaces the countdown with its deadline date.
                allShowZero(finishtime);
                break;
        }

    }

    /**
     * Overrides the label color that settitle chose.
     */
    public void setlabelViewbg(int color) {
        labelView.setBgColor(color);
    }
}
