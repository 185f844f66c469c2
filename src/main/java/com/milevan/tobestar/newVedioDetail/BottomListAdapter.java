/*
 * Shows a fixed number of numbered tiles in a horizontal-style list, where the count is set once
 * at construction and each row only displays its one-based position.
 */
package com.milevan.tobestar.newVedioDetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.NewVedioPlayActivity;

public class BottomListAdapter extends RecyclerView.Adapter<BottomListAdapter.MyViewHolder> {
    private NewVedioPlayActivity mContext;
    /**
     * Item count reported by getItemCount; it is set only in the constructor, so the list length
     * stays fixed for the life of this adapter.
     */
    private int num;

    public BottomListAdapter(NewVedioPlayActivity mContext,int num){
        this.mContext=mContext;
        this.num=num;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_layout, parent, false);
        //实例化viewholder
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    /**
     * Labels each row with position plus one, so position 0 shows "1" and position 4 shows "5";
     * the image view in the holder is left as the layout defines it.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //绑定数据
        holder.textView.setText((position+1)+"");
    }

    @Override
    public int getItemCount() {
        //返回Item总条数
        return num;
    }

    //内部类，绑定控件
    class MyViewHolder extends RecyclerView.ViewHolder {
         private ImageView imageView;
        private TextView textView;
        public MyViewHolder(View itemView) {
            super(itemView);
             imageView=(ImageView)itemView.findViewById(R.id.recycle_micro_video_bg);
             textView=(TextView)itemView.findViewById(R.id.recycle_micro_video_num);
        }
    }
}
