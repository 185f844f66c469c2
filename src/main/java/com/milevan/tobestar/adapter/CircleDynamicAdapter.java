/*
 * Binds a feed list in which each item is either a posted state (dynamicsType 1) or a theme video
 * (any other type). getView reuses a ViewHolder per row, turns the item's dynamicsData into
 * UserStateInfo or ThemeVedioInfo through a JSON round trip, fills texts and images, and attaches
 * click listeners. Delete, report, like and avatar taps go out through the BottomoreCallback set
 * by the owner, while picture, comment and video taps start activities directly. Like state lives
 * in a separate list supplied through setLikeState and is matched to feed items by position;
 * toggling a like updates both lists in place.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.DynamicDetailsActivity;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.TouchImageViewActivity;
import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;
import com.milevan.tobestar.api.model.entity.CircleDynamicsInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserStateInfo;
import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;
import com.milevan.tobestar.api.util.JsonUtils;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.LabelView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 会员圈动态界面
 */

public class CircleDynamicAdapter extends BaseAdapter {

    /**
     * Feed items; getCount reads its size, so it must be non-null before the list view binds.
     */
    private List<CircleDynamicsInfo> list;
    /**
     * Parallel to list by index: entry i holds the like flag for item i, where 0 shows the "like"
     * icon and tapping sets it to 1. It may be null or shorter than list; then the icon is left as
     * it was and like taps do nothing.
     */
    private List<CheckStateLikeInfo> likelist;
    private Context mcontext;
    /**
     * Null until setBottomCallback is called; every use checks for null, so without it avatar,
     * delete, report and like taps send nothing out.
     */
    private BottomoreCallback bottommoreCallback = null;
    /**
     * options loads video thumbnails; stateoptions below loads state pictures.
     */
    DisplayImageOptions options = Utils.getoptions();
    DisplayImageOptions stateoptions = Utils.getstateoptions();
    private LayoutInflater inflater;

    public CircleDynamicAdapter(Context context, List<CircleDynamicsInfo> list) {
        mcontext = context;
        inflater = LayoutInflater.from(mcontext);
        this.list = list;
    }

    public void setBottomCallback(BottomoreCallback bottomCallback) {
        bottommoreCallback = bottomCallback;
    }

    public interface BottomoreCallback {

        void onDeleteClick(int position, int userId, int stateId);

        void onReportClick(int position, String type, int userId, int themeId, int stateId);

        void onLikeClick(Boolean islike, int position, int userId, int stateId);

        void onLogoClick(UserSimpleInfo userSimpleInfo);
    }

    /**
     * Stores the caller's list reference and rebinds; likelist is not touched, so like flags must
     * be resupplied in the same order as the new items.
     */
    public void setData(List<CircleDynamicsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setLikeState(List<CheckStateLikeInfo> list) {
        this.likelist = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the feed item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // All binding runs in this try; an exception is printed and the row is returned partly
        // bound, so a recycled row may keep values from its previous item.
        try {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.userspace_dynamic_item_layout, null);
                holder.dynamicusericon = (UserIconImageView) vi.findViewById(R.id.dynamic_user_icon);
                holder.dynamicusername = (TextView) vi.findViewById(R.id.dynamic_user_name);
                holder.dynamicstatetext = (TextView) vi.findViewById(R.id.dynamic_state_text);
                holder.dynamicvideolayout = (LinearLayout) vi.findViewById(R.id.dynamic_video_layout);
                holder.dynamicvideoimg = (ImageView) vi.findViewById(R.id.dynamic_video_img);
                holder.dynamicvideolable = (LabelView) vi.findViewById(R.id.dynamic_video_lable);
                holder.dynamicvideotext = (TextView) vi.findViewById(R.id.dynamic_video_text);
                holder.dynamicstategv = (GridView) vi.findViewById(R.id.dynamic_state_gv);
                holder.dynamicbottomlayout = (LinearLayout) vi.findViewById(R.id.dynamic_bottom_layout);
                holder.dynamiclikelayout = (LinearLayout) vi.findViewById(R.id.dynamic_like_layout);
                holder.dynamiclikelayoutimg = (ImageView) vi.findViewById(R.id.dynamic_like_layout_img);
                holder.dynamiclikelayouttext = (TextView) vi.findViewById(R.id.dynamic_like_layout_text);
                holder.dynamiccommentlayout = (LinearLayout) vi.findViewById(R.id.dynamic_comment_layout);
                holder.dynamiccommenttext = (TextView) vi.findViewById(R.id.dynamic_comment_text);
                holder.dynamictimetext = (TextView) vi.findViewById(R.id.dynamic_time_text);
                holder.dynamicnoticeimg = (ImageView) vi.findViewById(R.id.dynamic_notice_img);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // Type 1 is a state post; every other type is treated as a theme video in the else
            // branch.
            if (list.get(position).getDynamicsType() == 1) {
                holder.dynamicvideolayout.setVisibility(View.GONE);
                holder.dynamicstategv.setVisibility(View.VISIBLE);
                holder.dynamicbottomlayout.setVisibility(View.VISIBLE);
                // dynamicsData is serialized to a JSON string and parsed back into a typed
                // UserStateInfo on every bind.
                final UserStateInfo userStateInfo = JsonUtils.fromString(JsonUtils.toString(list.get(position).getDynamicsData()), UserStateInfo.class);
                // The avatar's tag holds the logo URL last loaded, so a recycled row showing the
                // same logo skips reloading it.
                if (holder.dynamicusericon.getTag() == null || !holder.dynamicusericon.getTag().equals(userStateInfo.getUserSimpleInfo().getLogo())) {
                    holder.dynamicusericon.setUserIconImage(userStateInfo.getUserSimpleInfo().getLogo(), userStateInfo.getUserSimpleInfo().getRole());
                    holder.dynamicusericon.setTag(userStateInfo.getUserSimpleInfo().getLogo());
                }
                holder.dynamicusericon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottommoreCallback != null) {
                            bottommoreCallback.onLogoClick(userStateInfo.getUserSimpleInfo());
                        }
                    }
                });
                holder.dynamicusername.setText(userStateInfo.getUserSimpleInfo().getNickName());
                holder.dynamicstatetext.setText(userStateInfo.getStateInstr());

                holder.dynamictimetext.setText(Utils.formatIntervalTime(userStateInfo.getPublishDatetime()));
                holder.dynamiclikelayouttext.setText(userStateInfo.getLikeCount() + "");
                holder.dynamiccommenttext.setText(userStateInfo.getCommentCount() + "");
                // Own posts get the delete icon and others the report icon; both branches set
                // VISIBLE because a video row may have hidden it.
                if (userStateInfo.getUserSimpleInfo().getUserId()==Utils.getUserId(mcontext)){
                    holder.dynamicnoticeimg.setVisibility(View.VISIBLE);
                    holder.dynamicnoticeimg.setImageResource(R.drawable.selector_dynamic_delete);
                }else {
                    holder.dynamicnoticeimg.setVisibility(View.VISIBLE);
                    holder.dynamicnoticeimg.setImageResource(R.drawable.selector_dynamic_hint);
                }
                holder.dynamicnoticeimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottommoreCallback != null) {
                            // Delete also requires a logged-in user; otherwise even the user's own
                            // post goes to report with type "state" and theme id 0.
                            if (userStateInfo.getUserSimpleInfo().getUserId()==Utils.getUserId(mcontext) && Utils.getIsLogin(mcontext)){
                                bottommoreCallback.onDeleteClick(position,userStateInfo.getUserSimpleInfo().getUserId(),userStateInfo.getStateId());

                            }else {
                                bottommoreCallback.onReportClick(position, "state",
                                        userStateInfo.getUserSimpleInfo().getUserId(), 0, userStateInfo.getStateId());
                            }
                        }
                    }
                });
                // Without a flag for this position the icon keeps whatever the recycled row
                // showed.
                if (likelist!=null&&likelist.size()>position) {
                    if (likelist.get(position).getFlag() == 0) {
                        holder.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_like_good);
                    } else {
                        holder.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_unlike_good);
                    }
                }
                // rowNum is the grid's column count: null pictures gives 0, one picture 1, two or
                // four pictures 2 (four shows as 2x2), and any other size 3, including an empty
                // non-null list.
                int rowNum;
                if (userStateInfo.getPictures() == null) {
                    rowNum = 0;
                } else if (userStateInfo.getPictures().size() == 1) {
                    rowNum = 1;
                } else if (userStateInfo.getPictures().size() == 2 | userStateInfo.getPictures().size() == 4) {
                    rowNum = 2;
                } else {
                    rowNum = 3;
                }
                holder.dynamicstategv.setNumColumns(rowNum);
                final int numColumns = rowNum;
                // A new inner adapter is made on each bind, and its getView inflates every cell
                // without reuse.
                holder.dynamicstategv.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        if (userStateInfo.getPictures() == null) {
                            return 0;
                        } else {
                            return userStateInfo.getPictures().size();
                        }
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = inflater.inflate(R.layout.item_state, null);
                        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                        // A single picture is shown at middle size; pictures in multi-column grids
                        // use the small size.
                        if (numColumns == 1) {
                            ImageLoader.getInstance().displayImage(ImageUtil.getMiddleImage(userStateInfo.getPictures().get(position).getPictureUrl()), iv_pic, stateoptions);
                        } else {
                            ImageLoader.getInstance().displayImage(ImageUtil.getSmallImage(userStateInfo.getPictures().get(position).getPictureUrl()), iv_pic, stateoptions);
                        }
                        return view;
                    }
                });
                // Must follow setAdapter, because the sizing reads the adapter's count.
                setListViewHeightBasedOnChildren(holder.dynamicstategv,rowNum);
                holder.dynamicstategv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Passes the whole picture list and the tapped index so the viewer can
                        // open at that picture.
                        Intent intent = new Intent(mcontext,TouchImageViewActivity.class);
                        intent.putExtra("URl", (Serializable) userStateInfo.getPictures());
                        intent.putExtra("position", position);
                        mcontext.startActivity(intent);
                    }
                });
                holder.dynamiclikelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: flag 0 with count text "7" becomes flag 1 with text "8", the
                        // filled icon, and onLikeClick(true, ...); a second tap reverses it. The
                        // displayed number is parsed from the current text, not taken from
                        // likeCount.
                        if (likelist != null && position < likelist.size()) {
                            if (likelist.get(position).getFlag() == 0) {
                                likelist.get(position).setFlag(1);
                                userStateInfo.setLikeCount(userStateInfo.getLikeCount() + 1);
                                holder.dynamiclikelayouttext.setText(Integer.parseInt(holder.dynamiclikelayouttext.getText().toString()) + 1 + "");
                                holder.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_unlike_good);
                                if (bottommoreCallback != null) {
                                    bottommoreCallback.onLikeClick(true, position, userStateInfo.getUserSimpleInfo().getUserId(), userStateInfo.getStateId());
                                }
                            } else {
                                likelist.get(position).setFlag(0);
                                userStateInfo.setLikeCount(userStateInfo.getLikeCount() - 1);
                                holder.dynamiclikelayouttext.setText(Integer.parseInt(holder.dynamiclikelayouttext.getText().toString()) - 1 + "");
                                holder.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_like_good);
                                if (bottommoreCallback != null) {
                                    bottommoreCallback.onLikeClick(false, position, userStateInfo.getUserSimpleInfo().getUserId(), userStateInfo.getStateId());
                                }
                            }
                            // Writes the changed likeCount back into the feed item, because every
                            // rebind re-parses dynamicsData and would otherwise show the old
                            // count.
                            list.get(position).setDynamicsData(userStateInfo);
                        }
                    }
                });
                holder.dynamiccommentlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext, DynamicDetailsActivity.class);
                        intent.putExtra("userStateInfo", userStateInfo);
                        mcontext.startActivity(intent);
                    }
                });
            } else {
                // The video branch parses the same dynamicsData as a ThemeVedioInfo.
                final ThemeVedioInfo themeVedioInfo = JsonUtils.fromString(JsonUtils.toString(list.get(position).getDynamicsData()), ThemeVedioInfo.class);
                holder.dynamicstategv.setVisibility(View.GONE);
                holder.dynamicvideolayout.setVisibility(View.VISIBLE);
                holder.dynamicbottomlayout.setVisibility(View.GONE);
                // Video rows always show this fixed caption in place of state text.
                holder.dynamicstatetext.setText("拍摄了一段视频,欢迎围观...");
                if (holder.dynamicusericon.getTag() == null || !holder.dynamicusericon.getTag().equals(themeVedioInfo.getUserSimpleInfo().getLogo())) {
                    holder.dynamicusericon.setUserIconImage(themeVedioInfo.getUserSimpleInfo().getLogo(), themeVedioInfo.getUserSimpleInfo().getRole());
                    holder.dynamicusericon.setTag(themeVedioInfo.getUserSimpleInfo().getLogo());
                }
                // The thumbnail tag caches the middle-size URL so an unchanged thumbnail is not
                // reloaded on rebind.
                if (holder.dynamicvideoimg.getTag() == null || !holder.dynamicvideoimg.getTag().equals(ImageUtil.getMiddleImage(themeVedioInfo.getThumbUrl()))) {
                    ImageLoader.getInstance().displayImage(ImageUtil.getMiddleImage(themeVedioInfo.getThumbUrl()), holder.dynamicvideoimg, options);
                    holder.dynamicvideoimg.setTag(ImageUtil.getMiddleImage(themeVedioInfo.getThumbUrl()));
                }
                // Only the types solitaire, film and activity set a label; any other type leaves
                // the label text and color from the row's previous binding.
                if (themeVedioInfo.getThemeType().equalsIgnoreCase("solitaire")) {
                    holder.dynamicvideolable.setText("接龙");
                    holder.dynamicvideolable.setBgColor(mcontext.getResources().getColor(R.color.microfilm_banner_finish));
                } else if (themeVedioInfo.getThemeType().equalsIgnoreCase("film")) {
                    holder.dynamicvideolable.setText("微影");
                    holder.dynamicvideolable.setBgColor(mcontext.getResources().getColor(R.color.microfilm_banner_ongoing));
                } else if (themeVedioInfo.getThemeType().equalsIgnoreCase("activity")) {
                    holder.dynamicvideolable.setText("活动");
                    holder.dynamicvideolable.setBgColor(mcontext.getResources().getColor(R.color.microfilm_banner_ongoing));
                }
                holder.dynamicusericon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottommoreCallback != null) {
                            bottommoreCallback.onLogoClick(themeVedioInfo.getUserSimpleInfo());
                        }
                    }
                });
                // Videos by other users show the report icon; the user's own video hides it with
                // INVISIBLE, which keeps its space in the layout.
                if (themeVedioInfo.getUserSimpleInfo().getUserId() != Utils.getUserId(mcontext)){
                    holder.dynamicnoticeimg.setVisibility(View.VISIBLE);
                    holder.dynamicnoticeimg.setImageResource(R.drawable.selector_dynamic_hint);
                }else {
                    holder.dynamicnoticeimg.setVisibility(View.INVISIBLE);
                }
                holder.dynamicvideolayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Film videos pass both themeId and vedioId to the player; other types
                        // pass only themeId.
                        if (!themeVedioInfo.getThemeType().equalsIgnoreCase("film")) {
                            Log.i("///////111111///", themeVedioInfo.getThemeId()+"");
                            Intent intent = new Intent(mcontext, NewVedioPlayActivity.class);
                            intent.putExtra("themeId", themeVedioInfo.getThemeId());
                            mcontext.startActivity(intent);
                        } else {
                            Log.i("///////22222///", themeVedioInfo.getThemeId()+""+themeVedioInfo.getVedioId());
                            Intent intent = new Intent(mcontext, NewVedioPlayActivity.class);
                            intent.putExtra("themeId", themeVedioInfo.getThemeId());
                            intent.putExtra("vedioId", themeVedioInfo.getVedioId());
                            mcontext.startActivity(intent);
                        }
                    }
                });
                holder.dynamicnoticeimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottommoreCallback != null) {
                            // Video reports use type "theme" and pass 0 as the state id.
                            bottommoreCallback.onReportClick(position, "theme", themeVedioInfo.getUserSimpleInfo().getUserId(), themeVedioInfo.getThemeId(), 0);
                        }
                    }
                });
                holder.dynamicusername.setText(themeVedioInfo.getUserSimpleInfo().getNickName());
                holder.dynamictimetext.setText(Utils.formatIntervalTime(themeVedioInfo.getUploadDatetime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
    /**
     * Sets the grid's size from the screen width instead of measuring its children. Usable width
     * is 0.8181818 of the screen width minus 15dp, and each row is width/columns high, so cells
     * are square. Example: a 1080px screen at 3x density gives 883-45=838; five pictures at 3
     * columns step i through 0 and 3, giving two rows of 279 for a height of 558. With one picture
     * the height is 838*2/3=558 and the width is set equal to it.
     */
    public void setListViewHeightBasedOnChildren(GridView gridView,int rowNum) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        Point size = DisplayUtil.getScreenMetrics(mcontext);
        int totalHeight = 0;
        // rowNum is 0 only when pictures are null, where the count is 0, so the loop never runs
        // and never divides by zero.
        for (int i = 0; i < listAdapter.getCount(); i+=rowNum) {
            totalHeight+=(((int)(size.x * 0.8181818f)-DisplayUtil.dip2px(mcontext,15))/rowNum);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (rowNum==1) {
            params.height = totalHeight * 2 / 3;
            params.width = params.height;
        }else{
            params.height = totalHeight;
            params.width = (int)(size.x * 0.8181818f)-DisplayUtil.dip2px(mcontext,15);
        }
        gridView.setLayoutParams(params);
    }

    /**
     * Caches each row's view lookups and is stored as the row view's tag for reuse.
     */
    private static class ViewHolder {
        UserIconImageView dynamicusericon;
        TextView dynamicusername;
        TextView dynamicstatetext;
        LinearLayout dynamicvideolayout;
        ImageView dynamicvideoimg;
        LabelView dynamicvideolable;
        TextView dynamicvideotext;
        GridView dynamicstategv;
        LinearLayout dynamicbottomlayout;
        LinearLayout dynamiclikelayout;
        ImageView dynamiclikelayoutimg;
        TextView dynamiclikelayouttext;
        LinearLayout dynamiccommentlayout;
        TextView dynamiccommenttext;
        TextView dynamictimetext;
        ImageView dynamicnoticeimg;
    }
}
