/*
 * Shows the palette of a colouring picture as a RecyclerView of PathColorInfo entries, each row
 * drawing a swatch, a remaining count or a done mark. A row click goes through onClick to
 * notifyColorItemSelected, which flags the matching unfinished entries and reports the choice to
 * the activity behind the pick listener. finishedColor marks a colour done in the shared
 * PaintRegionRegistry singleton and finishes its row, with or without animation.
 * realDeletePickColor moves the entry to the end as finished and may auto-select another. Bound
 * holders are cached by hex so finishedColor can reach the row.
 */
package com.velmero.painting.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.velmero.painting.R;
import com.velmero.painting.Views.ColorPickView;

import app.painting.ui.ActivityHolder;
import app.painting.ui.ActivityListener;
import app.catalog.ItemCatalog;
import app.listener.Validatable;
import app.listener.Reusable;
import app.coloring.core.svg.SvgDocument;
import app.coloring.core.svg.PaintRegionRegistry;
import app.media.ColorUtil;
import app.media.PrefUtil;
import app.media.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorPickAdapter extends RecyclerView.Adapter<ColorPickAdapter.ColorPickViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    private Reusable mColorPickListener;
    private Validatable mColorPickFinishedListener;
    /**
     * Holds the very entry objects passed to initColorList or refreshColorList, so flags set here
     * also change the caller's objects.
     */
    private List<SvgDocument.PathColorInfo> mColorList = new ArrayList<>();
    /**
     * Last holder bound for each hex, keyed by the exact string. A recycled holder can stay under
     * an old hex while showing another colour, which finishedColor checks for.
     */
    private Map<String, ColorPickViewHolder> mHolderMap = new HashMap<>();

    /**
     * Inclusive bounds on list position for rows that may animate when finished; they are 0
     * through 6 until setFirstLastPosition changes them.
     */
    private int mFirstPosition = 0;
    private int mLastPosition = 6;


    public ColorPickAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ColorPickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater lif = LayoutInflater.from(parent.getContext());
        View view = lif.inflate(R.layout.activity_color_pick_item, parent, false);
        return new ColorPickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorPickViewHolder holder, int position) {

        SvgDocument.PathColorInfo pathColor = mColorList.get(position);
        // A row whose entry has an empty hex is not rebound, so it keeps showing whatever it last
        // displayed.
        if (pathColor == null || pathColor.colorHex.equals("")) {
            return;
        }

        holder.setColorItem(pathColor);

        // Lets finishedColor find this row later; a later bind of the same hex replaces the holder
        // stored here.
        mHolderMap.put(pathColor.colorHex, holder);

        // onClick reads this tag back as the list index; one listener, this adapter, serves all
        // rows.
        holder.itemView.setTag(position);
        holder.setFinishListener(mColorPickFinishedListener);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mColorList.size();
    }


    /**
     * Only unfinished entries are touched. Every one whose hex matches (ignoring case) is
     * selected, and the rest are deselected. position ends as the last matching index.
     */
    private void notifyColorItemSelected(String colorHex) {
        boolean hasAvaliableColor = false;
        int position = -1;
        for (int i = 0; i < mColorList.size(); i++) {
            if (!mColorList.get(i).finished) {
                if (mColorList.get(i).colorHex.equalsIgnoreCase(colorHex)) {
                    mColorList.get(i).selected = true;
                    mColorList.get(i).finished = false;
                    hasAvaliableColor = true;
                    position = i;

                } else {
                    mColorList.get(i).selected = false;
                }
            }
        }

        // With no unfinished match, nothing is reported and the list is not redrawn.
        if (!hasAvaliableColor) {
            return;
        }

        // position is the last matching index found by the loop above.
        if (mColorPickListener != null) {
            ((ActivityHolder) mColorPickListener).activity.selectColor(colorHex, position, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        String colorHex = mColorList.get(pos).colorHex;

        notifyColorItemSelected(colorHex);
    }

    /**
     * Null or empty input keeps the current list. This neither resets finished nor refreshes the
     * view, unlike refreshColorList. The entries are the caller's objects, so setting selected
     * changes them too.
     */
    public void initColorList(List<SvgDocument.PathColorInfo> colorInfoList) {
        if (colorInfoList != null && colorInfoList.size() > 0) {
            mColorList.clear();
            mColorList.addAll(colorInfoList);

            // Only the first entry gets selected set; the other entries keep their flags as passed
            // in.
            mColorList.get(0).selected = true;
        }
    }

    /**
     * Replaces the list like initColorList, and also forces the first entry unfinished and
     * selected. It always redraws and returns the first hex, or an empty string when the list is
     * empty.
     */
    public String refreshColorList(List<SvgDocument.PathColorInfo> colorInfoList) {
        if (colorInfoList != null && colorInfoList.size() > 0) {
            mColorList.clear();
            mColorList.addAll(colorInfoList);
            mColorList.get(0).finished = false;
            mColorList.get(0).selected = true;
        }

        // Runs even when the input was ignored, so the rows redraw from the kept list.
        notifyDataSetChanged();

        if (mColorList.size() > 0) {
            return mColorList.get(0).colorHex;
        } else {
            return "";
        }
    }

    public void addColorPickListener(Reusable listener) {
        mColorPickListener = listener;
    }

    public void addColorPickFinishedListener(Validatable listener) {
        mColorPickFinishedListener = listener;
    }

    /**
     * One palette row: swatch view, count text, done image and a container into which finish
     * animations are added.
     */
    public class ColorPickViewHolder extends RecyclerView.ViewHolder {

        private final ColorPickView mColorItem;
        private final AppCompatTextView mText;
        private final AppCompatImageView mImageView;
        private final FrameLayout mLottieContainer;
        private Validatable mFinishListener;

        public SvgDocument.PathColorInfo fillColor;

        public ColorPickViewHolder(View itemView) {
            super(itemView);
            mColorItem = itemView.findViewById(R.id.view_color);
            mText = itemView.findViewById(R.id.text);
            mImageView = itemView.findViewById(R.id.imageview);
            mLottieContainer = itemView.findViewById(R.id.lottie_container);
            if (fillColor != null) {
                mColorItem.setBrushColor(Color.parseColor(fillColor.colorHex));
                mImageView.setVisibility(fillColor.finished ? View.VISIBLE : View.GONE);

                if (!fillColor.finished) {
                    mText.setVisibility(View.VISIBLE);
                    if (ColorUtil.isDarkColor(Color.parseColor(fillColor.colorHex))) {
                        mText.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mText.setTextColor(Color.parseColor("#000000"));
                    }

                    mText.setText(String.valueOf(fillColor.count));

                    if (fillColor.selected) {
                        mColorItem.showSelected();
                    } else {
                        mColorItem.showNormal();
                    }
                } else {
                    mText.setVisibility(View.GONE);
                    mColorItem.showNormal();
                }

            }

        }

        /**
         * Builds a new animation view on each call from the asset "p.json". Layers S1 to S14 and
         * everything under them are tinted with the row's colour.
         */
        public LottieAnimationView createNewLottie() {
            LottieAnimationView mLottieAnimationView = new LottieAnimationView(mLottieContainer.getContext());
            mLottieAnimationView.setAnimation("p.json");
            for (int i = 1; i <= 14; i++) {
                mLottieAnimationView.addValueCallback(new KeyPath("S" + i, "**"), LottieProperty.COLOR, new LottieValueCallback<Integer>(Color.parseColor(fillColor.colorHex)));
            }
            return mLottieAnimationView;

        }

        /**
         * Hides swatch, count and done image. With hasAnima false it reports the finish at once.
         * Otherwise it plays a new animation once and reports when that ends. Reports go to the
         * activity reached through the finish listener.
         */
        public void finish(String colorHex, boolean hasAnima) {
            mColorItem.setVisibility(View.GONE);

            mText.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            if (!hasAnima) {
                if (mFinishListener != null) {
                    ((ActivityListener) mFinishListener).activity.onColorFinished(colorHex);
                }
                return;
            }
            // Shown before playback starts; onAnimationStart shows it again.
            mLottieContainer.setVisibility(View.VISIBLE);
            LottieAnimationView mLottieAnimationView = createNewLottie();

            mLottieContainer.addView(mLottieAnimationView);

            // A cancel clears the container but reports nothing; only a normal end calls
            // onColorFinished.
            mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (mLottieContainer != null) {
                        mLottieContainer.setVisibility(View.GONE);
                        mLottieContainer.removeAllViews();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mLottieContainer != null) {
                        // Each finish adds a fresh view, so clearing here keeps views from
                        // building up in the container.
                        mLottieContainer.removeAllViews();
                        mLottieContainer.setVisibility(View.GONE);
                    }
                    if (mFinishListener != null) {
                        ((ActivityListener) mFinishListener).activity.onColorFinished(colorHex);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mLottieContainer != null) {
                        mLottieContainer.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Zero repeats plays the animation once, so onAnimationEnd fires after a single run.
            mLottieAnimationView.setRepeatCount(0);
            mLottieAnimationView.playAnimation();
        }

        /**
         * Stores pathColor and draws the row from it. A null, empty or "#" hex only shows the
         * swatch, leaving the rest of the row as before. A finished entry shows the done image and
         * no count. An unfinished one shows its count in white on a dark swatch and black on a
         * light one, plus the selected look when selected.
         */
        public void setColorItem(SvgDocument.PathColorInfo pathColor) {
            fillColor = pathColor;
            if (fillColor != null) {
                mColorItem.setVisibility(View.VISIBLE);
                if (fillColor.colorHex == null || "".equals(fillColor.colorHex) || "#".equals(fillColor.colorHex)) {
                    return;
                }

                mColorItem.setBrushColor(Color.parseColor(fillColor.colorHex));
                mImageView.setVisibility(fillColor.finished ? View.VISIBLE : View.GONE);

                if (!fillColor.finished) {
                    mText.setVisibility(View.VISIBLE);
                    if (ColorUtil.isDarkColor(Color.parseColor(fillColor.colorHex))) {
                        mText.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mText.setTextColor(Color.parseColor("#000000"));
                    }

                    mText.setText(String.valueOf(fillColor.count));

                    if (fillColor.selected) {
                        mColorItem.showSelected();
                    } else {
                        mColorItem.showNormal();
                    }
                } else {
                    mText.setVisibility(View.GONE);
                    mColorItem.showNormal();
                }
            }
        }

        public void setFinishListener(Validatable listener) {
            mFinishListener = listener;
        }
    }

    /**
     * Only the first case-insensitive match is set selected and unfinished. Other entries keep
     * their selected flag, unlike notifyColorItemSelected, and no listener is called.
     */
    public void pickColor(String colorHex) {
        for (int i = 0; i < mColorList.size(); i++) {

            if (mColorList.get(i).colorHex.equalsIgnoreCase(colorHex)) {
                mColorList.get(i).selected = true;
                mColorList.get(i).finished = false;
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Both bounds are inclusive; finishedColor compares a row's list position against them.
     */
    public void setFirstLastPosition(int first, int last) {
        mFirstPosition = first;
        mLastPosition = last;
    }

    /**
     * Marks colorHex finished in the shared registry and finishes its row. If the registry already
     * has a finished entry for it, the call returns before vibrating, so a repeated call does
     * nothing.
     */
    public void finishedColor(String colorHex) {
    	boolean hasFinished = false;
        PaintRegionRegistry registry = PaintRegionRegistry.getInstance();
        for (int i = 0; i < registry.pathColors.size(); i++) {
            if (registry.pathColors.get(i).colorHex.equalsIgnoreCase(colorHex) && registry.pathColors.get(i).finished) {
                hasFinished = true;
                break;
            }
        }
        
        if (hasFinished){
        	return;
        }
        
        ResourceUtils.vibrate(mContext, 50L);


        PaintRegionRegistry mRegistry = PaintRegionRegistry.getInstance();
        // Only the first registry entry with this hex, ignoring case, is marked.
        for (int i = 0; i < mRegistry.pathColors.size(); i++) {

            if (mRegistry.pathColors.get(i).colorHex.equalsIgnoreCase(colorHex)) {
                mRegistry.pathColors.get(i).finished = true;
                break;
            }
        }

        int position = -1;
        for (int i = 0; i < mColorList.size(); i++) {

            if (colorHex.equalsIgnoreCase(mColorList.get(i).colorHex)) {
                position = i;
                break;
            }
        }

        // The cache is keyed by the exact string given. If no holder is found, neither branch runs
        // and the row gets no finish and no report.
        ColorPickViewHolder holder = mHolderMap.get(colorHex);

        // A holder recycled for another colour keeps its row; the finish is only reported.
        if (holder != null && !colorHex.equalsIgnoreCase(holder.fillColor.colorHex)) {
            if (mColorPickFinishedListener != null) {
                ((ActivityListener) mColorPickFinishedListener).activity.onColorFinished(colorHex);
            }
        } else if (holder != null) {
            // A color missing from the list leaves position at -1. That is outside the range
            // whenever first is 0 or more, so it finishes without animation.
            if (position >= mFirstPosition && position <= mLastPosition) {
                // Example with the default range 0 to 6: position 3 animates when
                // ItemCatalog.isOreoOrLater returns true, while position 9 finishes at once.
                holder.finish(colorHex, ItemCatalog.isOreoOrLater());
            } else {
                holder.finish(colorHex, false);
            }
        }
    }

    /**
     * Call only when finished with the adapter: the list and map become null, so later binding or
     * count calls cannot work. It also empties the shared registry and drops its instance.
     */
    public void clear() {
        if (mColorList != null) {
            mColorList.clear();
            mColorList = null;
        }

        if (mHolderMap != null) {
            mHolderMap.clear();
            mHolderMap = null;
        }

        mContext = null;
        mColorPickListener = null;
        mColorPickFinishedListener = null;
        //将上次操作的内容也删除
        PaintRegionRegistry mRegistry = PaintRegionRegistry.getInstance();
        mRegistry.pathColors.clear();
        mRegistry.pending.clear();
        //清空后，将单例对象也清空，重新获得一个新的
        PaintRegionRegistry.instance = null;
    }

    /**
     * Moves the first entry matching colorHex, ignoring case, to the end of the list as a
     * finished, unselected copy. When auto switch is on, it then selects another unfinished
     * colour. A colour not in the list changes nothing.
     */
    public void realDeletePickColor(String colorHex) {
        int position = -1;
        //先遍历查找这个颜色在哪个位置
        SvgDocument.PathColorInfo deleteColor = new SvgDocument.PathColorInfo();

        for(int i=0; i<mColorList.size(); i++){

            if (mColorList.get(i).colorHex.equalsIgnoreCase(colorHex)){
                // The copy replaces the original in this list, so the flags set below do not touch
                // the caller's object.
                deleteColor.colorHex = mColorList.get(i).colorHex;
                deleteColor.selected = mColorList.get(i).selected;
                deleteColor.count = mColorList.get(i).count;
                deleteColor.finished = mColorList.get(i).finished;

                mColorList.remove(i);

                position = i;
                break;
            }
        }

        if (position < 0){
            return;
        }

        //将颜色加到列表的最后面
        deleteColor.finished = true;
        deleteColor.selected = false;
        mColorList.add(deleteColor);

        // These notifications follow the list operations in order: removal at position, then
        // insertion at the new last index.
        notifyItemRemoved(position);
        notifyItemRangeInserted(mColorList.size() -1,1);

        //自动切换颜色
        boolean mustChange = PrefUtil.getBoolean(mContext, "p_auto_switch_color", true);
        if (!mustChange){
            notifyDataSetChanged();
            return;
        }

        //自动切换预览，先算出未填色的颜色有多少种
        int availableColors = 0;
        // Counts unfinished entries after the move; the branches below compare the removed
        // position with this count.
        for (int i=0; i<mColorList.size(); i++){
            if (!mColorList.get(i).finished){
                ++availableColors;
            }
        }

        //先判断是否还有没有没填充完成的颜色，如果有则直接跳转到这个位置
        if (position == availableColors){

            // Example: with five unfinished entries, removing index 4 leaves four; position 4
            // equals that count, so index 3 is chosen and selectColor gets false.
            int nextPosition = position-1;

            // nextPosition is -1 when the removed color was the only unfinished one, and then
            // nothing is selected.
            if (nextPosition >= 0 && nextPosition < availableColors){
                ((ActivityHolder) mColorPickListener).activity.selectColor(mColorList.get(nextPosition).colorHex,nextPosition, false);

                mColorList.get(nextPosition).selected = true;
                mColorList.get(nextPosition).finished = false;
            }
        } else if (position < availableColors){
            ((ActivityHolder) mColorPickListener).activity.selectColor(mColorList.get(position).colorHex,position,true);

            // Example: removing index 2 of five unfinished entries leaves four; 2 is below that,
            // so the entry that moved up into index 2 is chosen. A position above the count
            // selects nothing.
            mColorList.get(position).selected = true;
            mColorList.get(position).finished = false;
        }

        // The full refresh draws the selection flags set above; the item notifications before it
        // only moved the row.
        notifyDataSetChanged();
    }

}
