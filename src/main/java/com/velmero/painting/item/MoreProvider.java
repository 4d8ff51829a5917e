/*
 * Shared holder of the MoreData list; init and setMoreDataList store the caller's list itself, not
 * a copy, so later changes to it show through getMoreDataList.
 */
package com.velmero.painting.item;

import java.util.ArrayList;
import java.util.List;

public class MoreProvider {
    private static MoreProvider ins;

    public static synchronized MoreProvider Instance() {
        if (ins == null) {
            ins = new MoreProvider();
        }
        return ins;
    }

    private List<MoreData> moreDataList = new ArrayList<>();

    public List<MoreData> getMoreDataList() {
        return moreDataList;
    }

    public void init(List<MoreData> datas) {
        this.setMoreDataList(datas);
    }

    public void setMoreDataList(List<MoreData> moreDataList) {
        this.moreDataList = moreDataList;
    }
}
