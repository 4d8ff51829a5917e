/*
 * Keeps one UserAssets row: every method starts from getUserAssets, which returns the first stored
 * row or creates one, and each update adds a delta to one counter and writes the whole row back.
 */
package com.velmero.painting.orm;

import java.util.List;

/**
 * The user's single UserAssets row; it is made with the starting amounts on first use.
 */
public class UserAssetsBox {
    private static final int START_HINT = 3;
    private static final int START_BUCKET = 3;

    /**
     * On an empty store the new row gets 3 hints, 3 buckets and zero for the rest, so
     * updateBucket(2) there first stores 3 and then 5.
     */
    public static UserAssets getUserAssets() {
        List<UserAssets> all = ObjectBox.getAllData(UserAssets.class);
        if (!all.isEmpty()) {
            return all.get(0);
        }
        UserAssets assets = new UserAssets();
        assets.setHint(START_HINT);
        assets.setBucket(START_BUCKET);
        ObjectBox.putData(UserAssets.class, assets);
        return assets;
    }

    public static int getDiamond() {
        return getUserAssets().getDiamond();
    }

    /**
     * delta may be negative: -1 spends one.
     */
    public static void updateHint(int delta) {
        UserAssets assets = getUserAssets();
        // The sum is stored as it is: with 3 hints, updateHint(-1) stores 2.
        assets.setHint(assets.getHint() + delta);
        ObjectBox.putData(UserAssets.class, assets);
    }

    public static void updateBucket(int delta) {
        UserAssets assets = getUserAssets();
        assets.setBucket(assets.getBucket() + delta);
        ObjectBox.putData(UserAssets.class, assets);
    }

    public static void updateDiamond(int delta) {
        UserAssets assets = getUserAssets();
        assets.setDiamond(assets.getDiamond() + delta);
        ObjectBox.putData(UserAssets.class, assets);
    }

    public static void updateGold(int delta) {
        UserAssets assets = getUserAssets();
        assets.setGold(assets.getGold() + delta);
        ObjectBox.putData(UserAssets.class, assets);
    }
}
