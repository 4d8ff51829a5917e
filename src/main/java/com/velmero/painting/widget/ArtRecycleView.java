/*
 * Keeps an optional empty view in step with the adapter: setAdapter moves one data observer from
 * the old adapter to the new one, and every observed change, adapter swap or setEmptyView call
 * re-runs the visibility check.
 */
package com.velmero.painting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items.
 */
public class ArtRecycleView extends RecyclerView {

    private View emptyView;

    /**
     * Only the callbacks that can change the item count are overridden; range changes and moves
     * leave it as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public ArtRecycleView(Context context) {
        super(context);
    }

    public ArtRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering first stops a replaced adapter from toggling the view later.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty, so the empty view shows.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
