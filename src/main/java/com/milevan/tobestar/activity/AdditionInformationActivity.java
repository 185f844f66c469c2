/*
 * Lets a newly entered user confirm a nickname and avatar, then saves them to the server. onCreate
 * reads nickname, logo and userid from the starting Intent's extras. Tapping the avatar opens
 * ChangeUserIconActivity, and a returned logoUrl replaces userLogo. The finish button checks the
 * trimmed nickname and runs UpdateUserInfoTask, which sends a UserEditRequest off the main thread.
 * onPostExecute passes the outcome to the handler, which either shows a toast, broadcasts the
 * new-user-enter action and closes the screen, or shows the server's message.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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
import com.milevan.tobestar.api.model.request.UserEditRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.umeng.analytics.MobclickAgent;

public class AdditionInformationActivity extends Activity implements View.OnClickListener {
    private UserIconImageView set_portrait;
    private EditText et_nickname;
    private ImageView background;
    private Button btn_finish;
    private BackImageButton btn_end;
    private InputMethodManager manager;
    private SharedPreferences sp;
    private TelephonyManager telephonyManager;
    private SharedPreferences.Editor editor;
    /**
     * Reused for each message sent to the handler; Message.obtain takes it from the platform's
     * message pool.
     */
    private Message msg;
    private String nickName;
    /**
     * Starts as the logo passed in and is replaced on each avatar change; the edit request sends
     * whatever value it holds when the task runs.
     */
    private String userLogo;
    /**
     * Defaults to 0 when the extra is absent, and that value is still sent in the edit request.
     */
    private int userId;
    private String phoneNumber;


    private UpdateUserInfoTask updateUserInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addition_information);

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // getExtras() must be non-null, so this screen can only be started with these extras
        // attached.
        nickName = getIntent().getExtras().getString("nickname");
        userLogo = getIntent().getExtras().getString("logo");
        userId = getIntent().getExtras().getInt("userid");

        background = (ImageView) findViewById(R.id.background);
        background.setImageBitmap(
                BitmapUtil.getBitmapByfile(this, R.drawable.login_background));

        btn_finish = (Button) findViewById(R.id.addinfo_finish_btn);
        btn_finish.setOnClickListener(this);

        btn_end = (BackImageButton) findViewById(R.id.addinfo_back_ibtn);
        btn_end.setOnClickListener(this);

        set_portrait = (UserIconImageView) findViewById(R.id.addinfo_head_portrait);
        set_portrait.setOnClickListener(this);

        set_portrait.setUserIconImage(userLogo, "");

        et_nickname = (EditText) findViewById(R.id.addinfo_username_et);
        et_nickname.setText(nickName);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so an ACTION_DOWN on
     * empty space hides the focused field's keyboard. The event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * Rejects nicknames shorter than two characters after trimming; for example, " a " trims to
     * "a" with length 1 and fails. Utils.isNickName then decides the allowed pattern. Only a name
     * that passes both checks starts the task, and the same trimmed text is what gets sent.
     */
    public void commit() {
        if (et_nickname.getText().toString().trim().length() < 2) {
            Toast.makeText(getApplicationContext(), "昵称长度不能小于2位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Utils.isNickName(et_nickname.getText().toString().trim())) {
            // A new task is created for each submit, since an AsyncTask instance can run only
            // once.
            updateUserInfoTask = new UpdateUserInfoTask(et_nickname.getText().toString().trim());
            updateUserInfoTask.execute();
        } else {
            Toast.makeText(this, "昵称必须是汉字、字母、数字和下划线的组合，且只能以汉字或字母开头", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addinfo_back_ibtn:
                finish();
                break;
            case R.id.addinfo_finish_btn:
                commit();
                break;
            case R.id.addinfo_head_portrait:

                Intent intent = new Intent(this, ChangeUserIconActivity.class);
                intent.putExtra("Url", userLogo);
                // 4096 is used as the request code here and is checked as the result code in
                // onActivityResult.
                startActivityForResult(intent, 4096);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a resultCode of 4096 with data is accepted; requestCode is not checked, and any
        // other outcome keeps the current logo.
        if (resultCode == 4096 && data != null) {
            userLogo = data.getStringExtra("logoUrl");
            set_portrait.setUserIconImage(userLogo, "");
        }
    }

    /**
     * Runs the edit call in doInBackground and reads the stored response in onPostExecute on the
     * main thread. A thrown exception leaves commonResponse null, which onPostExecute reports as a
     * failure toast.
     */
    private class UpdateUserInfoTask extends AsyncTask<Object, Object, Object> {
        private UserExecutor userExecutor = new UserExecutor(
                "http://api.example/");
        private CommonResponse commonResponse;
        private String nick;
        private UserEditRequest userEditRequest;

        public UpdateUserInfoTask(String nick) {
            this.nick = nick;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            userEditRequest = new UserEditRequest();
            userEditRequest.setUserId(userId);
            userEditRequest.setNickName(nick);
            userEditRequest.setLogo(userLogo);
            try {
                commonResponse = userExecutor.editUserInfo(userEditRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (commonResponse != null) {
                // A meta code of 0 leads to the success path; any other code carries a server
                // message that the handler shows.
                if (commonResponse.getMeta().getCode() == 0) {
                    msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    // The message is already queued, so the handler still runs case 0's toast and
                    // broadcast after finish is requested here.
                    finish();
                } else {
                    msg = Message.obtain();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putString("data", commonResponse.getMeta().getMessage());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } else {
                Toast.makeText(getApplicationContext(), "信息修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bound to the main thread's looper, because the no-argument constructor runs while the
     * activity is being constructed on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
                    // A global broadcast, so receivers registered through Context.registerReceiver
                    // get it, not those registered with LocalBroadcastManager.
                    sendBroadcast(new Intent().setAction("com.milevan.todaystar.newuserenter.RECEIVER"));
                    finish();
                    break;

                case 1:
                    // Shows the server message that onPostExecute stored under the "data" key.
                    Toast.makeText(getApplicationContext(), msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };
}
