/*
 * Shows the pictures of the current album as square grid cells and keeps the user's picks in
 * selectedImgs. When showCamera is set, position 0 is a camera cell and every picture sits one
 * position later, which offset accounts for in each method. Tapping a picture toggles its pick
 * within the availableSize limit, updates its check mark and item.isSelected, and reports the
 * whole pick map to the ImageCallback. Switching albums with mynotify keeps the map.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageDisplayer;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pictures of one album in a grid, picked by tapping up to availableSize of them; with
 * showCamera the first cell is a camera cell. Picks are kept by source path across albums.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface ImageCallback {
		void onImageClick(LinkedHashMap<String, ImageItem> selectedImgs);

		void onCameraClick();
	}

	private Context mContext;
	private List<ImageItem> mDataList;
	private int availableSize;
	private boolean showCamera;
	private ImageCallback imageCallback;
	/**
	 * Keyed by source path, so a picture keeps its pick when its album is shown again; the
	 * LinkedHashMap keeps the order in which pictures were picked.
	 */
	private LinkedHashMap<String, ImageItem> selectedImgs = new LinkedHashMap<String, ImageItem>();

	public ImageGridAdapter(Context context, List<ImageItem> dataList, int availableSize, boolean showCamera) {
		this.mContext = context;
		this.mDataList = dataList;
		this.availableSize = availableSize;
		this.showCamera = showCamera;
	}

	public void setImageCallback(ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
	}

	/**
	 * Shows another album; the picks so far are kept.
	 */
	public void mynotify(List<ImageItem> dataList, boolean showCamera) {
		this.mDataList = dataList;
		this.showCamera = showCamera;
		notifyDataSetChanged();
	}

	private int offset() {
		return showCamera ? 1 : 0;
	}

	@Override
	public int getCount() {
		return (mDataList == null ? 0 : mDataList.size()) + offset();
	}

	@Override
	public Object getItem(int position) {
		// The camera cell has no item, so position 0 returns null when showCamera is set.
		return position < offset() ? null : mDataList.get(position - offset());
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
		// Cells are square and use the grid's column width once it is measured; before that, or
		// outside a GridView, they use a quarter of the screen width.
		int size = parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0
				? ((GridView) parent).getColumnWidth() : DisplayUtil.getScreenMetrics(mContext).x / 4;
		convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_img);
		TextView label = (TextView) convertView.findViewById(R.id.image_grid_label);
		final TextView check = (TextView) convertView.findViewById(R.id.image_grid_check);
		if (position < offset()) {
			image.setTag(null);
			image.setImageBitmap(null);
			label.setText("拍照");
			label.setVisibility(View.VISIBLE);
			check.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageCallback != null) {
						imageCallback.onCameraClick();
					}
				}
			});
			return convertView;
		}
		final ImageItem item = mDataList.get(position - offset());
		label.setVisibility(View.GONE);
		// The check mark is set from the map on every bind, not from item.isSelected, so a
		// recycled cell matches the current picks.
		check.setVisibility(selectedImgs.containsKey(item.sourcePath) ? View.VISIBLE : View.GONE);
		ImageDisplayer.getInstance(mContext).displayBmp(image, item.thumbnailPath, item.sourcePath, true, false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedImgs.containsKey(item.sourcePath)) {
					selectedImgs.remove(item.sourcePath);
					item.isSelected = false;
				} else if (selectedImgs.size() < availableSize) {
					selectedImgs.put(item.sourcePath, item);
					item.isSelected = true;
				} else {
					Toast.makeText(mContext, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				check.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				if (imageCallback != null) {
					imageCallback.onImageClick(selectedImgs);
				}
			}
		});
		return convertView;
	}
}
