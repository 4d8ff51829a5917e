/*
 * Holds one pack for a given day number: whether it has been claimed, and its list of AssetsItem
 * rewards.
 */
package com.velmero.painting.sign;

import java.util.List;

//签到礼包
public class AssetsPack {

    /**
     * 签到天数
     */
    private int date;

    /**
     * 是否领取(false 未领取,true 已领取)
     */
    private boolean isReceive;

    /**
     * 奖品
     */
    private List<AssetsItem> rewards;

    public int getDate() {
        return date;
    }

    public List<AssetsItem> getRewards() {
        return rewards;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public void setRewards(List<AssetsItem> rewards) {
        this.rewards = rewards;
    }

    @Override
    public String toString() {
        return "AssetsPack{" +
            "date=" + date +
            ", isReceive=" + isReceive +
            ", rewards=" + rewards.size() +
            '}';
    }
}
