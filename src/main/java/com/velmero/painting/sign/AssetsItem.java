/*
 * One reward or shop asset: a type code from the constants below, a quantity, and optional
 * discount, message and sku text.
 */
package com.velmero.painting.sign;

public class AssetsItem {
    public static final int REWARD_TYPE_HINT = 1;
    public static final int REWARD_TYPE_BRUSH = 2;//画笔
    public static final int REWARD_TYPE_DIAMOND = 3;//钻石
    public static final int REWARD_TYPE_GOLD = 4;//金币
    public static final int REWARD_TYPE_REMOVE_ADS = 1000;//下架广告

    /**
     * 奖品类型
     */
    private int type;

    /**
     * 奖品数量
     */
    private int quantity;

    /**
     * 折扣
     */
    private String discount;

    /**
     * 消息
     */
    private String msg;

    /**
     * Left null by both constructors; it is set only through setSku.
     */
    private String sku;

    public AssetsItem() {
    }

    /**
     * Leaves discount, msg and sku null.
     */
    public AssetsItem(int type, int quantity) {
        this.setType(type);
        this.setQuantity(quantity);
    }

    public String getDiscount() {
        return discount;
    }

    public String getMsg() {
        return msg;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSku() {
        return sku;
    }

    public int getType() {
        return type;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(int type) {
        this.type = type;
    }
}
