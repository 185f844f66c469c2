/*
 * Lets the user replace their avatar. It shows the current image from the "Url" extra, picks a
 * picture from the gallery (request 4), and sends its file path to ClipLogoActivity for cropping
 * (request 11). The cropped file is shown as a preview. Saving uploads that file to OSS under a
 * per-user, timestamped key, and the upload's onComplete then starts ReplaceUserIconTask to store
 * the resulting URL on the server. The progress dialog opens on save and is dismissed either by
 * the upload's onFailure or by the task's onPostExecute. On success the new URL is returned as
 * "logoUrl" with result code 4096.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.Interface.UploadCallback;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.request.UserEditRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.FileUtil;
import com.milevan.tobestar.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeUserIconActivity extends Activity implements View.OnClickListener {
    private Button changeUserIconButton;
    private Button changeUserIconSaveButton;
    private Button changeUserIconCancelButton;
    private ImageView changeUserIconImage;
    private DisplayImageOptions options;
    private String oldlogoUrl;
    /**
     * Passed to the gallery intent, and replaced first by the gallery's Uri and then by the
     * cropped file's Uri.
     */
    private Uri tempUri;
    /**
     * Path of the cropped file. It stays null until a request 11 result arrives, and save is
     * refused until then.
     */
    private String logopath;
    /**
     * Written by the upload's onSuccess and read by onComplete to start the server update.
     */
    private String newlogourl;

    private UserExecutor userExecutor;
    private ReplaceUserIconTask replaceUserIconTask;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_user_icon);
        oldlogoUrl = this.getIntent().getStringExtra("Url");
        options = Utils.getoptions();
        pd = new ProgressDialog(this);
        // Touching outside the dialog does not dismiss it while the upload and server call are
        // running.
        pd.setCanceledOnTouchOutside(false);
        setupView();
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
    //初始化控件
    private void setupView(){
        changeUserIconImage = (ImageView) findViewById(R.id.user_icon_image);
        ImageLoader.getInstance().displayImage(oldlogoUrl, changeUserIconImage, options);
        changeUserIconButton = (Button) findViewById(R.id.user_icon_button);
        changeUserIconButton.setOnClickListener(this);
        changeUserIconSaveButton = (Button) findViewById(R.id.user_icon__save_button);
        changeUserIconSaveButton.setOnClickListener(this);
        changeUserIconCancelButton = (Button) findViewById(R.id.user_icon__back_button);
        changeUserIconCancelButton.setOnClickListener(this);
    }

    private void uploadUserIcon(String path){
        String userId = Utils.getUserId(this) + "";
        // The current time makes each upload a new object: for user 42 at time T the key is
        // user/42/images/logo/T.
        String objectKey = "user/" + userId + "/images/logo/" + System.currentTimeMillis();
        // A one-element list, uploaded starting at index 0.
        List<String> nameList = new ArrayList<String>();
        nameList.add(path);

        OssFileUpload.getInstance(getApplicationContext()).asyncPutObjectFromLocalFile(objectKey, nameList, 0, new UploadCallback() {
            @Override
            public void onProgress(int index, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String file, int index, String url) {
                // Prefixes the returned relative url with the endpoint system property, or with
                // the fixed image host when that property is unset.
                newlogourl = System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://img.sample-app.example/") + url;
            }
            @Override
            public void onFailure() {
                Toast.makeText(ChangeUserIconActivity.this,"头像更新失败,请稍后重试",Toast.LENGTH_SHORT).show();
                // Only the failure path dismisses the dialog here; on success it stays up until
                // ReplaceUserIconTask finishes.
                pd.dismiss();
            }
            @Override
            public void onComplete() {
                replaceUserIconTask = new ReplaceUserIconTask(newlogourl);
                replaceUserIconTask.execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        // Cancelled picks or crops change nothing, so a previous logopath and preview remain.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode){
                case 4:
                    // The gallery returns a content Uri, which is converted to a real file path
                    // for the cropper; if that fails, a toast asks the user to choose another
                    // image.
                    tempUri = intent.getData();//相册返回
                    try{
                        Intent intent2 = new Intent(ChangeUserIconActivity.this, ClipLogoActivity.class);
                        intent2.putExtra("bitmap", FileUtil.getRealFilePath(ChangeUserIconActivity.this,tempUri));
                        startActivityForResult(intent2, 11);
                    }
                    catch(Exception e){
                        Toast.makeText(ChangeUserIconActivity.this, "图片查找失败,请更换图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 11:
                    // The same cropped path serves both as the preview source and as the file
                    // later uploaded on save.
                    logopath = intent.getStringExtra("bitmap");
                    tempUri = Uri.fromFile(new File(logopath));
                    changeUserIconImage.setImageBitmap(BitmapUtil.zoom(this, intent.getStringExtra("bitmap")));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon_button:
                // The result comes back in onActivityResult under request 4.
                startActivityForResult(Utils.startSystemPicture(tempUri), 4);
                break;
            case R.id.user_icon__save_button:
                // Null and empty paths both count as no image chosen yet.
                if (!(logopath == null || logopath.equals(""))) {
                    pd.setMessage("正在上传头像,请稍后...");
                    pd.show();
                    uploadUserIcon(logopath);
                } else {
                    Toast.makeText(ChangeUserIconActivity.this, "请先选择头像", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_icon__back_button:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    private class ReplaceUserIconTask extends AsyncTask{
        private String url;
        private UserEditRequest userEditRequest;
        private CommonResponse commonResponse;
        /**
         * The constructor replaces the activity-level userExecutor and builds a fresh request for
         * each save.
         */
        public ReplaceUserIconTask(String url) {
            this.url = url;
            userExecutor = new UserExecutor("http://api.sample-app.example/");
            userEditRequest = new UserEditRequest();
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            userEditRequest.setUserId(Utils.getUserId(ChangeUserIconActivity.this));
            userEditRequest.setLogo(url);
            try {
                // An exception leaves commonResponse null, which onPostExecute treats as a
                // failure.
                commonResponse = userExecutor.editUserInfo(userEditRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Dismissed before either branch, so the dialog closes whether or not the server
            // accepted the change.
            pd.dismiss();
            if(commonResponse!=null&&commonResponse.getMeta().getCode() == 0){
                Toast.makeText(ChangeUserIconActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                // The launching intent carries the new URL back, and the caller can tell this
                // result apart by code 4096.
                Intent intent = getIntent();
                intent.putExtra("logoUrl", url);
                setResult(4096, intent);
                finish();
            }else {
                Toast.makeText(ChangeUserIconActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
