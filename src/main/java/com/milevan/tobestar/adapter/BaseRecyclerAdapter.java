/*
 * Maps adapter positions onto a data list that may have one header view in front. With a header,
 * position 0 is the header and the data index is the position minus one; without a header, the two
 * are equal. Subclasses supply onCreate and onBind for data rows only and never see the header.
 */
package com.milevan.tobestar.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a list of T with an optional header row on top; the header spans the
 * whole row of a grid. Subclasses create and bind the data rows by their position in the data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NORMAL = 1;

	private List<T> mDatas = new ArrayList<T>();
	private View mHeaderView;

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyDataSetChanged();
	}

	public void addDatas(List<T> datas) {
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the data with the given list and redraws.
	 */
	public void notifydate(List<T> datas) {
		// A copy is stored, so later changes to the caller's list do not reach the adapter; null
		// empties the data.
		mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Example with a header and 3 items: the count is 4, position 0 is the header, and
		// positions 1 to 3 are data 0 to 2.
		return (mHeaderView != null && position == 0) ? TYPE_HEADER : TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			// The same header view instance is wrapped each time, and nothing is bound to it
			// afterwards.
			return new Holder(mHeaderView);
		}
		return onCreate(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			return;
		}
		int realPosition = mHeaderView == null ? position : position - 1;
		onBind(holder, realPosition, mDatas.get(realPosition));
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) manager;
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// The header spans every column of the grid, so the data starts on a fresh
					// row. The lookup is only installed when a GridLayoutManager is already set at
					// attach time.
					return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
				}
			});
		}
	}

	public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

	public abstract void onBind(RecyclerView.ViewHolder holder, int RealPosition, T data);

	public static class Holder extends RecyclerView.ViewHolder {
		public Holder(View itemView) {
			super(itemView);
		}
	}
}
