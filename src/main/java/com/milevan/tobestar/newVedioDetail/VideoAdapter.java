/*
 * Builds one full-screen page per video URL, binding the player from mDatas and the author, time
 * and counts from the theme data-list entry at the same position. Button taps are forwarded to an
 * OnItemClickListener with a type string, while an avatar tap opens the author's space directly.
 * Every page also hosts a horizontal strip driven by one shared BottomListDataAdapter, which
 * numbers the tiles and styles each one from Videoposition and from the sequence numbers in the
 * data list. Videoposition only stores an index; tiles use it the next time they are bound.
 */
package com.milevan.tobestar.newVedioDetail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder>{

     /**
      * Replaced on every page bind, so it holds the manager of the most recently bound page.
      */
     private PagerLayoutManager mLayoutManager;
     /**
      * One URL per page; positions also index the theme data list, so that list must be at least
      * as long as this one or binding throws.
      */
     private List<String> mDatas;
     private NewVedioPlayActivity mContext;
    /**
     * A single strip adapter shared by the horizontal lists of all pages.
     */
    private BottomListDataAdapter listAdapter;
    /**
     * num records the last bound page position; Videoposition is the data-list index whose tile is
     * highlighted in the strip.
     */
    private int num,Videoposition=0;
    private ThemeInfo mThemeInfo;
    private PaginationBean<ThemeVedioInfo> mDataInfo;
     /**
      * Fixed for the adapter's life, so every page shows the same heart image.
      */
     private boolean isLike=false;

    public VideoAdapter(NewVedioPlayActivity mContext, List<String> mDatas, PaginationBean<ThemeVedioInfo> mDataInfo, ThemeInfo mThemeInfo,
                        boolean isLike) {
         this.mContext = mContext;
         this.mDatas = mDatas;
         this.mDataInfo=mDataInfo;
        this.mThemeInfo=mThemeInfo;
       // The strip adapter's constructor assigns mContext again, with the same activity.
       listAdapter=new BottomListDataAdapter(this.mContext);
        this.isLike=isLike;
     }

    /**
     * An index outside the data list makes the strip skip styling in-range tiles, so recycled
     * tiles keep their previous look.
     */
    public void Videoposition(int pos){
        Videoposition=pos;

    }
   // 声明自定义的接口
   public OnItemClickListener mOnItemClickListerer;
    /**
     * Must be set before any tap, because every button handler calls this listener without a null
     * check.
     */
    public void setOnItemClickListerer(OnItemClickListener listener) {
        this.mOnItemClickListerer = listener;
    }

     @Override
     public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         //实例化展示的view
         View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_play_video, parent, false);
         //实例化viewholder
         ViewHolder viewHolder = new ViewHolder(v);
         return viewHolder;
     }

     @Override
     public void onBindViewHolder(final ViewHolder holder, final int position) {
         //绑定数据
         holder.jzVideo.setUp(String.valueOf(mDatas.get(position)),0,"");
            // Hides the player's fullscreen and back buttons on every bind, since holders are
            // reused.
            holder.jzVideo.fullscreenButton.setVisibility(View.GONE);
            holder.jzVideo.backButton.setVisibility(View.GONE);

         holder.iv_commit.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Each forwarded tap passes the tapped view as all three view arguments; the type
                 // string tells the listener which button was tapped.
                 mOnItemClickListerer.onItemClick(position,"commit",v,v,v);
             }
         });
        // Author details come from the data-list entry at the same position as the video URL.
        holder.iv_con.setUserIconImage(mThemeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getLogo(),
                                        mThemeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getRole());
        holder.tv_name.setText(mThemeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getNickName());
        holder.tv_time.setText(Utils.formatIntervalTime(mThemeInfo.getPb().getDataList().get(position).getUploadDatetime()));
        holder.tv_like.setText(mThemeInfo.getPb().getDataList().get(position).getLikeCount().toString());
        holder.tv_look_num.setText(mThemeInfo.getPb().getDataList().get(position).getLookCount().toString());
        // The comment count is theme-wide, so every page shows the same number.
        holder.tv_comment_num.setText(mThemeInfo.getThemeCountInfo().getCommentCount().toString());
        holder.tv_gift.setText(mThemeInfo.getPb().getDataList().get(position).getGiftCount().toString());

        holder.iv_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListerer.onItemClick(position,"gift",v,v,v);
            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListerer.onItemClick(position,"share",v,v,v);
            }
        });

        holder.iv_shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListerer.onItemClick(position,"shoot",v,v,v);
            }
        });

        holder.iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListerer.onItemClick(position,"like",v,v,v);

            }
        });

        holder.iv_two_shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListerer.onItemClick(position,"shoot_two",v,v,v);

            }
        });


        holder.iv_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, UserSpaceActivity.class);
                // Opens the author's space, passing the author's user id as "authorId" and a type
                // of 0.
                intent.putExtra("authorId",mThemeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getUserId());
                intent.putExtra("type",0);
                mContext.startActivity(intent);
            }
        });

        // When isLike is false the heart keeps the image set by the layout.
        if(isLike){
            holder.iv_heart.setImageResource(R.drawable.selector_unlike_good);
        }


            // Every page's strip gets the shared adapter and a fresh horizontal
            // PagerLayoutManager, and any fling listener left on a reused list is cleared.
            holder.recyclerView_h.setAdapter(listAdapter);
           mLayoutManager =new PagerLayoutManager(mContext, PagerLayoutManager.HORIZONTAL);
            holder.recyclerView_h.setLayoutManager(mLayoutManager);
            holder.recyclerView_h.setOnFlingListener(null);
         num=position;
     }



     @Override
     public int getItemCount() {
         // The page count comes only from mDatas, not from the theme data list.
         return mDatas.size();
     }

     class ViewHolder extends RecyclerView.ViewHolder{
         public JZVideoPlayerStandard jzVideo;
          RecyclerView recyclerView_h;
         UserIconImageView iv_con;
         TextView tv_name;
         TextView tv_time;
         TextView tv_look_num,tv_like,tv_comment_num,tv_gift;
         ImageView iv_commit,iv_gift,iv_share,iv_shoot,iv_heart,iv_two_shoot;
         LinearLayout ll_back;


         public ViewHolder(View itemView) {
             super(itemView);
             ll_back=(LinearLayout)itemView.findViewById(R.id.ll_back);
             iv_commit=(ImageView)itemView.findViewById(R.id.iv_commit) ;
             jzVideo= (JZVideoPlayerStandard) itemView.findViewById(R.id.jzVideo);
             recyclerView_h = (RecyclerView) itemView.findViewById(R.id.lv_pager);
             iv_con= (UserIconImageView) itemView.findViewById(R.id.iv_con);
             tv_name=(TextView)itemView.findViewById(R.id.tv_name);
             tv_time=(TextView)itemView.findViewById(R.id.tv_time_video);
             tv_look_num=(TextView)itemView.findViewById(R.id.tv_look_num) ;
             tv_like=(TextView)itemView.findViewById(R.id.tv_like);
             tv_comment_num=(TextView)itemView.findViewById(R.id.comment_num);
             tv_gift=(TextView)itemView.findViewById(R.id.tv_gift);
             iv_gift=(ImageView)itemView.findViewById(R.id.iv_gift);
             iv_share=(ImageView)itemView.findViewById(R.id.iv_share);
             iv_shoot=(ImageView)itemView.findViewById(R.id.iv_shoot);
             iv_heart=(ImageView)itemView.findViewById(R.id.iv_heart);
             iv_two_shoot=(ImageView)itemView.findViewById(R.id.iv_two_shoot);
         }
     }
    /**
     * Inner non-static class, so it reads the outer mThemeInfo, Videoposition and mContext
     * directly and sees their current values at bind time.
     */
    public class BottomListDataAdapter extends RecyclerView.Adapter<BottomListDataAdapter.BottomViewHolder> {
        public BottomListDataAdapter(NewVedioPlayActivity mContext) {
            VideoAdapter.this.mContext=mContext;
        }

        @Override
        public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //实例化展示的view
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_layout, parent, false);
            //实例化viewholder
            BottomViewHolder viewHolder = new BottomViewHolder(v);
            return viewHolder;
        }

        /**
         * Tiles below the last entry's sequence number are highlighted when they match the current
         * video, made selectable when a matching entry exists, and greyed otherwise. With sequence
         * numbers [1,2,4] and Videoposition 1: tile 1 is highlighted, tiles 0 and 3 are
         * selectable, tile 2 is greyed, and tiles 4 and beyond are greyed.
         */
        @Override
        public void onBindViewHolder(BottomViewHolder holder, final int position) {
            //绑定数据
            holder.textView.setText((position + 1) + "");
            //控制小视频可点击状态
            if (position < mThemeInfo.getPb().getDataList().get(mThemeInfo.getPb().getDataList().size() - 1).getSequenceNo()) {
                //控制背景颜色
                if (Videoposition >=0 && Videoposition < mThemeInfo.getPb().getDataList().size()) {
                    // Tile indexes are zero-based and sequence numbers start at 1, hence the minus
                    // one.
                    if (position == mThemeInfo.getPb().getDataList().get(Videoposition).getSequenceNo() - 1) {
                        holder.changebackground(1);
                    } else if (binarySearchExist(position)) {
                        holder.changebackground(2);
                    } else {
                        holder.changebackground(0);
                    }
                }
            } else {
                // Tiles at or past the last sequence number, such as extra parts of a film, are
                // always greyed and unclickable.
                holder.changebackground(0);
            }
        }

        /**
         * A null theme gives no tiles. A "film" theme, matched in any letter case, uses the
         * declared part count, which can exceed the loaded entries; any other theme uses the entry
         * count.
         */
        @Override
        public int getItemCount() {
            //返回Item总条数
            if (mThemeInfo == null) {
                return 0;
            }

            if(mThemeInfo.getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")){
                return mThemeInfo.getThemeSimpleInfo().getPartQuantity();
            }
            return mThemeInfo.getPb().getDataList().size();
        }
        /**
         * Looks for an entry whose sequence number minus one equals temp, assuming the list is
         * sorted by ascending sequence number. Each step moves start or end by one, so it can take
         * up to n steps. For [1,2,4] and temp 3 it reaches index 2 and returns true; for temp 2
         * the range empties and it returns false.
         */
        public Boolean binarySearchExist(int temp) {
            int len = mThemeInfo.getPb().getDataList().size() - 1, start = 0, end = len, middle;
            while (start <= end) {
                middle = (start + end) / 2;
                if (mThemeInfo.getPb().getDataList().get(middle).getSequenceNo() - 1 < temp) {
                    start++;
                } else if (mThemeInfo.getPb().getDataList().get(middle).getSequenceNo() - 1 <= temp) {
                    return true;
                } else {
                    end--;
                }
            }
            return false;
        }
        class BottomViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView textView;
            private RelativeLayout relativeLayout;

            public BottomViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.recycle_micro_video_bg);
                textView = (TextView) itemView.findViewById(R.id.recycle_micro_video_num);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_recycle_micro_video_layout);

            }
            /**
             * Type 0 gives the unavailable look, 1 marks the current video, and both of these make
             * the layout unclickable; any other value gives the selectable look and makes the
             * layout clickable.
             */
            public void changebackground(int type) {
                if (type == 0) {
                    imageView.setBackgroundResource(R.drawable.micro_vedio_recycle_item_unclick);
                    textView.setTextColor(0xff727374);
                    relativeLayout.setClickable(false);
                } else if (type == 1) {
                    imageView.setBackgroundResource(R.drawable.micro_vedio_recycle_item_press);
                    textView.setTextColor(0xffffffff);
                    relativeLayout.setClickable(false);
                } else {
                    imageView.setBackgroundResource(R.drawable.selector_micro_video_recycle_item);
                    textView.setTextColor(0xffda4e7d);
                    relativeLayout.setClickable(true);
                }
            }
        }
    }
    /**
     * Receives the page position, an action type such as "commit", "gift", "share", "shoot",
     * "like" or "shoot_two", and three views.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,String type,View v1,View v2,View v3);
    }
 }
