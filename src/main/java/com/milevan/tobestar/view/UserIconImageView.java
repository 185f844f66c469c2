/*
 * Shows a user's avatar with an optional badge, inflated from user_icon_layout into this
 * LinearLayout. The avatar can come from a resource id, from a URL resolved by
 * ImageUtil.getUserLogo and loaded by Universal Image Loader, or from a content Uri. A type string
 * chooses the badge and the ring background. Sizes are given in dp and converted with DisplayUtil.
 * The setters act on the child views found in initview.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milevan.tobestar.R;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.FileUtil;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserIconImageView extends LinearLayout {

	private View parentView;
	private ImageView userIconImageView;
	private ImageView userBadgeVImageView;
	private SquareLayout userlayout;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public UserIconImageView(Context context) {
		super(context);
		this.context = context;
		// With attachToRoot true, inflate returns the root it was given, so parentView is this
		// view and the layout's children are added to it.
		parentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.user_icon_layout, this, true);
		initview();
	}

	public UserIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		parentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.user_icon_layout, this, true);
		initview();
	}

	private Context context;
	private DisplayImageOptions options;

	private void initview() {
		if (parentView != null) {
			userlayout = (SquareLayout) parentView
					.findViewById(R.id.user_layout);
			userIconImageView = (ImageView) parentView
					.findViewById(R.id.user_icon);
			// Looked up on this view rather than parentView, which after inflation are the same
			// object.
			userBadgeVImageView = (ImageView) findViewById(R.id.user_badge_v_icon);

		}
	}

	public void setUserIconImage(int resid) {
		if (userIconImageView != null) {
			userIconImageView.setImageBitmap(BitmapUtil.getBitmapByfile(
					context, resid));
		}
	}

	public void setUserIconImage(String url, String type) {
		if (userIconImageView != null) {
			options = Utils.getuseroptions();
			// The tag holds the last address shown, so calling again with the same url skips the
			// load. A null url is treated as an empty string before the address is built.
			if (userIconImageView.getTag() == null
					|| !userIconImageView.getTag().equals(
							ImageUtil.getUserLogo(url == null ? "" : url))) {
				imageLoader
						.displayImage(
								ImageUtil.getUserLogo(url == null ? "" : url),
								userIconImageView, options);
				userIconImageView.setTag(ImageUtil.getUserLogo(url == null ? ""
						: url));
			}
		}
		if (userlayout != null) {
			// A null type clears the ring and badge image but leaves the badge's visibility
			// unchanged. The two known types match case-insensitively. Any other type clears both
			// and hides the badge while keeping its space.
			if (type == null) {
				userlayout.setBackgroundResource(0);
				userBadgeVImageView.setImageResource(0);
			} else if (type.equalsIgnoreCase("attuser")) {
				userlayout.setBackgroundResource(R.drawable.shape_circle_icon_v);
				setUserIconBadgeVImage(R.mipmap.badge_attuser);
				userBadgeVImageView.setVisibility(View.VISIBLE);
			} else if (type.equalsIgnoreCase("attcompany")) {
				userlayout.setBackgroundResource(R.drawable.shape_circle_icon_v);
				setUserIconBadgeVImage(R.mipmap.badge_attcompany);
				userBadgeVImageView.setVisibility(View.VISIBLE);
			} else {
				userlayout.setBackgroundResource(0);
				userBadgeVImageView.setImageResource(0);
				userBadgeVImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setUserIconBadgeVImage(int resid) {
		if (userBadgeVImageView != null) {
			imageLoader.displayImage("drawable://" + resid, userBadgeVImageView);
		}
	}

	public void setUserIconByUri(Uri uri) throws Exception {
		// Errors from resolving the file path or building the bitmap propagate to the caller.
		Bitmap bitmap = BitmapUtil.zoom(context,
				FileUtil.getRealFilePath(context, uri));
		userIconImageView.setImageBitmap(bitmap);
	}

	public void setUserIconBadgeVImage(String url) {
		if (userBadgeVImageView != null) {
			// Loads the badge through a new xUtils BitmapUtils instance on each call, separate
			// from the Universal Image Loader used elsewhere.
			new BitmapUtils(context).display(userBadgeVImageView, url);
		}
	}

	public void setSize(int width, int height) {
		// The padding is one sixteenth of the width, divided in integer dp before conversion. A
		// width of 80 dp gives 5 dp on every side, and any width under 16 gives 0.
		int i = DisplayUtil.dip2px(context, width / 16);
		width = DisplayUtil.dip2px(context, width);
		height = DisplayUtil.dip2px(context, height);
		if (userIconImageView != null) {
			ViewGroup.LayoutParams lp = userIconImageView
					.getLayoutParams();
			lp.width = width;// 定义宽度
			lp.height = height;// 定义高度
			userIconImageView.setLayoutParams(lp);
			userIconImageView.setPadding(i, i, i, i);
		}
		if (userBadgeVImageView != null) {
			ViewGroup.LayoutParams lp = userBadgeVImageView
					.getLayoutParams();
			// The badge gets one fifth of the avatar's converted pixel width and height.
			lp.width = width / 5;// 定义宽度
			lp.height = height / 5;// 定义高度
			userBadgeVImageView.setLayoutParams(lp);
		}
	}

	public void setUserIconBadgeVImageSize(int width, int height) {
		if (userBadgeVImageView != null) {
			ViewGroup.LayoutParams lp = userBadgeVImageView
					.getLayoutParams();
			// Sets the badge's size directly from dp values, independent of the avatar's size.
			lp.width = DisplayUtil.dip2px(context, width);// 定义宽度
			lp.height = DisplayUtil.dip2px(context, height);// 定义高度
			userBadgeVImageView.setLayoutParams(lp);
		}
	}

}
