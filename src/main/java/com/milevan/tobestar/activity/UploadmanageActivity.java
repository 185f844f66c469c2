/*
 * Lists the logged-in user's upload records, those stored with uploadState 0 in an xUtils
 * database, and shows each record's progress. UploadThemeService reports progress, completion and
 * failure through the UploadmanageCallback methods. Those methods only post messages to a Handler,
 * so all view updates happen on the thread that created the activity. Progress updates change the
 * matching record in memory and, if its row is on screen, its bar. Completion, failure,
 * pull-to-refresh, onResume and delete all reload the list from the database and install a new
 * adapter. The activity registers itself with the service in onCreate and onResume and clears the
 * registration in onPause.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.Interface.UploadmanageCallback;
import com.milevan.tobestar.R;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.entity.onProgressInfo;
import com.milevan.tobestar.service.UploadThemeService;
import com.milevan.tobestar.util.MyDbUtils;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class UploadmanageActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UploadmanageCallback {
    private BackImageButton cancelTv;
    private TextView title;
    private SwipeRefreshLayout uploadswipe;
    private RecyclerView uploadrecycler;
    private MyAdapter mAdapter;
    private DbUtils db;
    /**
     * Records from the latest successful query; null until the first load, which the adapter
     * treats as an empty list.
     */
    private List<UploadThemeInfo> uploadlist;
    /**
     * Message codes for the handler, one for each callback method.
     */
    private final int onProgress=1;
    private final int onComplete=2;
    private final int onFailure=3;
    DisplayImageOptions options=Utils.getoptions();
    /**
     * Created during construction, so it is tied to the main looper, and callbacks from the
     * service's threads are handled there.
     */
    private Handler handler=new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case onProgress:
                    onProgressInfo myonProgressInfo = (onProgressInfo)msg.obj;
                    if(uploadlist!=null){
                        for(int i=0;i<uploadlist.size();i++){
                            // uploadTime serves as the record key; only the first matching record
                            // is updated, and then the loop stops.
                            if(uploadlist.get(i).getUploadTime()==myonProgressInfo.getUploadTime()){
                                uploadlist.get(i).setProgress(myonProgressInfo.getProgress());
                                // A null holder means the row is off screen. Its in-memory
                                // progress is already updated, so the next bind shows the new
                                // value.
                                if(uploadrecycler.findViewHolderForAdapterPosition(i)==null){

                                }
                                else{
                                    MyAdapter.ViewHolder viewHolder=(MyAdapter.ViewHolder)uploadrecycler.findViewHolderForAdapterPosition(i);
                                    viewHolder.updateProgress(myonProgressInfo.getProgress());
                                }
                                break;
                            }
                        }
                    }
                    break;
                case onComplete:
                    mynotifyDataSetChanged();
                    break;
                case onFailure:
                    mynotifyDataSetChanged();
                    break;
            }
        };
    };

    @Override
    public void onProgress(long uploadTime, int progress){
        Message message=Message.obtain();
        message.obj=new onProgressInfo(uploadTime,progress);
        message.what=onProgress;
        handler.sendMessage(message);
    }

    @Override
    public void onComplete(long uploadTime){
        Message message=Message.obtain();
        // The boxed time is attached but not read; the handler reloads the whole list instead.
        message.obj=uploadTime;
        message.what=onComplete;
        handler.sendMessage(message);
    }

    @Override
    public void onFailure(long uploadTime){
        Message message=Message.obtain();
        message.obj=uploadTime;
        message.what=onFailure;
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_manage);
        // Schema version 3. Whenever an older database is opened, MyDbUtils.updateDb is run for
        // the "UploadThemeInfo" table.
        db=DbUtils.create(UploadmanageActivity.this, "xUtils.db", 3, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                if (oldVersion<newVersion){
                    MyDbUtils.updateDb(db, "UploadThemeInfo");
                }
            }
        });
        db.configAllowTransaction(true);
        db.configDebug(true);
        setupView();
        UploadThemeService.getInstance(this).setUploadmanageCallback(this);
    }
    /**
     * Rebuilds from the database rather than calling notifyDataSetChanged. It does nothing when
     * the user is not logged in, which leaves the current list on screen.
     */
    private void mynotifyDataSetChanged(){
        List<UploadThemeInfo> mylist=null;
        if(Utils.getIsLogin(this)==true){
            try{
                // Only records with uploadState 0 belong to the current user id are loaded.
                mylist=db.findAll(Selector.from(UploadThemeInfo.class).where("uploadState", "=", 0).and("userId","=", Utils.getUserId(this)));
                uploadlist=mylist;
                mAdapter=new MyAdapter();
                uploadrecycler.setAdapter(mAdapter);
            }catch (DbException e){
                mAdapter=new MyAdapter();
                uploadrecycler.setAdapter(mAdapter);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mynotifyDataSetChanged();
        UploadThemeService.getInstance(this).setUploadmanageCallback(this);
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the service is given null in place of this activity, so progress reported
        // in that time is only picked up by the reload in onResume.
        UploadThemeService.getInstance(this).setUploadmanageCallback(null);
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }
    @Override
    public void finish(){
        super.finish();
        // Drops messages still queued, so no callback updates the views after the activity is
        // closed.
        handler.removeCallbacksAndMessages(null);
    }
    private void setupView() {
        cancelTv=(BackImageButton)findViewById(R.id.upload_manage_title_bar).findViewById(R.id.back);
        cancelTv.setOnClickListener(this);
        title=(TextView)findViewById(R.id.upload_manage_title_bar).findViewById(R.id.title);
        title.setText("上传管理");
        findViewById(R.id.upload_manage_title_bar).findViewById(R.id.action).setVisibility(View.INVISIBLE);
        uploadswipe=(SwipeRefreshLayout)findViewById(R.id.upload_manage_swipe);
        uploadswipe.setColorSchemeResources(
                android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        uploadswipe.setOnRefreshListener(this);
        uploadrecycler=(RecyclerView)findViewById(R.id.upload_manage_recycler);
        // One span per row makes the grid a single-column list.
        uploadrecycler.setLayoutManager(new GridLayoutManager(this, 1));
        uploadrecycler.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                finish();
                break;
        }
    }
    @Override
    public void onRefresh() {
        mynotifyDataSetChanged();
        // The reload runs synchronously, so the spinner can be stopped straight away.
        uploadswipe.setRefreshing(false);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        // 创建新View，被LayoutManager所调用
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(UploadmanageActivity.this, R.layout.list_upload_item_layout, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            //绑定数据
            viewHolder.theme.setText(uploadlist.get(position).getThemeName());
            String thumbPath= "file://" + uploadlist.get(position).getThumbPath();
            ImageLoader.getInstance().displayImage(thumbPath, viewHolder.videoimg,options);
            viewHolder.uploadpb.setProgress(uploadlist.get(position).getProgress());
            // Holders are recycled, so the text and button visibility are reset before the state
            // checks below change them.
            viewHolder.state.setText("");
            viewHolder.againimg.setVisibility(View.VISIBLE);
            viewHolder.deleteimg.setVisibility(View.VISIBLE);
            // Any non-zero progress counts as an upload in progress, so retry and delete are
            // hidden.
            if(uploadlist.get(position).getProgress()!=0){
                viewHolder.againimg.setVisibility(View.GONE);
                viewHolder.deleteimg.setVisibility(View.GONE);
                viewHolder.state.setText("正在上传...");
            }
            // Checked last, so a finished upload shows 100 and keeps delete even if progress is
            // non-zero.
            if(uploadlist.get(position).getUploadState()==1){
                viewHolder.uploadpb.setProgress(100);
                viewHolder.againimg.setVisibility(View.GONE);
                viewHolder.deleteimg.setVisibility(View.VISIBLE);
                viewHolder.state.setText("上传成功");
                }

            viewHolder.againimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(UploadmanageActivity.this,"重新上传", Toast.LENGTH_SHORT).show();
                    // Hides only this button; the row returns to normal at the next rebind.
                    v.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(UploadmanageActivity.this, UploadThemeService.class);
                    // Passes the whole record to the service to start its upload again.
                    intent.putExtra("UploadThemeInfo",(Serializable) uploadlist.get(position));
                    startService(intent);
                }
            });
            viewHolder.cancleimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            viewHolder.deleteimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UploadmanageActivity.this);
                    builder.setTitle("提示").setMessage("是否删除此视频素材\n(删除后不可恢复)").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Deletes by entity and ignores any error. The list is reloaded
                                // either way, so a failed delete leaves the row visible.
                                db.delete(uploadlist.get(position));
                            } catch (Exception e) {}
                            mynotifyDataSetChanged();
                            dialog.cancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
        }

        @Override
        public int getItemCount() {
            if(uploadlist==null){
                return 0;
            }
            return uploadlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView videoimg;
            TextView theme;
            ProgressBar uploadpb;
            TextView state;
            ImageView againimg;
            ImageView cancleimg;
            ImageView deleteimg;
            public ViewHolder(View view) {
                super(view);
                videoimg=(ImageView)view.findViewById(R.id.upload_video_img);
                theme=(TextView)view.findViewById(R.id.upload_theme_text);
                uploadpb=(ProgressBar)view.findViewById(R.id.upload_pb);
                // Fixes the range at 0 to 100, so a reported progress of 40 fills 40 percent of
                // the bar.
                uploadpb.setMax(100);
                state=(TextView)view.findViewById(R.id.upload_state_text);
                againimg=(ImageView)view.findViewById(R.id.upload_again_img);
                cancleimg=(ImageView)view.findViewById(R.id.upload_cancle_img);
                deleteimg=(ImageView)view.findViewById(R.id.upload_delete_img);
            }
            /**
             * Called directly by the handler for a visible row, which avoids a full rebind on each
             * progress tick.
             */
            public void updateProgress(int progress){
                uploadpb.setProgress(progress);
            }
        }
    }
}
