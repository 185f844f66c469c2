/*
 * Finishes a phone-number registration: the user enters a password twice, a nickname and an
 * optional avatar, and the input is checked on the device before anything is sent. A background
 * task builds the registration request from the form, the phone number passed in by the launching
 * intent and device details, and stores the reply in a shared field. Its completion step then
 * posts a Message to the handler, which shows the server's error or saves the login details, sends
 * a broadcast and closes the screen. The avatar comes back from a separate picker screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.request.UserRegeditPhoneRequest;
import com.milevan.tobestar.api.model.response.UserRegeditPhoneResponse;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen that completes registration; its single click listener serves the back button, the finish
 * button and the avatar.
 */
public class SetPassWordActivity extends Activity implements View.OnClickListener
{

    private Button btn_finish;// 完成按钮
    private BackImageButton btn_end;// 返回按钮
    private EditText et_password1;// 密码输入框
    private EditText et_password2;// 重复密码输入框
    private EditText et_nickname;// 昵称设置输入框
    private Message msg;// 消息
    private UserIconImageView set_portrait;// 用户头像
    private TelephonyManager telephonyManager;
    private ImageView background;// 背景图
    private InputMethodManager mm;

    private String phoneNumber;// 手机号码
    /**
     * Stays empty until the picker returns an address; this value goes into the request as the
     * logo and is passed back to the picker as "Url".
     */
    private String userLogo = "";
    /**
     * Written by the background task and read later on the main thread by onPostExecute and the
     * handler.
     */
    private UserRegeditPhoneResponse userRegeditPhoneResponse;
    /**
     * Kept so that commit can tell whether a submission is still running.
     */
    private UserRegeditPhoneTask userRegeditPhoneTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Fetched once here so onTouchEvent can hide the keyboard without looking the service up
        // again.
        mm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        background = (ImageView) findViewById(R.id.background);
        background.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.login_background));

        btn_finish = (Button) findViewById(R.id.setpw_finish_btn);
        btn_finish.setOnClickListener(this);
        btn_end = (BackImageButton) findViewById(R.id.setpw_back_ibtn);
        btn_end.setOnClickListener(this);
        set_portrait = (UserIconImageView) findViewById(R.id.setpw_head_portrait);
        set_portrait.setOnClickListener(this);
        et_password1 = (EditText) findViewById(R.id.setpw_password_et);
        et_password2 = (EditText) findViewById(R.id.setpw_repeat_et);
        et_nickname = (EditText) findViewById(R.id.setpw_username_et);
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
    }
    /** 软键盘隐藏*/

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The activity only sees touches that no child view consumed, so tapping empty space hides
        // the keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            {
                mm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports each resume to the push and analytics libraries; onPause reports the matching
        // pause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /** 提交注册参数*/
    public void commit()
    {
        // Both entries are trimmed, so leading and trailing spaces never count toward the length
        // or the comparison.
        String pw1 = et_password1.getText().toString().trim();
        String pw2 = et_password2.getText().toString().trim();
        if (TextUtils.isEmpty(pw1) || TextUtils.isEmpty(pw2))
        {
            Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pw1.equals(pw2))
        {
            Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the trimmed length: "abc12" (5) is rejected, while anything from 6 to 20 characters
        // passes.
        if (pw1.length() < 6 || pw1.length() > 20)
        {
            Toast.makeText(this, "需设置6-20位密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_nickname.getText().toString().trim().length() < 2)
        {
            Toast.makeText(this, "昵称长度不能小于2位", Toast.LENGTH_SHORT).show();
            return;
        }
        // The two-character minimum is checked first, so Utils.isNickName only ever sees names of
        // two or more characters.
        if (!Utils.isNickName(et_nickname.getText().toString().trim()))
        {
            Toast.makeText(this, "昵称必须是汉字、字母、数字和下划线的组合，且只能以汉字或字母开头", Toast.LENGTH_LONG).show();
            return;
        }

        // Ignores repeated taps while a registration is pending; a finished task is simply
        // replaced by a new one.
        if (userRegeditPhoneTask != null && userRegeditPhoneTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            return;
        }
        // The phone number is read from the launching intent at submit time, and the task and the
        // handler both use it.
        phoneNumber = this.getIntent().getStringExtra("phoneNumber");
        userRegeditPhoneTask = new UserRegeditPhoneTask();
        userRegeditPhoneTask.execute();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.setpw_back_ibtn:
            this.finish();
            break;
        case R.id.setpw_finish_btn:

            commit();
            break;
        case R.id.setpw_head_portrait:
            Intent intent = new Intent(SetPassWordActivity.this, ChangeUserIconActivity.class);
            intent.putExtra("Url", userLogo);
            // The picker is opened with request code 0x1000, but onActivityResult checks the
            // result code instead, so the picker has to finish with result code 0x1000 and a
            // "logoUrl" extra.
            startActivityForResult(intent, 0x1000);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 0x1000 && data != null)
        {
            // Replaces the stored logo address and refreshes the preview, so a later submit sends
            // the new avatar.
            userLogo = data.getStringExtra("logoUrl");
            set_portrait.setUserIconImage(userLogo, "");
        }
    }

    /** 处理用户注册手机号码请求异步线程*/
    private class UserRegeditPhoneTask extends AsyncTask
    {

        private UserExecutor userExecutor;
        private UserRegeditPhoneRequest userRegeditPhoneRequest;

        public UserRegeditPhoneTask()
        {
            // Each task gets its own executor and request object, so nothing from an earlier
            // attempt is carried over.
            userExecutor = new UserExecutor("https://service-api.example/");
            userRegeditPhoneRequest = new UserRegeditPhoneRequest();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            userRegeditPhoneRequest.setPhone(phoneNumber);
            userRegeditPhoneRequest.setLogo(userLogo);
            userRegeditPhoneRequest.setNickName(et_nickname.getText().toString().trim());
            // The trimmed password is sent as its Utils.getMd5 hash, and the same hash is saved
            // locally on success.
            userRegeditPhoneRequest.setPassword(Utils.getMd5(et_password1.getText().toString().trim()));
            userRegeditPhoneRequest.setPlatform("android");
            userRegeditPhoneRequest.setVersionCode(Utils.getVersionCode(SetPassWordActivity.this));
            userRegeditPhoneRequest.setDevId(telephonyManager.getDeviceId());
            userRegeditPhoneRequest.setChannelCode(Utils.getMetaData("UMENG_CHANNEL", SetPassWordActivity.this));
            // Any exception leaves the response null, which onPostExecute reports as a network
            // failure.
            try
            {
                userRegeditPhoneResponse = userExecutor.regeditPhone(userRegeditPhoneRequest);
            }
            catch (Exception e)
            {
                userRegeditPhoneResponse = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if (userRegeditPhoneResponse != null)
            {
                // Meta code 0 means success; any other code passes the server's message to the
                // handler under the key "data".
                if (userRegeditPhoneResponse.getMeta().getCode() == 0)
                {
                    msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                else
                {
                    msg = Message.obtain();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("data", userRegeditPhoneResponse.getMeta().getMessage());
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

            }
            else
            {
                Toast.makeText(SetPassWordActivity.this, "注册失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread: what 0 marks a successful registration and what 1 carries a server
     * error message.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 0:
                Toast.makeText(SetPassWordActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                // The token and user id come from the response data, and the phone number and
                // password hash are saved next to them before the login flag is set.
                Utils.setToken(SetPassWordActivity.this, userRegeditPhoneResponse.getData().getToken());
                Utils.setUserPhone(SetPassWordActivity.this, phoneNumber);
                Utils.setPassword(SetPassWordActivity.this, Utils.getMd5(et_password1.getText().toString().trim()));
                Utils.setUserId(SetPassWordActivity.this, userRegeditPhoneResponse.getData().getUserSimpleInfo().getUserId());
                Utils.setIsLogin(SetPassWordActivity.this, true);
                Toast.makeText(SetPassWordActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                // The broadcast is sent before finish, so listeners learn of the new login as this
                // screen closes.
                sendBroadcast(new Intent().setAction("com.milevan.todaystar.newuserenter.RECEIVER"));
                SetPassWordActivity.this.finish();
                break;
            case 1:
                Toast.makeText(SetPassWordActivity.this, msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };
}
