// Stand-in for Tencent UGCKit's UGCKitVideoPublish: publishing uploads to Tencent's video cloud,
// which cannot be reached here, so this view only says so and offers "取消", which reports
// onPublishCancel(). No publish ever completes.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UGCKitVideoPublish extends FrameLayout {
    private OnPublishListener listener;

    public interface OnPublishListener {
        void onPublishComplete();

        void onPublishCancel();
    }

    public UGCKitVideoPublish(Context context, AttributeSet attrs) {
        super(context, attrs);
        UGCKit.init(context);
        setBackgroundColor(Color.BLACK);
        TextView message = new TextView(context);
        message.setText("无法连接视频云，暂不能发布");
        message.setTextColor(Color.WHITE);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.WHITE);
        cancel.setTextSize(16);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPublishCancel();
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    /** The video and cover to publish; nothing can be uploaded here. */
    public void setPublishPath(String videoPath, String coverPath) {
    }

    /** Whether to keep a local copy after publishing; no publish happens here. */
    public void setCacheEnable(boolean enable) {
    }

    public void setOnPublishListener(OnPublishListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
