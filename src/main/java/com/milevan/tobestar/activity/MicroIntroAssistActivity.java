/*
 * Shows a one-time guide overlay for the film intro screen and closes when the user taps either
 * its text image or its next image. Either tap records the microintro guide as done through
 * Utils.setisGuide before finishing.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class MicroIntroAssistActivity extends Activity implements View.OnClickListener {


    private ImageView newbiesAssisttext;
    private ImageView newbiesAssistnext;
    private ImageView newbiesAssistfilmimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microintro_assist);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(MicroIntroAssistActivity.this);
        MobclickAgent.onResume(MicroIntroAssistActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(MicroIntroAssistActivity.this);
        MobclickAgent.onPause(MicroIntroAssistActivity.this);
    }

    /**
     * Writes false under the microintro key. Both tap paths call it before finish, so the flag is
     * saved before the screen closes.
     */
    protected void setGuide() {
        Utils.setisGuide(this, "microintro", false);
    }

    private void setupView() {

        newbiesAssistfilmimg = (ImageView) findViewById(R.id.newbies_assist_film_img);
        newbiesAssisttext = (ImageView) findViewById(R.id.newbies_assist_text);
        newbiesAssistnext = (ImageView) findViewById(R.id.newbies_assist_next);
        // Places the next image 45dp plus 16/30 of the screen width from the top. At density 3 on
        // a 1080 px screen, that is 135 + 576 = 711 px.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) newbiesAssistnext.getLayoutParams();
        layoutParams.topMargin= DisplayUtil.dip2px(MicroIntroAssistActivity.this,45)+(int)(DisplayUtil.getScreenWidth(MicroIntroAssistActivity.this,0)*(16f/30));
        newbiesAssistnext.setLayoutParams(layoutParams);
        newbiesAssistfilmimg.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.icon_camera));
        newbiesAssisttext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_text_microintro));
        newbiesAssistnext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_next));
        newbiesAssisttext.setOnClickListener(this);
        newbiesAssistnext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Both targets behave the same, so tapping either one ends the guide and records it.
        switch (v.getId()) {
            case R.id.newbies_assist_text:
                setGuide();
                finish();
                break;
            case R.id.newbies_assist_next:
                setGuide();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default back handling, so
        // back does not close the guide; the taps above do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;//禁止 back键
        }
        return super.onKeyDown(keyCode, event);
    }
}
