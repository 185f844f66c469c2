/*
 * One page of a gift picker, showing gifts in a 3-column grid; setdate supplies the data, because
 * requestData does nothing and pull-to-refresh is disabled. Each cell shows the gift picture and
 * its price in 星币, plus a badge with the user's stock count when xBLibraryGiftInfo lists that
 * gift. A tap makes that cell the single checked one, clears the check on the previous visible
 * cell, and reports pagerno and an overall index to the host activity. clearCheck drops the check.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.MicroVedioDetailsActivity;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.WorkDetailsActivity;
import com.milevan.tobestar.api.model.entity.GiftInfo;
import com.milevan.tobestar.api.model.entity.UserLibraryGiftInfo;
import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;
import com.milevan.tobestar.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

public class PopGiftView extends BaseView {
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView recyclerView;//gift列表 
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	private final int LOAD_MORE = 3;
	private final int NO_MORE = 4;
	private final int REFRESH = 5;
	private static final int CHECKSUCCESS = 6;
	private Message msg;
	
	private List<GiftInfo> giftInfo;//gift信息 
	private UserXBLibraryGiftInfo xBLibraryGiftInfo;//礼物库存 
	
	/**
	 * Adapter position of the checked cell on this page; -1 means none.
	 */
	private int checkposition=-1;//标示选中的项
	private MyAdapter adapter;
	/**
	 * Used to turn a cell position into an overall gift index, pagerno*9+position; e.g. pagerno 2,
	 * position 4 gives 22.
	 */
	private int pagerno=0;//标示当前所属pager
	DisplayImageOptions options = Utils.getoptions();
	/**
	 * SUCCESS installs a new adapter, FAIL and NO_MORE show a toast, REFRESH calls requestData,
	 * and CHECKSUCCESS redraws all cells.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				mSwipeLayout.setRefreshing(false);
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			case FAIL:
				Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case NO_MORE:
				Toast.makeText(mContext, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
				break;
			case REFRESH:
				requestData();
				break;
			case CHECKSUCCESS:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	public void initView() {
		
	}
	
	public PopGiftView(Context context,int pagerno) {
		super(context);
		
		this.pagerno=pagerno;
		
	}
	// recycler 返回顶部
	public void ScrollToTop()
	{
		recyclerView.scrollToPosition(0);
	}
	/**
	 * Needs getRootView to have run, since it uses recyclerView; a new adapter rebinds every cell
	 * with the new data.
	 */
	public  void setdate(List<GiftInfo> giftInfo,UserXBLibraryGiftInfo xbLibraryGiftInfo)
	{
		this.xBLibraryGiftInfo=xbLibraryGiftInfo;
		this.giftInfo=giftInfo;
		recyclerView.setAdapter(new MyAdapter());
		
	}
	@Override
	public View getRootView() {
		rootView = View.inflate(mContext, R.layout.pager_rankings,null);
		mSwipeLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);	
		
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Refresh is off because data comes only through setdate.
		mSwipeLayout.setEnabled(false);//不可刷新
		
		recyclerView=(RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
		recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
		// Until setdate runs, giftInfo is null and the grid has no items.
		recyclerView.setAdapter(new MyAdapter());
	
		return rootView;
	}
	/**
	 * Redraws every cell so that none shows the check mark.
	 */
	public void clearCheck()
	{
		checkposition=-1;
		recyclerView.getAdapter().notifyDataSetChanged();
	}
	private void requestData(){
		
		
	}
	
	
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
			View v = View.inflate(mContext, R.layout.item_gift, null);
			return new ViewHolder(v);
		}

		@Override											
		public void onBindViewHolder(final ViewHolder holder,final int position) {
			if (giftInfo != null) {
				holder.msgBadgeView.setBadgePosition(2);
				holder.msgBadgeView.setBadgeMargin(0, 0);
				holder.msgBadgeView.setTextSize(10);
				ImageLoader.getInstance().displayImage(giftInfo.get(position).getGiftPicture(), holder.giftimage, options);
				if(position==checkposition)
				{
					holder.giftcheck.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.giftcheck.setVisibility(View.GONE);
				}
				// Each library entry checked before a match hides the badge; a match sets the
				// count, shows it and stops. Example: if the gift matches the third entry, the
				// badge is hidden twice, then shown with that count.
				if (xBLibraryGiftInfo != null) {// 有礼物库存时显示库存数量
					for (UserLibraryGiftInfo libraryGift : xBLibraryGiftInfo.getLibraryGifts()) {
						if(libraryGift.getGiftId() == giftInfo.get(position).getGiftId().intValue()){
							holder.msgBadgeView.setText(""+libraryGift.getLibraryVal());
							holder.msgBadgeView.show();
							break;
						}
						holder.msgBadgeView.hide();
					}
				}
				holder.gifttext.setText("星币"+Utils.IntToStringThumb(giftInfo.get(position).getXb()));
				holder.giftlayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// findViewHolderForAdapterPosition returns null for cells that are not
						// laid out, so only on-screen cells are toggled here; other cells get
						// their state from checkposition when bound.
						if (recyclerView.findViewHolderForAdapterPosition(checkposition)!= null) {
							((ViewHolder) recyclerView.findViewHolderForAdapterPosition(checkposition)).changeCheck(false);
						}
						// checkposition changes only when the tapped cell's holder is found.
						if (recyclerView.findViewHolderForAdapterPosition(position)!= null) {
							checkposition=position;
							((ViewHolder) recyclerView.findViewHolderForAdapterPosition(position)).changeCheck(true);
							// The host must be one of these three activities, because the last
							// branch casts without a check.
							if (mContext instanceof NewVedioPlayActivity) {
								((NewVedioPlayActivity)mContext).giftOnCheck(pagerno, pagerno*9+position);
							} else if (mContext instanceof WorkDetailsActivity) {
								((WorkDetailsActivity)mContext).giftOnCheck(pagerno, pagerno*9+position);
							} else {
								((MicroVedioDetailsActivity)mContext).giftOnCheck(pagerno, pagerno*9+position);
							}
						}
					}
				});
			}
		}

		class ViewHolder extends RecyclerView.ViewHolder{			
			LinearLayout giftlayout;
			ImageView giftimage;
			ImageView giftcheck;
			TextView gifttext;
			BadgeView msgBadgeView;	
			
			public ViewHolder(View v) {
				super(v);
				giftlayout=(LinearLayout) v.findViewById(R.id.present_gift_item_grid_layout);
				giftimage=(ImageView) v.findViewById(R.id.item_gift_image);
				giftcheck=(ImageView)v.findViewById(R.id.item_gift_check);
				gifttext=(TextView) v.findViewById(R.id.item_gift_text);
				// The badge is attached to the gift image, so it is drawn over the picture.
				msgBadgeView = new BadgeView(mContext,giftimage);	
			}
			/**
			 * Shows or hides the check mark without rebinding the cell.
			 */
			public void changeCheck(Boolean isCheck)
			{
				if(isCheck){
					giftcheck.setVisibility(View.VISIBLE);
				}else{
					giftcheck.setVisibility(View.GONE);
				}
			}
		}
		@Override
		public int getItemCount() {
			return null == giftInfo ? 0 : giftInfo.size();		
			}
	}
	
}
