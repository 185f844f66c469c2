/*
 * Shows the picked pictures of a post in square cells, reusing the picker's cell layout with the
 * check mark hidden. While fewer than CustomConstants.MAX_IMAGE_SIZE pictures are picked, one
 * extra cell labelled "+" follows them; at the limit it disappears.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.constant.CustomConstants;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageDisplayer;

import java.util.List;

/**
 * The pictures of a dynamic being written, four to a row, followed by an add cell while fewer
 * than the most allowed are picked.
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> mDataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	private int dataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getCount() {
		// With k pictures below the limit there are k+1 cells, and the last one is the add cell.
		// At the limit there are exactly as many cells as pictures.
		return dataSize() < CustomConstants.MAX_IMAGE_SIZE ? dataSize() + 1 : dataSize();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so any position past the pictures returns null.
		return position < dataSize() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_image_grid, null);
		}
		// Same cell size as PublishStateActivity uses to measure the grid.
		int size = (DisplayUtil.getScreenMetrics(mContext).x - DisplayUtil.dip2px(mContext, 29)) / 4;
		convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_img);
		TextView label = (TextView) convertView.findViewById(R.id.image_grid_label);
		convertView.findViewById(R.id.image_grid_check).setVisibility(View.GONE);
		if (position >= dataSize()) {
			image.setTag(null);
			image.setImageBitmap(null);
			label.setText("+");
			label.setVisibility(View.VISIBLE);
		} else {
			ImageItem item = mDataList.get(position);
			label.setVisibility(View.GONE);
			ImageDisplayer.getInstance(mContext).displayBmp(image, item.thumbnailPath, item.sourcePath, true, false);
		}
		return convertView;
	}
}
