/*
 * Renders the user's paintings as square cells, each showing its saved PNG with either a completed
 * mark or a percent label. setItems supplies the rows. setSelectProgressList decides whether a
 * later deletion reload pulls in-progress or completed rows from OilPaintDBHelper. Tapping a cell
 * rechecks the database: a missing painting has its like removed and a refresh event logged, while
 * an existing one opens a dialog whose deletion callback refreshes this grid. A helper can also
 * launch GameActivity for an item with a source extra.
 */
package com.velmero.painting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmero.painting.GameActivity;
import com.velmero.painting.R;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.catalog.ItemCatalog;
import app.listener.OnDeleteListener;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class MyArtSubListAdapter extends RecyclerView.Adapter<MyArtSubListAdapter.MyArtPaintStatusItemViewHolder> {

    private final Activity mContext;
    /**
     * The two values startActivity can send as the src extra, chosen by its adVideo argument.
     */
    private final String CLICKMODE_NORMAL = "src_normal";
    private final String CLICKMODE_AD_VIDEO = "src_ad_video";
    private final int childItemWidth;
    private boolean isProgress;
    /**
     * Bound rows by adapter position; its size must stay in step with what getItemCount last
     * reported, since binding indexes it directly.
     */
    private List<PaintingStatusItem> mPaintStatusItemList = new ArrayList<>();

    public MyArtSubListAdapter(Activity context, int childItemWidth, boolean isProgress) {
        this.mContext = context;
        this.isProgress = isProgress;
        this.childItemWidth = childItemWidth;
    }

    @Override
    public int getItemCount() {
        return mPaintStatusItemList.size();
    }

    /**
     * Copies the entries in rather than keeping the caller's list, then redraws all cells; an
     * empty list empties the grid.
     */
    public void setItems(List<PaintingStatusItem> arrayList) {
        mPaintStatusItemList.clear();
        mPaintStatusItemList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Stores the flag only; it is read at the next deletion reload and causes no redraw now.
     */
    public void setSelectProgressList(boolean isProgress) {
        this.isProgress = isProgress;
    }

    @Override
    public void onBindViewHolder(@NonNull MyArtPaintStatusItemViewHolder holder, int position) {
        holder.initItemView(mPaintStatusItemList.get(position));
    }

    @NonNull
    @Override
    public MyArtPaintStatusItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyArtPaintStatusItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_items, parent, false));
    }

    public class MyArtPaintStatusItemViewHolder extends RecyclerView.ViewHolder {
        private final View mItemView;
        private final RelativeLayout mPercent;
        private final ImageView mCompleted;
        private final ImageView mPaintItemIv;
        private final TextView mPercentLabel;

        public MyArtPaintStatusItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both sides take childItemWidth, giving square cells; a width of 250 makes a 250 by
            // 250 cell.
            ViewGroup.LayoutParams paramsItem = itemView.getLayoutParams();
            paramsItem.width = childItemWidth;
            paramsItem.height = childItemWidth;

            mItemView = itemView;
            mPercent = itemView.findViewById(R.id.percentage);
            mCompleted = itemView.findViewById(R.id.completed);
            mPaintItemIv = itemView.findViewById(R.id.paint_item_img);
            mPercentLabel = itemView.findViewById(R.id.percentage_label);

            // Hidden once when the holder is built, and this adapter never makes them visible
            // again.
            itemView.findViewById(R.id.empty).setVisibility(View.GONE);
            itemView.findViewById(R.id.tag).setVisibility(View.GONE);
        }

        public void initItemView(PaintingStatusItem paintingStatusItem) {

            final String pngLocalPath = AppUtil.getPngFilePath(mContext, paintingStatusItem.getItemId());
            // Skipping both caches makes every bind read the PNG from disk, so a rewritten file at
            // the same path shows its current pixels; a load failure falls back to
            // img_bg_art_items.
            Glide.with(mItemView).load(pngLocalPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedCorners(ItemCatalog.mCornerRadius))
                    .error(R.drawable.img_bg_art_items)
                    .into(mPaintItemIv);

            final String itemId = paintingStatusItem.getItemId();
            // Marks the watermark flag true under the id plus _watermark on every bind, so id abc
            // writes abc_watermark.
            PrefUtil.setFlag(mContext, itemId + "_watermark", true);


            // The case-insensitive match treats Completed and COMPLETED alike; getStatus must
            // return a non-null value.
            if (paintingStatusItem.getStatus().equalsIgnoreCase("completed")) {

                mPercentLabel.setVisibility(View.GONE);
                mCompleted.setVisibility(View.VISIBLE);
            } else {
                mPercentLabel.setVisibility(View.VISIBLE);
                mCompleted.setVisibility(View.GONE);
                mPercentLabel.setBackgroundResource(android.R.color.transparent);
                // Text shows only a positive percent. At 0 or below, the label is emptied, so a
                // recycled cell shows no other item's percent.
                if (paintingStatusItem.getPercent() > 0) {
                    mPercentLabel.setText(paintingStatusItem.getPercent() + "%");
                } else {
                    mPercentLabel.setText("");
                }
            }
            // The tag carries the bound item to the shared click listener, which needs no position
            // lookup.
            mPaintItemIv.setTag(paintingStatusItem);
            mPaintItemIv.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * One listener shared by all cells, recovering the tapped item from the view tag.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            PaintingStatusItem paintingStatusItem = (PaintingStatusItem) v.getTag();
            // Looks the painting up afresh, because the row may have been deleted since the cell
            // was bound.
            PaintingStatusItem paintingItem = OilPaintDBHelper.queryPaintingItem(paintingStatusItem.getItemId());

            if (paintingItem == null) { //删除的数据 进行删除喜欢 , 并且刷新喜欢页面
                OilPaintDBHelper.deletePaintItemLike(paintingStatusItem.getItemId());
                EventLogger.logAction("com.receive.refreash.myart.fragment");
                return;
            }
            // The completed flag comes from the database row just read, and artDialogListener lets
            // a deletion in the dialog reload this grid.
            EventLogger.showPaintingDialog(mContext, paintingItem.getItemId(),
                    paintingItem.getStatus().equalsIgnoreCase("completed"), artDialogListener);
        }
    };

    /**
     * Starts GameActivity with the item id and a src extra of src_ad_video when adVideo is true,
     * else src_normal; request code 1111 returns the result to the hosting activity's
     * onActivityResult.
     */
    private void startActivity(String itemId, boolean adVideo) {

        Intent it = new Intent(mContext, GameActivity.class);
        String src = adVideo ? CLICKMODE_AD_VIDEO : CLICKMODE_NORMAL;
        it.putExtra("src", src);
        it.putExtra("itemId", itemId);
        mContext.startActivityForResult(it, 1111);
    }

    /**
     * Invoked after the dialog deletes a painting; the whole list is reloaded from the database
     * rather than one row being removed.
     */
    private OnDeleteListener artDialogListener = new OnDeleteListener() {

        @Override
        public void onDelete() {
            mPaintStatusItemList.clear();
            // Only the isProgress flag picks the reload source. The old list is emptied, then
            // replaced by the list the helper returns, and later setItems calls write into
            // that returned list.
            if (isProgress) {
                mPaintStatusItemList = OilPaintDBHelper.getInProgressList();
            } else {
                mPaintStatusItemList = OilPaintDBHelper.getCompletedList();
            }
            notifyDataSetChanged();
        }
    };
}
