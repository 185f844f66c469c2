/*
 * The constructor inflates the board as popup content and wires four buttons to onClick. Three of
 * them choose a platform and call share, which loads the text and image into the shared controller
 * and then posts; the result comes back in onComplete as a toast. Every button, cancel included,
 * dismisses the popup.
 */
package com.milevan.tobestar.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.ThemeSimpleInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * A popup that shares a theme, its name and description with its first video's thumbnail, to
 * WeChat, QQ or Weibo through the share service, and toasts the outcome.
 */
public class MyCustomShareBoard extends PopupWindow implements View.OnClickListener {
    /** The share service's code for a finished share. */
    private static final int SHARE_SUCCESS = 200;
    /**
     * Serves as the context for the image and the toast and as the host passed to postShare.
     */
    private final Activity activity;
    private final UMSocialService controller;
    private final ThemeSimpleInfo themeSimpleInfo;
    private final String thumbUrl;

    public MyCustomShareBoard(Activity activity, UMSocialService controller, ThemeSimpleInfo themeSimpleInfo, String thumbUrl) {
        // Full width, wrapped height; the final true makes the popup focusable, so it receives key
        // events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.my_custom_share_board, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.controller = controller;
        this.themeSimpleInfo = themeSimpleInfo;
        this.thumbUrl = thumbUrl;
        // A background lets a touch outside the board close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.share_board_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_board_qq).setOnClickListener(this);
        view.findViewById(R.id.share_board_sina).setOnClickListener(this);
        view.findViewById(R.id.share_board_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // share_board_cancel has no case here and only reaches dismiss.
        switch (v.getId()) {
            case R.id.share_board_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_board_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_board_sina:
                share(SHARE_MEDIA.SINA);
                break;
        }
        // Runs as soon as postShare returns, whatever the share's outcome.
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        String instr = themeSimpleInfo.getInstr();
        // The name in 《》 brackets followed by the description. Example: name 春游 with a null
        // description gives "《春游》".
        controller.setShareContent("《" + themeSimpleInfo.getThemeName() + "》" + (instr == null ? "" : instr));
        // Both setters replace whatever content the controller held before, so each share carries
        // only this theme.
        controller.setShareMedia(new UMImage(activity, thumbUrl));
        controller.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Any code other than 200 is reported as a failure.
                Toast.makeText(activity, eCode == SHARE_SUCCESS ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
