/*
 * Holds the shared category list and rebuilds it for display. init copies a parsed CategoryData
 * into the singleton, replacing its categories. resortCategory then drops items dated after today
 * and puts each category's new items ahead of its others. It also prepends an All category
 * gathered from every category plus CategoryLocal's items. The categories list is final and edited
 * in place, so a list obtained from getCategories reflects each rebuild.
 */
package com.velmero.painting.item;

import androidx.annotation.NonNull;

import app.catalog.ItemCatalog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CategoryData implements IItemBase {
    private static CategoryData s_category_data;

    /**
     * Values for src, which init copies from the parsed data; a fresh instance starts as
     * SOURCE_SERVER.
     */
    public static final int SOURCE_SERVER = 0;
    public static final int SOURCE_LOCAL = 1;

    private String version;
    private int isUpdate;
    private String host;
    private final int appendCount = 0;
    private int src = SOURCE_SERVER;

    private final List<Category> categories = new ArrayList<>();

    public static synchronized CategoryData Instance() {
        if (s_category_data == null) {
            s_category_data = new CategoryData();
        }
        return s_category_data;
    }

    public void addCategories(Category item) {
        categories.add(item);
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getHost() {
        return host;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public int getSrc() {
        return src;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * setCategories has to run before resortCategory, which works on whatever categories holds.
     * categoryData must be another object, since setCategories clears the list before copying from
     * it.
     */
    public void init(CategoryData categoryData) {
        this.setVersion(categoryData.getVersion());
        this.setIsUpdate(categoryData.getIsUpdate());
        this.setHost(categoryData.getHost());
        this.setCategories(categoryData.getCategories());
        this.setSrc(categoryData.getSrc());

        resortCategory();
    }

    /**
     * Today in the local time zone as year, two-digit month and two-digit day, so the numbers
     * compare in calendar order; Calendar months start at 0, hence the +1.
     */
    private String getTodayString() {
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MONTH) + 1;
        String month = "" + (m < 10 ? ("0" + m) : m);
        int n = c.get(Calendar.DAY_OF_MONTH);
        String day = "" + (n < 10 ? ("0" + n) : n);
        return c.get(Calendar.YEAR) + month + day;
    }

    /**
     * Expects only plain categories: it prepends a new All category, so a second run without
     * setCategories would treat that All category as an ordinary one.
     */
    public void resortCategory() {
        Category category_all = new Category();
        category_all.setName("All");

        List<Category> resorted = new ArrayList<>();

        List<CommonData> news = new ArrayList<>();
        List<CommonData> hot = new ArrayList<>();
        List<CommonData> commonData = new ArrayList<>();
        List<CommonData> newItems = null;
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            List<CommonData> datas = category.getDatas();
            newItems = new ArrayList<>();
            List<CommonData> otherItems = new ArrayList<>();
            for (CommonData item : datas) {
                // skip items scheduled for a later date
                if (item.getDate() != null) {
                    String srcTime = item.getDate();
                    // date must be numeric in the same year-month-day form as getTodayString;
                    // otherwise NumberFormatException escapes resortCategory. A skipped item is
                    // also dropped from its own category.
                    int srcInt = Integer.parseInt(srcTime);
                    String localTime = getTodayString();
                    int localInt = Integer.parseInt(localTime);

                    if (srcInt > localInt) {
                        continue;
                    }
                }

                // This is a substring match, so any xtag containing TOP counts as hot. A TOP item
                // tagged new goes to news only, so it shows once in All.
                String xtag = item.getXtag();
                if (xtag != null && xtag.contains("TOP")) {
                    if (item.getTag() != CommonData.TAG_NEW)
                        hot.add(item);
                } else {
                    if (item.getTag() != CommonData.TAG_NEW)
                        commonData.add(item);
                }

                // news collects new items in category order; an item listed in two categories
                // lands in All twice.
                if (item.getTag() == CommonData.TAG_NEW) {
                    news.add(item);
                    newItems.add(item);
                } else {
                    otherItems.add(item);
                }
            }
            // The category gets a fresh list: its new items first, then the rest, each group in
            // the original order.
            category.setDatas(newItems);
            category.getDatas().addAll(otherItems);
            resorted.add(category);
        }

        // Local items join the hot group and are shuffled with it when ItemCatalog.mShuffle is set.
        hot.addAll(CategoryLocal.get().getDatas());

        // All is built as news in order, then hot, then the remaining items, with hot and the
        // remaining items each shuffled when mShuffle is set.
        category_all.getDatas().addAll(news);
        if (ItemCatalog.mShuffle) {
            Collections.shuffle(hot);
        }
        category_all.getDatas().addAll(hot);

        if (ItemCatalog.mShuffle) {
            Collections.shuffle(commonData);
        }
        category_all.getDatas().addAll(commonData);

        categories.clear();
        categories.add(0, category_all);
        categories.addAll(resorted);
    }

    public void setCategories(List<Category> list) {
        categories.clear();
        categories.addAll(list);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String items = "";
        for (Category item : categories) {
            items += item.toString();
        }
        String ret = "CategoryData{" +
                "version='" + version + '\'' +
                ", isUpdate=" + isUpdate +
                ", host='" + host + '\'' +
                ", categories=" + items +
                '}';
        return ret;
    }

    /**
     * Inner (non-static) class, so each Category needs an enclosing CategoryData instance;
     * resortCategory creates All this way.
     */
    public class Category {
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

        /**
         * Stores the passed list itself, so later changes to it show here.
         */
        public void setDatas(List<CommonData> datas) {
            this.datas = datas;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            String items = "";
            for (CommonData data : datas) {
                items += data.toString();
            }
            String ret = "Category{" +
                    "name='" + name + '\'' +
                    ", datas=" + items +
                    '}';
            return ret;
        }
    }

}
