/*
 * Fills a list view with rows that each show two video entries side by side: list item 2n goes on
 * the left of row n and item 2n+1 on the right. getView looks up the row's child views once, keeps
 * them in a ViewHolder stored as the view's tag, and then binds the thumbnail, type label, title,
 * view and like counts and upload time for each half. A tap on a thumbnail opens
 * NewVedioPlayActivity. A long tap reports the item's list index through Deletecallback. setlong
 * marks one list index whose delete icon is shown, and while that icon shows, tapping that
 * thumbnail does not open the player.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.LabelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListGridviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VedioDetailInfo> list;
	private Context mcontext;

	public ListGridviewAdapter(Context context, List<VedioDetailInfo> list) {
		mcontext = context;
		inflater = LayoutInflater.from(mcontext);
		this.list = list;
	}

	/**
	 * Set through setMyVideocallback and may stay null; every listener checks it before calling.
	 */
	private Deletecallback deletecallback;
	public void setMyVideocallback(Deletecallback deletecallback) {
		this.deletecallback = deletecallback;
	}
	/**
	 * Both methods receive an index into the data list, not a row position, so callers can use it
	 * with list.get directly.
	 */
	public interface Deletecallback {
		public void deleteclick(int position);

		public void longclick(int position);
	}
	/**
	 * Takes a list index, not a row index; after the redraw only that entry's delete icon is
	 * visible, and -1 hides them all.
	 */
	public void setlong(int longposition){
		this.longposition=longposition;
		this.notifyDataSetChanged();
	}
	/**
	 * -1 matches no list index, so until setlong is called no delete icon shows.
	 */
	private int longposition=-1;
	/**
	 * Replaces the list reference and redraws; the list must be non-null because getCount calls
	 * size on it.
	 */
	public void setData(List<VedioDetailInfo> list) {
			this.list = list;
			this.notifyDataSetChanged();
	}

	// 每行显示两个条目
	public int getCount() {
		// Rounds up so an odd last item still gets a row: 4 items give 2 rows, 5 items give 3 rows
		// with the last row's right half hidden.
		if (this.list.size() % 2 == 0) {
			return this.list.size() / 2;
		} else {
			return (this.list.size() / 2) + 1;
		}
	}

	/**
	 * Returns the row position itself, not an entry; data for row n is at list indexes 2n and
	 * 2n+1.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A field that every getView call overwrites, so it only refers to the row being bound at that
	 * moment.
	 */
	ViewHolder holder = null;
	/**
	 * Display options are fetched once per adapter and shared by both thumbnails in every row.
	 */
	DisplayImageOptions options = Utils.getoptions();

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_grid_item, null);
			holder.leftimg = (ImageView) convertView
					.findViewById(R.id.item_left_img);
			holder.leftdelete = (ImageView) convertView
					.findViewById(R.id.item_left_delete);
			holder.leftlabel=(LabelView) convertView
					.findViewById(R.id.item_left_lable);
			holder.lefttheme = (TextView) convertView
					.findViewById(R.id.item_left_theme);
			holder.leftlooks = (TextView) convertView
					.findViewById(R.id.item_left_looks);
			holder.leftlikeslayout=(LinearLayout)convertView.findViewById(R.id.item_left_likes_layout);
			holder.leftlikes = (TextView) convertView
					.findViewById(R.id.item_left_likes);
			holder.lefttime = (TextView) convertView
					.findViewById(R.id.item_left_time);
			holder.rightlayout=(LinearLayout)convertView.findViewById(R.id.item_right_layout);
			holder.rightimg = (ImageView) convertView
					.findViewById(R.id.item_right_img);
			holder.rightdelete = (ImageView) convertView
					.findViewById(R.id.item_right_delete);
			holder.rightlabel=(LabelView)convertView.findViewById(R.id.item_right_lable);
			holder.righttheme = (TextView) convertView
					.findViewById(R.id.item_right_theme);
			holder.rightlooks = (TextView) convertView
					.findViewById(R.id.item_right_looks);
			holder.rightlikeslayout=(LinearLayout)convertView.findViewById(R.id.item_right_likes_layout);
			holder.rightlikes = (TextView) convertView
					.findViewById(R.id.item_right_likes);
			holder.righttime = (TextView) convertView
					.findViewById(R.id.item_right_time);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the branch below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 点击监听需要检查本行的删除按钮，而不是最后绑定的那一行
		final ViewHolder rowHolder = holder;
		try {
			// The tag holds the raw thumbnail URL last loaded into this view, so a recycled view
			// already showing the same video is not reloaded; the image actually requested is the
			// middle-size variant from ImageUtil.getMiddleImage.
			if (holder.leftimg.getTag() == null
					|| !holder.leftimg.getTag()
							.equals(list.get(position * 2).getVedioInfo()
									.getThumbUrl())) {
				ImageLoader.getInstance().displayImage(
						ImageUtil
								.getMiddleImage(list.get(position * 2)
										.getVedioInfo().getThumbUrl()),
						holder.leftimg, options);
				holder.leftimg.setTag(list.get(position * 2).getVedioInfo()
						.getThumbUrl());
			}
			// Only these three types show the label; any other type hides it.
			holder.leftlabel.setVisibility(View.VISIBLE);
			// The type comes from getThemeSimpleInfo and is compared case-insensitively;
			// "solitaire" gets the finish colour, "film" and "activity" get the ongoing colour.
			if (list.get(position * 2).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("solitaire")) {
				holder.leftlabel.setText("接龙");
				holder.leftlabel.setBgColor(mcontext.getResources().getColor(
						R.color.microfilm_banner_finish));
			}else if (list.get(position * 2).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")){
				holder.leftlabel.setText("微影");
				holder.leftlabel.setBgColor(mcontext.getResources().getColor(
						R.color.microfilm_banner_ongoing));
			}
			else if (list.get(position * 2).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("activity")){
				holder.leftlabel.setText("活动");
				holder.leftlabel.setBgColor(mcontext.getResources().getColor(
						R.color.microfilm_banner_ongoing));
			} else {
				holder.leftlabel.setVisibility(View.INVISIBLE);
			}
			holder.leftimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While this item's delete icon is visible, a tap on the thumbnail does
					// nothing.
					if (rowHolder.leftdelete.getVisibility() != View.VISIBLE) {
						// This check reads the type from getVedioInfo, not the theme info used for
						// the label; only "film" also passes vedioId, other types pass themeId
						// alone.
						if(list.get(position * 2).getVedioInfo().getThemeType()
                                .equalsIgnoreCase("film")){
							Intent intent = new Intent(mcontext,
									NewVedioPlayActivity.class);
							intent.putExtra("themeId", list.get(position * 2).getVedioInfo()
                                    .getThemeId());
							intent.putExtra("vedioId", list.get(position * 2).getVedioInfo()
									 .getVedioId());
							mcontext.startActivity(intent);
						}else {
							Intent intent = new Intent(mcontext,
									NewVedioPlayActivity.class);
							intent.putExtra("themeId", list.get(position * 2).getVedioInfo()
									.getThemeId());
							mcontext.startActivity(intent);
						}
					}
				}
			});

			holder.leftimg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The callback fires only when Utils.getIsLogin reports true; returning false
					// leaves the long press unconsumed.
					if (Utils.getIsLogin(mcontext)) {
						if (deletecallback != null) {
							deletecallback.longclick(position * 2);
						}
					}
					return false;
				}
			});
			holder.leftdelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deletecallback != null) {
						deletecallback.deleteclick(position * 2);
					}
				}
			});
			// Compares list indexes: with longposition 3, only row 1's right half shows its delete
			// icon.
			if(longposition==position * 2){
				holder.leftdelete.setVisibility(View.VISIBLE);
			}else{
				holder.leftdelete.setVisibility(View.INVISIBLE);
			}
			
			holder.lefttheme.setText(list.get(position * 2).getThemeSimpleInfo()
					.getThemeName());
			// Both counts pass through Utils.IntToStringThumbWorks before display.
			holder.leftlooks.setText(Utils.IntToStringThumbWorks(list.get(
					position * 2).getVedioInfo().getLookCount()));
			// Setting a listener makes the layout clickable, so taps on the like area are taken
			// here and trigger nothing.
			holder.leftlikeslayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.leftlikes.setText(Utils.IntToStringThumbWorks(list.get(
					position * 2).getVedioInfo().getLikeCount()));
			holder.lefttime.setText(Utils.formatIntervalTime(list.get(
					position * 2).getVedioInfo().getUploadDatetime()));
			// The right half exists only when index 2n+1 is in range: with 5 items, row 2 gives 6
			// <= 5, false, so the right side is hidden.
			if ((position + 1) * 2 <= list.size()) {
				holder.rightlayout.setVisibility(View.VISIBLE);
				// Same URL-tag check as the left thumbnail, against item 2n+1.
				if (holder.rightimg.getTag() == null
						|| !holder.rightimg.getTag().equals(list.get(
								position * 2 + 1).getVedioInfo().getThumbUrl())) {
					ImageLoader
							.getInstance()
							.displayImage(
									ImageUtil.getMiddleImage(list
											.get(position * 2 + 1)
											.getVedioInfo().getThumbUrl()),
									holder.rightimg, options);
					holder.rightimg.setTag(list.get(position * 2 + 1)
							.getVedioInfo().getThumbUrl());
				}
				holder.rightlabel.setVisibility(View.VISIBLE);
				if (list.get(position * 2 + 1).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("solitaire")) {
					holder.rightlabel.setText("接龙");
					holder.rightlabel.setBgColor(mcontext.getResources().getColor(
							R.color.microfilm_banner_finish));
				}	
				else if (list.get(position * 2+1).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")){
					holder.rightlabel.setText("微影");
					holder.rightlabel.setBgColor(mcontext.getResources().getColor(
							R.color.microfilm_banner_ongoing));
				}	
				else if (list.get(position * 2+1).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("activity")){
					holder.rightlabel.setText("活动");
					holder.rightlabel.setBgColor(mcontext.getResources().getColor(
							R.color.microfilm_banner_ongoing));
				} else {
					holder.rightlabel.setVisibility(View.INVISIBLE);
				}
				holder.rightimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same rule as the left side: no playback while this item's delete icon is
						// shown.
						if (rowHolder.rightdelete.getVisibility() != View.VISIBLE) {
							if(list.get(position * 2 + 1).getVedioInfo().getThemeType()
                                    .equalsIgnoreCase("film")){
								Intent intent = new Intent(mcontext,
										NewVedioPlayActivity.class);
								intent.putExtra("themeId", list.get(position * 2 + 1).getVedioInfo()
                                        .getThemeId());
								intent.putExtra("vedioId", list.get(position * 2 + 1).getVedioInfo()
                                        .getVedioId());
								mcontext.startActivity(intent);
							}else {
								Intent intent = new Intent(mcontext,
										NewVedioPlayActivity.class);
								intent.putExtra("themeId", list.get(position * 2 + 1).getVedioInfo()
										.getThemeId());
								mcontext.startActivity(intent);
							}
						}
					}
				});
				holder.rightimg.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (Utils.getIsLogin(mcontext)) {
							if (deletecallback != null) {
								deletecallback.longclick(position * 2 + 1);
							}
						}
						return false;
					}
				});
				holder.rightdelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (deletecallback != null) {
							deletecallback.deleteclick(position * 2 + 1);
						}
					}
				});
				// Shows the right delete icon only when longposition is exactly 2n+1.
				if(longposition==position * 2 + 1){
					holder.rightdelete.setVisibility(View.VISIBLE);
				}else{
					holder.rightdelete.setVisibility(View.INVISIBLE);
				}
				holder.righttheme.setText(list.get(position * 2 + 1)
						.getThemeSimpleInfo().getThemeName());
				holder.rightlooks
						.setText(Utils.IntToStringThumbWorks(list.get(
								position * 2 + 1).getVedioInfo().getLookCount()));
				holder.rightlikeslayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				holder.rightlikes
						.setText(Utils.IntToStringThumbWorks(list.get(
								position * 2 + 1).getVedioInfo().getLikeCount()));
				holder.righttime.setText(Utils.formatIntervalTime(list.get(
						position * 2 + 1).getVedioInfo().getUploadDatetime()));
			} else {
				// INVISIBLE rather than GONE keeps the right half's space in the layout.
				holder.rightlayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

		// Reached even when binding threw, since the catch above ends binding silently; the row
		// then keeps whatever was set before the failure.
		return convertView;
	}

	/**
	 * Holds both halves' views for one row; a recycled row brings its holder along through the
	 * view tag.
	 */
	private static class ViewHolder {
		ImageView leftimg, leftdelete, rightimg, rightdelete;
		TextView lefttheme, leftlooks, leftlikes, lefttime, righttheme, rightlooks,
				rightlikes, righttime;
		LinearLayout leftlikeslayout,rightlikeslayout,rightlayout;
		LabelView leftlabel,rightlabel;
	}

}
