/*
 * Runs a two-step full-screen guide for new users. setupView positions and fills the film and
 * solitaire images. Each tap on the text or next image then goes through onClick, which either
 * swaps the film step for the solitaire step or, once the solitaire arrow is visible, records the
 * guide as done and closes. The solitaire arrow's visibility is the only state that tells which
 * step is showing. JPush and Umeng receive paired resume and pause calls from the lifecycle
 * methods.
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

public class NewbiesAssistActivity extends Activity implements View.OnClickListener {

    /**
     * These views are looked up once in setupView so that onClick can later toggle and re-image
     * them.
     */
    private ImageView newbiesAssistfilmimg, newbiesAssisttext, newbiesAssistnext, newbiesAssisfilmtext, newbiesAssistarrowfilm, newbiesAssistarrowsolitaire, newbiesAssistsolitaireimg, newbiesAssissolitairetext, newbiesAssistface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbies_assist);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume call here is matched by a pause call in onPause below.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 引导完成，不再显示
     */
    protected void setGuide() {
        // Called only from onClick, right before the activity finishes.
        Utils.setisFirstIn(this, false);
    }

    private void setupView() {
        newbiesAssistfilmimg = (ImageView) findViewById(R.id.newbies_assist_film_img);
        newbiesAssisfilmtext = (ImageView) findViewById(R.id.newbies_assist_film_text);
        newbiesAssistarrowfilm = (ImageView) findViewById(R.id.newbies_assist_arrow_film);
        newbiesAssisttext = (ImageView) findViewById(R.id.newbies_assist_text);
        newbiesAssistnext = (ImageView) findViewById(R.id.newbies_assist_next);
        newbiesAssistface = (ImageView) findViewById(R.id.newbies_assist_face);

        newbiesAssistsolitaireimg = (ImageView) findViewById(R.id.newbies_assist_solitaire_img);
        newbiesAssissolitairetext = (ImageView) findViewById(R.id.newbies_assist_solitaire_text);
        newbiesAssistarrowsolitaire = (ImageView) findViewById(R.id.newbies_assist_arrow_solitaire);

        // The film icon is placed 55dp plus 40% of the screen width from the top, and one eighth
        // of the width minus 20dp from the left. For example, with width 1080 and 3 px per dip
        // unit, top = 165 + 432 = 597 and left = 135 - 60 = 75.
        RelativeLayout.LayoutParams newbiesimglp = (RelativeLayout.LayoutParams) newbiesAssistfilmimg.getLayoutParams();
        newbiesimglp.topMargin = DisplayUtil.dip2px(this, 55) + (int) (DisplayUtil.getScreenWidth(this, 0) * 0.4);
        newbiesimglp.leftMargin = DisplayUtil.getScreenWidth(this, 0) / 8 - DisplayUtil.dip2px(this, 20);
        newbiesAssistfilmimg.setLayoutParams(newbiesimglp);

        // New params replace any the layout file gave this arrow. It is a quarter of the screen
        // wide (270 at width 1080) and 95dp tall, sits right of the film icon, and starts 20dp
        // below that icon's top.
        RelativeLayout.LayoutParams newbiesarrowlp = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this, 0) / 4, DisplayUtil.dip2px(this, 95));
        newbiesarrowlp.topMargin = DisplayUtil.dip2px(this, 20);
        newbiesarrowlp.addRule(RelativeLayout.RIGHT_OF, R.id.newbies_assist_film_img);
        newbiesarrowlp.addRule(RelativeLayout.ALIGN_TOP, R.id.newbies_assist_film_img);
        newbiesAssistarrowfilm.setLayoutParams(newbiesarrowlp);

        RelativeLayout.LayoutParams newbiessolitairelp = (RelativeLayout.LayoutParams) newbiesAssistsolitaireimg.getLayoutParams();
        newbiessolitairelp.topMargin = DisplayUtil.dip2px(this, 55) + (int) (DisplayUtil.getScreenWidth(this, 0) * 0.4);
        // The integer division runs before the multiplication, so width 1080 gives 135 * 3 - 60 =
        // 345, about three eighths across. Width 1079 gives 134 * 3 - 60 instead.
        newbiessolitairelp.leftMargin = DisplayUtil.getScreenWidth(this, 0) / 8 * 3 - DisplayUtil.dip2px(this, 20);
        newbiesAssistsolitaireimg.setLayoutParams(newbiessolitairelp);

        RelativeLayout.LayoutParams newbiesarrrowlp = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this, 0) / 4, DisplayUtil.dip2px(this, 95));
        newbiesarrrowlp.topMargin = DisplayUtil.dip2px(this, 20);
        // With no RIGHT_OF rule, this arrow's left margin is measured from the parent, so it lines
        // up with the film icon's left edge while its top aligns with the solitaire icon.
        newbiesarrrowlp.leftMargin = DisplayUtil.getScreenWidth(this, 0) / 8 - DisplayUtil.dip2px(this, 20);
        newbiesarrrowlp.addRule(RelativeLayout.ALIGN_TOP, R.id.newbies_assist_solitaire_img);
        newbiesAssistarrowsolitaire.setLayoutParams(newbiesarrrowlp);

        newbiesAssistfilmimg.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_icon_film));
        newbiesAssisfilmtext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_film));
        newbiesAssistarrowfilm.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_arrow_film));
        newbiesAssisttext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_text_film));
        newbiesAssistnext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_next));
        newbiesAssistface.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_face));

        newbiesAssistsolitaireimg.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_icon_solitaire));
        newbiesAssissolitairetext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_solitaire));
        newbiesAssistarrowsolitaire.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_arrow_solitaire));

        // Only these two images advance the guide; the icons and arrows do not respond to taps.
        newbiesAssisttext.setOnClickListener(this);
        newbiesAssistnext.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps Back from the default handling, so the guide
        // cannot be left with the Back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        // A visible solitaire arrow means the second step is showing, so this tap ends the guide.
        if (newbiesAssistarrowsolitaire.getVisibility() == View.VISIBLE) {
            setGuide();
            finish();
        } else {
            // First step: hide the film views, swap the text to its solitaire image and show the
            // solitaire views, so the next tap takes the branch above.
            newbiesAssistfilmimg.setVisibility(View.INVISIBLE);
            newbiesAssisfilmtext.setVisibility(View.INVISIBLE);
            newbiesAssistarrowfilm.setVisibility(View.INVISIBLE);
            newbiesAssisttext.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.mipmap.assist_text_solitaire));
            newbiesAssistsolitaireimg.setVisibility(View.VISIBLE);
            newbiesAssissolitairetext.setVisibility(View.VISIBLE);
            newbiesAssistarrowsolitaire.setVisibility(View.VISIBLE);
        }
    }

}
