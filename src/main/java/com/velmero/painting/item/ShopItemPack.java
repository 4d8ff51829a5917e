/*
 * Wraps the shop's item list; getItems returns null until setItems has been called.
 */
package com.velmero.painting.item;

import java.util.List;

/**
 * The shop's packs, parsed from {"items":[...]}.
 */
public class ShopItemPack {
    private List<ShopItem> items;

    public List<ShopItem> getItems() {
        return items;
    }

    public void setItems(List<ShopItem> items) {
        this.items = items;
    }
}
