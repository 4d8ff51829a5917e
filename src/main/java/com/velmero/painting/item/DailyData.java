/*
 * Holds the shared daily pictures grouped by month. init copies a parsed DailyData into the
 * singleton. setMonths keeps the given list itself, sorts the months newest first and sorts each
 * month's items by descending index. Month names must have the form year/month, since sorting
 * parses them.
 */
package com.velmero.painting.item;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailyData implements IItemBase {
    private static DailyData dailies;

    private String version;
    private String host;
    private int isUpdate;
    private List<Months> months = new ArrayList<>();

    public static synchronized DailyData Instance() {
        if (dailies == null) {
            dailies = new DailyData();
        }
        return dailies;
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getHost() {
        return host;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public List<Months> getMonths() {
        return months;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void init(DailyData data) {
        this.setVersion(data.getVersion());
        this.setIsUpdate(data.getIsUpdate());
        this.setHost(data.getHost());
        this.setMonths(data.getMonths());
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Sorts the passed list in place and stores it, so the caller's list is reordered too; a null
     * list throws.
     */
    public void setMonths(List<Months> months) {
        this.months = months;
        Collections.sort(this.months);
        for (Months m : this.months) {
            Collections.sort(m.getDatas());
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Inner class, so each Months needs an enclosing DailyData instance.
     */
    public class Months implements Comparable<Months> {
        private String name;
        private List<CommonData> datas = new ArrayList<>();

        public void addDatas(CommonData item) {
            datas.add(item);
        }

        public List<CommonData> getDatas() {
            return datas;
        }

        public String getName() {
            return name;
        }

        public void setDatas(List<CommonData> datas) {
            this.datas = datas;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int compareTo(@NonNull Months o) {
            // Subtracting this from o sorts newest first, e.g. Y/11 before Y/3 for the same year
            // Y.
            return formatYearMonth(o.getName()) - formatYearMonth(this.name);
        }

        // "yyyy/m" -> yyyymm
        private int formatYearMonth(String v) {
            String[] vs = v.split("/");
            String y = vs[0];
            String m = vs[1];
            // Padding keeps the month at two digits, so Y/3 becomes Y03 and sorts below Y11. A
            // name without / throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
            // NumberFormatException.
            if (m.length() == 1) {
                m = "0" + m;
            }
            return Integer.parseInt(y + m);
        }
    }

}
