/*
 * Lets the user edit the nickname passed in through the "nickName" extra and save it to the
 * server. A counter shows how many of 12 characters are left as the user types. On save, the
 * trimmed text is checked for length and then by Utils.isNickName before an EditNickNameTask sends
 * it. The EditText is the shared state: the click handler validates it, and the task reads it both
 * to build the request and to return the result. On success the caller gets the trimmed nickname
 * back with result code 64.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.request.UserEditRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class ChangeNickNameActivity extends Activity implements View.OnClickListener,TextWatcher{

    private static String TAG = "com.milevan.todaystar.activity.ChangeNickNameActivity";
    private Button backButton;
    private Button saveButton;
    private EditText nickNameEditText;
    private TextView nickNameNumberText;
    private String nickNameStr;
    private ImageView nickNameClearEt;
    private Intent backUserInfoActivityIntent ;
    private EditNickNameTask editNickNameTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_nick_name);
        // Read before setupView, which copies this value into the EditText.
        nickNameStr = this.getIntent().getStringExtra("nickName");
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push and analytics session tracking; each call here is paired with one in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void setupView(){
        backButton = (Button) findViewById(R.id.nickname_back_button);
        backButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.nickname_save_button);
        saveButton.setOnClickListener(this);
        nickNameEditText = (EditText) findViewById(R.id.nickname_et);
        nickNameEditText.setText(nickNameStr);
        nickNameNumberText = (TextView) findViewById(R.id.nickname_number_text);
        // The counter is set by hand because the text listener is attached only afterwards. It
        // counts untrimmed characters, so "Tom " shows 12 - 4 = 8.
        nickNameNumberText.setText(12 - nickNameEditText.getText().length() + "");
        nickNameEditText.addTextChangedListener(this);
        nickNameClearEt = (ImageView) findViewById(R.id.nickname_clear_et);
        nickNameClearEt.setOnClickListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the clear button's setText(""), which resets the
        // counter to 12.
        nickNameNumberText.setText(12 - nickNameEditText.getText().length() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nickname_back_button:
                finish();
                break;
            case R.id.nickname_save_button:
                // The trimmed length is checked first, so "  a " (one character after trimming)
                // stops here and Utils.isNickName only ever sees trimmed text of at least two
                // characters.
                if(nickNameEditText.getText().toString().trim().length()<2){
                    Toast.makeText(ChangeNickNameActivity.this, "昵称长度不能小于2位", Toast.LENGTH_SHORT).show();
                }
                else if(!Utils.isNickName(nickNameEditText.getText().toString().trim())){
                    Toast toast=Toast.makeText(ChangeNickNameActivity.this, "昵称必须是汉字、字母、数字和下划线的组合，且只能以汉字或字母开头", Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    // A fresh task is built on each save because an AsyncTask instance can be
                    // executed only once.
                    editNickNameTask = new EditNickNameTask();
                    editNickNameTask.execute();
                }
                break;
            case R.id.nickname_clear_et:
                nickNameEditText.setText("");
                break;
            default:
                break;
        }
    }

    private class EditNickNameTask extends AsyncTask{

        private UserExecutor userExecutor = new UserExecutor("http://api.sample-app.example/");
        private UserEditRequest userEditRequest = new UserEditRequest();
        private CommonResponse commonResponse;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The user id and the trimmed nickname are read when the task runs, not when it was
            // created.
            userEditRequest.setUserId(Utils.getUserId(ChangeNickNameActivity.this));
            userEditRequest.setNickName(nickNameEditText.getText().toString().trim());
            try {
                // Any exception leaves commonResponse null, which onPostExecute reports as a
                // failure.
                commonResponse=userExecutor.editUserInfo(userEditRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success requires both a response and a meta code of 0; anything else shows the retry
            // toast and keeps the screen open.
            if(commonResponse!=null&&commonResponse.getMeta().getCode()==0){
                Toast.makeText(ChangeNickNameActivity.this, "信息修改成功", Toast.LENGTH_SHORT).show();
                // The launching intent is reused as the result data, so its other extras go back
                // to the caller along with the new nickname.
                backUserInfoActivityIntent = getIntent();
                backUserInfoActivityIntent.putExtra("nickName", nickNameEditText.getText().toString().trim());
                setResult(64, backUserInfoActivityIntent);
                finish();
            }
            else {
                Toast.makeText(ChangeNickNameActivity.this, "信息修改失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
