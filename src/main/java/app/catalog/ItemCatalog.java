/*
 * Holds app-wide static settings and resolves which catalog group an item id belongs to, using the
 * CategoryData and DailyData singletons. findCategory also writes the id and its result into the
 * shared static fields mItemId and mItemCategory, so other code can read the last lookup
 * afterward. findFlag is a read-only lookup with no such side effect.
 */
package app.catalog;

import android.os.Build;

import com.velmero.painting.item.CategoryData;
import com.velmero.painting.item.CommonData;
import com.velmero.painting.item.DailyData;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.media.AppUtil;

import java.util.List;

public class ItemCatalog {

    public static int mImgIndex = 0;
    public static boolean mDebug = false;
    public static String mItemCategory = "";
    public static String mItemId = "";
    public static boolean mShuffle = true;
    public static FirebaseAnalytics mAnalytics;
    public static int mSdkInt = 29;
    public static boolean sSharingApp = false;
    public static int mVersionCode = 0;
    public static int mCornerRadius = 10;

    /**
     * True on API 26 and above, since N_MR1 is API 25.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
    }

    public static void setDebugMode(boolean debugMode) {
        mDebug = debugMode;
    }

    /**
     * Ids containing the Bible_ marker are "Local" at once. Otherwise the non-"All" categories are
     * searched, then the daily months, and "Unknown" is the fallback. Id comparison ignores case.
     */
    public static String findCategory(String itemName) {
        // Reset first so the empty-string checks below mean no match yet, not a result left over
        // from an earlier call.
        mItemCategory = "";
        mItemId = itemName;
        if (mItemId.contains("Bible_" + "00000000")) {
            mItemCategory = "Local";
            return "Local";
        } else {
            List<CategoryData.Category> categories = CategoryData.Instance().getCategories();
            for (CategoryData.Category category : categories) {
                if ("All".equalsIgnoreCase(category.getName())) continue;
                List<CommonData> datas = category.getDatas();
                for (int j = 0; j < datas.size(); j++) {
                    CommonData commonData = datas.get(j);
                    if (commonData.getItemId().equalsIgnoreCase(mItemId)) {
                        mItemCategory = category.getName();
                        // This break leaves only the inner loop, so when an id appears in several
                        // categories the last one scanned is kept.
                        break;
                    }
                }
            }
        }

        if ("".equalsIgnoreCase(mItemCategory)) {
            List<DailyData.Months> months = DailyData.Instance().getMonths();
            for (int i = 0; i < months.size(); i++) {
                DailyData.Months item = months.get(i);
                List<CommonData> datas = item.getDatas();
                for (int j = 0; j < datas.size(); j++) {
                    CommonData commonData = datas.get(j);
                    if (commonData.getItemId().equalsIgnoreCase(mItemId)) {
                        mItemCategory = "Daily";
                        break;
                    }
                }
            }
        }

        if ("".equalsIgnoreCase(mItemCategory)) {
            mItemCategory = "Unknown";
        }
        AppUtil.logMessage("mItemCategory:" + mItemCategory);
        return mItemCategory;
    }

    /**
     * Unlike findCategory, this also searches the "All" category and returns the flag of the first
     * match. An id found nowhere gives an empty string.
     */
    public static String findFlag(String itemName) {
        List<CategoryData.Category> categories = CategoryData.Instance().getCategories();
        for (CategoryData.Category category : categories) {
            List<CommonData> datas = category.getDatas();
            for (int j = 0; j < datas.size(); j++) {
                CommonData commonData = datas.get(j);
                if (commonData.getItemId().equalsIgnoreCase(itemName)) {
                    return commonData.getFlag();
                }
            }
        }
        return "";
    }
}
