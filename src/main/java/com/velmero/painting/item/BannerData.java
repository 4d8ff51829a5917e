/*
 * A parsed BannerData is handed to init, which copies its version, update flag and host into the
 * shared instance and passes its items through setDatas. setDatas applies two checks in turn to
 * each item: first the deprecated numeric version, then the v rule. Readers get the live datas
 * list from getDatas, so a later init changes what they see in place.
 */
package com.velmero.painting.item;

import app.catalog.ItemCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Single holder of banner config; setDatas keeps only the items whose conditions match
 * ItemCatalog.mVersionCode.
 */
public class BannerData implements IItemBase {
    private static BannerData s_banner_data;
    private String version;
    private String host;
    private int isUpdate;
    private String updatePicVersion;
    private String updateAppVersion;
    /**
     * Final and refilled in place by setDatas, so lists obtained from getDatas stay current.
     */
    private final List<BannerItem> datas = new ArrayList<>();

    /**
     * Created lazily on first call; init later updates this same object.
     */
    public static BannerData Instance() {
        if (s_banner_data == null)
            s_banner_data = new BannerData();
        return s_banner_data;
    }

    public void addBannerItem(BannerItem item) {
        datas.add(item);
    }

    public List<BannerItem> getDatas() {
        return datas;
    }

    public String getHost() {
        return host;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getUpdateAppVersion() {
        return updateAppVersion;
    }

    public String getUpdatePicVersion() {
        return updatePicVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * bannerData must be a different object, because setDatas clears datas before reading the
     * passed list; passing this instance would leave it empty.
     */
    public void init(BannerData bannerData) {
        this.setVersion(bannerData.getVersion());
        this.setIsUpdate(bannerData.getIsUpdate());
        this.setHost(bannerData.getHost());
        this.setDatas(bannerData.getDatas());

        initHosts();
    }

    public void initHosts() {
    }

    public void setDatas(List<BannerItem> bannerItems) {
        datas.clear();

        for (BannerItem item : bannerItems) {
            // A nonzero version must not exceed mVersionCode or the item is skipped; version 0
            // means no check.
            if (item.getVersion() != 0) {
                if (item.getVersion() <= ItemCatalog.mVersionCode) {
                } else {
                    continue;
                }
            }

            // An item is kept by default: a null or empty v, an unknown operator, or a malformed
            // rule that throws (no | or a non-numeric number) all leave valid true.
            boolean valid = true;
            try {
                // v has the form "<operator>|<number>"
                String v = item.getV();
                if (v != null && !"".equalsIgnoreCase(v)) {
                    String[] params = v.split("\\|");
                    String op = params[0];
                    int num = Integer.parseInt(params[1]);
                    // Example with mVersionCode 25: '>=|30' drops the item (25 < 30), while '>|20'
                    // and '<=|25' keep it.
                    switch (op) {
                        case ">":
                            if (ItemCatalog.mVersionCode <= num) {
                                valid = false;
                            }
                            break;
                        case ">=":
                            if (ItemCatalog.mVersionCode < num) {
                                valid = false;
                            }
                            break;
                        case "=":
                            if (ItemCatalog.mVersionCode != num) {
                                valid = false;
                            }
                            break;
                        case "<":
                            if (ItemCatalog.mVersionCode >= num) {
                                valid = false;
                            }
                        case "<=":
                            if (ItemCatalog.mVersionCode > num) {
                                valid = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (valid) {
                datas.add(item);
            }
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateAppVersion(String updateAppVersion) {
        this.updateAppVersion = updateAppVersion;
    }

    public void setUpdatePicVersion(String updatePicVersion) {
        this.updatePicVersion = updatePicVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String items = "";
        for (BannerItem item : datas) {
            items += item.toString();
        }
        return "BannerData{" +
                "version='" + version + '\'' +
                ", host='" + host + '\'' +
                ", isUpdate=" + isUpdate +
                ", updatePicVersion" + updatePicVersion +
                ", updateAppVersion" + updateAppVersion +
                ", datas=" + items +
                '}';
    }

    /**
     * One banner entry whose type takes one of the TYPE_ constants; version and v are the fields
     * BannerData.setDatas filters on.
     */
    public static class BannerItem {
        public static final int TYPE_GROUP_ITEMS = 1;
        public static final int TYPE_APP = 2;
        public static final int TYPE_SINGLE_ITEM = 3;
        public static final int TYPE_WEB = 4;
        public static final int TYPE_PAY = 5;
        public static final int TYPE_SHARE = 6;
        private String url;
        private int type;
        private String itemId;
        @Deprecated
        private int version = 0;
        private String v;
        private String banner;

        public String getBanner() {
            return banner;
        }

        public String getItemId() {
            return itemId;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getV() {
            return v;
        }

        public int getVersion() {
            return version;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setV(String v) {
            this.v = v;
        }

        public void setVersion(int version) {
            this.version = version;
        }


    }

}
