/*
 * Binds a list of user posts into list rows. Each row shows the poster's avatar, name, text,
 * publish time, like and comment counts, a delete-or-report icon and a grid of picture thumbnails.
 * Avatar, delete, report and like taps go to an optional BottomoreCallback, while picture and
 * comment taps start activities directly. Like flags live in a separate list matched to the post
 * list by position, and setData or setLikeState each swap one list and trigger a rebind. Each
 * row's picture grid gets its own inner adapter and an explicit size derived from the screen
 * width.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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
import com.milevan.tobestar.activity.TouchImageViewActivity;
import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserStateInfo;
import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class UserSpaceDynamicAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, start activities, read the current user id and login state, and get
     * screen metrics.
     */
    private Context mcontext;
    //还有很多数据，头像地址，昵称等等等，你自己发挥，关键是这个List一定要创建好数据再传进来
    private LayoutInflater inflater;
    /**
     * getCount reads this list's size directly, so it must be non-null whenever the adapter is
     * attached.
     */
    private List<UserStateInfo> list;
    /**
     * Indexed by the same position as list; when null or shorter than list, rows show the flag-0
     * icon and like taps do nothing.
     */
    private List<CheckStateLikeInfo> likelist;
    /**
     * Null until setBottomCallback is called; every use is null-checked, so rows work without a
     * callback.
     */
    private BottomoreCallback bottommoreCallback = null;
    /**
     * Display options shared by every thumbnail in every row's picture grid.
     */
    DisplayImageOptions stateoptions = Utils.getstateoptions();

    public UserSpaceDynamicAdapter(Context context, List<UserStateInfo> dynamiclist) {
        mcontext = context;
        inflater = LayoutInflater.from(mcontext);
        list = dynamiclist;
    }

    public void setBottomCallback(BottomoreCallback bottmorepopWindowCallback) {
        this.bottommoreCallback = bottmorepopWindowCallback;
    }

    /**
     * Replaces the post list and rebinds all visible rows; likelist is left as is, so it should be
     * replaced too if positions change.
     */
    public void setData(List<UserStateInfo> dynamiclist) {
        list = dynamiclist;
        notifyDataSetChanged();
    }

    /**
     * Replaces the like flags (0 means the like icon, anything else the unlike icon) and rebinds
     * visible rows.
     */
    public void setLikeState(List<CheckStateLikeInfo> likelist) {
        this.likelist = likelist;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position, not the UserStateInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        //只从数据集合中在当前界面显示的条目的下一条开始循环返回条目，当前界面显示不了的就不去复用
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent, so the row does not take layout params from the
            // ListView's parent at inflate time.
            convertView = inflater.inflate(R.layout.userspace_dynamic_item_layout, null);
            vh.dynamicusericon = (UserIconImageView) convertView.findViewById(R.id.dynamic_user_icon);
            vh.dynamicusername = (TextView) convertView.findViewById(R.id.dynamic_user_name);
            vh.dynamicstatetext = (TextView) convertView.findViewById(R.id.dynamic_state_text);
            vh.dynamicvideolayout = (LinearLayout) convertView.findViewById(R.id.dynamic_video_layout);
            vh.dynamicvideoimg = (ImageView) convertView.findViewById(R.id.dynamic_video_img);
            vh.dynamicvideotext = (TextView) convertView.findViewById(R.id.dynamic_video_text);
            vh.dynamicstategv = (GridView) convertView.findViewById(R.id.dynamic_state_gv);
            vh.dynamicbottomlayout = (LinearLayout) convertView.findViewById(R.id.dynamic_bottom_layout);
            vh.dynamiclikelayout = (LinearLayout) convertView.findViewById(R.id.dynamic_like_layout);
            vh.dynamiclikelayoutimg = (ImageView) convertView.findViewById(R.id.dynamic_like_layout_img);
            vh.dynamiclikelayouttext = (TextView) convertView.findViewById(R.id.dynamic_like_layout_text);
            vh.dynamiccommentlayout = (LinearLayout) convertView.findViewById(R.id.dynamic_comment_layout);
            vh.dynamiccommenttext = (TextView) convertView.findViewById(R.id.dynamic_comment_text);
            vh.dynamictimetext = (TextView) convertView.findViewById(R.id.dynamic_time_text);
            vh.dynamicnoticeimg = (ImageView) convertView.findViewById(R.id.dynamic_notice_img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //私信、视频等数据先不做
        vh.dynamicvideolayout.setVisibility(View.GONE);
        // Visibility is set on every bind because a recycled row may come from any earlier post.
        vh.dynamicstategv.setVisibility(View.VISIBLE);
        vh.dynamicbottomlayout.setVisibility(View.VISIBLE);
        final UserStateInfo userStateInfo = list.get(position);
        //设置静态界面
        if (vh.dynamicusericon.getTag() == null || !vh.dynamicusericon.getTag().equals(userStateInfo.getUserSimpleInfo().getLogo())) {
            // The avatar is reloaded only when the view's tag differs from this post's logo, so a
            // recycled row that already shows the same logo skips the reload.
            vh.dynamicusericon.setUserIconImage(userStateInfo.getUserSimpleInfo().getLogo(), userStateInfo.getUserSimpleInfo().getRole());
            vh.dynamicusericon.setTag(userStateInfo.getUserSimpleInfo().getLogo());
        }


        //设置头像的点击事件，返回点击的头像数据
        vh.dynamicusericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind so they capture this row's post rather than
                // the post the recycled view showed before.
                if (bottommoreCallback != null) {
                    bottommoreCallback.onLogoClick(userStateInfo.getUserSimpleInfo());
                }
            }
        });
        vh.dynamicusername.setText(userStateInfo.getUserSimpleInfo().getNickName());
        vh.dynamicstatetext.setText(userStateInfo.getStateInstr());
        vh.dynamictimetext.setText(Utils.formatIntervalTime(userStateInfo.getPublishDatetime()));
        // The int is turned into a String first, because TextView.setText(int) would treat the
        // number as a resource id.
        vh.dynamiclikelayouttext.setText("" + userStateInfo.getLikeCount());
        vh.dynamiccommenttext.setText("" + userStateInfo.getCommentCount());
        //设置提醒和删除图标
        if (userStateInfo.getUserSimpleInfo().getUserId() == Utils.getUserId(mcontext)) {
            // Posts whose publisher id equals the stored current user id get the delete icon; all
            // others get the hint icon.
            vh.dynamicnoticeimg.setImageResource(R.drawable.selector_dynamic_delete);
        } else {
            vh.dynamicnoticeimg.setImageResource(R.drawable.selector_dynamic_hint);
        }
        //提醒和删除的点击事件
        vh.dynamicnoticeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottommoreCallback != null) {
                    //如果是自己的动态
                    if (userStateInfo.getUserSimpleInfo().getUserId() == Utils.getUserId(mcontext) && Utils.getIsLogin(mcontext)) {
                        //如果是删除图标，删除
                        bottommoreCallback.onDeleteClick(position, userStateInfo.getUserSimpleInfo().getUserId(), userStateInfo.getStateId());
                    } else {
                        // Reached for other users' posts and also for one's own post when not
                        // logged in; the report type is "state" and the blog user id is passed as
                        // 0.
                        bottommoreCallback.onReportClick(position, "state", userStateInfo.getUserSimpleInfo().getUserId(), 0, userStateInfo.getStateId());
                    }

                }
            }
        });
        //查询是否点赞
        if (likelist != null && likelist.size() > position) {
            // A flag of 0 shows the like_good drawable and any other value shows unlike_good; a
            // missing entry falls back to the flag-0 drawable.
            if (likelist.get(position).getFlag() == 0) {
                vh.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_like_good);
            } else {
                vh.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_unlike_good);
            }
        } else {
            vh.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_like_good);
        }

        // 设置gridview
        final int numColumns;
        // Column count follows the picture count: 1 gives 1, 2 or 4 give 2 (so 4 is a 2x2 block),
        // and 3, 5 or more, or an empty list give 3. A null list gives 0, and the grid then has
        // zero items.
        if (userStateInfo.getPictures() != null) {
            if (userStateInfo.getPictures().size() == 1) {
                numColumns = 1;
            } else if (userStateInfo.getPictures().size() == 2 || userStateInfo.getPictures().size() == 4) {
                numColumns = 2;
            } else {
                numColumns = 3;
            }
        } else {
            numColumns = 0;
        }
        vh.dynamicstategv.setNumColumns(numColumns);
        // A fresh inner adapter is created on every bind, bound to this row's post and column
        // count.
        vh.dynamicstategv.setAdapter(new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                if (userStateInfo.getPictures() == null) {
                    return 0;
                } else {
                    return userStateInfo.getPictures().size();
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each cell is inflated anew rather than reusing convertView.
                View view = inflater.inflate(R.layout.item_state, null);
                ImageView picIv = (ImageView) view.findViewById(R.id.iv_pic);
                // A lone picture loads the middle-size image; multi-column grids load the small
                // size.
                if (numColumns == 1) {
                    ImageLoader.getInstance().displayImage(ImageUtil.getMiddleImage(((UserStatePictureInfo) userStateInfo.getPictures().get(position)).getPictureUrl()), picIv, stateoptions);
                } else {
                    ImageLoader.getInstance().displayImage(ImageUtil.getSmallImage(((UserStatePictureInfo) userStateInfo.getPictures().get(position)).getPictureUrl()), picIv, stateoptions);
                }
                return view;
            }
        });
        // Must run after setAdapter, since the sizing reads the item count from
        // gridview.getAdapter().
        setListViewHeightBasedOnChildren(vh.dynamicstategv, numColumns);


        //列表项的点击事件
        vh.dynamicstategv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped picture's index, which shadows the row position; the
                // viewer gets the whole picture list plus that index.
                Intent intent = new Intent(mcontext, TouchImageViewActivity.class);
                intent.putExtra("URl", (Serializable) userStateInfo.getPictures());
                intent.putExtra("position", position);
                mcontext.startActivity(intent);
            }
        });
        // Final copy so the like listener can update this row's views.
        final ViewHolder finaldynamicvh = vh;
        //点赞点击事件
        vh.dynamiclikelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like taps are ignored when there is no like entry for this row.
                if (likelist != null && position < likelist.size()) {
                    // Flag 0 means not yet liked: the flag is set to 1, the model count and label
                    // go up by one, the icon switches and onLikeClick(true, ...) is sent.
                    if (likelist.get(position).getFlag() == 0) {
                        //点赞
                        likelist.get(position).setFlag(1);
                        userStateInfo.setLikeCount(userStateInfo.getLikeCount() + 1);
                        // The count is adjusted from the text on screen, so the label has to hold
                        // a plain integer. The next bind reads it back from getLikeCount().
                        finaldynamicvh.dynamiclikelayouttext.setText("" + (Integer.parseInt(finaldynamicvh.dynamiclikelayouttext.getText().toString()) + 1));
                        finaldynamicvh.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_unlike_good);
                        if (bottommoreCallback != null) {
                            bottommoreCallback.onLikeClick(true, position, userStateInfo.getUserSimpleInfo().getUserId(), userStateInfo.getStateId());
                        }
                    } else {
                        // The reverse path sets the flag back to 0, lowers both counts by one and
                        // sends onLikeClick(false, ...).
                        likelist.get(position).setFlag(0);
                        userStateInfo.setLikeCount(userStateInfo.getLikeCount() - 1);
                        finaldynamicvh.dynamiclikelayouttext.setText("" + (Integer.parseInt(finaldynamicvh.dynamiclikelayouttext.getText().toString()) - 1));
                        finaldynamicvh.dynamiclikelayoutimg.setImageResource(R.drawable.selector_dynamic_like_good);
                        if (bottommoreCallback != null) {
                            bottommoreCallback.onLikeClick(false, position, userStateInfo.getUserSimpleInfo().getUserId(), userStateInfo.getStateId());
                        }
                    }
                }

            }
        });

        //评论点击事件
        vh.dynamiccommentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment area opens the detail screen with the whole post passed as an extra.
                Intent intent = new Intent(mcontext, DynamicDetailsActivity.class);
                intent.putExtra("userStateInfo", userStateInfo);
                mcontext.startActivity(intent);
                if (bottommoreCallback != null) {
                }
            }
        });

        return convertView;
    }


    /**
     * Positions passed to these callbacks are adapter positions in list; publisher and state ids
     * come from the tapped post.
     */
    public interface BottomoreCallback {
        void onDeleteClick(int position, int publisherid, int stateid);

        void onLikeClick(Boolean selectchecked, int position, int publisherid, int stateid);

        void onLogoClick(UserSimpleInfo simpleinfo);

        void onReportClick(int position, String report_type, int userid, int bloguserid, int stateid);
    }

    /**
     * 静态类，相当给你找个生命周期不短的地方来放而不用重新分配地址，在getView里面，每次返回一个条目时，都要去检测一遍，这样子效率就高了
     */
    private static class ViewHolder {
        UserIconImageView dynamicusericon;
        TextView dynamicusername;
        TextView dynamicstatetext;
        LinearLayout dynamicvideolayout;
        ImageView dynamicvideoimg;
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

    /**
     * Sizes the grid so cells are square. Each row's height is the usable width, 0.8181818 of the
     * screen width minus 15dp, divided by the column count.
     */
    public void setListViewHeightBasedOnChildren(GridView gridview, int column) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        Point real_point = DisplayUtil.getScreenMetrics(mcontext);
        // One iteration per row: i steps by column over the item count. With zero items the loop
        // is skipped, so column 0 never divides here.
        for (int i = 0, len = listAdapter.getCount(); i < len; i = i + column) {
            //直接给定宽度就行了。
            totalHeight += ((int) (real_point.x * 0.8181818f) - DisplayUtil.dip2px(mcontext, 15f)) / column;
        }

        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        if (column == 1) {
            // A single picture is shown as a square two thirds of the usable width, e.g. 838 * 2 /
            // 3 = 558 for both height and width.
            params.height = totalHeight * 2 / 3;
            params.width = params.height;
        } else {
            params.height = totalHeight;
            // Multi-column grids take the full usable width, so each column is about width /
            // column wide, matching the row height.
            params.width = (int) (real_point.x * 0.8181818f) - DisplayUtil.dip2px(mcontext, 15f);
        }

        gridview.setLayoutParams(params);
    }
}
