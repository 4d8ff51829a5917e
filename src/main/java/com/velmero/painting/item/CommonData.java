/*
 * Serializable record for one picture item: its id, tags, schedule date, index and diamond value.
 * CategoryData.resortCategory reads tag, xtag and date to place items, and compareTo orders items
 * by index, highest first.
 */
package com.velmero.painting.item;

import java.io.Serializable;

public class CommonData implements Serializable, Comparable<CommonData> {
    /**
     * Values for tag; resortCategory handles TAG_NEW apart and groups the other tags together.
     */
    public static final int TAG_NEW = 1;
    public static final int TAG_HOT = 2;
    public static final int TAG_NATIVE = 3;
    public static final int SRC_LOCAL = 1;
    public static final int SRC_SERVER = 2;
    public static final int DIAMOND_FREE = 0;
    public static final int DIAMOND_PICS = -1;
    public static final int DEFAULT = 1;
    public static final String XTAG_HARD = "hard";
    public static final String XTAG_BORDER = "border";
    public static final String XTAG_TOP = "TOP";
    public static final String XTAG_AD = "video";
    public static final String SRC_LOCAL_PREFIX = "Bible_00000000";
    private String itemId;
    private int tag;
    private String flag;
    private String xtag;
    private int src = SRC_SERVER;
    /**
     * Optional; when set, a numeric year-month-day string that resortCategory compares with today
     * to hide later items.
     */
    private String date;
    private String msg;

    public String getDate() {
        return date;
    }

    public int getDiamond() {
        return diamond;
    }

    private int index = 0;
    private int diamond = DIAMOND_FREE;

    public String getFlag() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMsg() {
        return msg;
    }

    public int getSrc() {
        return src;
    }

    public int getTag() {
        return tag;
    }

    public String getXtag() {
        return xtag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setXtag(String xtag) {
        this.xtag = xtag;
    }

    /**
     * Descending by index: if this item has 5 and o has 3, the result is 3 - 5 = -2, so this item
     * sorts first.
     */
    @Override
    public int compareTo(CommonData o) {
        return o.getIndex() - index;
    }
}
