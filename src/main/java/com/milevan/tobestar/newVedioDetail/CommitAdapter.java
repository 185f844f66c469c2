/*
 * Lists the comments of a video, followed by one extra footer row after the last comment.
 * getItemCount reports the comment count plus one, and getItemViewType marks the position equal to
 * the list size as the footer, which onCreateViewHolder inflates from its own layout.
 * onBindViewHolder fills only comment rows, showing avatar, nickname, relative time and text, and
 * prefixes a reply marker with the replied-to nickname when the comment answers another user. A
 * click listener can be stored by the caller through setmOnItemClickListerer.
 */
package com.milevan.tobestar.newVedioDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.ThemeCommentInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

import java.util.List;

public class CommitAdapter extends RecyclerView.Adapter<CommitAdapter.MyViewHolder> {
     private Context context;

     private View view;
     private LayoutInflater inflater;
     /**
      * View type codes: 0 for a normal comment row, 1 for the single footer row after the
      * comments.
      */
     private int ITEM_VIEW_TYPE_COOMENT=0,ITEM_VIEW_TYPE_BOTTOM=1;
    /**
     * Held by reference and read on every count and bind, so the list must not shrink between a
     * count and the binds that follow it.
     */
    private List<ThemeCommentInfo> commentInfo;

     public CommitAdapter(Context context, List<ThemeCommentInfo> commentInfo) {
          this.context = context;
          inflater = LayoutInflater.from(context);
         this.commentInfo=commentInfo;
     }

     /**
      * Callback taking the tapped position and a type string naming the action.
      */
     public interface OnItemClickListener {
          void onItemClick(int position,String type);
     }
     // 声明自定义的接口
     public OnItemClickListener mOnItemClickListerer;
     // 定义方法并传给外面的使用者
     public void setmOnItemClickListerer(OnItemClickListener listener) {
          this.mOnItemClickListerer = listener;
     }


    @Override
    public int getItemViewType(int position) {
        // Only the index one past the last comment is the footer; with 3 comments, positions 0 to
        // 2 are comments and position 3 is the footer.
        return position==commentInfo.size()?ITEM_VIEW_TYPE_BOTTOM:ITEM_VIEW_TYPE_COOMENT;
    }

    @Override
     public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Footer and comment rows use different layouts but the same holder class.
         if (viewType==ITEM_VIEW_TYPE_BOTTOM){
             return new MyViewHolder(inflater.inflate(R.layout.item_video_commit_bottom, parent, false));
         }else {
             return new MyViewHolder(inflater.inflate(R.layout.item_video_commit, parent, false));
         }

     }

     @Override
     public void onBindViewHolder(MyViewHolder holder, final int position) {
         // The footer row is not bound; comments without user info show no name or icon.
         if (position<commentInfo.size()&&commentInfo.get(position).getUserSimpleInfo() != null) {
             holder.comments_list_user_icon.setVisibility(View.VISIBLE);
             holder.comments_list_user_icon.setUserIconImage(commentInfo.get(position).getUserSimpleInfo().getLogo(), commentInfo.get(position).getUserSimpleInfo().getRole());
             holder.comments_list_user_name_text.setText(commentInfo.get(position).getUserSimpleInfo().getNickName());
             holder.comments_list_time_text.setText(Utils.formatIntervalTime(commentInfo.get(position).getAddDatetime()));
             // A missing reply user or a reply user id of 0 both mean a plain comment, shown as
             // its text alone.
             if (commentInfo.get(position).getReplyUserInfo() == null || commentInfo.get(position).getReplyUserInfo().getUserId() == 0) {
                 holder.comments_list_content_text.setText(commentInfo.get(position).getCommentText());
             } else {
                 // Builds "回复 " + replied nickname + ": " + text; for nickname X and text "hi" the
                 // row reads "回复 X: hi". No spans are added, so it displays as plain text.
                 SpannableString spannableString = new SpannableString("回复 " + commentInfo.get(position).getReplyUserInfo()
                         .getNickName() + ": " + commentInfo.get(position).getCommentText());
                 holder.comments_list_content_text.setText(spannableString);

             }
         } else if (position<commentInfo.size()) {
             holder.comments_list_user_icon.setVisibility(View.INVISIBLE);
             holder.comments_list_user_name_text.setText("");
             holder.comments_list_time_text.setText(Utils.formatIntervalTime(commentInfo.get(position).getAddDatetime()));
             holder.comments_list_content_text.setText(commentInfo.get(position).getCommentText());
         }
     }

     @Override
     public int getItemCount() {
          // The extra one is the footer, so an empty comment list still yields one row, the
          // footer.
          return commentInfo.size()+1;
     }

     /**
      * One holder type serves both layouts; every field is looked up by id in whichever layout was
      * inflated for that row.
      */
     class MyViewHolder extends RecyclerView.ViewHolder {
         UserIconImageView comments_list_user_icon;

         //用户名、时间、文字
         RelativeLayout comments_list_user_layout;
         RelativeLayout comments_list_user_info_layout;

         TextView comments_list_user_name_text;
         TextView comments_list_time_text;
         TextView comments_list_content_text;

         public MyViewHolder(View itemView) {
             super(itemView);
             comments_list_user_icon = (UserIconImageView) itemView.findViewById(R.id.comments_list_user_icon);
             comments_list_user_layout = (RelativeLayout) itemView.findViewById(R.id.comments_list_user_layout);
             comments_list_user_info_layout = (RelativeLayout) itemView.findViewById(R.id.comments_list_user_info_layout);
             comments_list_user_name_text = (TextView) itemView.findViewById(R.id.comments_list_user_name_text);
             comments_list_time_text = (TextView) itemView.findViewById(R.id.comments_list_time_text);
             comments_list_content_text = (TextView) itemView.findViewById(R.id.comments_list_content_text);


         }
     }
 }
