/*
 * Shows a balloon tip as a full-screen dialog that takes no input, placing the bubble and its
 * pointer from the arguments given to newInstance: a top coordinate, a height, an index stored
 * under the left key (0, 1 or 2, or any other value for the last slot) and the text. onCreateView
 * measures the text to choose between a one-line and a multi-line layout. It then sets margins and
 * gravity on the bubble and its anchor, and starts a bobbing animation whose end dismisses the
 * dialog. onStart stretches the window over the whole screen, and onDismiss forwards to an
 * optional listener set beforehand.
 */
package com.duanqu.qupai.editor;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.FontUtil;

public class DynamicEditVideoTabTip  extends DialogFragment {

    private DialogInterface.OnDismissListener mOnDismissListener;
    public static final int CHANGE_OVERLAYBATCH_TIP=5;
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_LEFT = "left";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TOP = "top";

    public DynamicEditVideoTabTip() {
    }
    /**
     * Arguments go into a Bundle through setArguments so the framework can rebuild the fragment
     * with the same values. The left value is later read as a slot index, not as a pixel offset.
     */
    public static DynamicEditVideoTabTip newInstance(int top,int left,int height,String text) {
        DynamicEditVideoTabTip f = new DynamicEditVideoTabTip();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LEFT, left);
        bundle.putInt(KEY_TOP, top);
        bundle.putInt(KEY_HEIGHT, height);
        bundle.putString(KEY_TEXT, text);

        f.setArguments(bundle);
        return f;
    }
    public void setmOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate so it is in place when the dialog is built.
        // STYLE_NO_INPUT keeps the dialog window from taking touches or focus.
        setStyle(DialogFragment.STYLE_NO_INPUT, R.style.Theme_Dialog_Overlay_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = FontUtil.applyFontByInflate(getActivity(), R.layout.balloon_tip_qupai_tab_new, null);
        TextView tipText = (TextView) rootview.findViewById(R.id.tip_text);
        tipText.setText(getArguments().getString(KEY_TEXT));
        View tip = rootview.findViewById(R.id.tip);
        View anchor=rootview.findViewById(R.id.tip_anchor);
        int left = getArguments().getInt(KEY_LEFT);
        int top = getArguments().getInt(KEY_TOP);
        int height = getArguments().getInt(KEY_HEIGHT);

        /**
         * 气泡框宽度
         */
        int tipMaxWidth= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                342f,
                getResources().getDisplayMetrics());

        /**
         * 文本宽度
         */
        int textMaxWidth= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                312f,
                getResources().getDisplayMetrics());

        FrameLayout.LayoutParams tipParams= (FrameLayout.LayoutParams) tip.getLayoutParams();

        String str=getArguments().getString(KEY_TEXT);
        float textwidth= StaticLayout.getDesiredWidth(str, tipText.getPaint());
        // This is the single-line width, rounded up and capped at textMaxWidth. Wider text wraps
        // in the layout built below, and that wrapping is what sends the code into the multi-line
        // branch.
        int realWidth=(int)Math.min(Math.ceil(textwidth),textMaxWidth);

        StaticLayout layout=TextDynamicLayout.generateStaticLayout(str,tipText.getPaint(),realWidth, Layout.Alignment.ALIGN_CENTER,1,0,true);

        // Places the bubble above top by height plus the wrapped text height. For example, top
        // 1700, height 150 and a 60px text block give a topMargin of 1490.
        tipParams.topMargin=top-height-layout.getHeight();
        // This is the left offset of a centred 342dp bubble. At density 2 on a 1080px-wide screen
        // it is (1080-684)/2 = 198px. The multi-line branch subtracts it so the anchor lines up in
        // screen coordinates.
        int leftMargin= (int) ((getResources().getDisplayMetrics().widthPixels-tipMaxWidth)/2f);

        LinearLayout.LayoutParams anchorParams=(LinearLayout.LayoutParams) anchor.getLayoutParams();

        float btmSpace = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                75.0f,
                getResources().getDisplayMetrics());

        // With multi-line text the bubble is centred at the full 342dp width, and only the anchor
        // moves. For slots 0 to 2 the anchor's left margin is btmSpace times 0.5, 1.5 or 2.5,
        // minus the bubble's offset and the anchor width. For slot 0 at density 2 with a 20px
        // anchor, that is 75-198-20 = -143.
        if(layout.getLineCount()>1){//多行
            tipParams.gravity= Gravity.CENTER_HORIZONTAL;
            tipParams.width= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    342f,
                    getResources().getDisplayMetrics());

            if(left==0){//第1个tab

                int anchorWidth=anchorParams.width;
                anchorParams.gravity= Gravity.LEFT;
                int margin=(int)(btmSpace*0.5)-leftMargin-anchorWidth;
                anchorParams.leftMargin=margin;

            }else if(left==1){//第2个tab

                int anchorWidth=anchorParams.width;
                anchorParams.gravity= Gravity.LEFT;
                int margin=(int)(btmSpace*1.5)-leftMargin-anchorWidth;
                anchorParams.leftMargin=margin;

            }else if(left==2){//第3个tab

                int anchorWidth=anchorParams.width;
                anchorParams.gravity= Gravity.LEFT;
                int margin=(int)(btmSpace*2.5)-leftMargin-anchorWidth;
                anchorParams.leftMargin=margin;

            }else{//最后一个tab
                // Any index other than 0, 1 or 2 pins the anchor 37dp from the bubble's right
                // edge.
                int rightMargin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        37f,
                        getResources().getDisplayMetrics());
                anchorParams.gravity=Gravity.RIGHT;
                anchorParams.rightMargin=rightMargin;

            }

        }else{//单行

            /**
             * 左右分别留边15dp+气泡角宽度15dp
             */
            float textwidth_right= layout.getWidth()+
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            30f,
                            getResources().getDisplayMetrics());
            // With single-line text, if half the padded width exceeds the slot's distance from the
            // edge, the bubble stays put and the anchor is shifted instead. Otherwise the bubble
            // itself is offset so its middle sits on that point. For example, at density 2 a 60px
            // line pads to 120px; half of that is 60, which is at most 75, so tipParams.leftMargin
            // becomes 75-60 = 15.
            if(left==0){//第1个tab
                if(textwidth_right/2f>btmSpace/2f){
                    int anchorWidth=anchorParams.width;
                    anchorParams.gravity= Gravity.LEFT;
                    int margin=(int)(btmSpace*0.5)-anchorWidth;
                    anchorParams.leftMargin=margin;
                }else{
                    int margin=(int)((btmSpace/2f)-textwidth_right/2f);
                    tipParams.leftMargin=margin;
                }

            }else if(left==1){//第2个tab
                if(textwidth_right/2f>btmSpace*1.5){
                    int anchorWidth=anchorParams.width;
                    int margin=(int)(btmSpace*1.5);
                    anchorParams.gravity= Gravity.LEFT;
                    anchorParams.leftMargin=margin-anchorWidth;
                }else{
                    tipParams.leftMargin=(int)(btmSpace*1.5-textwidth_right/2f);
                }

            }else if(left==2){//第3个tab
                if(textwidth_right/2f>btmSpace*2.5){
                    int anchorWidth=anchorParams.width;
                    int margin=(int)(btmSpace*2.5);
                    anchorParams.gravity= Gravity.LEFT;
                    anchorParams.leftMargin=margin-anchorWidth;
                }else{
                    tipParams.leftMargin=(int)(btmSpace*2.5-textwidth_right/2f);
                }

            }else{//最后一个tab
                // The last slot is measured from the right. The bubble is right-aligned, and the
                // same test uses half of btmSpace as the distance from the right edge.
                tipParams.gravity=Gravity.RIGHT;
                if(textwidth_right/2f>btmSpace*0.5){
                    int anchorWidth=anchorParams.width;
                    int margin=(int)(btmSpace*0.5);
                    anchorParams.gravity=Gravity.RIGHT;
                    anchorParams.rightMargin=margin-anchorWidth;
                }else{
                    tipParams.rightMargin=(int)(btmSpace*0.5-textwidth_right/2f);
                }

            }

        }

        // Allows the dialog to be cancelled before the animation finishes.
        setCancelable(true);
        startAnimation(tip);


        return rootview;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs the fragment's own teardown first. The listener is optional, so a null
        // listener is simply skipped.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private void startAnimation(View view){
        // Slides the view from 50px above into place over one second, then repeats six times in
        // reverse. That gives seven passes, about seven seconds of bobbing, after which
        // onAnimationEnd dismisses the dialog.
        TranslateAnimation animation = new TranslateAnimation(0,0,-50,0);
        animation.setDuration(1000);
        animation.setRepeatCount(6);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    @Override
    public void onStart() {
        // This runs before super.onStart, which shows the dialog, so the flags and full-screen
        // size are already applied. Laying out in screen without the decor inset measures the
        // margins computed in onCreateView from the screen's top-left corner.
        final Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        DisplayMetrics dm = getView().getResources().getDisplayMetrics();
        window.setLayout(dm.widthPixels, dm.heightPixels);
        super.onStart();
    }



}
