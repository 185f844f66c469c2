/*
 * Shows a list of pictures in a full-screen swipeable pager, starting at the page the caller asks
 * for. The list comes from the "URl" intent extra and the start page from "position". Each page is
 * a zoomable TouchImageView loaded through ImageLoader, and a "current/total" counter follows the
 * selected page. Tapping a page closes the activity. A long press offers to save the picture: this
 * starts DownloadImgService with the URL and a timestamp file name. A receiver registered for the
 * whole activity lifetime then asks the gallery to rescan that name when any download finishes.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;
import com.milevan.tobestar.service.DownloadImgService;
import com.milevan.tobestar.util.FileUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TouchImageViewActivity extends Activity implements View.OnClickListener {

    private static String TAG = TouchImageViewActivity.class.getSimpleName();

    private ViewPager imagevp;
    /**
     * Index of the page to open first, taken from the intent; zero-based.
     */
    private int position;
    /**
     * Index of the page that was selected most recently, so its zoom can be reset when the user
     * swipes away from it.
     */
    private int lastposition;
    private TextView photobtnum;
    private List<UserStatePictureInfo> mylist;
    private Intent toDownloadIntent;
    private DisplayImageOptions options;
    private MyPageAdapter adapter;
    /**
     * Name chosen by the latest save, shared between the long-press save path and the download
     * receiver; null until the first save.
     */
    private String filename;
    private DownloadCompleteReceiver receiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_touchimageview);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("URl") != null) {
                mylist = (List<UserStatePictureInfo>) intent.getSerializableExtra("URl");
                // Both start at the opening page, so the first swipe resets the zoom of the page
                // the user actually started on.
                lastposition = position = intent.getIntExtra("position", 0);
            }
        }
        receiver = new DownloadCompleteReceiver();
        filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // activity exists, even when paused.
        registerReceiver(receiver, filter);
        setupView();
        options=Utils.getoptions();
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
    private void setupView() {
        imagevp = (ViewPager) findViewById(R.id.touchimage_vp);
        photobtnum = (TextView) findViewById(R.id.photo_bt_num);
        // setupView reads mylist, so the "URl" extra must be present by now. With position 2 and
        // ten pictures the counter reads "3/10".
        photobtnum.setText((position + 1) + "/" + mylist.size());
        adapter=new MyPageAdapter();
        imagevp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is zero-based, so the counter shows i + 1.
                photobtnum.setText((i + 1) + "/" + mylist.size());
                try {
                    // Pages are tagged with their Integer index in instantiateItem, which lets the
                    // previous page be found here. If that page has already been destroyed, the
                    // lookup yields null and the empty catch absorbs the failure.
                    TouchImageView mytiv = (TouchImageView) imagevp.findViewWithTag(lastposition);
                    mytiv.resetZoom();
                } catch (Exception e) {
                }
                lastposition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        imagevp.setAdapter(adapter);
        // Jumps to the requested page after the adapter is set; before that, the pager has no
        // items to select.
        imagevp.setCurrentItem(position);

    }

    /**
     * Gives the page click listeners inside the adapter a named way to close the activity.
     */
    public void myfinish() {
        finish();
    }

    /**
     * Returns true only for MEDIA_MOUNTED; other states, including read-only mounts, count as no
     * card.
     */
    private Boolean HasSdCard() {
        boolean b = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        return  b;
    }
    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    /**
     * No download id is checked here. Any finished download makes the gallery rescan
     * Download/ToBeStar/<filename> (where DownloadImgService saves), where filename is whatever
     * name the latest save chose.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action added to the filter in onCreate.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                FileUtil.refreshGallery(context, Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "ToBeStar/" + filename)));
                Toast.makeText(context, "保存完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone whenever the adapter data changes, so ViewPager rebuilds
            // all pages instead of reusing stale ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so the identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = null;
            imageView=new TouchImageView(TouchImageViewActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(mylist.get(position).getPictureUrl(),imageView,options);
            // The tag lets onPageSelected find this page later to reset its zoom.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myfinish();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Item 0 saves and item 1 cancels; any other choice falls through to the empty
                    // default and only closes the dialog.
                    new AlertDialog.Builder(TouchImageViewActivity.this).setItems(new String[]{"保存", "取消"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (HasSdCard() == false) {
                                        Toast.makeText(TouchImageViewActivity.this, "SD卡不能用,无法保存", Toast.LENGTH_SHORT).show();
                                    } else {
                                        HashMap<String,String> hashMap=new HashMap<>();
                                        hashMap.put("type","photo");
                                        hashMap.put("url",mylist.get(position).getPictureUrl());
                                        MobclickAgent.onEvent(TouchImageViewActivity.this," DownloadPhoto",hashMap);
                                        Toast.makeText(TouchImageViewActivity.this, "正在保存", Toast.LENGTH_SHORT).show();
                                        // One intent is reused across saves; each save overwrites
                                        // the "appUrl" and "file" extras before the service is
                                        // started.
                                        if(toDownloadIntent==null){
                                            toDownloadIntent=new Intent(TouchImageViewActivity.this, DownloadImgService.class);
                                        }
                                        else{
                                            toDownloadIntent.setClass(TouchImageViewActivity.this,DownloadImgService.class);
                                        }
                                        // The name has one-second resolution, so two saves within
                                        // the same second get the same file name.
                                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                        filename=sdf.format(new Date())+".jpg";
                                        toDownloadIntent.putExtra("appUrl", mylist.get(position).getPictureUrl());
                                        toDownloadIntent.putExtra("file", filename);
                                        startService(toDownloadIntent);
                                    }
                                    break;
                                default:
                            }
                        }
                    }).show();
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
            // Inserted at index 0 of the container; ViewPager positions pages itself, so child
            // order does not decide which page shows.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
