/*
 * Lays out a grid of MoreData entries. Each cell gets the given width, height and equal padding,
 * and shows a rounded image loaded from a URL plus an optional tag badge. The owner supplies data
 * with setItems and may register an OnItemClickListener. Each bind attaches a click handler that
 * passes that cell's MoreData to the listener, provided one is set at click time.
 */
package com.velmero.painting.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velmero.painting.R;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.MoreData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.catalog.ItemCatalog;

import java.util.ArrayList;
import java.util.List;

public class MoreListAdapter extends RecyclerView.Adapter<MoreListAdapter.MoreItemViewHolder> {

    private final Activity mContext;
    private final int childItemWidth;
    private final int childItemHeight;
    /**
     * Applied to all four sides of each cell in the holder constructor, so it takes effect when a
     * holder is created.
     */
    private int padding;
    private final List<MoreData> mMores = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MoreListAdapter(Activity context, int childItemWidth, int childItemHeight, int padding) {
        this.mContext = context;
        this.childItemWidth = childItemWidth;
        this.childItemHeight = childItemHeight;
        this.padding = padding;
    }

    @Override
    public int getItemCount() {
        return mMores.size();
    }

    /**
     * Copies the entries into the adapter's own list and redraws every cell.
     */
    public void setItems(List<MoreData> data) {
        mMores.clear();
        mMores.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * May be null, in which case clicks are ignored; the field is read at click time, so a later
     * change also reaches cells already bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 点击item的回调
     */
    public interface OnItemClickListener {
        void onItemClick(MoreData moreData);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreItemViewHolder holder, int position) {
        // The item is also stored as the cell's tag, while clicks use the data captured in
        // initItemView.
        holder.itemView.setTag(mMores.get(position));
        holder.initItemView(mMores.get(position));
    }

    @NonNull
    @Override
    public MoreItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
    }

    public class MoreItemViewHolder extends RecyclerView.ViewHolder {
        private final View mItemView;
        private final ImageView mPaintItemIv;
        private TextView tvTag;

        public MoreItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Width and height are set separately here, so 200 and 300 give a 200 by 300 cell, and
            // the padding then shrinks the content area inside it.
            ViewGroup.LayoutParams paramsItem = itemView.getLayoutParams();
            paramsItem.width = childItemWidth;
            paramsItem.height = childItemHeight;
            itemView.setPadding(padding, padding, padding, padding);

            mItemView = itemView;
            mPaintItemIv = itemView.findViewById(R.id.paint_item_img);
            tvTag = itemView.findViewById(R.id.tag);

        }

        public void initItemView(final MoreData data) {
            // The image loads from the value returned by RequestClientFactory.getMoreAppImage, not from
            // the raw image field.
            String imageUrl = RequestClientFactory.getMoreAppImage(data.getImage());
            RequestBuilder<Drawable> builder = Glide.with(mItemView).load(imageUrl);
            // Both callbacks return false, so Glide still handles the result itself: the error
            // drawable on failure and the loaded image in the view on success.
            builder.listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
            // The same drawable serves as the placeholder while loading and as the fallback on
            // error; default caching is kept, unlike in the art grids.
            builder.placeholder(R.drawable.img_bg_more_items)
                    .error(R.drawable.img_bg_more_items)
                    .transform(new RoundedCorners(ItemCatalog.mCornerRadius))
                    .into(mPaintItemIv);

            // Only a tag value of exactly 1 shows the badge; the else branch hides it, so a reused
            // cell does not keep a previous item's badge.
            if (data.getTag()==1){
                tvTag.setVisibility(View.VISIBLE);
            }else {
                tvTag.setVisibility(View.GONE);
            }

            // A new listener is created on each bind and captures this bind's data, so a recycled
            // cell always reports the item it now shows.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data);
                    }
                }
            });
        }
    }

}
