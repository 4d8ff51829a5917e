/*
 * Keeps a process-wide registry of data requests keyed by the canonical name of their data class,
 * plus a queue of requests waiting to be retried. init stores the Context and registers the
 * category request. queueRetry puts a registered request on the pending queue. parseAndStore reads
 * a saved file through the stored Context, parses it as JSON into the banner, category or daily
 * type, and hands the result to that type's shared instance.
 */
package app.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmero.painting.item.BannerData;
import com.velmero.painting.item.CategoryData;
import com.velmero.painting.item.DailyData;

import app.media.AppUtil;
import app.media.EventLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class DataCache {
    public final static String BANNER_CLASS_NAME = BannerData.class.getCanonicalName();
    public final static String CATEGORY_CLASS_NAME = CategoryData.class.getCanonicalName();
    public final static String DAILY_CLASS_NAME = DailyData.class.getCanonicalName();

    public Context context;
    /**
     * LinkedHashMap keeps registration order; keys are canonical class names such as
     * CATEGORY_CLASS_NAME.
     */
    public final Map<String, DataRequest> requests = new LinkedHashMap<>();
    /**
     * Requests waiting to be retried; queueRetry does not check for duplicates, so one request can
     * be queued more than once.
     */
    public final Queue<DataRequest> pendingQueue = new LinkedBlockingDeque<>();

    public static DataCache instance;

    public DataCache() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls all receive the same instance.
     */
    public static synchronized DataCache getInstance() {
        if (null == instance) {
            instance = new DataCache();
        }

        return instance;
    }

    /**
     * Names that are not in requests are ignored; init registers only the category request, so
     * banner or daily names queue nothing unless registered elsewhere.
     */
    public void queueRetry(String typeClass) {
        if (null == requests) {
            return;
        }
        if (requests.containsKey(typeClass)) {
            pendingQueue.add(requests.get(typeClass));
        }
    }

    public void init(Context ctx) {
        context = ctx;

        // Category data is fetched with method getAll, announced under the event name shown, and
        // saved to all.dat.
        DataRequest request = new DataRequest(CategoryData.class, "com.receive.category.data", "getAll", "all.dat", "");
        // The request's callback writes the file and logs through this Context.
        request.context = context;
        requests.put(CATEGORY_CLASS_NAME, request);
    }

    /**
     * Unknown type names and files that parse to null give false. For example, CATEGORY_CLASS_NAME
     * with all.dat reads and parses that file, then replaces CategoryData's shared contents
     * through init.
     */
    public boolean parseAndStore(String typeClass, String file) {
        // a failure while reading or parsing reports false, a failure while applying the data reports true
        boolean parsed = false;
        try {
            if (BANNER_CLASS_NAME.equals(typeClass)) {
                BannerData banner = JSON.parseObject(AppUtil.readConfig(context, file), BannerData.class);
                if (null == banner) {
                    return false;
                }

                // Set before init, so the catch block can tell an apply failure from a read or
                // parse failure.
                parsed = true;
                BannerData.Instance().init(banner);
                return true;
            } else if (CATEGORY_CLASS_NAME.equals(typeClass)) {
                CategoryData category = JSON.parseObject(AppUtil.readConfig(context, file), CategoryData.class);
                if (null == category) {
                    return false;
                }

                parsed = true;
                CategoryData.Instance().init(category);
                return true;
            } else if (DAILY_CLASS_NAME.equals(typeClass)) {
                DailyData daily = JSON.parseObject(AppUtil.readConfig(context, file), DailyData.class);
                if (null == daily) {
                    return false;
                }

                parsed = true;
                DailyData.Instance().init(daily);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logged as an unexpected event that carries the type name, the file name and the
            // exception message.
            JSONObject jo = new JSONObject();
            jo.put("target", typeClass);
            jo.put("datName", file);
            jo.put("message", e.getMessage());
            EventLogger.logEvent(context, "unexpected", jo.toString());
            return parsed;
        }
    }
}
