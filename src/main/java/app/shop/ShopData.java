/*
 * Lazily created singleton that caches the store's SKU details and the shop item pack read from
 * AssetsConfig on creation, shared by ShopDialog across openings.
 */
package app.shop;

import com.android.billingclient.api.SkuDetails;
import com.velmero.painting.item.ShopItemPack;
import com.velmero.painting.sign.AssetsConfig;

import java.util.List;

public class ShopData {

    public List<SkuDetails> skuDetailsList;
    public ShopItemPack shopItems = AssetsConfig.getShopItems();

    public static ShopData instance;

    public static ShopData getInstance() {
        if (instance == null) {
            instance = new ShopData();
        }
        return instance;
    }

    /**
     * Linear search by product id; returns null for a null or empty list or no match, and
     * productId must not be null.
     */
    public SkuDetails findSkuDetails(List<SkuDetails> details, String productId) {
        if (details == null || details.size() == 0)
            return null;
        for (SkuDetails item : details) {
            if (productId.equals(item.getSku())) {
                return item;
            }
        }
        return null;
    }

}
