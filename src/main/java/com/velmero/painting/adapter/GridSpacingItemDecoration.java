/*
 * Gives each item offsets so that items in a spanCount-column grid are spacing pixels apart. With
 * includeEdge the outer edges also get spacing; without it they get none. Example with spanCount
 * 3, spacing 30 and includeEdge: column 0 gets left 30 and right 10, column 1 gets 20 and 20,
 * column 2 gets 10 and 30, so neighbours' adjoining sides add up to 30.
 */
package com.velmero.painting.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int columnIndex = position % spanCount;

        if (includeEdge) {
            outRect.left = spacing - columnIndex * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (columnIndex + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing ;
            }
            outRect.bottom = spacing; // item bottom

        } else {
            outRect.left = columnIndex * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (columnIndex + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

            // Only rows after the first get a top offset here, so the top edge gets none.
            if (position >= spanCount) {
                outRect.top = spacing ;
            }

        }
    }
}
