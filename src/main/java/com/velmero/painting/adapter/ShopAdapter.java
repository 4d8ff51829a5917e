/*
 * Shows the shop's packs as a RecyclerView list with three row layouts, chosen from each item's
 * type. Every row finds the SkuDetails for its item's SKU in the ShopData singleton, shows that
 * price on a button, and starts the purchase through BillingManager with the adapter's activity
 * and BillingListener. Titles are shown through a lookup from fixed English titles to a localized
 * string array. Per-asset views are found by resource name with a numeric suffix, so a row's
 * layout decides how many assets it can show.
 */
package com.velmero.painting.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.velmero.painting.R;
import com.velmero.painting.item.ShopItem;
import com.velmero.painting.item.ShopItemPack;
import com.velmero.painting.sign.AssetsItem;

import app.painting.ui.touch.TouchScaleListener;
import app.shop.ShopData;
import app.media.ResourceUtils;

import app.billing.BillingListener;
import app.billing.BillingManager;

import java.util.HashMap;
import java.util.Map;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type 1 or 9 picks the VIP layout, type 2 the starter layout, and any other type or a null
     * entry the generic layout.
     */
    private static final int VIEW_TYPE_ITEM_VIP = 0;
    private static final int VIEW_TYPE_ITEM_STARER = 1;
    private static final int VIEW_TYPE_ITEM_OTHERS = 2;

    private final Activity act;
    private final BillingListener billingListener;
    /**
     * Must not be null: getItemCount and every bind read it directly.
     */
    private ShopItemPack items = null;
    /**
     * Keys must equal ShopItem.getTitle() exactly; a title with no key shows as null text.
     */
    private final Map<String, String> titleMapping = new HashMap<>();

    public ShopAdapter(Activity act, ShopItemPack items, BillingListener billingListener){
        this.act = act;
        this.items = items;
        this.billingListener = billingListener;
        // The string array needs at least four entries, in the order of the keys below.
        String[] res = act.getResources().getStringArray(R.array.shop_item_mapping);
        titleMapping.put("GO PREMIUM", res[0]);
        titleMapping.put("Starter's Pack", res[1]);
        titleMapping.put("Hints&Buckets", res[2]);
        titleMapping.put("Video Token", res[3]);
    }

    @Override
    public int getItemCount() {
        return items.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are allowed in the list and are not treated as an error.
        ShopItem shopItem = items.getItems().get(position);
        if (shopItem == null) {
            return VIEW_TYPE_ITEM_OTHERS;
        }
        if (shopItem.getType() == 1 ||
                shopItem.getType() == 9) {
            return VIEW_TYPE_ITEM_VIP;
        }
        if (shopItem.getType() == 2) {
            return VIEW_TYPE_ITEM_STARER;
        }
        return VIEW_TYPE_ITEM_OTHERS;
    }

    // The position of each pack depends on how many items the shop lists
    public boolean isBucketOrHint(int position) {
        // With 6 items position 2 is the bucket/hint pack, with 5 items position 1; any other
        // count returns true for every position.
        if (items.getItems().size() == 6) {
            return position == 2;
        } else if (items.getItems().size() == 5) {
            return position == 1;
        }
        return true;
    }

    public boolean isVideoToken(int position) {
        // With 6 items position 4 is the video token, with 5 items position 3. For any other count
        // this is true too, but OthersHolder checks isBucketOrHint first, so those rows get the
        // "eternal" description.
        if (items.getItems().size() == 6) {
            return position == 4;
        } else if (items.getItems().size() == 5) {
            return position == 3;
        }
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move whenever the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is sound only because onCreateViewHolder built the holder from the same
        // getItemViewType result for this position.
        if (getItemViewType(position) == VIEW_TYPE_ITEM_VIP) {
            VIPHolder vipHolder = (VIPHolder) holder;
            vipHolder.bindViews(items.getItems().get(position));
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_STARER) {
            final StarerHolder starerHolder = (StarerHolder) holder;
            starerHolder.bindViews(items.getItems().get(position));
        } else {
            final OthersHolder othersHolder = (OthersHolder) holder;
            othersHolder.bindViews(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_VIP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crv_item_shop_vip, parent, false);
            return new VIPHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_STARER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crv_item_shop_starer, parent, false);
            return new StarerHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crv_item_shop_others, parent, false);
            return new OthersHolder(view);
        }
    }

    public class OthersHolder extends RecyclerView.ViewHolder {
        public OthersHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindViews(int position) {
            final ShopItem shopItem = items.getItems().get(position);

            TextView othersTitleView = itemView.findViewById(R.id.others_title);
            TextView othersDescriptionView = itemView.findViewById(R.id.others_description);
            // A recycled row first gets each slot back to its inflated defaults: no label,
            // discount, price or purchase of the item it showed before.
            for (int i = 0; ResourceUtils.getViewId(act, "dialog_shop_item_assets_buy"+i) != 0; i++) {
                itemView.findViewById(ResourceUtils.getViewId(act, "dialog_shop_item_assets"+i)).setVisibility(View.GONE);
                ((TextView) itemView.findViewById(ResourceUtils.getViewId(act, "dialog_shop_item_assets_discount"+i))).setText(null);
                Button btn = itemView.findViewById(ResourceUtils.getViewId(act, "dialog_shop_item_assets_buy"+i));
                btn.setText(null);
                btn.setOnClickListener(null);
            }
            // A null entry, which getItemViewType sends here, shows an empty row.
            if (shopItem == null) {
                othersTitleView.setVisibility(View.GONE);
                othersDescriptionView.setVisibility(View.GONE);
                return;
            }
            // Title and description appear only for the bucket/hint and video-token positions, and
            // every other generic row hides them. Example: with 5 items, position 3 shows the
            // "today only" text.
            if (isBucketOrHint(position) || isVideoToken(position)) {
                othersTitleView.setVisibility(View.VISIBLE);
                othersTitleView.setText(titleMapping.get(shopItem.getTitle()));
                othersDescriptionView.setVisibility(View.VISIBLE);
                if (isBucketOrHint(position)) {
                    othersDescriptionView.setText(R.string.shop_item_description_eternal);
                } else {
                    othersDescriptionView.setText(R.string.shop_item_description_today_only);
                }
            } else {
                othersTitleView.setVisibility(View.GONE);
                othersDescriptionView.setVisibility(View.GONE);
            }

            // Asset i fills the views suffixed i, starting at 0, while its drawable is chosen with
            // i + 1.
            for (int i=0;i< shopItem.getItemAssets().size();i++){
                final AssetsItem curAssetsItem = shopItem.getItemAssets().get(i);
                int labelViewId = ResourceUtils.getViewId(act, "dialog_shop_item_assets"+i);
                int buyButtonId = ResourceUtils.getViewId(act, "dialog_shop_item_assets_buy"+i);
                int discountViewId = ResourceUtils.getViewId(act, "dialog_shop_item_assets_discount"+i);

                // The SKU belongs to the shop item, not the asset. When it is missing, every asset
                // is skipped and the row keeps the defaults set above.
                SkuDetails skuDetails = ShopData.getInstance().findSkuDetails(ShopData.getInstance().skuDetailsList, shopItem.getSku());
                if (skuDetails == null){
                    continue;
                }

                if (labelViewId != 0) {
                    TextView tv = itemView.findViewById(labelViewId);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(getLabel(curAssetsItem.getType(), curAssetsItem.getQuantity()));
                    // The first asset asks for suffix "2" and the second for "3"; see
                    // getResIndexByPosition.
                    Drawable drawable = getAssetDrawable(curAssetsItem, i + 1);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv.setCompoundDrawables(drawable, null, null, null);
                    }
                }
                if (buyButtonId != 0) {
                    Button btn = itemView.findViewById(buyButtonId);
                    btn.setText(skuDetails.getPrice());
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The SKU is resolved again when tapped, not reused from the time of
                            // binding.
                            launchGooglePlayBilling(shopItem.getSku());
                        }
                    });
                }
                if (discountViewId != 0) {
                    // With no discount the text stays as cleared by the reset loop.
                    if (curAssetsItem.getDiscount() != null) {
                        ((TextView) itemView.findViewById(discountViewId)).setText(curAssetsItem.getDiscount());
                    }
                }
            }
        }
    }

    public class StarerHolder extends RecyclerView.ViewHolder {
        public StarerHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindViews(final ShopItem shopItem) {
            // Any exception while binding is printed and swallowed, so the row can be left partly
            // filled.
            try {
                SkuDetails skuDetails = ShopData.getInstance().findSkuDetails(ShopData.getInstance().skuDetailsList, shopItem.getSku());
                // Without SKU details the method returns before writing anything, so the row's
                // views keep whatever they held.
                if (skuDetails == null){
                    return;
                }

                for (int i=0;i< shopItem.getItemAssets().size();i++){
                    final AssetsItem curAssetsItem = shopItem.getItemAssets().get(i);
                    // Starter labels are named from 1, unlike the 0-based names in the generic
                    // row. An asset with no matching view is skipped.
                    int textViewId = ResourceUtils.getViewId(act, "shop_starer_right"+(i+1));
                    if (textViewId != 0) {
                        TextView tv = itemView.findViewById(textViewId);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(getLabel(curAssetsItem.getType(), curAssetsItem.getQuantity()));
                        Drawable drawable = getAssetDrawable(curAssetsItem, i + 1);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv.setCompoundDrawables(null, drawable, null, null);
                        }
                    }
                }
                String title = titleMapping.get(shopItem.getTitle());
                ((TextView)itemView.findViewById(R.id.crv_item_shop_starter_title)).setText(title);

                Button btn = itemView.findViewById(R.id.crv_item_shop_starter_btn);
                btn.setText(skuDetails.getPrice());
                // The press callback of TouchScaleListener stands in for a click listener. It is
                // given the button as its view, and onPressed starts the purchase.
                TouchScaleListener listener = new TouchScaleListener();
                listener.view = btn;
                listener.listener = new TouchScaleListener.OnPressListener() {
                    @Override
                    public void onPressed() {

                        launchGooglePlayBilling(shopItem.getSku());
                    }
                };
                btn.setOnTouchListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class VIPHolder extends RecyclerView.ViewHolder {
        public VIPHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindViews(final ShopItem shopItem) {
            try {
                // Same flow as the starter row without the asset list. It writes to the same title
                // and button ids, so the VIP layout must declare them.
                SkuDetails skuDetails = ShopData.getInstance().findSkuDetails(ShopData.getInstance().skuDetailsList, shopItem.getSku());
                if (skuDetails == null){
                    return;
                }
                String title = titleMapping.get(shopItem.getTitle());
                ((TextView)itemView.findViewById(R.id.crv_item_shop_starter_title)).setText(title);

                Button btn = itemView.findViewById(R.id.crv_item_shop_starter_btn);
                btn.setText(skuDetails.getPrice());
                TouchScaleListener listener = new TouchScaleListener();
                listener.view = btn;
                listener.listener = new TouchScaleListener.OnPressListener() {
                    @Override
                    public void onPressed() {

                        launchGooglePlayBilling(shopItem.getSku());
                    }
                };
                btn.setOnTouchListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the SKU details are no longer in the list when the user presses the button, nothing
     * happens.
     */
    private void launchGooglePlayBilling(String sku){

        SkuDetails skuDetails = ShopData.getInstance().findSkuDetails(ShopData.getInstance().skuDetailsList, sku);
        if (skuDetails == null){
            return;
        }
        // Purchase results come back through the BillingListener passed to the constructor.
        BillingManager.getInstance().launchPurchaseFlow(act, skuDetails, billingListener);
    }

    /**
     * Type 1 picks the hints image, 2 the bucket, 3 the video token and 4 the no-ads icon, and any
     * other type gives null, which callers skip. Example: type 2 at position 2 builds the name
     * "img_bucket_3".
     */
    private Drawable getAssetDrawable(AssetsItem assetsItem, int position) {
        Drawable drawable = null;
        switch (assetsItem.getType()) {
            case 1:
                drawable = ResourcesCompat.getDrawable(act.getResources(), ResourceUtils.getDrawableId(act, "img_hints_"+getResIndexByPosition(position)), null);
                break;
            case 2:
                drawable = ResourcesCompat.getDrawable(act.getResources(), ResourceUtils.getDrawableId(act, "img_bucket_"+getResIndexByPosition(position)), null);
                break;
            case 3:
                drawable = ResourcesCompat.getDrawable(act.getResources(), ResourceUtils.getDrawableId(act, "img_video_token_"+getResIndexByPosition(position)), null);
                break;
            case 4:
                drawable = ResourcesCompat.getDrawable(act.getResources(), R.drawable.no_ad_icon, null);
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Position 2 maps to "3", and position 1 or any other value maps to "2". Example: position 3
     * gives "2".
     */
    public String getResIndexByPosition(int position) {
        String resIndex = "2";
        if (position == 1) {
            resIndex = "2";
        } else if (position == 2) {
            resIndex = "3";
        }
        return resIndex;
    }

    /**
     * Type 2 is labelled as bucket and type 3 as video token; type 1 and every unknown type fall
     * to the star string. Example: type 1 with quantity 5 gives the star text followed by " X5".
     */
    private String getLabel(int type, int quantity){
        String typeStr = "";
        switch (type){
            case 1:
            default:
                typeStr = act.getString(R.string.shop_star);
                break;
            case 2:
                typeStr = act.getString(R.string.shop_bucket);
                break;
            case 3:
                typeStr =act.getString(R.string.shop_video_token);
                break;
        }
        return typeStr+" X"+quantity;
    }
}
