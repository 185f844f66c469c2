/*
 * Supplies one row per image bucket, recycling row views and loading each bucket's first picture
 * as its cover through ImageDisplayer.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.entity.ImageBucket;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.util.ImageDisplayer;

import java.util.List;

/**
 * The albums of the picture picker: the first picture, the album name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageBucket> mDataList;

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused, and every shown field is rewritten below for the
			// current bucket.
			convertView = View.inflate(mContext, R.layout.item_image_bucket, null);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.image_bucket_cover);
		TextView name = (TextView) convertView.findViewById(R.id.image_bucket_name);
		TextView count = (TextView) convertView.findViewById(R.id.image_bucket_count);
		ImageBucket bucket = mDataList.get(position);
		name.setText(bucket.bucketName);
		// The count text is the bucket's getCount followed by the picture unit, so for example 12
		// becomes "12张".
		count.setText(bucket.getCount() + "张");
		// Buckets without pictures get a blank cover. Both the tag and the bitmap are cleared, so
		// a recycled row does not keep the previous bucket's cover.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem first = bucket.imageList.get(0);
			ImageDisplayer.getInstance(mContext).displayBmp(cover, first.thumbnailPath, first.sourcePath, true, false);
		} else {
			cover.setTag(null);
			cover.setImageBitmap(null);
		}
		return convertView;
	}
}
