/*
 * Loads the app configuration into the AppConfig singleton from three sources. One is a saved copy
 * in config.dat. Another is a bundled asset, used when that copy is missing or empty. The last is
 * a network request that refreshes both the singleton and the saved copy. The class also builds
 * the shop item list from a JSON constant.
 */
package com.velmero.painting.sign;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.AppConfig;
import com.velmero.painting.item.ShopItemPack;

import app.media.AppUtil;

public class AssetsConfig {

    public static void getConfig(Context context) {
        RequestClientFactory.getConfig(new RequestClientFactory.StringListener() {
            @Override
            public void success(String json) {
                try {
                    // The text is saved only after it parses and loads, so the next initConfig
                    // never reads text that fails here.
                    AppConfig appConfig = JSON.parseObject(json, AppConfig.class);

                    AppConfig.getIns().init(appConfig);
                    AppUtil.writeConfig(context,"config.dat",json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int code, String error) {

            }
        });
    }

    public static ShopItemPack getShopItems() {
        // Parses the constant on every call, so each caller gets a new object and changes to it
        // are not kept.
        return JSON.parseObject(shop, ShopItemPack.class);
    }

    public static void initConfig(Context context) {
        try{
            String json = AppUtil.readConfig(context,"config.dat");
            // The asset is read only when nothing usable was saved.
            if (json == null || "".equals(json)) {
                json = AppUtil.readAsset(context,"6.json");
            }

            AppConfig appConfig = JSON.parseObject(json, AppConfig.class);
            AppConfig.getIns().init(appConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds six shop entries, each with type, sku, title and an itemAssets list of type and
     * quantity pairs; for example, starters_pack lists three assets.
     */
    private static final String shop = "{\"items\":[{\"type\":1,\"sku\":\"vip\",\"title\":\"GO PREMIUM\",\"itemAssets\":[{\"type\":1,\"quantity\":6}]},{\"type\":2,\"sku\":\"starters_pack\",\"title\":\"Starter's Pack\",\"itemAssets\":[{\"type\":1,\"quantity\":50},{\"type\":2,\"quantity\":20},{\"type\":3,\"quantity\":10}]},{\"type\":3,\"title\":\"Hints&Buckets\",\"sku\":\"items_small_pack\",\"itemAssets\":[{\"type\":1,\"quantity\":30},{\"type\":2,\"quantity\":10}]},{\"type\":3,\"title\":\"Hints&Buckets\",\"sku\":\"items_large_pack\",\"itemAssets\":[{\"type\":1,\"quantity\":150},{\"type\":2,\"quantity\":50}]},{\"type\":5,\"title\":\"Video Token\",\"sku\":\"videotoken_pack_1\",\"itemAssets\":[{\"type\":3,\"quantity\":5}]},{\"type\":5,\"title\":\"Video Token\",\"sku\":\"videotoken_pack_2\",\"itemAssets\":[{\"type\":3,\"quantity\":20}]}]}";
}
