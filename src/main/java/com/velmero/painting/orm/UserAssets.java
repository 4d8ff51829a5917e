/*
 * Plain ObjectBox entity for the counts UserAssetsBox keeps: a long id plus five int counters,
 * each with a getter and a setter and no checks.
 */
package com.velmero.painting.orm;

import io.objectbox.annotation.Entity;

/**
 * The user's hints, buckets, diamonds (video tokens) and gold; one row.
 */
@Entity
public class UserAssets {
    /**
     * Stays 0 until first stored; UserAssetsCursor.put writes the assigned id back here, which
     * makes later puts update the same row.
     */
    private long id;
    private int hint;
    private int bucket;
    private int diamond;
    private int gold;
    private int vip;

    public long getId() {
        return id;
    }

    public int getHint() {
        return hint;
    }

    public int getBucket() {
        return bucket;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getGold() {
        return gold;
    }

    public int getVip() {
        return vip;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setBucket(int bucket) {
        this.bucket = bucket;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
