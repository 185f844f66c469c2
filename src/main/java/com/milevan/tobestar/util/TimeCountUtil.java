/*
 * Runs a verification-code button through a countdown. Each tick disables it and shows the
 * remaining seconds in the pressed style, and the finish restores the normal style, text and
 * clickability.
 */
package com.milevan.tobestar.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.Button;

import com.milevan.tobestar.R;

public class TimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private Button btn;

    public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = mActivity;
        this.btn = btn;
    }

    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setClickable(true);
        btn.setTextColor(mActivity.getResources().getColor(R.color.black));
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.send_code_normal));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);

        // Whole seconds, rounded down: with 59500 ms left the button shows 59s.
        btn.setText("获取验证码（" + millisUntilFinished / 1000 + "s）");
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.send_code_press));
        btn.setTextColor(mActivity.getResources().getColor(R.color.userInfo_gary));
        SpannableString s = new SpannableString(btn.getText().toString());
        btn.setText(s);
    }

}
