/*
 * Shows the app's four-tab home screen. A pager that cannot be swiped holds the find, circle,
 * notice and me fragments, and a bottom panel switches between them; a user who is not logged in
 * is sent to the login screen for every tab but the first. On creation the activity asks for
 * missing runtime permissions, clears a half-finished logout, starts the version-check service,
 * logs in to chat and may open the newcomer guide. One inner receiver handles the version answer,
 * the download-complete event and two app broadcasts. A new version is either offered in a dialog
 * or downloaded at once, and a finished download is handed to the package installer.
 */
package com.milevan.tobestar.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.adapter.MyFragmentPagerAdapter;
import com.milevan.tobestar.api.model.entity.UpdateVersionInfo;
import com.milevan.tobestar.chat.Chatmodel;
import com.milevan.tobestar.fragment.CircleFragment;
import com.milevan.tobestar.fragment.FindFragment;
import com.milevan.tobestar.fragment.MeFragment;
import com.milevan.tobestar.fragment.NoticeFragment;
import com.milevan.tobestar.service.CheckVersionService;
import com.milevan.tobestar.service.UpdateVersionService;
import com.milevan.tobestar.util.FileUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BottomControlPanel;
import com.milevan.tobestar.view.MyNoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener, BottomControlPanel.BottomPanelCallback {
    private MyNoScrollViewPager homeViewpager;
    private BottomControlPanel bottomControlPanel;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Its start value of
     * zero means the first press always shows the hint and never exits.
     */
    private long mkeyTime = 0;
    /**
     * One intent is reused for CheckVersionService and later UpdateVersionService by changing its
     * class, so onDestroy stops whichever service it names at that moment.
     */
    private Intent toVersionIntent;
    private MeFragment meFragment;
    private VersionReceiver    versionReceiver;//检查版本更新广播接受者
    private IntentFilter intentFilter;
    /**
     * Spinner shown while the update downloads. It is created only when the user accepts the
     * update dialog, so it stays null for forced updates, and the download-complete branch checks
     * it before dismissing.
     */
    private ProgressDialog progressDialog;
    private String TAG=HomeActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Asks for missing permissions without waiting for the answer, so the steps below run
        // whether or not they are granted.
        hasPermission();
        // Must run before goGuide, because it can set the first-in flag that goGuide reads.
        cleanstate();
        setupView();
        versionReceiver=new VersionReceiver();
        // This filter is registered with the system, not locally: it takes the download manager's
        // completion event and the two user broadcasts, while the same receiver object is also
        // registered with the local manager.
        intentFilter=new IntentFilter();
        // The version answer comes only from this app's CheckVersionService, so it is taken in-app alone.
        LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver,new IntentFilter("com.milevan.todaystar.checkversion.RECEIVER"));
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("com.milevan.todaystar.newuserenter.RECEIVER");
        intentFilter.addAction("com.milevan.todaystar.userexit.RECEIVER");
        registerReceiver(versionReceiver,intentFilter);
        updateVersion();
        requestData();
        goGuide();
    }

    /**
     * 6.0以上动态获取权限
     */
    private  boolean hasPermission() {
        // Runtime permissions exist only from API 23, so below that the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList=new ArrayList<>();
            if (
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                            ) {
                permissionList.add(Manifest.permission.CALL_PHONE);
            }

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            ) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    ) {
                permissionList.add(Manifest.permission.WRITE_CONTACTS);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    ) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            // All missing permissions go into one request with code 100, and false means only that
            // a request was made. Example: if only READ_CONTACTS is already granted, the request
            // lists CALL_PHONE, WRITE_CONTACTS and READ_PHONE_STATE.
            if(permissionList.size()!=0){
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[]{}), 100);
                return false;
            }
        }
        return true;
    }

    /**
     * 当退出了登录检测就怕没有退出干净
     */
    private void cleanstate() {
            // A set login flag with both the stored password and the uid empty counts as a
            // leftover from an incomplete logout. The user is logged out and the first-in flag is
            // set again, so goGuide then opens the newcomer screen.
            if (Utils.getIsLogin(this)) {
                if (Utils.getPassword(this).equals("") && Utils.getuid(this).equals("")) {
                    Utils.exit(this);
                    Utils.setisFirstIn(this,true);
                }
            }
        }

    /**
     * 已登录时登录聊天账号
     */
    private void requestData() {
        if(Utils.getIsLogin(this)){
            Chatmodel.login(Utils.getUserId(this) + "");
        }
    }

    /**
     * 第一次进入
     */
    private void goGuide() {
        if (Utils.getisFirstIn(this)) {
            startActivity(new Intent(this, NewbiesAssistActivity.class));
        }
    }

    /**
     * 组装fragemnt
     */
    private void setupView(){
        homeViewpager = (MyNoScrollViewPager) findViewById(R.id.home_viewpager);
        // Swiping is switched off, so pages change only through the bottom panel, where the login
        // check is made.
        homeViewpager.setIsSroll(false);
        homeViewpager.setOnPageChangeListener(this);
        // With four pages, an offscreen limit of 3 keeps every page inside the limit from any tab,
        // so fragments are not rebuilt when tabs switch.
        homeViewpager.setOffscreenPageLimit(3);
        bottomControlPanel= (BottomControlPanel) findViewById(R.id.bottom_panel_layout);
        bottomControlPanel.setBottomCallback(this);
        List<Fragment> fragmentList=new ArrayList();
        FindFragment findFragment=new FindFragment();
        CircleFragment circleFragment=new CircleFragment();
        NoticeFragment noticeFragment=new NoticeFragment();
        meFragment=new MeFragment();
        // The order of this list fixes the tab indices the bottom panel uses: 0 find, 1 circle, 2
        // notice, 3 me.
        fragmentList.add(findFragment);
        fragmentList.add(circleFragment);
        fragmentList.add(noticeFragment);
        fragmentList.add(meFragment);
        MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        homeViewpager.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push and analytics sessions are paired with this activity's resume and pause.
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
     * 开启检查更新服务
     */
    private void updateVersion(){
        // An existing intent is only retargeted, so any appUrl extra already on it is kept.
        if(toVersionIntent==null){
            toVersionIntent=new Intent(this, CheckVersionService.class);
        }
        else {
            toVersionIntent.setClass(this, CheckVersionService.class);
        }
        startService(toVersionIntent);
    }

    /**
     * 处理有新版本时
     */
    public void doNewVersionUpdate(final UpdateVersionInfo updateVersionInfo){
        // The description is split on semicolons and each piece gets its own line. For example,
        // "Fix login;New tab" becomes two lines under the heading, with a newline after the last
        // one.
        final String[] description=updateVersionInfo.getVersionInfo().getDescription().split(";");
        StringBuffer sb = new StringBuffer();
        //标题
        sb.append("新版本：v");
        //最新版本号
        sb.append(updateVersionInfo.getVersionInfo().getVersionNo());
        //更新内容
        sb.append("\n更新说明：\n");
        for(int j=0; j<description.length; j++) {
            sb.append(description[j] + "\n");
        }

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The spinner has no progress value and stays up until the
                        // download-complete broadcast dismisses it.
                        progressDialog=new ProgressDialog(HomeActivity.this);
                        progressDialog.setTitle("正在下载");
                        progressDialog.setMessage("请稍后。。。");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        if(toVersionIntent==null){
                            toVersionIntent=new Intent(HomeActivity.this, UpdateVersionService.class);
                        }
                        else {
                            toVersionIntent.setClass(HomeActivity.this, UpdateVersionService.class);
                        }
                        // The download service learns where the package is only from this appUrl
                        // extra.
                        toVersionIntent.putExtra("appUrl", updateVersionInfo.getVersionInfo().getAppUrl());
                        startService(toVersionIntent);
                        dialog.cancel();
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                }).create();
        dialog.show();
    }

    /**
     * 当新版本被下载好，启动安装
     */
    public void setupUpdate(Uri fileName){
        // Opening the file with the package-archive MIME type hands it to the system installer. It
        // is started only when the resolved path ends in .apk, so any other file is ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileName, "application/vnd.android.package-archive");
        //获取安装路径
        String filePath= FileUtil.getRealFilePath(this,fileName);
        Log.i(TAG,"安装路径："+filePath);
        if(filePath.endsWith(".apk")){
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the panel's checked item in step with the page, including page changes made by
        // setCurrentItem.
        bottomControlPanel.setCheck(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBottomPanelClick(int item) {
       // Indices the adapter does not have are ignored. Example: item 2 while logged out opens
       // LoginActivity and leaves the panel and page unchanged, while item 0 always switches.
       if(homeViewpager.getAdapter()!=null&&homeViewpager.getAdapter().getCount()>item){
           if(!Utils.getIsLogin(this)&&item>0){
               startActivity(new Intent(this, LoginActivity.class));
           }
           else {
               bottomControlPanel.clickToCheck(item);
               homeViewpager.setCurrentItem(item,false);
           }

       }
    }

    /**
     * 显示信息提示
     * @param number
     */
    public void showMessageNoRead(int number){
        bottomControlPanel.shownoread(number);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit the app. Example: presses at 10000 and 11500 ms
            // exit; presses at 10000 and 12500 ms only show the hint again.
            if (System.currentTimeMillis() - mkeyTime > 2000) {
                mkeyTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出今日明星", Toast.LENGTH_SHORT).show();
            } else {
                // Ends the whole process, not just this activity.
                System.exit(0);
                System.gc();
            }
            // super is not called for back in either branch, so its default handling does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(toVersionIntent!=null){
            stopService(toVersionIntent);
        }
        // The receiver was registered both with the system and locally, so it is removed from
        // both.
        unregisterReceiver(versionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
    }

    /**
     * One instance serves the local version answer and the three actions from the system, choosing
     * by action string.
     */
    private class VersionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals("com.milevan.todaystar.checkversion.RECEIVER")){
                // needUpdate falls back to 0 when the extra is missing, which is handled as up to
                // date. Values other than 0, 1 and 2 match no case and are dropped.
                int needUpdate=intent.getIntExtra("needUpdate", 0);
                UpdateVersionInfo updateVersionInfo=(UpdateVersionInfo)intent.getSerializableExtra("updateVersionInfo");
                switch(needUpdate) {
                    case 0:// 当前为最新版本
                        Log.i(TAG,"当前为最新版本");
                        break;
                    case 1:// 有更新并提示更新
                        Log.i(TAG,"有更新并提示更新");
                        doNewVersionUpdate(updateVersionInfo);
                        break;
                    case 2:// 有更新不提示强制更新

                        Log.i(TAG,"不提示强制更新");
                        // A forced update starts the download straight away with no dialog, so no
                        // spinner is created on this path.
                        if(toVersionIntent==null){
                            toVersionIntent=new Intent(HomeActivity.this, UpdateVersionService.class);
                        }
                        else {
                            toVersionIntent.setClass(HomeActivity.this, UpdateVersionService.class);
                        }
                        toVersionIntent.putExtra("appUrl",updateVersionInfo.getVersionInfo().getAppUrl());
                        startService(toVersionIntent);
                        break;
                }
            }else if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                try{
                    // -1 is the value returned when the download-id extra is missing.
                    long completeDownLoadId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    Log.i(TAG,"进来了---");
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(completeDownLoadId);//筛选下载任务，传入任务ID，可变参数
                    // The spinner is closed on each completion event before the status is checked,
                    // whatever the outcome of the download.
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // Uses the download manager held statically by UpdateVersionService. Any
                    // exception in this branch is only printed by the outer catch.
                    Cursor c =  UpdateVersionService.downloadManager.query(query);
                    try{
                    // Only a row with successful status leads to installation, and the cursor is
                    // closed in finally either way.
                    if(c.moveToFirst()){
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if(DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)){
                            Log.i(TAG,"下载完成了，启动安装");
                            setupUpdate(UpdateVersionService.downloadManager.getUriForDownloadedFile(completeDownLoadId));
                        }
                    }
                    }finally{
                        c.close();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            else if (action.equals("com.milevan.todaystar.userexit.RECEIVER")){
                // After a logout broadcast the pager returns to the first tab, the only one open
                // without login.
                homeViewpager.setCurrentItem(0,false);
            }
            else if (action.equals("com.milevan.todaystar.newuserenter.RECEIVER")){
                // Records an analytics "enter" event that carries the user id as a string.
                int gid = Utils.getUserId(HomeActivity.this);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", gid+"");
                MobclickAgent.onEvent(HomeActivity.this, "enter",map);

            }
        }

    }

}
