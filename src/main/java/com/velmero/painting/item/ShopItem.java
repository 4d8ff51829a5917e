/*
 * Plain holder for one shop entry: an int type taken from the SHOP_ITEM_ constants, a SKU, a title
 * and a list of assets, each set through its setter with no checks.
 */
package com.velmero.painting.item;

import com.velmero.painting.sign.AssetsItem;

import java.util.List;

public class ShopItem {
    /**
     * Type codes run from 1 to 9 with no gaps; setType accepts any int, so a value outside this
     * set is stored as it is.
     */
    public static final int SHOP_ITEM_VIP = 1;
    public static final int SHOP_ITEM_STARER = 2;
    public static final int SHOP_ITEM_HINT = 3;
    public static final int SHOP_ITEM_BUCKET = 4;
    public static final int SHOP_ITEM_DIAMOND = 5;
    public static final int SHOP_ITEM_MARKETING_STARER = 6;
    public static final int SHOP_ITEM_MARKETING_REMOVE_ADS = 7;
    public static final int SHOP_ITEM_MARKETING_DIAMOND = 8;
    public static final int SHOP_ITEM_REMOVE_ADS = 9;

    private int type;
    private String sku;
    private String title;
    private List<AssetsItem> itemAssets;

    public List<AssetsItem> getItemAssets() {
        return itemAssets;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setItemAssets(List<AssetsItem> itemAssets) { this.itemAssets = itemAssets; }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
