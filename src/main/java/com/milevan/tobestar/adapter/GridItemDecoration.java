/*
 * Gives each grid cell left and right insets whose shares add up evenly across a row. It adds a
 * top gap for the first row and a bottom gap for every row.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milevan.tobestar.util.DisplayUtil;

/**
 * Even gaps between the cells of a grid; with hasHeader the first row (a header) gets none.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;
	private final boolean hasHeader;

	public GridItemDecoration(Context context, boolean hasHeader) {
		this.space = DisplayUtil.dip2px(context, 5);
		this.hasHeader = hasHeader;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION || (hasHeader && position == 0)) {
			return;
		}
		int index = hasHeader ? position - 1 : position;
		int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
				? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
		int column = index % spanCount;
		// Example with 3 columns and a space of s pixels: column 0 gets left s and right s/3,
		// column 1 gets 2s/3 on each side, and column 2 gets left s/3 and right s. Neighbouring
		// cells therefore share s between them.
		outRect.left = space - column * space / spanCount;
		outRect.right = (column + 1) * space / spanCount;
		outRect.top = index < spanCount ? space : 0;
		outRect.bottom = space;
	}
}
