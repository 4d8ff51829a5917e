/*
 * Shows painting items as square grid cells and routes each tap to the right way of opening that
 * painting. setPaintItemList fills the adapter's own list, dropping completed paintings when the
 * hide preference is on. onBindViewHolder hands each item to OilViewHolder.initView, which picks a
 * cover source (bundled asset, network, or the saved PNG) and sets badges from the item's tags,
 * its stored painting status and favorites. Every cover shares one ItemClickListener, which reads
 * the item from the view tag and either shows a banner, asks for an ad or unlock for video-tagged
 * items, shows a status dialog, or calls goPaint. Both paths end in startActivity, which hands off
 * to PaintItemClickListener when one is set and otherwise launches GameActivity.
 */
package com.velmero.painting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmero.painting.GameActivity;
import com.velmero.painting.R;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.BannerData;
import com.velmero.painting.item.CommonData;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;
import com.velmero.painting.orm.UserAssetsBox;
import com.velmero.painting.orm.UserFavoritesBox;

import app.catalog.ItemCatalog;
import app.dialog.BannerDialog;
import app.dialog.UnlockDialog;
import app.listener.OnDeleteListener;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.PrefUtil;
import app.net.UriImageListener;
import app.painting.ui.adapter.RewardAdCallback;
import app.painting.ui.adapter.UnlockAdCallback;
import common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaintCategoryListAdapter extends RecyclerView.Adapter<PaintCategoryListAdapter.OilViewHolder> {

    /**
     * Owned copy of the shown items; replaced only through setPaintItemList, so changes to the
     * caller's list do not reach it.
     */
    private final List<CommonData> mPaintItemList = new ArrayList<>();
    /**
     * When set, selections go to this callback instead of launching GameActivity, ad checks use
     * reward readiness, and an extra recommend event is logged.
     */
    private PaintItemClickListener onItemClick;
    public final Activity mContext;
    /**
     * Side length in pixels applied to both width and height of every cell, so cells stay square.
     */
    private final int childItemWidth;
    /**
     * Only written by setShowTag; nothing shown here reads it.
     */
    private boolean showTag = true;

    /**
     * Only read in loadItem, where it adds a log line and does not change which cover is loaded.
     */
    private boolean isLoadFromDaily = false;
    /**
     * Stored and exposed through the accessors; nothing shown here reads it.
     */
    private boolean isDisplayLock = false;

    public boolean isLoadFromDaily() {
        return isLoadFromDaily;
    }

    public void setLoadFromDaily(boolean loadFromDaily) {
        isLoadFromDaily = loadFromDaily;
    }

    public boolean isDisplayLock() {
        return isDisplayLock;
    }

    public void setDisplayLock(boolean displayLock) {
        isDisplayLock = displayLock;
    }

    /**
     * The Activity is needed, not just a Context, because startActivityForResult is called on it.
     */
    public PaintCategoryListAdapter(Activity context, int itemW) {
        mContext = context;
        childItemWidth = itemW;
    }

    public void setOnItemClickListener(PaintItemClickListener listener) {
        onItemClick = listener;
    }

    /**
     * Clears first, so each call fully replaces the content; the caller must still notify the
     * adapter. With the hide preference on, each item costs a database lookup for its status.
     */
    public void setPaintItemList(List<CommonData> items) {
        mPaintItemList.clear();
        // 隐藏已完成
        if (PrefUtil.getBoolean(mContext, "p_hide_colored_open", false)) {
            for (CommonData item : items) {
                PaintingStatusItem paintingItem = OilPaintDBHelper.queryPaintingItem(item.getItemId());
                // Items never opened (no stored row) are kept, and so are any with a status other
                // than completed.
                if (paintingItem == null || !paintingItem.getStatus().equalsIgnoreCase("completed")) {
                    mPaintItemList.add(item);
                }
            }
        } else {
            mPaintItemList.addAll(items);
        }
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    @Override
    public int getItemCount() {
        return mPaintItemList.size();
    }

    /**
     * Ids are positions, so an id names a slot rather than a particular painting.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public OilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        // The layout inflates against parent with attachToRoot false, so OilViewHolder can read
        // and resize the layout params it produced.
        return new OilViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_paint_category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OilViewHolder holder, final int position) {
        holder.initView(mPaintItemList.get(position));
    }

    /**
     * Created once per adapter and set on every cover in initView.
     */
    private final View.OnClickListener mOnClickListener = new ItemClickListener(this);

    /**
     * One listener instance is shared by every row, so the clicked item always comes from the
     * view's tag, never from captured state. The ad callbacks reach the adapter through host.
     */
    public class ItemClickListener implements View.OnClickListener {
        public final PaintCategoryListAdapter host;

        public ItemClickListener(PaintCategoryListAdapter host) {
            this.host = host;
        }

        /**
         * Invoked by the painting status dialog; rebinding all rows refreshes progress and
         * completed badges after a painting is removed.
         */
        public OnDeleteListener deleteListener = new OnDeleteListener() {
            @Override
            public void onDelete() {
                notifyDataSetChanged();
            }
        };

        @Override
        public void onClick(View v) {
            // The tag is set in initView just before this listener is attached, so the cast
            // assumes only cover views ever use this listener.
            CommonData item = (CommonData) v.getTag();
            final String itemId = item.getItemId();
            final String gametype = item.getFlag();
            // Tag 3 marks a banner entry; it opens BannerDialog with the item's extra tag and
            // skips all painting status handling.
            if (3 == item.getTag()) {
                new BannerDialog(mContext, item.getXtag()).show();
                return;
            }
            // A null row means the painting has never been started or downloaded; any other status
            // selects one of the branches below. A status matching none of them makes the tap do
            // nothing.
            PaintingStatusItem paintingItem = OilPaintDBHelper.queryPaintingItem(itemId);
            if (paintingItem == null) {
                // 未下载的、下载数据的
                EventLogger.logEvent(mContext, "pic_click");
                if (onItemClick != null) {
                    EventLogger.logEvent(mContext, "pic_click_recommend");
                }

                // The lock applies only if the extra tags contain "video", the item's id is not
                // yet in the watched list kept under "sp:watch:video", and the user is not VIP;
                // any other case falls through to goPaint.
                String tags = item.getXtag();
                if (tags != null && tags.contains("video")) {
                    String asw = PrefUtil.getString(mContext, "sp:watch:video");
                    if (null == asw || !asw.contains(itemId)) {
                        if (!AppUtil.isVip(mContext)) {
                            // With at least one diamond, UnlockDialog takes over; with none, the
                            // user is offered an ad.
                            int uc = UserAssetsBox.getUserAssets().getDiamond();
                            if (uc < 1) {
                                // 创建广告界面
                                EventLogger.logEvent(mContext, "pic_video_click", "list_unlock_1");
                                // When a selection callback is set, reward readiness replaces the
                                // interstitial check.
                                boolean hasInterstitial = AdManager.isInterstitialReady("enter", mContext);
                                if (onItemClick != null) {
                                    hasInterstitial = AdManager.isRewardReady("enter", mContext);
                                }
                                // A loaded reward video is tried first, then an interstitial, then
                                // the reward unlock flow from EventLogger; each callback receives
                                // the id and game type so it can open the painting afterwards.
                                if (AdManager.isAdLoaded("list_unlock_1")) {
                                    AdManager.showRewardVideo(mContext, "list_unlock_1", new RewardAdCallback(this, itemId, gametype));
                                } else if (hasInterstitial) {
                                    AdManager.showInterstitial(mContext, "ad_inter_bench", new AdManager.InterstitialCallback() {
                                        @Override
                                        public void onResult(int code) {
                                            // Only result code 1 opens the painting, and it is
                                            // opened as locked, so GameActivity gets
                                            // "src_ad_video"; any other code leaves the user on
                                            // the list.
                                            if (code == 1) {
                                                EventLogger.logEvent(mContext, "ad_interstitial_enter");
                                                EventLogger.logEvent(mContext, "pic_video_bench");
                                                EventLogger.logEvent(mContext, "enter_by_reward");
                                                startActivity(itemId, gametype, true);
                                            }
                                        }
                                    });
                                } else {
                                    EventLogger.showRewardUnlock(mContext, "list_unlock_1", new UnlockAdCallback(this, itemId, gametype));
                                }
                            } else {
                                // 创建界面
                                new UnlockDialog(mContext, onItemClick, item.getFlag(), itemId).show();
                            }
                            // Returning here keeps a locked item from also opening through goPaint
                            // while the ad or dialog is showing.
                            return;
                        }
                    }
                }


                // Reached for a first tap on an unlocked item; isLocked false lets goPaint show an
                // interstitial first.
                goPaint(itemId, gametype, false);

            } else if (paintingItem.getStatus().equalsIgnoreCase("loaded_data")) {
                // 下载了数据但没保存到本地

                EventLogger.logEvent(mContext, "pic_click");
                // Logged in addition to the general click event only when this adapter reports to
                // a selection callback.
                if (onItemClick != null) {
                    EventLogger.logEvent(mContext, "pic_click_recommend");
                }

                // the picture has a newer version for this app version
                PaintingStatusItem latestItem = OilPaintDBHelper.queryPaintingItem(itemId);
                // Old painting data is cleared only when the stored row is not completed, has a
                // non-empty picture version, the banner's app version list contains the running
                // version name, and its picture version list contains the stored version. Example:
                // app list "5.1,5.2" with running "5.2" and picture list "p3" with stored "p3"
                // clears the data.
                boolean versionChanged = latestItem != null
                        && !latestItem.getStatus().equalsIgnoreCase("completed")
                        && latestItem.getPic_version() != null
                        && !latestItem.getPic_version().equalsIgnoreCase("")
                        && BannerData.Instance().getUpdateAppVersion() != null
                        && !BannerData.Instance().getUpdateAppVersion().equalsIgnoreCase("")
                        && BannerData.Instance().getUpdateAppVersion().contains(EventLogger.getVersionName(mContext))
                        && BannerData.Instance().getUpdatePicVersion().contains(latestItem.getPic_version());
                if (versionChanged) {
                    EventLogger.clearPaintingData(mContext, paintingItem.getItemId());
                }

                // Reopens through goPaint whether or not the old data was cleared.
                goPaint(paintingItem.getItemId(), gametype, false);

            } else if (paintingItem.getStatus().equalsIgnoreCase("inprogress")) {
                // 进行中，问是删除，还是继续
                EventLogger.showPaintingDialog(mContext, paintingItem.getItemId(), false, deleteListener);
            } else if (paintingItem.getStatus().equalsIgnoreCase("completed")) {
                // 已完成，问是删除，还是继续
                EventLogger.showPaintingDialog(mContext, paintingItem.getItemId(), true, deleteListener);
            }

        }
    }

    /**
     * Locked items always start straight away, since an ad was already watched; otherwise an
     * interstitial is shown first when the readiness check allows it.
     */
    public final void goPaint(String itemId, String gametype, boolean isLocked) {
        boolean hasInterstitial = AdManager.isInterstitialReady("enter", mContext);
        if (onItemClick != null) {
            hasInterstitial = AdManager.isRewardReady("enter", mContext);
            // The logged line always ends in ",false"; only the reward readiness part varies.
            AppUtil.logMessage("canDisplayInter:" + AdManager.isRewardReady("enter", mContext) + "," + false);
        }
        if (isLocked || !hasInterstitial) {
            startActivity(itemId, gametype, isLocked);
        } else {
            AdManager.showInterstitial(mContext, "enter", new AdManager.InterstitialCallback() {
                @Override
                public void onResult(int code) {
                    // The painting opens only on result code 1, so a failed or declined
                    // interstitial leaves the list showing.
                    if (code == 1) {
                        EventLogger.logEvent(mContext, "ad_interstitial_enter");
                        startActivity(itemId, gametype, isLocked);
                    }
                }
            });
        }
    }

    /**
     * Used by both goPaint and the ad callbacks, so the callback-or-GameActivity choice lives in
     * one place.
     */
    private void startActivity(String itemId, String gametype, boolean isLocked) {
        if (onItemClick != null) {
            // The callback receives only the id and game type; whether the item was unlocked by an
            // ad does not reach it.
            onItemClick.onPaintSelected(itemId, gametype);
        } else {
            Intent i = new Intent(mContext, GameActivity.class);
            // Tells GameActivity how the item was opened: "src_ad_video" after an ad unlock,
            // "src_normal" otherwise.
            i.putExtra("src", isLocked ? "src_ad_video" : "src_normal");
            i.putExtra("g_flag", gametype);
            i.putExtra("itemId", itemId);
            // Request code 1111 identifies this launch when the host Activity's onActivityResult
            // runs.
            mContext.startActivityForResult(i, 1111);
        }
    }


    /**
     * Holds the views of one cell; initView resets each badge's visibility on every bind, because
     * recycled cells keep the previous item's state.
     */
    public class OilViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView mPaintItemIv;
        private final TextView mPaintItemTagIv;
        private final RelativeLayout mPercent;
        private final ImageView mCompleted;
        private final TextView mPercentLabel;
        private final ImageView mFav;
        private final ImageView mItemAD;
        private final TextView mItemHard;

        public OilViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
            // The params are changed in place before the view is attached, so every cell gets the
            // fixed square size whatever the layout file says.
            final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = childItemWidth;
            layoutParams.height = childItemWidth;

            mPaintItemIv = itemView.findViewById(R.id.paint_item_iv);
            mPercent = itemView.findViewById(R.id.vip_percent);
            mCompleted = itemView.findViewById(R.id.vip_finished);
            mItemAD = itemView.findViewById(R.id.img_ad);
            mItemHard = itemView.findViewById(R.id.img_hard);
            mPaintItemTagIv = itemView.findViewById(R.id.paint_item_tag_new);
            mPercentLabel = itemView.findViewById(R.id.item_percent);
            mFav = itemView.findViewById(R.id.paint_item_fav_iv);

        }

        /**
         * Used for items whose source is 1, which ship inside the APK under items/<id>/cover.jpg.
         */
        private void loadAssetItem(String itemId) {
            String thumbPath = "file:///android_asset/items/" + itemId + "/" + "cover.jpg";
            final Uri uri = Uri.parse(thumbPath);
            final Activity activity = mContext;
            View view = mView;
            ImageView imageView = mPaintItemIv;
            // Assets never change, so caching in both memory and disk is kept.
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();

            RequestBuilder<Drawable> builder = Glide.with(view).load(uri).apply(requestOptions);
            builder.listener(new UriImageListener(uri, activity));
            // The failure drawable is used as placeholder and the thumbnail placeholder as error
            // image.
            builder.placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_picture_load_failure))
                    .transform(new RoundedCorners(ItemCatalog.mCornerRadius))
                    .error(R.drawable.ic_picture_thumbnail_placeholder)
                    .into(imageView);
        }

        /**
         * Downloads the cover from the URL RequestClientFactory gives for the id.
         */
        private void loadItem(String itemId) {
            if (isLoadFromDaily()) {
                String type = "items";
                // Only decides the category name that is logged.
                if ("Daily".equals(ItemCatalog.findCategory(itemId))) {
                    type = "daily";
                }
                AppUtil.logMessage("category:" + type);
            }
            ImageLoader.loadImage(mContext, mView, itemId, RequestClientFactory.getCover(itemId), mPaintItemIv, null);
        }

        /**
         * Loads a file path; isOri false bypasses both caches, as a painting's saved PNG changes
         * as the user colors it and a cached copy would show stale progress.
         */
        private void loadLocalItem(String itemId, String url, boolean isOri) {
            if (isOri) {
                Glide.with(mView).load(url)
                        .transform(new RoundedCorners(ItemCatalog.mCornerRadius))
                        .into(mPaintItemIv);
            } else {
                Glide.with(mView).load(url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new RoundedCorners(ItemCatalog.mCornerRadius))
                        .into(mPaintItemIv);
            }
        }

        public void initView(CommonData item) {
            // Tag 1 marks items that show the tag label; any other tag hides it.
            if (item.getTag() != 1) {
                mPaintItemTagIv.setVisibility(View.GONE);
            } else {
                mPaintItemTagIv.setVisibility(View.VISIBLE);
                mPaintItemTagIv.setBackgroundResource(R.drawable.bg_tag);
            }
            final String itemId = item.getItemId();
            // 默认没进度、没完成
            mPercent.setVisibility(View.GONE);
            // Together with the line above, this resets the state badges, so a recycled cell only
            // shows them if the stored status below sets them again.
            mCompleted.setVisibility(View.GONE);

            String tags = item.getXtag();
            if (tags != null) {
                if (tags.contains("video")) {
                    // 加载广告视图
                    String asw = PrefUtil.getString(mContext, "sp:watch:video");
                    // Same lock test as in the click handler, so the ad badge shows exactly when a
                    // tap would ask for an ad or unlock.
                    if (null == asw || !asw.contains(itemId)) {
                        if (!AppUtil.isVip(mContext)) {
                            mItemAD.setVisibility(View.VISIBLE);
                        } else {
                            mItemAD.setVisibility(View.GONE);
                        }
                    } else {
                        mItemAD.setVisibility(View.GONE);
                    }
                } else {
                    mItemAD.setVisibility(View.GONE);
                }
                // 加载hard 视图
                if (tags.contains("hard")) {
                    // The hard badge depends only on the "hard" tag, independent of VIP or watched
                    // state.
                    mItemHard.setVisibility(View.VISIBLE);
                } else {
                    mItemHard.setVisibility(View.GONE);
                }
            } else {
                mItemAD.setVisibility(View.GONE);
                mItemHard.setVisibility(View.GONE);
            }


            // Banner entries (tag 3) skip local files and status and load their image from
            // RequestClientFactory.getImages.
            if (item.getTag() != 3) {
                String f = AppUtil.getPngFilePath(mContext, itemId);
                // 判断是本地的
                File thumbFile = new File(f);
                // A saved PNG alone is not enough to show progress; a status row is also needed,
                // otherwise the cover loads as if fresh.
                if (thumbFile.exists()) {
                    PaintingStatusItem paintingItem = OilPaintDBHelper.queryPaintingItem(itemId);
                    if (paintingItem == null) {
                        if (item.getSrc() == 1) {
                            loadAssetItem(itemId);
                        } else {
                            loadItem(itemId);
                        }
                    } else {
                        // Any started painting hides the ad badge, as it was already unlocked.
                        mItemAD.setVisibility(View.GONE);
                        mPercent.setVisibility(View.VISIBLE);
                        loadLocalItem(itemId, f, false);
                        if (paintingItem.getStatus().equalsIgnoreCase("completed")) {
                            // 已完成
                            mCompleted.setVisibility(View.VISIBLE);
                            mPercentLabel.setVisibility(View.GONE);
                        } else {
                            // 进行中
                            mCompleted.setVisibility(View.GONE);
                            mPercentLabel.setVisibility(View.VISIBLE);
                            int progress = paintingItem.getPercent();
                            // The label shows only a positive percentage; otherwise it is emptied.
                            if (progress > 0) {
                                // Example: percent 42 shows "42%"; 0 or a negative value clears
                                // the label.
                                mPercentLabel.setText(progress + "%");
                            } else {
                                mPercentLabel.setText("");
                            }
                        }
                    }
                } else {
                    // No saved PNG, so the cover comes from assets for source 1, or the network
                    // otherwise.
                    if (item.getSrc() == 1) {
                        loadAssetItem(itemId);
                    } else {
                        loadItem(itemId);
                    }
                }
            } else {
                String headUrl = RequestClientFactory.getImages(itemId);
                ImageLoader.loadImage(mContext, mView, itemId, headUrl, mPaintItemIv, null);
            }
            // 加载收藏逻辑
            if (UserFavoritesBox.getUserFavorite(itemId) == null) {
                // The favorite icon reflects the stored favorite state on each bind, not the
                // previous row's state.
                mFav.setImageResource(R.drawable.ic_be_rec_unlike);
            } else {
                mFav.setImageResource(R.drawable.ic_be_rec_like);
            }
            // A new listener per bind captures this row's item and id, so a recycled cell toggles
            // the item it now shows.
            mFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // State is read again on click rather than captured at bind time, so repeated
                    // taps toggle correctly.
                    if (UserFavoritesBox.getUserFavorite(itemId) == null) {
                        UserFavoritesBox.addFavorites(item);
                        mFav.setImageResource(R.drawable.ic_be_rec_like);
                    } else {
                        UserFavoritesBox.removeFavorites(itemId);
                        mFav.setImageResource(R.drawable.ic_be_rec_unlike);
                    }
                }
            });
            // The shared click listener reads this tag, so it must be set before the listener can
            // fire for this row.
            mPaintItemIv.setTag(item);
            mPaintItemIv.setOnClickListener(PaintCategoryListAdapter.this.mOnClickListener);
        }

    }


    /**
     * Lets a host receive the chosen painting instead of this adapter launching GameActivity.
     */
    public interface PaintItemClickListener {
        void onPaintSelected(String itemId, String gameType);
    }

}
